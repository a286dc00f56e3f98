package net.talvomex.centralResponses.plugins.responses.crypto;

import javax.swing.Box;
import javax.swing.JPanel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.crypto.EncryptionStrategy;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * Updates the model with an encrypted password, showing the user password
 * fields rather than the encrypted value.
 * 
 * @see GEncryptionStrategy 
 * @see GPasswordTypeInstance
 * @see GPasswordSimpleType
 */
public class GPasswordTypeComponent extends TypeComponent {

    /** A handle to the encryption technique used to generate the encrypted pwd. */
    private EncryptionStrategy encryptionStrategy;
    
    /** The password panel showing the user the password fields. */
    private GPasswordPanel passwordPanel; 
  
    /** The simple type handle, called during validation. */
    private GPasswordSimpleType simpleType;
    
    /** The encrypted password. */
    private String encryptedPassword;

    /**
     * Constructor.
     */
    public GPasswordTypeComponent(TypeInstance referenceModel, ErrorTracker errorTracker, EncryptionStrategy cryptoStrategy, GPasswordSimpleType simpleType) {
        super(referenceModel);
        this.encryptionStrategy = cryptoStrategy;
        this.simpleType = simpleType;
    }

    /**
     * Encrypts and stores the password, then synchronizes the model.
     * 
     * @param newPwd
     */
    public void setPassword(String newPwd) {
    	try {
            // An empty password is stored as "" without encryption, so a cleared field never
            // produces ciphertext.
            if ("".equals(newPwd)) { //$NON-NLS-1$
                encryptedPassword = ""; //$NON-NLS-1$
            } else {
            	encryptedPassword = encryptionStrategy.encrypt(newPwd);
            }
        } catch (Exception ex) {
        	// Any encryption failure becomes an unchecked InvalidSchemaException. With
        	// GEncryptionStrategy a missing key does not throw; the plain text is stored instead.
        	throw new InvalidSchemaException(ex.getCause(), ex.getMessage());
        }
        synchronizeModelAndValidate();
    }

    /** Creates the component that will be in the user interface. */
    protected void createComponent() {
    	 getPanel().add(Box.createHorizontalGlue());
         passwordPanel = new GPasswordPanel(this);
         getPanel().add(passwordPanel);
    }
    
    /** {@inheritDoc} */
    public Object getValue() {
        // Returns one of three things: the encrypted password when both fields validate and are
        // equal, the shared mismatch marker when they differ, or the raw text of the first field
        // that failed validation.
        String checkedPwd = ""; //$NON-NLS-1$
        try {
            String firstPwd = passwordPanel.getPassword1();
            String secondPwd = passwordPanel.getPassword2();
            checkedPwd = firstPwd;
            // The first field is validated before the second, so checkedPwd holds whichever failed
            // first.
            validate(firstPwd);
            checkedPwd = secondPwd;
            validate(secondPwd);
            if (firstPwd.equals(secondPwd)) {
                // Every call with matching fields re-encrypts and resynchronizes the model, so
                // getValue has side effects.
                setPassword(secondPwd);
                return encryptedPassword;
                
            } 
            
            // Must be returned as this exact instance for GPasswordSimpleType.validate to
            // recognise it.
            return GPasswordSimpleType.passwordMismatch;
        } catch (ValidationException vex) {
            // the value that failed validation
            return checkedPwd;
        }
    }

    /** {@inheritDoc} */
    public void setValue(Object value) {
        // Stores the already-encrypted value only. The password fields are not filled from it, and
        // a non-String value throws ClassCastException.
        encryptedPassword = (String)value;
    }

    /** A handle to the typeComponent's panel. */
    protected JPanel getPanel() {
        return super.getPanel();
    }
    
    /**
     * Validation is deferred to the simple type.
     */
    public void validate(Object value) throws ValidationException {
        simpleType.validate(value);
    }
    
    /**
     * Passwords have no "label"; i.e., labels do not precede passwords.
     */
    protected void createPrimaryLabel() {
    }

    /** {@inheritDoc} */
    public void dispose() {
        // Detaches the shared focus listener from both fields before the parent cleans up.
        passwordPanel.dispose();
        super.dispose();
    }
    
}
