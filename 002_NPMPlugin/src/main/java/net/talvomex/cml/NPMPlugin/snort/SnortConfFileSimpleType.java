/*
 * Schema simple type for the Snort configuration text. Both constructors pass the schema element
 * or id straight to SimpleType, and each related instance is edited through a
 * SnortConfFileTypeComponent.
 */
package net.talvomex.cml.NPMPlugin.snort;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * create a validator for Snort conf file.
 * 
 */

public class SnortConfFileSimpleType extends SimpleType {

    public SnortConfFileSimpleType(Element e, SchemaHeader schemaHeader) throws InvalidSchemaException {
        super(e, schemaHeader);
    }

    public SnortConfFileSimpleType(String id) {
        super(id);
    }

    public void validate(Object value) throws ValidationException {
    }

    /**
     * A new component is built on each call, bound to the given instance and error tracker.
     */
    public TypeComponent createTypeComponent(TypeInstance relatedInstance, ErrorTracker errHandler) {
        return new SnortConfFileTypeComponent(relatedInstance, errHandler);
    }

}
