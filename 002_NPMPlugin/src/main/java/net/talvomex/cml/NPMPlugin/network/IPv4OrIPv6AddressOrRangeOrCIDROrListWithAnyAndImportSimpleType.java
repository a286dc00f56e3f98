/*
 * Adds list import to the list-with-Any IP field: it takes the parent's stored component, turns on
 * the import button with an IPListImporter for the same TypeInstance, keeps the Exclude checkbox
 * off and runs syncModel again afterwards.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class IPv4OrIPv6AddressOrRangeOrCIDROrListWithAnyAndImportSimpleType
        extends IPv4OrIPv6AddressOrRangeOrCIDROrListWithAnySimpleType {

    public IPv4OrIPv6AddressOrRangeOrCIDROrListWithAnyAndImportSimpleType(String name) {
        super(name);
    }

    public IPv4OrIPv6AddressOrRangeOrCIDROrListWithAnyAndImportSimpleType(Element e, SchemaHeader h)
                                                                throws InvalidSchemaException {
        super(e, h);
    }

    @Override
    public TypeComponent createTypeComponent(TypeInstance i, ErrorTracker t) {
        return createTypeComponent(i);
    }

    @Override
    public TypeComponent createTypeComponent(TypeInstance i) {
        // The cast relies on the parent always creating a
        // ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent; the ErrorTracker overload
        // ignores its tracker and ends here.
        ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent tc =
            (ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent)super.createTypeComponent(i);

        tc.enableImportButton();
        tc.disableExcludeCheckbox();
        tc.setImportHandler(new IPListImporter(i));
        tc.getValidationListener().syncModel();
        return tc;
    }
}
