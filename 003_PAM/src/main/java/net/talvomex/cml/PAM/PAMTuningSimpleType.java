/*
 * Declares a simple schema type whose values are PAM policy text, edited through a button that
 * launches the policy editor dialog. Validation accepts any value.
 */
package net.talvomex.cml.PAM;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class PAMTuningSimpleType extends SimpleType {

	public PAMTuningSimpleType(String name) {
		super(name);
	}

	public PAMTuningSimpleType(Element element, SchemaHeader header)
			throws InvalidSchemaException {
		super(element, header);
	}

	public TypeComponent createTypeComponent(TypeInstance related, ErrorTracker tracker) {
		return new PAMTuningContextTypeComponent(related, tracker);
	}

	/**
	 * An empty body accepts every value, so any text the editor dialog returns is stored without
	 * checks.
	 */
	public void validate(Object value) throws ValidationException {
		
		// Nothing to do
		
	}

}
