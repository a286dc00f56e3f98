/*
 * Validates one text value as ANY or a single IPv4 or IPv6 address. Ranges, CIDR blocks and "!"
 * exclusions are not recognised, and IPv6 also accepts the dotted hybrid form. The family comes
 * from the disable flags or, when both are enabled, from the toggle held in
 * IPv4OrIPv6ToggleSubscribers for the parent policy element. createTypeComponent stores the
 * component with its exclude checkbox disabled, and validate skips all checks until that component
 * exists and reports itself initialized.
 */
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

public class IPv4OrIPv6AddressWithAnySimpleType
        extends SimpleType {

    final int IPv4= 4;
    final int IPv6= 6;
    
    /**
     * Written by createTypeComponent and read by validate and getIPVersion; each new call replaces
     * the previous component.
     */
    ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent typeComp=null;
    
    /**
     * If both flags are set, IPv4 is tested first in validate, so values are checked as IPv6.
     */
    boolean IPV4_DISABLED= false;
    boolean IPV6_DISABLED= false;
    
    public IPv4OrIPv6AddressWithAnySimpleType (String name) {
        super(name);
    }
    
    public IPv4OrIPv6AddressWithAnySimpleType (Element typeElement,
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
        typeComp = new ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent(typeInstance, this);
        typeComp.disableExcludeCheckbox();
        typeComp.getValidationListener().syncModel();
        return typeComp;
    }
    
    public void validate(Object typeValue) throws ValidationException {
        String ip=null;
        if (typeComp!=null){
            // skip validation while the type component is not initialized
            if (!typeComp.initialized()){ return; }
        }else{
            // With no component yet there is no check at all, so even null passes.
            return;
        }
        
        if (typeValue==null){
            throw new ValidationException("Invalid IP Address (null)");
        }else{
            // The trim runs before the ANY test, so " any " passes. A value that is not a String
            // fails the cast with ClassCastException.
            ip = ((String)typeValue).trim();
        }
        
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
        
        //Exclude Check
        if (ipv4.startsWith("!")){
            // Exclusion is rejected for both families before any address parsing.
            throw new ValidationException("Invalid IPv4 Address Exclusion (exclusion not allowed)");
        }
        
        // Remaining option is Single Address
        IPUtilities.validateIPv4SingleAddress(ipv4);
    }
    
    private void validateIPv6(String ipv6)throws ValidationException{
        
        //Exclude Check
        if (ipv6.startsWith("!")){
            throw new ValidationException("Invalid IPv6 Address  Exclusion (exclusion not allowed)");
        }
        
        // Remaining option is  1) Single Address; 2) Hybrid Address
        
       if (ipv6.indexOf(".") != -1) IPUtilities.validateIPv6Hybrid(ipv6);
       else IPUtilities.validateIPv6SingleAddress(ipv6);
    }
    
    /**
     * The disable flags win. Otherwise the parent policy element's entry in the toggle registry
     * decides, and IPv4 is used when there is no component.
     */
    private int getIPVersion(){
        if (IPV4_DISABLED==true){ return IPv6; }
        if (IPV6_DISABLED==true){ return IPv4; }
        
        if (typeComp != null){
            PolicyElement polElemt = typeComp.getPolicyElement().getParent();
            return IPv4OrIPv6ToggleSubscribers.INSTANCE.getIPVersion(polElemt);
        }else{
            return IPv4;
        }
    }
    
}
