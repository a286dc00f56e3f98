package net.talvomex.cml.NPMPlugin.connectionEvent;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * A SimpleType for the Connection Event Processor.
 * Each type instance has a corresponding type component that is constructed by this simple type.
 */
public class ConnEventProcessorSimpleType extends SimpleType {

    /**
     * Create the instance of Connection Event Processor
     * 
     */
    public ConnEventProcessorSimpleType(String s) {
      super(s);
    }

    /**
     * Creates a new Connection Event Processor instance.
     */
    public ConnEventProcessorSimpleType(Element e, SchemaHeader sch) throws InvalidSchemaException {
      super(e, sch);
    }

    /**
     * @see net.talvomex.cpe.type.SimpleType#validate(Object)
     */
    public void validate(Object obj) throws ValidationException {
    }
    
    /**
     * Each call builds a new component bound to the given instance.
     */
    public TypeComponent createTypeComponent(TypeInstance typeInstance) {
        return new ConnEventProcessorTypeComponent(typeInstance);
    }    
    
    // Create a TypeComponent
    public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
        // The error tracker is not used; this gives the same component as the one-argument
        // overload.
        return createTypeComponent(typeInstance);
    }    
    
    ConnEventProcessorListener theListener = null;

    /**
     * The listener is created on first request and then shared by every type instance of this
     * simple type.
     */
    public ConnEventProcessorListener getConnEventProcessorListener() {

    	if (theListener==null)
    		theListener = new ConnEventProcessorListener();
        return theListener;
    }
    
    /**
     * The last string argument is not passed on to the instance.
     */
    public TypeInstance createTypeInstance(PolicyElement parent, ComplexTypeAttribute attribute, String name, String value) throws InvalidSchemaException {
        return new ConnEventProcessorTypeInstance(parent, attribute, name);
    }     
}
