/*
 * Checks one address string and sends it to an IPv6, IPv4 or hostname check, chosen by counting
 * colons and dots. It also builds an editor component with the any and exclude checkboxes turned
 * off. Three flags let subclasses switch off each address family. The shown subclasses call the
 * disable methods in their constructors, after the parent constructor has run, and validate reads
 * the flags on every call.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.centralResponses.plugins.responses.IPUtilities;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class IPv4OrIPv6OrHostnameAddressSimpleType extends SimpleType
{
	final int IPv4 = 4;
	final int IPv6 = 6;
	
	/**
	 * Holds the component from the latest createTypeComponent call; each call replaces it.
	 */
	SingleLineStringWithAnyAndExcludeTypeComponent typeComp = null;

	// for descendants; defaults are the capabilities of this class
	boolean IPV4_DISABLED = false;
	boolean IPV6_DISABLED = false;
	boolean HOSTNAME_DISABLED = false;

	public IPv4OrIPv6OrHostnameAddressSimpleType(String n){super(n);}
	public IPv4OrIPv6OrHostnameAddressSimpleType(Element e,SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i);
	}
	
	// for descendants
	public void disableIPv4(){IPV4_DISABLED = true;}
	public void disableIPv6(){IPV6_DISABLED = true;}
	public void disableHostname(){HOSTNAME_DISABLED = true;}


	public TypeComponent createTypeComponent(TypeInstance ti, ErrorTracker et) 
	{  
		return createTypeComponent(ti); 
	}

	public TypeComponent createTypeComponent(TypeInstance ti)
	{
		typeComp = new SingleLineStringWithAnyAndExcludeTypeComponent(ti);
		typeComp.disableExcludeCheckbox();
		typeComp.disableAnyCheckbox(); 
		typeComp.setIndentation(0);
		return typeComp;
	}

	public void validate(Object o) throws ValidationException
	{
		if(o == null) throw new ValidationException("Invalid Address (null)");

		// The value must be a String; leading and trailing whitespace is ignored by every check
		// below.
		String address = ((String) o).trim();

		if(address.compareToIgnoreCase("ANY") == 0)
		throw new ValidationException("Invalid Address (ANY is not allowed)");

		int colonCount = 0, dotCount = 0;
		// A disabled family leaves its count at 0, so its branch can't be picked: with IPv6 off, a
		// colon address falls through to the hostname branch, or is rejected if hostnames are off
		// too.
		if(!IPV6_DISABLED) colonCount = IPUtilities.charCount(address, ":");
		if(!IPV4_DISABLED) dotCount = IPUtilities.charCount(address, ".");

		if(colonCount > 0 /* IPv6 */){ validateIPv6(address); }
		else if (dotCount == 3 /* IPv4 */){
			try{ validateIPv4(address); }
			catch(ValidationException e){
				if(HOSTNAME_DISABLED) throw e;
				else validateHostname(address);
			}
		}
		else { if(HOSTNAME_DISABLED) throw new ValidationException("Invalid Address"); else validateHostname(address); }

	}

	private void validateIPv4(String address) throws ValidationException
	{
		IPUtilities.validateIPv4SingleAddress(address);
	}

	private void validateIPv6(String address) throws ValidationException
	{
		IPUtilities.validateIPv6SingleAddress(address);
	}

	private void validateHostname(String address) throws ValidationException
	{
		IPUtilities.validateFQDNHostnameAddress(address);
	}

}
