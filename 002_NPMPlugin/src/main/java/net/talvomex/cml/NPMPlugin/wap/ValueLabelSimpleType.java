/*
 * Defines a display-only simple type whose instances are ValueLabelTypeInstance objects, which
 * show a translated label for their value. Its component creates no widgets, ignores setValue and
 * reports the instance's stored value, and validate accepts everything.
 */
package net.talvomex.cml.NPMPlugin.wap;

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
 * Simple type whose instances show a translated label for their value.
 */
public class ValueLabelSimpleType extends SimpleType
{
	public ValueLabelSimpleType(Element element, SchemaHeader parentSchema)
	{
		super(element, parentSchema);
	}
	
	/**
	 * initialValue is ignored because the shown label is derived from the value.
	 */
	public TypeInstance createTypeInstance(PolicyElement parent, ComplexTypeAttribute complexTypeAttribute, String name, String initialValue) throws InvalidSchemaException
	{
		// initialValue is not passed on, so a new instance starts with whatever value TypeInstance
		// gives it by default.
		return new ValueLabelTypeInstance(parent, complexTypeAttribute, name);
	}

	public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker)
	{
		return new TypeComponent(typeInstance)
		{
			protected void createComponent()
			{}

			public void setValue(Object value)
			{}

			public Object getValue()
			{
				// Returning the instance's own value means that reading the component back leaves
				// the stored value unchanged.
				return relatedInstance.getValue();
			}
		};
	}

	public void validate(Object value) throws ValidationException
	{
	}
}
