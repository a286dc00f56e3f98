/*
 * Restricts the parent list-with-exclude address type to IPv6 by calling the parent's disableIPv4
 * right after construction, in both constructors; the parent's validation decides what that flag
 * changes.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;

import org.jdom.Element;

public class IPv6OnlyAddressOrRangeOrCIDROrHybridOrListWithExcludeSimpleType extends
IPv4OrIPv6AddressOrRangeOrCIDROrListWithExcludeSimpleType
{
	public IPv6OnlyAddressOrRangeOrCIDROrHybridOrListWithExcludeSimpleType(String n) 
	{ 
		super(n);
		super.disableIPv4();
	}
	public IPv6OnlyAddressOrRangeOrCIDROrHybridOrListWithExcludeSimpleType(Element e, SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i);
		super.disableIPv4();
	}
}
