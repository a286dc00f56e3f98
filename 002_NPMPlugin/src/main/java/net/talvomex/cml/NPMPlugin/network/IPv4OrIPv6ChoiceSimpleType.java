/*
 * Schema type for the IPv4/IPv6 selector. Each createTypeComponent call returns a new
 * IPv4OrIPv6ChoiceTypeComponent without keeping a reference to it. validate accepts every value,
 * so only the radio buttons constrain the choice.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * This is a simple type that uses a JRadioButton component to choose between IPv4 or IPv6.
 * 
 * IPv4 is default.
 * 
 */

public class IPv4OrIPv6ChoiceSimpleType
    extends SimpleType
{

	public IPv4OrIPv6ChoiceSimpleType (String name) {
		super(name);
	}

	public IPv4OrIPv6ChoiceSimpleType (Element typeElement,
			SchemaHeader header) throws InvalidSchemaException {
		super (typeElement, header);
	}
	
	public TypeComponent createTypeComponent(TypeInstance typeInstance){
		return new IPv4OrIPv6ChoiceTypeComponent(typeInstance);
	}

	public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
		return createTypeComponent(typeInstance);
	}
	
	/**
	 * The body is empty, so no value, not even null, raises ValidationException.
	 */
	public void validate(Object typeValue) throws ValidationException {}
}
