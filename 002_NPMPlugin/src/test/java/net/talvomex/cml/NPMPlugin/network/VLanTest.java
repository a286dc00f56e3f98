/*
 * Checks the VLAN and integer-list fields of the "vlans" element in NetworkPorts.schema.xml: the
 * range 0 to 4095, ranges, negation, lists and the any keyword, plus how typed text is stored.
 */
package net.talvomex.cml.NPMPlugin.network;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.check;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class VLanTest {

    @Test
    public void editsVLanListsAndIntegerRanges() throws Exception {
        CompositePolicyElement vlans = NetworkFields.open("NetworkPorts.schema.xml", "vlans");
        TypeInstance trunk = vlans.getTypeInstance("trunk");
        TypeComponent component = edit(trunk);
        assertNull(type(component, "1-10, 20"));
        // The trunk field stores the list without the space after the comma, while numbers at 182
        // stores the text as typed.
        assertEquals("1-10,20", trunk.getValue());
        // trunk refuses a negated item after the first one, while "!1-10,20" passes at 196.
        assertNotNull(type(component, "1-10,!20"));
        TypeInstance numbers = vlans.getTypeInstance("numbers");
        TypeComponent integers = edit(numbers);
        assertNull(type(integers, "1-10, !20"));
        assertEquals("1-10, !20", numbers.getValue());
        assertNotNull(type(integers, "!5-10"));
    }

    @Test
    public void vlanAndIntegerRules() throws Exception {
        CompositePolicyElement vlans = NetworkFields.open("NetworkPorts.schema.xml", "vlans");
        TypeInstance vlan = vlans.getTypeInstance("vlan");
        check(vlan, true, "ANY", "0", "4095", "!5", "1-10");
        // For a single VLAN, 4096, leading zeros, a range with equal or descending ends, a list, a
        // negative number and empty text are refused.
        check(vlan, false, "4096", "007", "5-5", "10-1", "1,2", "!", "", "-5");
        TypeInstance plain = vlans.getTypeInstance("nativeVlan");
        check(plain, true, "4095", "!5");
        check(plain, false, "4096");
        TypeInstance list = vlans.getTypeInstance("trunk");
        check(list, true, "1-10,20", "!1-10,20", "1 - 10\n20");
        check(list, false, "1-10,!20", "ANY", "", ",5", "5,", "!!5", "4096", "5-5", "1,x");
        TypeInstance numbers = vlans.getTypeInstance("numbers");
        // numbers takes any and ALL in either case with surrounding spaces, and negates single
        // numbers but not ranges. Blank text or a trailing blank line is refused.
        check(numbers, true, "1-10,!20", " any ", "ALL", "1\n2-3");
        check(numbers, false, "!5-10", "", "  ", "4096", "1\n ");
    }
}
