package net.talvomex.centralResponses.plugins.responses.crypto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.talvomex.cpe.I18n;

/**
 * GUI panel for collecting user passwords.
 * @see ChangePasswordAction
 */
public class PasswordPanel extends JPanel {
	
    /** Generated serial id. */
	 private static final long serialVersionUID = 1L;

	 /** Password field 1. */
    protected PasswordField pwdField;
    
    /** Password field 2. */
    protected PasswordField confirmPwdField;
    
    /** Error message shown if user password fields do not mach. */
    private JLabel errorMessage;
    
    /** Whether or not to check for passwords longer than MAX_LENGTH. */
    private boolean bValidate;
    
    /** The password cannot exceed this threshold. */
    public static final int MAX_LENGTH = 256;
    
    /**
     * Constructor.
     */
    public PasswordPanel(boolean bValidateLength) {
        // The error label sits above the fields; 5-pixel gaps on both axes.
        super(new BorderLayout(5,5));
        this.bValidate = bValidateLength;
        errorMessage = new JLabel(I18n.get("GUI", "UI.Password.dialog.error.match")); //$NON-NLS-1$
        errorMessage.setForeground(Color.RED);
        // Hidden until getPassword fails. Nothing here hides it again.
        errorMessage.setVisible(false);
        add(errorMessage, BorderLayout.NORTH);
        add(createPasswordPanel(), BorderLayout.CENTER);
    }
    
    /** 
     * Creates the fields in the panel for allowing the user to type in two passwords. 
     */
    private Component createPasswordPanel() {
        // Two rows of three cells: label, field, glue. The add order below decides placement.
        JPanel returnPanel = new JPanel(new GridLayout(2,3,5,5));
     
        pwdField = new PasswordField();
        confirmPwdField = new PasswordField();
        
        returnPanel.add(new JLabel(I18n.get("GUI", "UI.Password.dialog.pwdLabel"))); //$NON-NLS-1$
        returnPanel.add(pwdField);
        returnPanel.add(Box.createHorizontalGlue());
        returnPanel.add(new JLabel(I18n.get("GUI", "UI.Password.dialog.confirmPwdLabel"))); //$NON-NLS-1$
        returnPanel.add(confirmPwdField);
        returnPanel.add(Box.createHorizontalGlue());
        
        return returnPanel;
    }
    
    /**
     * Returns the password typed into the Password field.
     * 
     * @throws PasswordException Thrown when the typed-in passwords do not match
     * or, when length checking is on, the password is too long.
     * @return The string passed into the panel.
     */
    public String getPassword() throws PasswordException {
        // PasswordField returns its stored text, so a value set programmatically compares as
        // given, not as the mask.
        String firstPassword = new String(pwdField.getPassword());
        String secondPassword = new String(confirmPwdField.getPassword());
        
        // The match check comes first, so a mismatch is reported even when the password is also
        // too long.
        if (!firstPassword.equals(secondPassword)) {
            // The one label serves both errors, so its text is reset each time it is shown.
            errorMessage.setText(I18n.get("GUI", "UI.Password.dialog.error.match")); //$NON-NLS-1$
            errorMessage.setVisible(true);
            throw new PasswordException();
        } else if (bValidate && firstPassword.length() > MAX_LENGTH) {
            errorMessage.setText(I18n.get("GUI", "UI.Password.dialog.error.length")); //$NON-NLS-1$
            errorMessage.setVisible(true);
            throw new PasswordException();
        }
        return firstPassword;
    }
    
    /**
     * Clears the fields within the panel by setting them to empty string.
     */
    public void clearPasswords() {
        // Also resets each field's stored value to "", not just its display.
        pwdField.setText(""); //$NON-NLS-1$
        confirmPwdField.setText(""); //$NON-NLS-1$
    }
    
    /**
     * The passwords given by the user are not accepted.
     */
    public class PasswordException extends Exception {
        
        /** Generated serial id. */
        private static final long serialVersionUID = 1L;
    }
    
}
