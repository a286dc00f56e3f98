/*
 * Defines a simple type that accepts every value and whose editor draws nothing: the component's
 * createComponent, createPrimaryLabel and createInlineHelp are empty. The component only passes
 * setValue and getValue through to its TypeInstance, so the value lives in the model without any
 * visible widget.
 */
package net.talvomex.cml.NPMPlugin.ntp;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class HiddenSimpleType extends SimpleType
{
    public HiddenSimpleType(String name)
    {
        super(name);
    }

    public HiddenSimpleType(Element elem, SchemaHeader header)
            throws InvalidSchemaException
    {
        super(elem, header);
    }

    public void validate(Object value)
            throws ValidationException
    {
    }

    private class HiddenTypeComponent extends TypeComponent
    {
        public HiddenTypeComponent(TypeInstance pTypeInstance)
        {
            super(pTypeInstance);
        }

        protected void createComponent()
        {
        }

        public void setValue(Object value)
        {
            // A ValidationException raised by the instance is caught here and not passed on, so
            // this setValue never throws to its caller.
            try
            {
                relatedInstance.setValue(value);
            }
            catch (ValidationException e)
            {
            }
        }

        public Object getValue()
        {
            return relatedInstance.getValue();
        }

        protected void createPrimaryLabel()
        {
        }

        protected void createInlineHelp()
        {
        }
    }

    public TypeComponent createTypeComponent(TypeInstance pTypeInstance,
                                             ErrorTracker errorTracker)
    {
        return new HiddenTypeComponent(pTypeInstance);
    }
}
