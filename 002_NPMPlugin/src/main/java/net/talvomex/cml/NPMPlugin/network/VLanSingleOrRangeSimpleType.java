/*
 * Keeps the parent's VLAN validation and the two-argument factory, but its editor hides both the
 * Any and the Exclude checkbox.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.typecomponent.TypeComponent;

import org.jdom.Element;

public class VLanSingleOrRangeSimpleType extends VLanSingleOrRangeWithAnySimpleType
{

	public VLanSingleOrRangeSimpleType(String typeName) { super(typeName); }
	public VLanSingleOrRangeSimpleType(Element rootElement, SchemaHeader schemaHeader) throws InvalidSchemaException 
	{
		super(rootElement, schemaHeader);
	}
	
	/**
	 * The inherited two-argument createTypeComponent calls this override, so both factories build
	 * the reduced editor.
	 */
	public TypeComponent createTypeComponent(TypeInstance relatedInstance)
	{
		SingleLineStringWithAnyAndExcludeTypeComponent c=new SingleLineStringWithAnyAndExcludeTypeComponent(relatedInstance);
		c.disableExcludeCheckbox();
		c.disableAnyCheckbox();
		c.getValidationListener().syncModel();
		return c;
	}
	
}
