/*
 * Tests the single-address editor and the checks behind it. The first test drives the text field
 * of the "host" instance in the Responses schema. The second calls the three IPUtilities
 * validators through the valid helper. The third calls the static validate of
 * IPv4OrIPv6OrHostnameAddressTypeComponent. The asserts show the two checks differ: "::" passes
 * IPUtilities but not the component, and an underscore is refused by the hostname validator but
 * allowed by the component.
 */
package net.talvomex.centralResponses.plugins.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class AddressTest {

    @Test
    public void editsOneIPv4OrIPv6AddressOrHostname() throws Exception {
        TypeInstance host = PolicyDocument.open("Responses.schema.xml", null).getRoot().getTypeInstance("host");
        TypeComponent component = host.getAttribute().type.createTypeComponent(host, host.getErrorTracker());
        JComponent widgets = component.getComponent();
        // No check box is expected, so the editor offers only the text field, which starts with
        // the value stored in the document.
        assertNull(WindowDriver.find(widgets, JCheckBox.class, null));
        JTextField field = WindowDriver.find(widgets, JTextField.class, null);
        assertEquals("10.1.2.3", field.getText());
        for (String accepted : new String[] { "fe80::1", "mail.example.com", "host.a.b.c", "10.1.2.4" }) {
            field.setText(accepted);
            // Each accepted entry reaches the model with no error, so after this loop the stored
            // value is the last one, 10.1.2.4.
            component.synchronizeModelAndValidate();
            assertEquals(accepted, host.getValue());
            assertNull(host.getErrorTracker().getError(host));
        }
        for (String refused : new String[] { "10.1.2.300", "any", "host_x", "1.2.3.4:80", "1.2.3" }) {
            field.setText(refused);
            component.synchronizeModelAndValidate();
            assertEquals("10.1.2.4", host.getValue());
            assertTrue(refused, host.getErrorTracker().getError(host) != null);
        }
    }

    /**
     * Maps a label to one IPUtilities validator and turns its ValidationException into false. Any
     * label other than IPv4 or IPv6 selects the hostname check.
     */
    private static boolean valid(String call, String value) {
        try {
            if (call.equals("IPv4")) {
                IPUtilities.validateIPv4SingleAddress(value);
            } else if (call.equals("IPv6")) {
                IPUtilities.validateIPv6SingleAddress(value);
            } else {
                IPUtilities.validateFQDNHostnameAddress(value);
            }
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    @Test
    public void singleAddressRules() {
        // The IPv4 check takes 0 and 255 in an octet and a leading zero as in 10.01.2.3. It
        // refuses 256, an empty octet, a trailing dot, three octets, a sign, letters and the empty
        // string.
        for (String v : new String[] { "0.0.0.0", "255.255.255.255", "10.01.2.3" }) {
            assertTrue(v, valid("IPv4", v));
        }
        for (String v : new String[] { "256.1.1.1", "1..2.3", "1.2.3.4.", "1.2.3", "-1.2.3.4", "a.b.c.d", "" }) {
            assertFalse(v, valid("IPv4", v));
        }
        for (String v : new String[] { "::", "::1", "1:2:3:4:5:6:7:8", "fe80::abcd:1", "FFFF::" }) {
            assertTrue(v, valid("IPv6", v));
        }
        for (String v : new String[] { ":::1", "1:2:3:4:5:6:7:8:9", "gggg::1", "12345::1", "1::2::3", "fe80::1%eth0" }) {
            assertFalse(v, valid("IPv6", v));
        }
        for (String v : new String[] { "host", "mail-1.example.com", "a.b.c.d" }) {
            assertTrue(v, valid("FQDN", v));
        }
        for (String v : new String[] { "-host", ".host", "host_x", "1.2.3", "10.1.2.300", "" }) {
            assertFalse(v, valid("FQDN", v));
        }
        // charCount counts each occurrence of the second string in the first, so "a::b" holds two
        // colons.
        assertEquals(2, IPUtilities.charCount("a::b", ":"));
    }

    @Test
    public void ownCheckOfTheAddressComponent() throws Exception {
        // The component's own check accepts a hostname with an underscore, IPv4, compressed IPv6
        // and IPv6 with an IPv4 tail. It refuses the all-zero IPv6 address in both spellings, the
        // IPv4-mapped form, a numeric last label, a leading dash and null.
        for (String v : new String[] { "mail.example.com", "a_b.example", "10.1.2.3", "fe80::1", "2001:db8::10", "1:2:3:4:5:6:1.2.3.4" }) {
            assertTrue(v, IPv4OrIPv6OrHostnameAddressTypeComponent.validate(v));
        }
        for (String v : new String[] { "10.1.2.300", "1.2.3", "::", "0:0:0:0:0:0:0:0", "::ffff:1.2.3.4", "1::2::3",
                "host.123", "-host.com", "12345::1", "unknown.invalid.1" }) {
            assertFalse(v, IPv4OrIPv6OrHostnameAddressTypeComponent.validate(v));
        }
        assertFalse(IPv4OrIPv6OrHostnameAddressTypeComponent.validate(null));
    }
}
