/*
 * Restricts the parent address, range or CIDR with exclude type to IPv6: each constructor calls
 * the parent's disableIPv4 once the parent constructor has finished, and the parent defines what
 * the flag changes.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;

import org.jdom.Element;

public class IPv6OnlyAddressOrRangeOrCIDROrHybridWithExcludeSimpleType extends
IPv4OrIPv6AddressOrRangeOrCIDRWithExcludeSimpleType
{
	public IPv6OnlyAddressOrRangeOrCIDROrHybridWithExcludeSimpleType(String n) 
	{ 
		super(n); 
		super.disableIPv4();
	}
	public IPv6OnlyAddressOrRangeOrCIDROrHybridWithExcludeSimpleType(Element e,SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i);
		super.disableIPv4();
	}
}
