/*
 * Declares a schema simple type that can be built either from a name or from a schema element and
 * header. Editing goes through createTypeComponent, which hands each instance and error tracker to
 * a new EventFiltersValidatorTypeComponent. validate has an empty body, so it accepts every value
 * without throwing.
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

public class EventFiltersValidatorSimpleType extends SimpleType {
	public EventFiltersValidatorSimpleType(String name) {
		super(name);
	}
	
	public EventFiltersValidatorSimpleType(Element element,
			SchemaHeader schemaHeader) throws InvalidSchemaException {
		super(element,schemaHeader);
	}

	public  TypeComponent createTypeComponent(
			TypeInstance instance,
			ErrorTracker view
		) {
		return new EventFiltersValidatorTypeComponent (instance,view);
	}

	/**
	 *<p>
	 * The simple type validator method is an empty method.
	 */
	public void validate(Object value) throws ValidationException {
	}

}
