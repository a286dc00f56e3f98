/*
 * Provides a modal dialog base class that returns which button closed it. A subclass or
 * constructor passes a content panel to initializeContent, which wraps it in a StandardDialogPanel
 * with buttons made by createActions. showDialog resets selection, shows the dialog and, for a
 * modal dialog, blocks until an action hides it, then returns APPROVED or CANCELED. Subclasses
 * hook in through isValidInput, onOkAction and onCancelAction.
 */
package net.talvomex.cml.NPMPlugin.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StandardDialogAdaptor extends JDialog {
    /**
     * Members for the Selection Console option
     */
    public static final int APPROVED = 0;
    /**
     * APPROVED and CANCELED are the only values showDialog returns.
     */
    public static final int CANCELED = 1;
    /**
     * Set to CANCELED each time the dialog is shown, so that closing the window any other way
     * reports a cancel.
     */
    protected int selection = CANCELED;

    /**
     * The owner-only constructors add no content, so a subclass must call initializeContent itself
     * before showing the dialog.
     */
    public StandardDialogAdaptor(Frame owner) {
        super(owner, true);
    }

    public StandardDialogAdaptor(Dialog owner) {
        super(owner, true);
    }

    public StandardDialogAdaptor(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public StandardDialogAdaptor(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public StandardDialogAdaptor(Dialog owner, JPanel content) {
        super(owner, true);
        initializeContent(content);
    }

    public StandardDialogAdaptor(Frame owner, JPanel content) {
        super(owner, true);
        initializeContent(content);
    }

    /**
     * The outer insets are 5 on top, left and right and 0 at the bottom. The button order comes
     * from createActions, so with the default actions button 0 is OK and button 1 is Cancel.
     */
    protected void initializeContent(JPanel content) {
        StandardDialogPanel dialogContent = new StandardDialogPanel(createActions(), new Insets(5, 5, 0, 5));
        dialogContent.getMainPanel().setBorder(BorderFactory.createEmptyBorder());

        dialogContent.getMainPanel().setLayout(new BorderLayout(0, 5));
        dialogContent.getMainPanel().add(content, BorderLayout.CENTER);

        getContentPane().add(dialogContent);
        // Pressing Enter in the dialog triggers button 0.
        getRootPane().setDefaultButton(dialogContent.getButtonAt(0));
    }

    /**
     * The focus request is deferred with invokeLater so it runs after Swing has finished
     * activating the window. Each call adds another listener, and the request repeats on every
     * activation.
     */
    public void initializeFocus(final Component component) {
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        component.requestFocus();
                    }
                });
            }
        });
    }

    public int showDialog(boolean autopack) {
        if (autopack)
            pack();
        setLocationRelativeTo(getParent());
        // The reset keeps an APPROVED result from an earlier showing out of this one.
        selection = CANCELED;
        // With a modal dialog this call blocks until an action hides the window. With a non-modal
        // dialog it returns at once, so CANCELED is returned.
        setVisible(true);
        return selection;
    }

    public int showDialog() {
        return showDialog(true);
    }

    protected boolean isValidInput() {
        return true;
    }

    protected Action[] createActions() {
        return createActions("OK", "Cancel");
    }

    protected Action[] createActions(String okActionLabel, String cancelActionLabel) {
        Action buttonActions[] = { createOkAction(okActionLabel), createCancelAction(cancelActionLabel)};
        return buttonActions;
    }

    protected Action createOkAction(String okActionLabel) {
        return new AbstractAction(okActionLabel) {
            public void actionPerformed(ActionEvent e) {
                // Validity is checked before onOkAction, and onOkAction runs either way. If the
                // input is invalid, selection stays CANCELED and the dialog stays visible.
                boolean retVal = isValidInput();
                onOkAction();
                if (retVal) {
                    selection = APPROVED;
                }
                setVisible(!retVal);
            }
        };
    }

    protected Action createCancelAction(String cancelActionLabel) {
        return new AbstractAction(cancelActionLabel) {
            public void actionPerformed(ActionEvent e) {
                selection = CANCELED;
                onCancelAction();
                setVisible(false);
            }
        };
    }

    protected void onOkAction() {}

    protected void onCancelAction() {}

    protected Action createOkAction() {
        return createOkAction("OK");
    }

    protected Action createCancelAction() {
        return createCancelAction("Cancel");
    }

    protected void setFirstButtonAsDefault(StandardDialogPanel dialogContent) {
        getRootPane().setDefaultButton(dialogContent.getButtonAt(0));
    }

    /**
     * The minimum is the size at the moment of the call, so call this after pack or setSize. A
     * resize to 100x50 with a minimum of 300x200 is set back to 300x200.
     */
    protected void preventResizingBelowMinimumSize() {
        final Dimension minsize = getSize();
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                int setWidth = getWidth();
                int setHeight = getHeight();
                if (setWidth < minsize.width)
                    setWidth = minsize.width;
                if (setHeight < minsize.height)
                    setHeight = minsize.height;
                setSize(setWidth, setHeight);
            }
        });
    }
}
