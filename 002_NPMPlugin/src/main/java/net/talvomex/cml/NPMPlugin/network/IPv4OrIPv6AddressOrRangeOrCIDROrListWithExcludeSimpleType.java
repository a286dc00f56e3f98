/*
 * Validates a comma- or newline-separated list of IP entries where any entry may be excluded with
 * a leading "!" but ANY has no special meaning. createTypeComponent stores a component with its
 * Any checkbox disabled in typeComp, and validate accepts anything until that component exists and
 * reports initialized. Each item is then checked for where its "!" sits and routed to an IPv4 or
 * IPv6 check in IPUtilities, with the version taken from the disable flags or from
 * IPv4OrIPv6ToggleSubscribers for the component's parent policy element.
 */
package net.talvomex.cml.NPMPlugin.network;

import java.util.StringTokenizer;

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

public class IPv4OrIPv6AddressOrRangeOrCIDROrListWithExcludeSimpleType extends SimpleType {
    final int IPv4 = 4;
    final int IPv6 = 6;
    ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent typeComp = null;

    boolean IPV4_DISABLED = false;
    boolean IPV6_DISABLED = false;
    /**
     * Each character is its own delimiter; because the field is public and static, a change
     * applies to every instance of this class.
     */
    public static String delimiter = ",\n";


    public IPv4OrIPv6AddressOrRangeOrCIDROrListWithExcludeSimpleType(String name) {
        super(name);
    }

    public IPv4OrIPv6AddressOrRangeOrCIDROrListWithExcludeSimpleType(Element e, SchemaHeader h) throws InvalidSchemaException {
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

    public TypeComponent createTypeComponent(TypeInstance i) {
        typeComp = new ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent(i, this);
        typeComp.disableAnyCheckbox();
        typeComp.getValidationListener().syncModel();
        return typeComp;
    }

    public void validate(Object o) throws ValidationException {
        if ((typeComp != null) && (typeComp.initialized())) {
            if (o == null) {
                throw new ValidationException("Invalid IP Address (null)");
            }

            // There is no ANY shortcut here, so "ANY" is tokenized and passed to the address
            // checks like any other text.
            String ipStr = ((String) o).trim();

            if (ipStr.length() < 1) // Empty string
                throw new ValidationException("Invalid IP Address detected (empty string).");

            if (ipStr.endsWith(",") || ipStr.startsWith(",")) // leading or trailing comma
                throw new ValidationException("Invalid IP Address detected (missing IP Address).");

            StringTokenizer st = new StringTokenizer(ipStr, delimiter);

            while (st.hasMoreTokens()) {
                validateListItem(st.nextToken().trim());
            }
        }
    }

    private void validateListItem(String ipStr) throws ValidationException {
        // A lone "!" is rejected; otherwise exactly one leading "!" is stripped before the format
        // checks.
        if (ipStr.startsWith("!")) {
            if (ipStr.length() < 2) {
                throw new ValidationException("Invalid IP Address Exclusion (missing address with exclude)");
            }
            ipStr = ipStr.substring(1);
        }

        if (ipStr.contains("!")) {
            throw new ValidationException("Invalid IP Address Exclusion (exclude at wrong position).");
        }

        // The version is resolved per item; with neither version disabled, getIPVersion asks the
        // toggle subscribers.
        if (IPV4_DISABLED) {
            validateIPv6(ipStr);
        } else if (IPV6_DISABLED) {
            validateIPv4(ipStr);
        } else {
            if (getIPVersion() == IPv6)
                validateIPv6(ipStr);
            else
                validateIPv4(ipStr);
        }
    }

    private void validateIPv4(String ipStr) throws ValidationException {
        int dashIdx = ipStr.indexOf("-");
        int cidrIdx = ipStr.indexOf("/");

        if (dashIdx != -1)
            IPUtilities.validateIPv4Range(ipStr, dashIdx);
        else if (cidrIdx != -1)
            IPUtilities.validateIPv4CIDR(ipStr, cidrIdx);
        else
            IPUtilities.validateIPv4SingleAddress(ipStr);
    }


    private void validateIPv6(String ipStr) throws ValidationException {

        int dashIdx = ipStr.indexOf("-");
        int cidrIdx = ipStr.indexOf("/");
        int dotIdx  = ipStr.indexOf(".");

        if (dashIdx != -1)
            IPUtilities.validateIPv6Range(ipStr, dashIdx);
        else if (cidrIdx != -1)
            IPUtilities.validateIPv6CIDR(ipStr, cidrIdx);
        else if(dotIdx != -1)
            IPUtilities.validateIPv6Hybrid(ipStr);
        else
            IPUtilities.validateIPv6SingleAddress(ipStr);

     }


    /**
     * The flags override the toggle, and IPv4 is the answer when no component exists.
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
