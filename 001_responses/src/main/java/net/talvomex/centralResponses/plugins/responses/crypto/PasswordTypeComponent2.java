/*
 * Keeps a password only as encrypted text, with no visible field, just a button backed by
 * ChangePasswordAction2. setPassword encrypts plain text through the given EncryptionStrategy and
 * then synchronizes the model. getValue and setValue read and write the stored encrypted string
 * directly, with no encryption step.
 */
package net.talvomex.centralResponses.plugins.responses.crypto;

import javax.swing.Box;
import javax.swing.JButton;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.crypto.EncryptionStrategy;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class PasswordTypeComponent2 extends TypeComponent {
	private String encryptedPassword;
	private EncryptionStrategy encryptionStrategy;
    /**
     * Only passed on to ChangePasswordAction2; the three-argument constructor sets it to false.
     */
    private boolean bValidate;

    public PasswordTypeComponent2(TypeInstance instance, ErrorTracker tracker, EncryptionStrategy encryptionStrategy, boolean bValidate) {
        super(instance, tracker);
        this.encryptionStrategy = encryptionStrategy;
        this.bValidate = bValidate;
    }
    
    public PasswordTypeComponent2(TypeInstance instance, ErrorTracker tracker, EncryptionStrategy encryptionStrategy) {
    	this(instance, tracker, encryptionStrategy, false);
    }

    @Override
    protected void createComponent() 
    {
    	getPanel().add(Box.createHorizontalGlue()); 
        getPanel().add(new JButton(new ChangePasswordAction2(this, bValidate)));
    }

    public void setPassword(String password) {
        try {
			this.encryptedPassword = encryptionStrategy.encrypt(password);
		} catch (Exception e) {
			// Any encryption failure is rethrown with its cause and message, leaving the stored
			// value unchanged and the model unsynchronized.
			throw new InvalidSchemaException(e.getCause(), e.getMessage());
		}
        // Reached only after a successful encryption.
        synchronizeModelAndValidate();
    }

    @Override
    public Object getValue() 
    {
        return this.encryptedPassword;
    }

    @Override
    public void setValue(Object object) 
    {
        // Stored as given, without going through the strategy, so the value must already be
        // encrypted.
        this.encryptedPassword = (String)object;
    }
}
