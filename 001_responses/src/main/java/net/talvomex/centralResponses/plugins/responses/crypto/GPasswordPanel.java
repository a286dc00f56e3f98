package net.talvomex.centralResponses.plugins.responses.crypto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.typecomponent.ValidationListenerFocusImpl;

/**
 * Password fields in user interface.
 * @see GPasswordTypeComponent
 * @see GPasswordTypeInstance
 * @see GPasswordSimpleType
 * @see PasswordPanel
 */
public class GPasswordPanel extends JPanel {
	
    /** Generated serial id. */
	 private static final long serialVersionUID = 1L;

	 /** Password field 1. */
    protected JPasswordField pwdField;
    
    /** Password field 2. */
    protected JPasswordField confirmPwdField;
    
    /** Error message shown if user password fields do not mach. */
    private JLabel errorMessage;
    
    /** The password cannot exceed this threshold. */
    public static final int MAX_LENGTH = 256;
    
    /** The TypeComponent that this password panel is rendering. */
    private GPasswordTypeComponent passwordTypeComponent;
    
    /**
     * Constructor.
     */
    public GPasswordPanel(GPasswordTypeComponent cmlTypeComponent) {
        // The error label goes above the two rows of fields; 5-pixel gaps on both axes.
        super(new BorderLayout(5,5));
        passwordTypeComponent = cmlTypeComponent;
        errorMessage = new JLabel(I18n.get("GUI", "UI.Password.dialog.error.match")); //$NON-NLS-1$
        errorMessage.setForeground(Color.RED);
        // Hidden at start, and nothing in this class makes it visible.
        errorMessage.setVisible(false);
        add(errorMessage, BorderLayout.NORTH);
        add(createPasswordPanel(), BorderLayout.CENTER);
    }
    
    /** 
     * Creates the fields in the panel for allowing the user to type in two passwords. 
     */
    private Component createPasswordPanel() {
        // Two rows of three cells, each row being label, field, then glue. GridLayout fills row by
        // row, so the add order below decides placement.
        JPanel returnPanel = new JPanel(new GridLayout(2,3,5,5));
     
        pwdField = new JPasswordField();
     
        confirmPwdField = new JPasswordField();
        // Both fields share the component's single validation listener. The cast requires it to be
        // a ValidationListenerFocusImpl, otherwise a ClassCastException is thrown while the panel
        // is built.
        pwdField.addFocusListener((ValidationListenerFocusImpl)passwordTypeComponent.getValidationListener());
        confirmPwdField.addFocusListener((ValidationListenerFocusImpl)passwordTypeComponent.getValidationListener());
        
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
     * @return The string passed into the first Password field.
     */
    public String getPassword1() {
        // An empty field yields "" rather than null. A new String is built on each call.
        return new String(pwdField.getPassword());
    }
    
    /**
     * Returns the password typed into the Confirm Password field.
     * 
     * @return The string passed into the second Confirm Password field.
     */
    public String getPassword2() {
        return new String(confirmPwdField.getPassword());
    }
    
    /**
     * Clears the fields within the panel by setting them to empty string.
     */
    public void clearPasswords() {
        // Both fields are emptied together so they stay comparable.
        pwdField.setText(""); //$NON-NLS-1$
        confirmPwdField.setText(""); //$NON-NLS-1$
    }
    
    /** Removes the focus listeners added to the password fields. */
    public void dispose() {
        // Removal only takes effect if getValidationListener returns the same instance that was
        // added. Otherwise the listeners stay attached without any error.
        pwdField.removeFocusListener((ValidationListenerFocusImpl)passwordTypeComponent.getValidationListener());
        confirmPwdField.removeFocusListener((ValidationListenerFocusImpl)passwordTypeComponent.getValidationListener());
    }
    
    /**
     * The passwords given by the user do not match.
     */
    public class PasswordException extends Exception {
        
        /** Generated serial id. */
        private static final long serialVersionUID = 1L;
    }
    
}
