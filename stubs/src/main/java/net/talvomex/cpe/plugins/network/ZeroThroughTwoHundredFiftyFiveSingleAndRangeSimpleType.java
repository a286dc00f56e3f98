/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins.network;

import org.jdom.Element;

import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;

/**
 * A number or range within 0..255.
 */
public abstract class ZeroThroughTwoHundredFiftyFiveSingleAndRangeSimpleType extends SingleAndRangeSimpleType {

    public ZeroThroughTwoHundredFiftyFiveSingleAndRangeSimpleType(Element schemaElement, SchemaHeader header)
            throws InvalidSchemaException {
        super(schemaElement, header, 0, 255);
    }
}
