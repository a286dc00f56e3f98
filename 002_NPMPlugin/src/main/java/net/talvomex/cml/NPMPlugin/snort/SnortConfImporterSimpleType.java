/*
 * Schema simple type for the path of a Snort .conf file to import. It checks that the path exists
 * and shows each instance as a SnortConfImporterTypeComponent.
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

/**
 * create a validator and type component for importing a Snort conf file
 * 
 */
public class SnortConfImporterSimpleType extends SimpleType {

    public SnortConfImporterSimpleType(Element e, SchemaHeader schemaHeader) throws InvalidSchemaException {
        super(e, schemaHeader);
    }

    public SnortConfImporterSimpleType(String id) {
        super(id);
    }

    public void validate(Object value) throws ValidationException {
        // The value is taken as a path string, so a non-String value fails the cast with
        // ClassCastException.
        File src = new File((String) value);
        // Only existence is checked, not the kind of entry or its extension, so an existing
        // directory path also passes.
        if (!src.exists())
            throw new ValidationException("File '" + value + "' does not exist");
    }

    public TypeComponent createTypeComponent(TypeInstance relatedInstance, ErrorTracker errHandler) {
        return new SnortConfImporterTypeComponent(relatedInstance, errHandler);
    }

}
