package net.talvomex.centralResponses.plugins.responses;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * Provides facilities to create and set a <code>ArgumentsTypeComponent</code> containing a list of
 * sensor parameters through a tree location.
 * 
 */
public class ArgumentsSimpleType extends SimpleType {

	public ArgumentsSimpleType(String value) {
		super(value);
	}

	public ArgumentsSimpleType(Element element, SchemaHeader schemaHeader) throws InvalidSchemaException {
		super(element, schemaHeader);
	}

	/**
	 * Method validate.
	 * 
	 * @see net.talvomex.cpe.type.SimpleType#validate(java.lang.Object)
	 */
	public void validate(Object value) throws ValidationException {
		String val = (String) value;
		if (val.length() == 0) {
			// Rejects the empty string, so an argument list must hold at least one item. The value
			// must be a String; any other type fails the cast before the check.
			throw new ValidationException("Invalid");
		}
		return;
	}

	/**
	 * Method createTypeComponent.
	 * 
	 * @see net.talvomex.cpe.type.SimpleType#createTypeComponent(TypeInstance, ErrorTracker)
	 */
	public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
		return new ArgumentsTypeComponent(typeInstance, errorTracker);
	}
}
