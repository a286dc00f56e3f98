/*
 * Shows a single browse button that opens a file chooser filtered to .conf files, then reads the
 * chosen file and copies its text, with carriage returns removed, into the Contents attribute of
 * the .policy.SnortConfig.ConfFile element of the instance's policy. After that the canonical path
 * is stored as the related instance's value, and the chosen folder is kept in a static field so
 * the next chooser opens there. A wait cursor covers the read and is reset in a finally block. I/O
 * failures are logged and shown in a recoverable-error dialog.
 */
package net.talvomex.cml.NPMPlugin.snort;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * create a UI and related action for importing the Snort files(.conf). 
 */
public class SnortConfImporterTypeComponent extends TypeComponent {

      /**
       * Shared by every instance in the JVM; while null the chooser opens at its default
       * directory.
       */
      private static String lastChosenPath = null;

    public SnortConfImporterTypeComponent(TypeInstance relatedInstance, ErrorTracker errHandler) {
        super(relatedInstance, errHandler);
    }

    protected void createComponent() {
        // Lays out a 10-pixel spacer followed by the button in one row.
        getPanel().setLayout(new BoxLayout(getPanel(), BoxLayout.X_AXIS));
        getPanel().add(Box.createHorizontalStrut(10));
        getPanel().add(createButton());
    }

    private Component createButton() {
        final String strLabel = relatedInstance.getI18nValue(".browse");

        JButton btn = new JButton(new AbstractAction(I18n.appendEllipse(strLabel)) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = null;
                if (lastChosenPath == null)
                    jfc = new JFileChooser();
                else
                    jfc = new JFileChooser(lastChosenPath);

                jfc.setDialogTitle("Select *.conf file to import:");
                jfc.setFileFilter(new ExtensionFileFilter("*.conf", new String[] { "conf" }));
                // The open dialog is modal, so fileChosen runs only after the user closes it, and
                // not when Cancel was chosen.
                int returnVal = jfc.showOpenDialog(null);
                if (returnVal != JFileChooser.CANCEL_OPTION)
                    fileChosen(jfc.getSelectedFile());

            }
        });

        return btn;
    }

    private void fileChosen(File src) {

        try {
            // The whole file is read into one array sized from its length.
            byte bData[] = new byte[(int) (src.length())];
            BufferedInputStream is = null;
            try {
                // The cursor is set on the panel's grandparent container, so the panel must be
                // placed two levels deep when the button is clicked.
                getPanel().getParent().getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                is = new BufferedInputStream(new FileInputStream(src.getCanonicalPath()));
                is.read(bData);
                // Windows line endings become plain newlines, e.g. "a\r\nb" becomes "a\nb"; the
                // bytes are decoded with the platform default charset.
                String reformat = (new String(bData)).replaceAll("\r", "");
                PolicyDomPolicy policyDomPolicy = relatedInstance.getPolicyDomPolicy();
                try {
                    PolicyDomElement policyDomElement = policyDomPolicy
                            .getPolicyDomElement(".policy.SnortConfig.ConfFile");
                    // If the policy has no such element the text is not stored, yet the path is
                    // still recorded below.
                    if (policyDomElement != null)
                        policyDomElement.getAttribute("Contents").setValue(reformat);
                } catch (PolicyDomException pdx) {
                    // A policy failure is logged and shown, but the method goes on and still
                    // records the path.
                    Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, pdx);
                    ThreeTabbedExceptionDialog.showDialog(null,
                            I18n.getEx("UI.RecoverableError.title"), I18n.getEx("UI.RecoverableError.text"), pdx.getMessage(),
                            pdx);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                    }
                }
                // Runs even when reading fails, so the wait cursor is always cleared.
                getPanel().getParent().getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            // This component's setValue keeps nothing; the path reaches the model through
            // relatedInstance.setValue, which may throw the ValidationException caught below.
            setValue(src.getCanonicalPath());
            relatedInstance.setValue(src.getCanonicalPath());

            // The folder is remembered only after the path was stored, so a failed import keeps
            // the previous folder.
            File parent = src.getParentFile();
            if (parent != null)
                lastChosenPath = parent.getCanonicalPath();
        } catch (IOException e) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, e);
            ThreeTabbedExceptionDialog.showDialog(null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), e.getMessage(), e);
        } catch (ValidationException e) {

        }

    }

    /**
     * No per-component value is kept; the chosen path lives in the related instance.
     */
    public void setValue(Object value) {

    }

    public Object getValue() {
        return null;
    }

}
