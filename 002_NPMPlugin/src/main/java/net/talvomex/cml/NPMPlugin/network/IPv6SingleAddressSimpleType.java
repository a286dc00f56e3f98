/*
 * Accepts only a single IPv6 address: with hostname and IPv4 checks switched off, dots are not
 * counted, so text without a colon is rejected as an invalid address.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;

import org.jdom.Element;

public class IPv6SingleAddressSimpleType extends IPv4OrIPv6OrHostnameAddressSimpleType
{
	public IPv6SingleAddressSimpleType(String n) 
	{ 
		super(n); 
		disableHostname(); 
		disableIPv4();
	}
	public IPv6SingleAddressSimpleType(Element e,SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i);
		disableHostname();
		disableIPv4();
	}
}
