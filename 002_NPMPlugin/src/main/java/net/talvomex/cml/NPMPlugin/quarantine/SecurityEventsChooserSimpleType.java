/*
 * Schema type for the issue chooser attribute: it supplies a SecurityEventsChooserTypeComponent,
 * which writes the selected issue's name and ID, and its validate accepts every value.
 */
package net.talvomex.cml.NPMPlugin.quarantine;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * 
 * Provides the simple type data for the add issue drop down
 * 
 */
public class SecurityEventsChooserSimpleType extends SimpleType 
{
    public SecurityEventsChooserSimpleType(String name)
    {
        super(name);
    }
    
    public SecurityEventsChooserSimpleType(Element e, SchemaHeader header) throws InvalidSchemaException
    {
        super(e, header);
    }
    
    public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker)
    {
       // The error tracker is handed to the component together with the instance.
       return(new SecurityEventsChooserTypeComponent(typeInstance, errorTracker));
    }
    
    /**
     * The body is empty, so this type never rejects a value.
     */
    public void 
    validate(Object _obj) throws ValidationException
    {
    }
}
