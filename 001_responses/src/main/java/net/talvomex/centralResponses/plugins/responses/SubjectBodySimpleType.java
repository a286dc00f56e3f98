/*
 * Defines the schema type for an e-mail subject and body. Both constructors pass their input to
 * SimpleType. validate accepts a value only when SubjectBodyTypeComponent.isSubjectAndBodyValid
 * passes on its text, and createTypeComponent builds that same editor for a type instance.
 */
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
 * An e-mail subject and body, stored as "&lt;subject&gt;...&lt;/subject&gt;&lt;body&gt;...&lt;/body&gt;"
 * and edited by a <code>SubjectBodyTypeComponent</code>.
 */
public class SubjectBodySimpleType extends SimpleType {

	public SubjectBodySimpleType(String value) {
		super(value);
	}

	public SubjectBodySimpleType(Element element, SchemaHeader schemaHeader) throws InvalidSchemaException {
		super(element, schemaHeader);
	}

	/**
	 * Rejects a value whose subject or body is missing or empty.
	 */
	public void validate(Object value) throws ValidationException {
		// A null value is refused before toString is called on it. Any other value is judged only
		// on its text, by the editor's static check.
		if (value == null || !SubjectBodyTypeComponent.isSubjectAndBodyValid(value.toString())) {
			throw new ValidationException("Invalid: the subject and the body must not be empty");
		}
	}

	public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
		return new SubjectBodyTypeComponent(typeInstance, errorTracker);
	}
}
