/*
 * Tests the port editor, a text field with Any and Exclude boxes. Exclude adds a "!" prefix to the
 * stored value, and Any stores "ANY". A refused entry posts an error and leaves the stored value
 * unchanged. The last test checks which single ports, ranges and lists each of the three port
 * attributes accepts.
 */
package net.talvomex.cml.NPMPlugin.network;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.check;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class PortTest {

    @Test
    public void editsAPortOrRangeWithTheAnyAndExcludeBoxes() throws Exception {
        TypeInstance port = NetworkFields.open("NetworkPorts.schema.xml", "ports").getTypeInstance("sourcePort");
        TypeComponent component = edit(port);
        JComponent widgets = component.getComponent();
        // type returns the error the editor posts, or null when the text is accepted.
        assertNull(type(component, "80-81"));
        WindowDriver.button(widgets, "Exclude").doClick();
        component.synchronizeModelAndValidate();
        assertEquals("!80-81", port.getValue());
        // Exclude is cleared first, so checking Any stores plain ANY and not an excluded form.
        WindowDriver.button(widgets, "Exclude").doClick();
        WindowDriver.button(widgets, "Any").doClick();
        component.synchronizeModelAndValidate();
        assertEquals("ANY", port.getValue());
        // 80-80 is refused because a range needs two different ends, and the stored value stays
        // ANY.
        WindowDriver.button(widgets, "Any").doClick();
        assertNotNull(type(component, "80-80"));
        assertEquals("ANY", port.getValue());
    }

    @Test
    public void aPortSetWhileAnyIsCheckedTakesItsPlace() throws Exception {
        TypeComponent component = edit(NetworkFields.open("NetworkPorts.schema.xml", "ports").getTypeInstance("sourcePort"));
        JComponent widgets = component.getComponent();
        WindowDriver.button(widgets, "Any").doClick();
        // Setting a port while Any is checked replaces ANY and leaves the text field enabled.
        component.setValue("80");
        assertEquals("80", component.getValue());
        assertTrue(WindowDriver.find(widgets, JTextField.class, null).isEnabled());
    }

    @Test
    public void portRules() throws Exception {
        CompositePolicyElement ports = NetworkFields.open("NetworkPorts.schema.xml", "ports");
        TypeInstance range = ports.getTypeInstance("sourcePort");
        // sourcePort takes 0 to 65535, any case of "any", a "!" prefix, surrounding spaces and
        // ascending ranges. It refuses leading zeros, equal or reversed ends, open ends, a lone or
        // ANY-negating "!", lists, names, empty text and null.
        check(range, true, "0", "65535", "any", "!80", " 80 ", "1-65535");
        check(range, false, "65536", "080", "80-80", "81-80", "1-2-3", "-80", "80-", "!", "!ANY", "80,443", "", "http", null);
        // destinationPort takes single ports, negated ports and ANY, but no range.
        TypeInstance single = ports.getTypeInstance("destinationPort");
        check(single, true, "80", "!80", "ANY");
        check(single, false, "80-81");
        TypeInstance list = ports.getTypeInstance("services");
        // services takes comma- or newline-separated entries and tolerates an empty entry between
        // two commas. "!" is allowed only at the very start, and ANY only on its own; a leading or
        // trailing comma and a leading zero in any entry are refused.
        check(list, true, "!80,443", "80,,443", "80\n443-445", "ANY");
        check(list, false, "80,!443", ",80", "80,", "ANY,80", "", "!", "80,080");
    }
}
