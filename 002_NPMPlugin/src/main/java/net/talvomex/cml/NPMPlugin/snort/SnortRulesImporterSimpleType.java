/*
 * Declares a schema simple type whose values are file paths, accepted only when the named path
 * exists, and that hands out a new type component for each instance.
 */
package net.talvomex.cml.NPMPlugin.snort;

import java.io.File;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class SnortRulesImporterSimpleType extends SimpleType {
	public SnortRulesImporterSimpleType(String typename) {
		super(typename);
	}


	public SnortRulesImporterSimpleType(Element typeElement, SchemaHeader schemaHeader)
			throws InvalidSchemaException {
		super(typeElement, schemaHeader);
	}


	/**
	 * @see net.talvomex.cpe.type.SimpleType#validate(Object)
	 */
	public void validate(Object value) throws ValidationException {
		// Values must be Strings, or the cast throws ClassCastException before any check.
		String filename = (String) value;
		File f = new File(filename);
		// Only existence is tested, so a directory path also passes.
		if (!f.exists()) {
			throw new ValidationException("File '" + value + "' does not exist");
		}
	}


	/**
	 * Each call returns a fresh component bound to the given instance and error tracker.
	 */
	public TypeComponent createTypeComponent(
			TypeInstance instance, ErrorTracker errorTracker) {
		return new SnortRulesImporterTypeComponent(instance, errorTracker);
	}

} // end SnortRulesImporterSimpleType
