/*
 * Drives the single-address editors of the "single" element in NetworkAddresses.schema.xml, both
 * through their Swing components and through the check helper. Text typed into a component is
 * either stored, when type returns null, or refused with the earlier value kept, when type returns
 * non-null. Each check call lists values expected to pass (true) or fail (false) for one type.
 */
package net.talvomex.cml.NPMPlugin.network;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.check;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.swing.JCheckBox;

import org.junit.Test;

import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class SingleAddressTest {

    @Test
    public void editsOneAddressOrHostName() throws Exception {
        CompositePolicyElement single = NetworkFields.open("NetworkAddresses.schema.xml", "single");
        TypeInstance server = single.getTypeInstance("server");
        TypeComponent component = edit(server);
        // The single-address editor has no check box, so the search is expected to find nothing.
        assertNull(WindowDriver.find(component.getComponent(), JCheckBox.class, null));
        // Surrounding spaces are trimmed before the value is stored, so " fe80::1 " is kept as
        // "fe80::1".
        assertNull(type(component, " fe80::1 "));
        assertEquals("fe80::1", server.getValue());
        // An octet above 255 is refused, and the stored value stays the earlier one.
        assertNotNull(type(component, "10.1.2.300"));
        assertEquals("fe80::1", server.getValue());

        TypeComponent hostName = edit(single.getTypeInstance("hostName"));
        assertNull(type(hostName, "sensor_1.example.com"));
        assertNotNull(type(hostName, "sensor-"));
    }

    @Test
    public void eachTypeTakesItsOwnKindsOfAddress() throws Exception {
        CompositePolicyElement single = NetworkFields.open("NetworkAddresses.schema.xml", "single");
        TypeInstance any = single.getTypeInstance("server");
        check(any, true, "10.1.2.3", "a.b.c.d", "host", "host-", "::1", "host.a.b.c");
        check(any, false, "10.1.2.300", "1.2.3", "host_x", "1.2.3.4:80", "ANY", "", null);
        check(single.getTypeInstance("peer"), true, "fe80::1", "10.1.2.3");
        check(single.getTypeInstance("peer"), false, "host", "host.a.b.c");
        // gateway refuses both an IPv6 address and a host name.
        check(single.getTypeInstance("gateway"), false, "::1", "a.b.c.d");
        check(single.getTypeInstance("router"), true, "::1");
        // router accepts plain IPv6 but refuses the IPv4-mapped form and IPv4.
        check(single.getTypeInstance("router"), false, "::ffff:1.2.3.4", "10.1.2.3");
    }

    @Test
    public void hostNameRules() throws Exception {
        TypeInstance hostName = NetworkFields.open("NetworkAddresses.schema.xml", "single").getTypeInstance("hostName");
        // Before edit creates an editor, the host-name rules are not applied, so a lone "-" still
        // passes.
        check(hostName, true, "-");
        edit(hostName);
        // fifty is 50 characters long. With ".a23456789012" the name is 63 characters and passes,
        // while a 51-character label or a 64-character name is refused.
        String fifty = "h234567890123456789012345678901234567890123456789a";
        check(hostName, true, "host_x", "a..b", "12345", fifty, fifty + ".a23456789012", "\u00e9.com");
        check(hostName, false, "-host", "host-", "host.", "::1", "a b", fifty + "x", fifty + ".a234567890123", "");
    }
}
