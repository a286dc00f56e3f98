/*
 * Schema type whose check and editor both come from IntegerFreeFormTypeComponent.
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

/**
 * <code>IntegerFreeFormSimpleType</code> accepts integer ranges, one per line,
 * or ANY / ALL.
 */
public class IntegerFreeFormSimpleType extends SimpleType
{
	public IntegerFreeFormSimpleType(String name) {
        super(name);
	}

	public IntegerFreeFormSimpleType(Element e, SchemaHeader header) throws InvalidSchemaException {
		super(e, header);
	}

	/**
	 * The value is cast to String and passed to IntegerFreeFormTypeComponent.validate. A false
	 * result becomes a ValidationException, and a null value fails inside that method with
	 * NullPointerException.
	 */
	public void validate(Object value) throws ValidationException {
		boolean validity = false;
		validity = IntegerFreeFormTypeComponent.validate((String)value);
		
		if (!validity) 
			throw new ValidationException("Invalid");
	}
		
	/**
	 * A new component is built for each type instance.
	 */
	public TypeComponent createTypeComponent(TypeInstance instance, ErrorTracker tracker) {
		return new IntegerFreeFormTypeComponent(instance,tracker);
	}
}
