/*
 * Shows a Browse button that opens a file chooser, reads the chosen file, and stores its text in
 * the attribute named by the dotted contentAttrName path. It then gives the file's canonical path
 * to the related instance. The chooser starts in the folder of the last accepted file, which is
 * held in a static field shared by every instance of this component. The component's own setValue
 * and getValue do nothing, so the value reaches the model only through fileChosen. I/O and
 * validation errors are shown in a dialog and not thrown.
 */
package net.talvomex.cml.NPMPlugin.ntp;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NtpKeyImporterTypeComponent extends TypeComponent
{
    /**
     * Shared by all instances and set only after the instance accepts a path; while it is null,
     * the chooser opens in its default directory.
     */
    private static String lastChosenPath = null;
    private String contentAttrName = null;

    public NtpKeyImporterTypeComponent(TypeInstance pTypeInstance,
                                       ErrorTracker errorTracker,
                                       String contentAttrName)
    {
        super(pTypeInstance, errorTracker);
        this.contentAttrName = contentAttrName;
    }

    protected void createComponent()
    {
        // The row holds only a 10-pixel strut and the button; no field shows the current value.
        getPanel().setLayout(new BoxLayout(getPanel(), BoxLayout.X_AXIS));
        getPanel().add(Box.createHorizontalStrut(10));
        getPanel().add(createButton());
    }

    private Component createButton()
    {
        AbstractAction action =
                new AbstractAction(
                        I18n.appendEllipse(relatedInstance.getI18nValue(".browse"))
                )
                {
                    private static final long serialVersionUID = 1L;

                    public void actionPerformed(ActionEvent e)
                    {
                        JFileChooser chooser = lastChosenPath == null
                                ? new JFileChooser()
                                : new JFileChooser(lastChosenPath);
                        chooser.setDialogTitle((String) getValue(NAME));
                        int returnVal = chooser.showOpenDialog(null);
                        // Cancelling returns before anything is read, leaving the model unchanged.
                        if (returnVal == JFileChooser.CANCEL_OPTION) {
                            return;
                        }
                        fileChosen(chooser.getSelectedFile());
                    }
                };
        return new JButton(action);
    }

    private void fileChosen(File file)
    {
        try
        {
            // The whole file goes into one buffer sized from its length; it is decoded with the
            // platform default charset and carriage returns are removed, so CRLF line ends become
            // LF.
            byte[] buff = new byte[(int)file.length()];
            BufferedInputStream is = null;
            try
            {
                // The wait cursor is set on the panel's grandparent container, and the finally
                // block restores it even when reading fails.
                getPanel().getParent().getParent().
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                is = new BufferedInputStream(
                             new FileInputStream(file.getCanonicalPath()));
                is.read(buff);
                String content = new String(buff).replaceAll("\r", "");
                if (contentAttrName != null)
                {
                    PolicyDomElement element =
                            relatedInstance.getPolicyDomAttribute().getParent();
                    // Same walk as in NtpKeyFileTypeInstance: "key.text" goes to child "key" and
                    // sets its attribute "text"; a missing step or attribute skips the write
                    // without an error.
                    String[] elementPath = contentAttrName.split("[.]");
                    int len = elementPath.length - 1;
                    int ind = 0;
                    while (element != null && ind < len) {
                        element = findChildElement(element, elementPath[ind]);
                        ind++;
                    }
                    if (element != null)
                    {
                        PolicyDomAttribute attr =
                                element.getAttribute(elementPath[len]);
                        if (attr != null)
                        {
                            attr.setValue(content);
                        }
                    }
                }
            }
            finally
            {
                // The stream is closed even after a failed read, and errors from close are
                // ignored.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException ex) {}
                }
                getPanel().getParent().getParent().
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            // This component's setValue does nothing. The path reaches the model through
            // relatedInstance.setValue, only once the target took the content.
            setValue(file.getCanonicalPath());
            // This point is reached only after reading worked; the path is set even when
            // contentAttrName is null or the target was not found, and a refusal here is handled
            // by the ValidationException catch.
            relatedInstance.setValue(file.getCanonicalPath());
            // The start folder changes only after the instance has accepted the path, so a refused
            // file leaves the next chooser where it was.
            File parent = file.getParentFile();
            if (parent != null)
            {
                lastChosenPath = parent.getCanonicalPath();
            }
        }
        catch (IOException ex)
        {
            // I/O failures, including from getCanonicalPath, are logged and then shown in the
            // recoverable-error dialog.
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, ex);
            ThreeTabbedExceptionDialog.showDialog(
                    null,
                    I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"),
                    ex.getMessage(),
                    ex);
        }
        catch (ValidationException v)
        {
            // The target refused the content (or the path was refused): the user is told why.
            ThreeTabbedExceptionDialog.showDialog(null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), v.getMessage(), v);
        }
    }

    /**
     * Same exact-name, first-match lookup as in NtpKeyFileTypeInstance.
     */
    private PolicyDomElement findChildElement(PolicyDomElement element, String name)
    {
        for (PolicyDomElement ch : (List<PolicyDomElement>) element.getChildren())
            if (ch.getName().compareTo(name) == 0) {
                return ch;
            }
        return null;
    }

    public void setValue(Object value)
    {
    }

    /**
     * Always returns null, whatever value the model holds.
     */
    public Object getValue()
    {
        return null;
    }
}
