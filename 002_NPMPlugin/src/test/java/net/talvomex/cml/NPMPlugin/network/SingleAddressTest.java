package net.talvomex.cml.NPMPlugin.network;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.accepts;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        assertNull(WindowDriver.find(component.getComponent(), JCheckBox.class, null));
        assertNull(type(component, " fe80::1 "));
        assertEquals("fe80::1", server.getValue());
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
        for (String v : new String[] { "10.1.2.3", "a.b.c.d", "host", "host-", "::1", "host.a.b.c" }) {
            assertTrue(v, accepts(any, v));
        }
        for (String v : new String[] { "10.1.2.300", "1.2.3", "host_x", "1.2.3.4:80", "ANY", "" }) {
            assertFalse(v, accepts(any, v));
        }
        TypeInstance ipv4OrIpv6 = single.getTypeInstance("peer");
        assertTrue(accepts(ipv4OrIpv6, "fe80::1") && accepts(ipv4OrIpv6, "10.1.2.3"));
        assertFalse(accepts(ipv4OrIpv6, "host") || accepts(ipv4OrIpv6, "host.a.b.c"));
        TypeInstance ipv4 = single.getTypeInstance("gateway");
        assertFalse(accepts(ipv4, "::1") || accepts(ipv4, "a.b.c.d"));
        TypeInstance ipv6 = single.getTypeInstance("router");
        assertTrue(accepts(ipv6, "::1"));
        assertFalse(accepts(ipv6, "::ffff:1.2.3.4") || accepts(ipv6, "10.1.2.3"));
    }

    @Test
    public void hostNameRules() throws Exception {
        TypeInstance hostName = NetworkFields.open("NetworkAddresses.schema.xml", "single").getTypeInstance("hostName");
        assertTrue("before an editor exists every value passes", accepts(hostName, "-"));
        edit(hostName);
        String fifty = "h234567890123456789012345678901234567890123456789a";
        for (String v : new String[] { "host_x", "a..b", "12345", fifty, fifty + ".a23456789012", "\u00e9.com" }) {
            assertTrue(v, accepts(hostName, v));
        }
        for (String v : new String[] { "-host", "host-", "host.", "::1", "a b", fifty + "x", fifty + ".a234567890123", "" }) {
            assertFalse(v, accepts(hostName, v));
        }
    }
}
