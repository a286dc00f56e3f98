/*
 * Accepts only IPv4 or IPv6 single addresses: both constructors switch off hostname checking once
 * the parent constructor returns, so text that is neither a colon address nor a valid dotted quad
 * is rejected.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;

import org.jdom.Element;

public class IPv4OrIPv6SingleAddressSimpleType extends IPv4OrIPv6OrHostnameAddressSimpleType
{
	public IPv4OrIPv6SingleAddressSimpleType(String n)
	{
		super(n);
		disableHostname();
	}
	public IPv4OrIPv6SingleAddressSimpleType(Element e,SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i);
		disableHostname();
	}
}
