/*
 * Accepts only a single dotted IPv4 address: with hostname and IPv6 checks switched off, colons
 * are not counted, and anything that fails the IPv4 check is rejected.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;

import org.jdom.Element;

public class IPv4SingleAddressSimpleType extends IPv4OrIPv6OrHostnameAddressSimpleType
{
	public IPv4SingleAddressSimpleType(String n) 
	{ 
		super(n); 
		disableHostname(); 
		disableIPv6();
	}
	public IPv4SingleAddressSimpleType(Element e, SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i);
		disableHostname();
		disableIPv6();
	}
}
