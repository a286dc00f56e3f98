/*
 * Supplies a schema simple type that plugs a sensor-exclusivity editor component into the policy
 * editor and accepts every value at the type level.
 */
package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class SensorExclusivityValidatorSimpleType extends SimpleType
{
    public SensorExclusivityValidatorSimpleType(String type) 
    {
        super(type);
    }
   
    public SensorExclusivityValidatorSimpleType(Element teType, SchemaHeader header)
        throws InvalidSchemaException
    {
        super(teType, header);
    }    
   
    public TypeComponent createTypeComponent(TypeInstance contextRelatedInstance, ErrorTracker errorHandler)
    {
        // A new component is built on each call, bound to the given instance and error tracker.
        return new SensorExclusivityValidatorTypeComponent(contextRelatedInstance, errorHandler);
    }
    
    /**
     * The body is empty, so this never throws ValidationException and any value passes.
     */
    public void validate(Object xmlValue) throws ValidationException
    {
        
    }
    
}
