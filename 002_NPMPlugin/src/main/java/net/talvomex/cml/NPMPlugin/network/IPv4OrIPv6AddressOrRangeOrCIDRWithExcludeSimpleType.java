/*
 * Validates one text value as an IPv4 or IPv6 single address, range or CIDR block, optionally
 * prefixed with "!" for exclusion. The address family comes from fixed disable flags or, when both
 * families are enabled, from the IPv4/IPv6 toggle stored in IPv4OrIPv6ToggleSubscribers for the
 * parent policy element. createTypeComponent builds the editing component and keeps it in
 * typeComp, and validate checks nothing until that component exists and is initialized. The word
 * ANY gets no special handling here, and the component's ANY checkbox is disabled. Parsing of each
 * form is delegated to IPUtilities, whose ValidationException passes up to the caller.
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

public class IPv4OrIPv6AddressOrRangeOrCIDRWithExcludeSimpleType
        extends SimpleType {
    /**
     * These codes 4 and 6 are compared with what getIPVersion returns, including the value read
     * from IPv4OrIPv6ToggleSubscribers.
     */
    final int IPv4= 4;
    final int IPv6= 6;
    
    /**
     * Set by createTypeComponent; while it is null, validate accepts every value without checking
     * it.
     */
    ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent typeComp=null;
    
    /**
     * Each flag is only turned on by its disable method. If both are set, validate checks values
     * as IPv6 because the IPv4 flag is tested first.
     */
    boolean IPV4_DISABLED= false;
    boolean IPV6_DISABLED= false;
    
    public IPv4OrIPv6AddressOrRangeOrCIDRWithExcludeSimpleType (String name) {
        super(name);
    }

    public IPv4OrIPv6AddressOrRangeOrCIDRWithExcludeSimpleType (Element typeElement,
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
        // Each call replaces typeComp, so validate and getIPVersion consult only the most recently
        // created component.
        typeComp = new ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent(typeInstance, this);
        typeComp.disableAnyCheckbox();
        typeComp.getValidationListener().syncModel();
        return typeComp;
    }
    
    /**
     * Checks run in this order: the component exists and is initialized, the value is not null,
     * then the family is chosen. With neither flag set, the toggle decides, so while the parent's
     * toggle reads 4, "2001:db8::1" is handed to the IPv4 checks.
     */
    public void validate(Object typeValue) throws ValidationException {
        String ip=null;
        
        if (typeComp!=null){
            // skip validation while the type component is not initialized
            if (!typeComp.initialized()){ return; }
        }else{
            // With no component yet, any value passes, even null.
            return;
        }
        
        if (typeValue==null){
            throw new ValidationException("Invalid IP Address (null)");
        }else{
            ip = ((String)typeValue).trim();
        }
        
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
        
        // Remaining options are  1) Single Address; 2) Range; 3) CIDR (Hybrid is not valid for IPv4)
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
            // The exclusion rule matches the IPv4 one: "!" alone is rejected, and otherwise the
            // leading "!" is dropped.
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
            IPUtilities.validateIPv6Hybrid(ipv6);
        }else{
            IPUtilities.validateIPv6SingleAddress(ipv6);
        }
    }
    
    /**
     * The fixed flags win. Otherwise the version is read from the shared toggle registry, keyed by
     * the parent of this component's policy element, which is where IPv4OrIPv6ChoiceTypeComponent
     * stores its selection.
     */
    private int getIPVersion(){
        if (IPV4_DISABLED==true){ return IPv6; }
        if (IPV6_DISABLED==true){ return IPv4; }
        
        if (typeComp != null){
            PolicyElement polElemt = typeComp.getPolicyElement().getParent();
            return IPv4OrIPv6ToggleSubscribers.INSTANCE.getIPVersion(polElemt);
        }else{
            // Without a component there is no policy element to look up, so IPv4 is the default.
            return IPv4;
        }
    }
    
}
