/*
 * Checks that a connection event's ICMP flavour must match its address's IP version: an ICMPv6
 * event with IPv6 is added, while a plain ICMP event with IPv6 is vetoed.
 */
package net.talvomex.cml.NPMPlugin.connectionEvent;

import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;

public class ConnEventProcessorTest {

    @Test
    public void icmpMustMatchTheIpVersionOfTheAddress() throws Exception {
        ListPolicyElement events = Rows.list(PolicyDocument.open("connectionEvents.schema.xml", null),
                "ConnectionEvents.ConnectionEvent");
        CompositePolicyElement icmpv6 = events.createNewElement(null, 'A');
        set(icmpv6, "ProtocolSimple", "ICMPv6");
        set(icmpv6, "addressPort.IPVersion", "IPv6");
        events.add(icmpv6);

        CompositePolicyElement icmp = events.createNewElement(null, 'A');
        set(icmp, "ProtocolSimple", "ICMP");
        set(icmp, "addressPort.IPVersion", "IPv6");
        try {
            events.add(icmp);
            fail("ICMP with IPv6 not vetoed");
        } catch (PolicyDomVetoException e) {
            // The refused row is not added, so only the ICMPv6 event remains in the list.
            assertEquals(1, events.getRows().size());
        }
    }
}
