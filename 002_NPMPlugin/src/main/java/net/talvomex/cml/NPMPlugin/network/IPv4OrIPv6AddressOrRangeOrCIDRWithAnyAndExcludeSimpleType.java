package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.centralResponses.plugins.responses.IPUtilities;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * This simple type validates against the IPv4/IPv6 toggle state of its parent element.
 * It also supports ANY, IP Exclusion (for ex. !192.168.2.1) and IPv4/IPv6 values given as
 * single addresses, hybrid addresses for IPv6, IP ranges, and CIDR notation.
 * 
 * Its type component is ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent
 *
 */
public class IPv4OrIPv6AddressOrRangeOrCIDRWithAnyAndExcludeSimpleType
    extends SimpleType {

	/**
	 * These are the values getIPVersion returns and is compared with; the choice component passes
	 * 4 and 6 when it records the version.
	 */
	final int IPv4= 4;
	final int IPv6= 6;
	
	ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent typeComp=null;
	
	boolean IPV4_DISABLED= false;
    boolean IPV6_DISABLED= false;
        
	public IPv4OrIPv6AddressOrRangeOrCIDRWithAnyAndExcludeSimpleType (String name) {
		super(name);
	}

	public IPv4OrIPv6AddressOrRangeOrCIDRWithAnyAndExcludeSimpleType (Element typeElement,
			SchemaHeader header) throws InvalidSchemaException {
		super (typeElement, header);
	}
	
	/**
	 * Call from Framework to configure IPv4 off (meaning IPv6 will automatically be turned on)
	 */
	public void disableIPv4(){
		IPV4_DISABLED=true;
	}
	
	public void disableIPv6(){
		IPV6_DISABLED=true;
	}

	public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
		return createTypeComponent(typeInstance);
	}
	
	public TypeComponent createTypeComponent(TypeInstance typeInstance){
		// The component is kept here so that validate and getIPVersion can reach it and its parent
		// policy element.
		typeComp = new ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent(typeInstance, this);
		typeComp.getValidationListener().syncModel();
		return typeComp;
	}

	public void validate(Object typeValue) throws ValidationException {
		String ip=null;

		if (typeComp!=null){
			// skip validation while the type component is not initialized
			if (!typeComp.initialized()){ return; }
		}else{
			// With no type component yet, every value is accepted unchecked.
			return;
		}

		if (typeValue==null){
			throw new ValidationException("Invalid IP Address (null)");
		}else{
			// Surrounding spaces are ignored. A value that is not a String throws
			// ClassCastException.
			ip = ((String)typeValue).trim();
		}
		
		// "ANY" in any letter case is accepted before either version rule is applied.
		if (ip.compareToIgnoreCase("ANY")==0){ return; }
		
		// CASE I : ONLY IPv6 is enabled
		if (IPV4_DISABLED==true){
			validateIPv6(ip);
		}
		// CASE II : ONLY IPv4 is enabled
		else if (IPV6_DISABLED==true){
			validateIPv4(ip);
		}
		// CASE III: BOTH are enabled.  Need to check the state of the toggle
		else{
			// CASE III(a):  IPv6
			if (getIPVersion()==IPv6){
				validateIPv6(ip);
			}
			// CASE III(b):  IPv4 (Default)
			else{
				validateIPv4(ip);
			}
		}
	}
	
	private void validateIPv4(String ipv4)throws ValidationException{
		int range,cidr;
		
		//Exclude Check
		if (ipv4.startsWith("!")){
			if (ipv4.length()<2){
				throw new ValidationException("Invalid IPv4 Address Exclusion (missing address with exclude)");
			}else{
				ipv4=ipv4.substring(1);
			}
		}
		
		// Remaining options are  1) Single Address; 2) Range; 3) CIDR
		range = ipv4.indexOf("-");
		cidr  = ipv4.indexOf("/");
		
		if (range!=-1){
			IPUtilities.validateIPv4Range(ipv4, range);
		}else if (cidr!=-1){
			IPUtilities.validateIPv4CIDR(ipv4, cidr);
		}else{
			IPUtilities.validateIPv4SingleAddress(ipv4);
		}
	}
	
	private void validateIPv6(String ipv6)throws ValidationException{
		int range,cidr,hybrid;
		
		//Exclude Check
		if (ipv6.startsWith("!")){
			if (ipv6.length()<2){
				throw new ValidationException("Invalid IPv6 Address Exclusion (missing address with exclude)");
			}else{
				ipv6=ipv6.substring(1);
			}
		}
		
		// Remaining options are  1) Single Address; 2) Range; 3) CIDR; 4) Hybrid
		range   = ipv6.indexOf("-");
		cidr    = ipv6.indexOf("/");
		hybrid  = ipv6.indexOf(".");
		
		if (range!=-1){
			IPUtilities.validateIPv6Range(ipv6,range);
		}else if (cidr!=-1){
			IPUtilities.validateIPv6CIDR(ipv6,cidr);
		}else if (hybrid!=-1){
			// The hybrid test comes last, so a dotted IPv6 value that also holds "-" or "/" goes
			// to the range or CIDR check instead.
			IPUtilities.validateIPv6Hybrid(ipv6);
		}else{
			IPUtilities.validateIPv6SingleAddress(ipv6);
		}
	}
	
	private int getIPVersion(){
		if (IPV4_DISABLED==true){ return IPv6; } 
		if (IPV6_DISABLED==true){ return IPv4; } 
		
		if (typeComp != null){
			// The toggle state is looked up by the parent element, which the sibling IPv4/IPv6
			// choice component also uses as its key.
			PolicyElement polElemt = typeComp.getPolicyElement().getParent();
			return IPv4OrIPv6ToggleSubscribers.INSTANCE.getIPVersion(polElemt);
		}else{
			return IPv4;
		}
		
	}

}
