/*
 * Checks that the IP-version choice of a "toggled" or "lists" element switches its address fields
 * between IPv4 and IPv6 rules. It also checks what each address kind accepts: plain addresses,
 * ranges, CIDR prefixes, negation, the any keyword and comma- or newline-separated lists. The
 * version is changed both by clicking its radio button and by setValue. A second element opened
 * from the same schema shows that the switch stays within one element.
 */
package net.talvomex.cml.NPMPlugin.network;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.check;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class ToggledAddressTest {

    @Test
    public void theIPVersionChoiceTogglesTheAddressFieldsOfItsElement() throws Exception {
        CompositePolicyElement toggled = NetworkFields.open("NetworkAddresses.schema.xml", "toggled");
        TypeInstance destination = toggled.getTypeInstance("destination");
        TypeComponent address = edit(destination);
        TypeComponent version = edit(toggled.getTypeInstance("version"));
        // A separate element from the same schema, used to show that switching this element's
        // version leaves that one on IPv4 rules.
        CompositePolicyElement otherElement = NetworkFields.open("NetworkAddresses.schema.xml", "toggled");
        TypeComponent otherAddress = edit(otherElement.getTypeInstance("destination"));

        // Before IPv6 is chosen, the field refuses an IPv6 address.
        assertNotNull(type(address, "fe80::1"));
        WindowDriver.button(version.getComponent(), "IPv6").doClick();
        assertEquals("IPv6", version.getValue());
        assertNull(type(address, "fe80::1"));
        assertNotNull(type(address, "10.1.2.3"));
        assertNotNull(type(otherAddress, "fe80::1"));

        // Switching back does not clear an IPv6 value already stored: it stays, the error tracker
        // now reports it, and IPv4 input is taken again.
        version.setValue("IPv4");
        assertEquals("fe80::1", destination.getValue());
        assertNotNull(destination.getErrorTracker().getError(destination));
        assertNull(type(address, "10.1.2.3"));
    }

    @Test
    public void addressRangeCIDRAndHybridRules() throws Exception {
        CompositePolicyElement toggled = NetworkFields.open("NetworkAddresses.schema.xml", "toggled");
        TypeInstance source = toggled.getTypeInstance("source");
        // Without an editor the source field accepts any text; the rules only start after edit.
        check(source, true, "anything: no editor yet");
        edit(source);
        TypeComponent version = edit(toggled.getTypeInstance("version"));
        // Accepted under IPv4: the any keyword in capitals, a range whose ends are equal, a
        // negated CIDR block, a /0 prefix and an address with surrounding spaces.
        check(source, true, "ANY", "10.1.2.3-10.1.2.3", "!10.0.0.0/8", "10.0.0.0/0", " 10.1.2.3 ");
        // Refused: a descending range, an open range, a prefix over 32 or with a leading zero, a
        // missing prefix, a bare or doubled "!", a list, empty text and IPv6.
        check(source, false, "10.1.2.9-10.1.2.3", "10.1.2.3-", "10.0.0.0/33", "10.0.0.0/08", "10.0.0.0/", "!",
                "!!10.1.2.3", "10.1.2.3,10.1.2.4", "", "fe80::1");
        version.setValue("IPv6");
        check(source, true, "fe80::1-fe80::9", "fe80::/64", "::ffff:1.2.3.4", "1:2:3:4:5:6:1.2.3.4", "::");
        // Under IPv6 the prefix limit is 128, and IPv4, a lone dotted tail, triple colons and nine
        // groups are refused.
        check(source, false, "fe80::9-fe80::1", "fe80::/129", "10.1.2.3", "1.2::3", ":::1", "1:2:3:4:5:6:7:8:9");

        TypeInstance address = toggled.getTypeInstance("address");
        edit(address);
        // address takes single addresses, including the IPv4-mapped form, and the any keyword, but
        // no negation, range or prefix.
        check(address, true, "any", "::ffff:1.2.3.4");
        check(address, false, "!fe80::1", "fe80::1-fe80::2", "fe80::/64");
        TypeInstance range = toggled.getTypeInstance("addressOrRange");
        edit(range);
        check(range, true, "fe80::1-fe80::2");
        check(range, false, "fe80::/64", "::ffff:1.2.3.4", "!fe80::1");
        // ipv6Peer keeps IPv6 rules after the version is set to IPv4, so the choice does not drive
        // it.
        TypeInstance ipv6Only = toggled.getTypeInstance("ipv6Peer");
        edit(ipv6Only);
        version.setValue("IPv4");
        check(ipv6Only, true, "fe80::1");
        check(ipv6Only, false, "10.1.2.3");
    }

    @Test
    public void listRules() throws Exception {
        CompositePolicyElement lists = NetworkFields.open("NetworkAddresses.schema.xml", "lists");
        TypeInstance watched = lists.getTypeInstance("watched");
        edit(watched);
        // A list item may be empty between two commas, and items may be followed by a space or a
        // newline. Leading or trailing commas, any inside a list and a misplaced or bare "!" are
        // refused.
        check(watched, true, "ANY", "10.1.2.3,!10.1.2.4\n10.2.0.0/16", "10.1.2.3,,10.1.2.4", "10.1.2.3, 10.1.2.4-10.1.2.5");
        check(watched, false, ",10.1.2.3", "10.1.2.3,", "10.1.2.3,any", "10.1.2.3,1!0.1.2.4", "10.1.2.3,!", "", "fe80::1");
        TypeInstance allowed = lists.getTypeInstance("allowed");
        edit(allowed);
        // allowed takes any but refuses negated items, while blocked takes negation but refuses
        // ANY.
        check(allowed, true, "any");
        check(allowed, false, "10.1.2.3,!10.1.2.4");
        TypeInstance blocked = lists.getTypeInstance("blocked");
        edit(blocked);
        check(blocked, true, "!10.1.2.3,10.1.2.4");
        check(blocked, false, "ANY");
        edit(lists.getTypeInstance("version")).setValue("IPv6");
        check(watched, true, "fe80::1,!::2");
        check(watched, false, "fe80::1,10.1.2.3");
    }
}
