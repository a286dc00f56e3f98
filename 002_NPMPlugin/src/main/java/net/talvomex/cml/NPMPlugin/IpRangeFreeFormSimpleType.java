/*
 * Schema simple type for free-form IP range text. It creates an IpRangeFreeFormTypeComponent for
 * editing and validates with that component's static validate, so the editor and the type apply
 * one rule.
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

public class IpRangeFreeFormSimpleType extends SimpleType
{
    public IpRangeFreeFormSimpleType(String name)
    {
        super(name);
    }

    public IpRangeFreeFormSimpleType(Element schemaElement, SchemaHeader header) throws InvalidSchemaException
    {
        super(schemaElement, header);
    }

    public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker)
    {
        return new IpRangeFreeFormTypeComponent(typeInstance, errorTracker);
    }

    public void validate(Object o) throws ValidationException
    {
        // The value must be a String. An empty string passes, and any failure yields a
        // ValidationException with the message Invalid.
        if (!IpRangeFreeFormTypeComponent.validate((String) o))
            throw new ValidationException("Invalid");
    }
}
