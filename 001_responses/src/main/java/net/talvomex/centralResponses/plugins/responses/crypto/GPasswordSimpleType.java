package net.talvomex.centralResponses.plugins.responses.crypto;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.crypto.EncryptionStrategy;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.RegExSimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * Simple type for passwords that are encrypted with a GEncryptionStrategy
 * and edited through a GPasswordTypeComponent.
 * 
 * @see GEncryptionStrategy 
 * @see GPasswordTypeInstance
 * @see GPasswordTypeComponent
 */
public class GPasswordSimpleType extends RegExSimpleType {
	
    /**
     * Crypto strategy.
     */
    private EncryptionStrategy cryptoStrategy;

    /**
     * Marker value used when the two typed passwords do not match; compared by identity in validate.
     */
    public static String passwordMismatch = new String("mismatch");

    /**
     * Constructor.
     */
    public GPasswordSimpleType(Element e, SchemaHeader context) throws InvalidSchemaException {
        // cryptoStrategy stays null until init runs. Both create methods dereference or pass it,
        // so they rely on init having been called first.
        super(e, context);
    }

    /**
     * {@inheritDoc}
     */
    public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
        return new GPasswordTypeComponent(typeInstance, errorTracker, cryptoStrategy, this);
    } 

    /**
     * {@inheritDoc}
     */
    public TypeInstance createTypeInstance(PolicyElement model, ComplexTypeAttribute attribute, String name, String value)  throws InvalidSchemaException {
        // The censor flag comes from the strategy. With GEncryptionStrategy it is always false.
        return new GPasswordTypeInstance(model, attribute, name, cryptoStrategy.shouldCensor());
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean shouldValidate() {
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    public void init() throws InvalidSchemaException {
        super.init();
        // Set after the parent's initialisation so any schema error from super.init is raised
        // first.
        cryptoStrategy = getEncryptionStrategy();
    }

    /**
     * Returns encryption technique to be used for encrypting.
     */
    protected EncryptionStrategy getEncryptionStrategy() {
    	try {
            return new GEncryptionStrategy();
    	} catch (Exception ex) { // not expected, the strategy swallows its own initialization errors
    		throw new InvalidSchemaException(ex.getCause(), ex.getMessage());
    	}
    }
    
    /**
     * Validate if parent GPasswordTypeComponent has decided that
     * passwords are not equal.
     */
    public void validate(Object value) throws ValidationException {
        // Identity comparison. Only the shared marker instance matches, so a user who actually
        // types "mismatch" gets a different String and goes through normal regex validation.
        if (value == passwordMismatch) {
            throw new ValidationException(I18n.get("GUI", "UI.Password.dialog.error.match")); //$NON-NLS-1$
        } else {
            // Any value other than the marker, including an encrypted password, is checked against
            // the parent's regular expression.
            super.validate(value);
        }
    }

}
