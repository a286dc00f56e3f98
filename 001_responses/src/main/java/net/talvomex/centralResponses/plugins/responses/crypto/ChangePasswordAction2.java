package net.talvomex.centralResponses.plugins.responses.crypto;

import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * Displays a JOptionPane with a PasswordPanel for setting a password and
 * passes the accepted password to a PasswordTypeComponent2.
 *
 * @see PasswordPanel
 * @see PasswordTypeComponent2 
 */
public class ChangePasswordAction2 extends ChangePasswordAction {

    /** Generated Serial Id. */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     * 
     * @param typeComponent The TypeComponent that creates this action.
     * @param bConfirm Whether or not to check the length of the typed passwords.
     */
    public ChangePasswordAction2(final TypeComponent typeComponent, boolean bConfirm) {
        // bConfirm turns on PasswordPanel's MAX_LENGTH check for the typed password.
        super(typeComponent, bConfirm);
    }

    /**
     * Constructor.
     * 
     * @param typeComponent The TypeComponent that creates this action.
     */
    public ChangePasswordAction2(final TypeComponent typeComponent) {
        // Length checking is off by default.
        this(typeComponent, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setPassword(String password) {
        ((PasswordTypeComponent2)passwordTypeComponent).setPassword(password);
    }
    
}
