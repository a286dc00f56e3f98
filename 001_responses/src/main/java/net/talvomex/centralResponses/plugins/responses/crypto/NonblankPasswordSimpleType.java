package net.talvomex.centralResponses.plugins.responses.crypto;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.PasswordTypeInstance;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.crypto.EncryptionStrategy;
import net.talvomex.cpe.plugins.crypto.EncryptionStrategyFactory;
import net.talvomex.cpe.schema.CmlUtils;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.RegExSimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Simple type for passwords.  When the pwValidate attribute is present,
 * blank passwords are rejected.  Passwords are also checked against a
 * minimum and maximum length (configurable through the minPasswordLength
 * and maxPasswordLength attributes) and may not start or end with a space.
 * 
 * @see PasswordTypeInstance
 * @see PasswordTypeComponent2
 * @see ChangePasswordAction2 
 */
public class NonblankPasswordSimpleType extends RegExSimpleType {
	
    /**
     * Crypto strategy.
     */
    private EncryptionStrategy cryptoStrategy;
	
    /**
     * Hash algorithm to be used for encrypting and decrypting data.
     */
    private String hashAlgorithm;

    /**
     * Key space for password element.
     */
    private String keySpace;

    /**
     * Key version for password element.
     */
    private String keyVersion;

    /**
     * Whether blank passwords are rejected.
     */
    private boolean bValidate;

    /** Password lengths bounded to below number of characters. */
    private int minPasswordLength = 6;
    
    /** Password lengths bounded to above number of characters. */
    private int maxPasswordLength = 50;
   
    /**
     * Constructor.
     */
    public NonblankPasswordSimpleType(Element e, SchemaHeader context) throws InvalidSchemaException {
        super(e, context);
        bValidate = false;
        // Presence alone turns blank rejection on, so even pwValidate="false" enables it.
        String pwValidate = CmlUtils.getCpeAttribute("pwValidate", e, context);  //$NON-NLS-1$
        if (pwValidate != null) {
        	bValidate = true;
        }
        hashAlgorithm = CmlUtils.getCpeAttribute("hashAlgorithm", e, context);  //$NON-NLS-1$
        keySpace = CmlUtils.getCpeAttribute("keySpace", e, context);  //$NON-NLS-1$
        if (keySpace == null) {
            Namespace ns = context.getTargetNs();
            // Default key space is the target namespace URI plus "/pnv", e.g. "urn:a" becomes
            // "urn:a/pnv".
            keySpace = ns.getURI() + "/pnv";
        }
        keyVersion = CmlUtils.getCpeAttribute("keyVersion", e, context);  //$NON-NLS-1$
        if (keyVersion == null) {
         	String version = context.getVersion();
         	if (version != null) {
                 // Drops the last dotted component, e.g. "2.1.3" gives "2.1"; a version without a dot
                 // is taken whole. With no version, keyVersion stays null.
                 int dot = version.lastIndexOf(".");
                 keyVersion = dot < 0 ? version : version.substring(0, dot);
         	} 
        }
        // An unparseable value keeps the default of 6. Parsed values are not range-checked against
        // each other or against zero.
        String s = CmlUtils.getCpeAttribute("minPasswordLength", e, context);  //$NON-NLS-1$
        if (s != null) {
            int i = minPasswordLength;
        	try {
                i = Integer.parseInt(s);
        	} catch (NumberFormatException e1) {
        		i = minPasswordLength;
        	}
            minPasswordLength = i;
        }
        // Same handling as the minimum: unparseable text keeps the default of 50.
        s = CmlUtils.getCpeAttribute("maxPasswordLength", e, context);  //$NON-NLS-1$
        if (s != null) {
            int i = maxPasswordLength;
        	try {
                i = Integer.parseInt(s);
        	} catch (NumberFormatException e1) {
        		i = maxPasswordLength;
        	}
            maxPasswordLength = i;
        }
        
        
    }

    /**
     * {@inheritDoc}
     */
    public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
        // bValidate reaches the component as its own flag, separate from the length bounds checked
        // in validate.
        return new PasswordTypeComponent2(typeInstance, errorTracker, cryptoStrategy, bValidate);
    } 

    /**
     * {@inheritDoc}
     */
    public TypeInstance createTypeInstance(PolicyElement model, ComplexTypeAttribute attribute, String name, String value)  throws InvalidSchemaException {
        return new PasswordTypeInstance(model, attribute, name, cryptoStrategy.shouldCensor());
    }
    
    /**
     * Verifies that the password is not blank (when enabled), is within the
     * length bounds and does not begin or end with a space.
     */
    public void validate(Object value) throws ValidationException {
        // Blank rejection runs only when pwValidate was present.
        if (bValidate) {
        	String s1 = (String)value;
        	if (s1.length() <= 0) {
        	    throw new ValidationException(I18n.getEx("UI.Validate.DidntMatchRegEx", (String)value));
        	}
      	}
    	// length check
    	if (value == null) {
    		return;
    	}
    	String password = (String)value;
    	int l = password.length();
    	// With the defaults, "abc" (3) fails, 6 to 50 characters pass, and 51 fail. An empty
    	// string fails here even without pwValidate unless minPasswordLength is set to 0.
    	if (l < minPasswordLength) {
    		throw new ValidationException("Password must be minimum of " + minPasswordLength + " characters in length");
    	} else if (l > maxPasswordLength) {
    		throw new ValidationException("Password must be less than or equal to " + maxPasswordLength + " characters in length");
        } else if (password.startsWith(" ") || password.endsWith(" ")) {
    		throw new ValidationException("Password must not begin or end with space");
    	}
    }
    
    /**
     * {@inheritDoc}
     */
    public void init() throws InvalidSchemaException {
        super.init();
        // The strategy is built after the parent's initialisation, from the attributes read in the
        // constructor.
        cryptoStrategy = getEncryptionStrategy();
    }

    /**
     * Returns encryption technique to be used for encrypting and decrypting.
     */
    protected EncryptionStrategy getEncryptionStrategy() {
        // hashAlgorithm, and keyVersion, may still be null here if neither the attribute nor a
        // schema version supplied a value.
        return new EncryptionStrategyFactory().createStrategy(getContext(), hashAlgorithm, keySpace, keyVersion);
    }
}
