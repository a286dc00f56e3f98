/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

import org.jdom.Element;

/**
 * Reads the editor's attributes of a schema type element.
 */
public class CmlUtils {

    private CmlUtils() {
    }

    /** The editor attribute of that name, or null when the element has none. */
    public static String getCpeAttribute(String name, Element schemaElement, SchemaHeader header) {
        return schemaElement.getAttributeValue(name, header.getCpeNs());
    }

    public static boolean getCpeBooleanAttribute(Element schemaElement, SchemaHeader header, String name, boolean defaultValue) {
        String value = getCpeAttribute(name, schemaElement, header);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }
}
