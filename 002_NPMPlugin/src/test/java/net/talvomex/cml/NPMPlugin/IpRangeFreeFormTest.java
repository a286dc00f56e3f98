/*
 * Checks free-form IPv4 range text, both typed into the editor and passed straight to the value
 * type, and the conversion between dotted addresses and numbers. The type helper returns null when
 * the text is taken and non-null when it is refused, and a refused text leaves the stored value
 * unchanged.
 */
package net.talvomex.cml.NPMPlugin;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.check;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static net.talvomex.cml.NPMPlugin.network.NetworkFields.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;

import org.junit.Test;

import net.talvomex.cml.NPMPlugin.network.NetworkFields;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class IpRangeFreeFormTest {

    @Test
    public void editsFreeFormIPv4Ranges() throws Exception {
        TypeInstance ranges = NetworkFields.open("NetworkAddresses.schema.xml", "single").getTypeInstance("ranges");
        TypeComponent component = edit(ranges);
        assertNull(type(component, "10.1.2.0/24, 10.1.3.1-10.1.3.9,!10.1.2.7"));
        assertEquals("10.1.2.0/24, 10.1.3.1-10.1.3.9,!10.1.2.7", ranges.getValue());
        assertNotNull(type(component, "10.1.2.0/24,-1.2.3.4"));
        assertEquals("10.1.2.0/24, 10.1.3.1-10.1.3.9,!10.1.2.7", ranges.getValue());
    }

    @Test
    public void rangeRules() throws Exception {
        TypeInstance ranges = NetworkFields.open("NetworkAddresses.schema.xml", "single").getTypeInstance("ranges");
        // Accepted forms include empty text, ANY or all with spaces, one entry per line, a
        // descending range and /0; refused ones include bad octets, extra parts, prefixes over 32,
        // a lone negation, a trailing blank line and IPv6.
        check(ranges, true, "", "ANY", " all ", "10.1.2.3\n10.1.2.4/32", "10.1.2.9-10.1.2.3", "0.0.0.0/0", "255.255.255.255");
        check(ranges, false, "-1.2.3.4", "1.-2.3.4", "1.2.3.4--1.2.3.5", "1.2.3.4-256.0.0.1", "x1.2.3.4/8", "1.2.3.4/8x",
                "1.2.3.4.5/8", "1.2.3.4/8/9", "1.2.3x4.5/8", "1.2.3.4/33", "1.2.3", "10.1/8", "10.1.2.3.", "!", "10.1.2.3\n  ", "::1");
        assertEquals("10.1.2.3", IpConversion.toIp(IpConversion.toIpNbr("10.1.2.3")));
        assertEquals(BigInteger.valueOf(0xFF000001L), IpConversion.toIpNbr("255.0.0.1"));
    }
}
