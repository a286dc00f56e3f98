package net.talvomex.centralResponses.plugins.responses.crypto;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

/**
 * Type instance for passwords; renders a fixed mask instead of the value.
 * 
 * @see GEncryptionStrategy 
 * @see GPasswordTypeComponent
 * @see GPasswordSimpleType
 */
public class GPasswordTypeInstance extends TypeInstance {
    
    /** The string displayed instead of the password. */
    private static final String echoChars = "****"; //$NON-NLS-1$
    
    /** Whether or not the password is censored when written to XML. */
    private boolean shouldCensor;

    /**
     * Constructor.
     */
    public GPasswordTypeInstance(final PolicyElement model, ComplexTypeAttribute attr, String name, boolean shouldCensor) {
        super(model, attr, name);
        this.shouldCensor = shouldCensor;
    }
    
    /** Returns the string to be displayed when the password is not shown. */
    public Object renderValue() {
        // Always the same four-character mask, whatever the stored value or its length.
        return echoChars;
    }
    
    /** Returns whether the password value is censored when written to XML. */
    protected boolean shouldCensorXml() {
        // Fixed at construction from the strategy's shouldCensor.
        return shouldCensor;
    }

}
