/*
 * Refuses adds and edits of a connection-event element whose simple protocol is ICMP or ICMPv6
 * when the first address-port child declares the other IP version. Both the add and the edit
 * callback route to one private check. The check reads the ProtocolSimple attribute, then the
 * IPVersion attribute of the first addressPort child, and throws PolicyDomVetoException on a
 * mismatch.
 */
package net.talvomex.cml.NPMPlugin.connectionEvent;

import java.util.List;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;

public class ConnEventProcessorListener extends PolicyDomListenerAdapter {

  /**
   * CONSTRUCTOR
   */
  ConnEventProcessorListener() {
  }

  public void aboutToAdd(PolicyDomElement parentElement) throws PolicyDomVetoException {
    validate(parentElement);
  }

  public void aboutToEdit(PolicyDomElement parentElement, List elementAttributes, int[] childPolicyDomElementIndices) throws PolicyDomVetoException {
    validate(parentElement);
  }

  /* Vetoes a protocol selection whose ICMP version does not match the IP version of the first address port. */
  private void validate(PolicyDomElement parentElement) throws PolicyDomVetoException {

    boolean isIcmp6 = false;
    boolean isIcmpV4 = false;
    boolean problems = false;

    // A missing ProtocolSimple attribute ends the check with no veto.
    PolicyDomAttribute protSimple = parentElement.getAttribute(PROTOCOL_SIMPLE);

    if (protSimple != null) {

      String protValue = protSimple.getValue();

      // Matching ignores case, so "icmpv6" counts as ICMPv6; any other protocol leaves both flags
      // false and passes.
      if (protValue.compareToIgnoreCase(ICMP) == 0) {
        isIcmpV4 = true;
      } else if (protValue.compareToIgnoreCase(ICMPV6) == 0) {
        isIcmp6 = true;
      }

      if ((isIcmpV4) || (isIcmp6)) {

        List elements = parentElement.getChildren(ADDRESS_PORT);
        // With no addressPort children there is nothing to compare; only the first child is
        // inspected and later ones are never read.
        if (elements.size() != 0) {

          PolicyDomElement element1 = (PolicyDomElement)elements.get(0);
          PolicyDomAttribute elementAttribute = element1.getAttribute("IPVersion");

          String ipVersion = elementAttribute.getValue();

          if (ipVersion != null) {
        	  
            problems = false;
                
            // Example: protocol ICMPv6 with IPVersion "IPv4" sets problems and vetoes, while ICMP
            // with "IPv4" passes; an IP version other than IPv4 or IPv6 passes for either
            // protocol.
            if (ipVersion.compareToIgnoreCase(IPV4) == 0) {
              if (isIcmp6)
                problems = true;
                        			
            } else if (ipVersion.compareToIgnoreCase(IPV6) == 0) {
              if (isIcmpV4)
                problems = true;
            }

            if (problems)
              throw new PolicyDomVetoException("ICMP version and IP version must correspond.  \n (if 'ICMP' is selected, then 'IPv4' must also be selected; \n likewise, if 'ICMPv6' is selected, then 'IPv6' must be selected)", false);

          }
        }
      }
    }
  }

  private static final String ICMP_VERSION = "ICMPVersion";
  private static final String IP_VERSION = "IPVersion";
  private static final String IPV4 = "IPv4";
  private static final String IPV6 = "IPv6";
  private static final String ICMP = "ICMP";
  private static final String ICMPV6 = "ICMPv6";
  private static final String ADDRESS_PORT = "addressPort";
  private static final String PROTOCOL_SIMPLE = "ProtocolSimple";
}
