/*
 * Limits the port type to a single port or ANY. Both constructors set the parent's RANGE_DISABLED
 * once the parent constructor returns, so any '-' fails validation. The editor component is built
 * with its exclude checkbox turned off.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.typecomponent.TypeComponent;

import org.jdom.Element;

public class PortSingleWithAnySimpleType extends PortSingleOrRangeWithAnyAndExcludeSimpleType
{
	public PortSingleWithAnySimpleType(String n) 
	{ 
		super(n); 
		super.RANGE_DISABLED = true; 
	}
	public PortSingleWithAnySimpleType(Element e,SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i); 
		super.RANGE_DISABLED = true; 
	}

	@Override
	public TypeComponent createTypeComponent(TypeInstance ti) 
	{
		SingleLineStringWithAnyAndExcludeTypeComponent sti = 
		new SingleLineStringWithAnyAndExcludeTypeComponent(ti);
		sti.disableExcludeCheckbox();
		sti.getValidationListener().syncModel();
		return sti;
	}
}
