/*
 * Validates one IP value from a toggled single-line component: ANY, a single address, a dash
 * range, a slash CIDR, or an IPv6 address with a dotted part, each optionally prefixed with "!".
 * createTypeComponent must run first, because it stores the component in typeComp, and validate
 * accepts everything until that component exists and is initialized. The IP version comes from the
 * disable flags or from IPv4OrIPv6ToggleSubscribers for the component's parent policy element, and
 * the format checks themselves are done by IPUtilities.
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

public class IPv4OrIPv6AddressOrRangeOrCIDROrHybridSimpleType extends SimpleType {
    final int IPv4 = 4;
    final int IPv6 = 6;
    SingleLineStringWithAnyAndExcludeTypeComponent typeComp = null;

    /**
     * Set by disableIPv4/disableIPv6 and never cleared; if both are set, validate applies IPv6
     * rules because IPV4_DISABLED is tested first.
     */
    boolean IPV4_DISABLED = false;
    boolean IPV6_DISABLED = false;

    public IPv4OrIPv6AddressOrRangeOrCIDROrHybridSimpleType(String name) {
        super(name);
    }

    public IPv4OrIPv6AddressOrRangeOrCIDROrHybridSimpleType(Element e, SchemaHeader h) throws InvalidSchemaException {
        super(e, h);
    }

    public void disableIPv4() {
        IPV4_DISABLED = true;
    }

    public void disableIPv6() {
        IPV6_DISABLED = true;
    }

    public TypeComponent createTypeComponent(TypeInstance i, ErrorTracker t) {
        return createTypeComponent(i);
    }

    /**
     * Each call replaces typeComp, so validation follows the most recently created component; the
     * Any and Exclude checkboxes are turned off before syncModel runs.
     */
    public TypeComponent createTypeComponent(TypeInstance i) {
        typeComp = new ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent(i, this);
        typeComp.disableAnyCheckbox();
        typeComp.disableExcludeCheckbox();
        typeComp.getValidationListener().syncModel();
        return typeComp;
    }

    public void validate(Object o) throws ValidationException {
        SingleLineIPStringWithAnyAndExcludeValidationListener validationListener = null;
        if ((typeComp != null) && (typeComp.initialized)) {
            if (o == null) {
                throw new ValidationException("Invalid IP Address (null)");
            }

            String ipStr = ((String) o).trim();
            if (ipStr.compareToIgnoreCase("ANY") == 0) { // IP Address is ANY, everything validates.
                return;
            }

            // IPv6 rules apply when IPv4 is disabled, or when IPv6 is allowed and the toggle
            // reports 6; every other case falls to IPv4.
            if ((IPV4_DISABLED) || ((! IPV6_DISABLED) && (getIPVersion() == IPv6))) {
                this.validateIPv6(ipStr);
            } else {
                this.validateIPv4(ipStr);
            }
        }
    }

    private void validateIPv4(String ipStr) throws ValidationException {
        if (ipStr.startsWith("!")) {
            if (ipStr.length() < 2) {
                throw new ValidationException("Invalid IPv4 Address Exclusion (missing address with exclude)");
            }
            ipStr = ipStr.substring(1);
        }

        int dashIdx = ipStr.indexOf("-");
        int cidrIdx = ipStr.indexOf("/");

        if (dashIdx != -1) {
            IPUtilities.validateIPv4Range(ipStr, dashIdx);
        } else if (cidrIdx != -1) {
            IPUtilities.validateIPv4CIDR(ipStr, cidrIdx);
        } else {
            IPUtilities.validateIPv4SingleAddress(ipStr);
        }
    }


    private void validateIPv6(String ipStr) throws ValidationException {
        if (ipStr.startsWith("!")) {
            if (ipStr.length() < 2) {
                throw new ValidationException("Invalid IPv6 Address Exclusion (missing address with exclude)");
            }
            ipStr = ipStr.substring(1);
        }

        int dashIdx = ipStr.indexOf("-");
        int cidrIdx = ipStr.indexOf("/");
        int dotIdx = ipStr.indexOf(".");

        if (dashIdx != -1) {
            IPUtilities.validateIPv6Range(ipStr, dashIdx);
        } else if (cidrIdx != -1) {
            IPUtilities.validateIPv6CIDR(ipStr, cidrIdx);
        } else if(dotIdx != -1) {
            IPUtilities.validateIPv6Hybrid(ipStr);
        } else {
            IPUtilities.validateIPv6SingleAddress(ipStr);
        }
    }


    /**
     * The flags override the toggle; IPv4 is the default without a component, though validate
     * calls this only once typeComp is set.
     */
    private int getIPVersion() {
        if (IPV4_DISABLED) {
            return IPv6;
        }
        if (IPV6_DISABLED) {
            return IPv4;
        }
        if (typeComp != null) {
            PolicyElement parent = typeComp.getPolicyElement().getParent();
            return IPv4OrIPv6ToggleSubscribers.INSTANCE.getIPVersion(parent);
        }
        return IPv4;
    }
}
