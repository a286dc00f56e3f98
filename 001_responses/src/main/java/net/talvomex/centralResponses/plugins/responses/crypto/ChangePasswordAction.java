package net.talvomex.centralResponses.plugins.responses.crypto;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.SwingUtils;

/**
 * Displays a JOptionPane with a PasswordPanel for setting a password.
 * 
 * @see PasswordPanel
 * @see PasswordTypeComponent2
 */
public class ChangePasswordAction extends AbstractAction {
    
    /** Generated Serial Id. */
    private static final long serialVersionUID = 1L;

    /** A handle to the TypeComponent that created this action. */
    protected TypeComponent passwordTypeComponent;

    /** Set to true to check the length of new passwords before being set.  */
    private boolean bValidate;
    
    /**
     * Constructor.
     * 
     * @param typeComponent The TypeComponent that creates this action.
     * @param bConfirm Whether or not to check the length of the typed passwords.
     */
    public ChangePasswordAction(final TypeComponent typeComponent, boolean bConfirm) {
        super(I18n.get("GUI", "UI.Password.button.text"));     //$NON-NLS-1$
        passwordTypeComponent = typeComponent;
        bValidate = bConfirm;
    }

    /**
     * Handle the button click.  
     *
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e) {
        // Stays false until handleInput accepts the dialog, so the dialog is shown again after a
        // mismatch or a "No" on the blank-password question.
        boolean bAccepted = false;
        PasswordPanel pwdPanel = new PasswordPanel(bValidate);
        // The loop runs at least once, so this initial value is always overwritten before it is
        // tested below.
        int selection = JOptionPane.CANCEL_OPTION;
        while (!bAccepted) {
            selection = showInputDialog(pwdPanel);
            bAccepted = handleInput(pwdPanel, selection);
        }
        // Only CANCEL_OPTION skips synchronizing. Cancelling the blank-password question also
        // leaves selection at OK, so the model is synchronized even though setPassword was not
        // called.
        if (selection != JOptionPane.CANCEL_OPTION) {
            passwordTypeComponent.synchronizeModelAndValidate();
        }
    }
    
    /**
     * Template method for displaying a JOptionPane.
     * 
     * @param pwdPanel The password fields to be displayed.
     * @return The JOptionPane.YES, OK, or CANCEL options.
     */
    protected int showInputDialog(PasswordPanel pwdPanel) {
        JOptionPane opt = new JOptionPane(pwdPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null);
        opt.setInitialValue(pwdPanel);
        opt.createDialog(null, I18n.get("GUI", "UI.Password.dialog.title")).setVisible(true);     //$NON-NLS-1$
        return SwingUtils.getOptionPaneSelection(opt);
    }
    
    /**
     * Contains code that is executed after the user closes the dialog.
     * @param pwdPanel The panel containing the user's typed-in entries.
     * @param selection The selection made from the JOptionPane.
     * @return True if the dialog should be closed, false if it should be
     * shown again.
     */
    protected boolean handleInput(PasswordPanel pwdPanel, int selection) {
        // Only OK is handled here; any other selection, including closing the dialog, ends the
        // loop at the final else.
        if (selection == JOptionPane.OK_OPTION) {
            try {
                String newPwd = pwdPanel.getPassword();
                // Ask before clearing a password that differs from the current value.
                if ((newPwd == null || newPwd.length() == 0) 
                        && !passwordTypeComponent.getValue().equals(newPwd)) {
                    // YES falls through and sets the blank password. NO shows the password dialog
                    // again. CANCEL, and closing this dialog (CLOSED_OPTION), end the loop without
                    // setting anything.
                    int clearSelection = JOptionPane.showConfirmDialog(null, 
                    "Blank passwords are not allowed.  Are you sure you wish to clear New Password entries?");
                    if (clearSelection == JOptionPane.CANCEL_OPTION || clearSelection == JOptionPane.CLOSED_OPTION) {
                        return true;
                    } else if (clearSelection == JOptionPane.NO_OPTION) {
                        return false;
                    }
                }
                setPassword(newPwd);
                return true;
            } catch (PasswordPanel.PasswordException pwdE) {
                pwdPanel.clearPasswords();
                return false;
            }
        } else {
            return true;
        }
    }
    
    /**
     * Template method for adding a password to the underlying CML model.
     * @param password The password to be set as the value in the CML model.
     */
    protected void setPassword(String password) {
        ((PasswordTypeComponent)passwordTypeComponent).setPassword(password);
    }
}
