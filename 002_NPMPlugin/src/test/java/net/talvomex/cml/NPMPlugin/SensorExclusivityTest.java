/*
 * Checks that virtual sensors cannot share an adapter, VLAN and source address with a stored
 * sensor. A sensor expands into SensorSettingEntry values, one per adapter, VLAN and address;
 * entries clash under equals or are covered under inclusiveCheck. SensorExclusivityValidator
 * compares a new sensor with the stored ones and reports the names in conflict through
 * SensorSettingValidationException. The same policy is read both from the editor's policy DOM and
 * from a plain W3C DOM, and both must give the same results.
 */
package net.talvomex.cml.NPMPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;

public class SensorExclusivityTest {

    private static final String POLICY = "<policy xmlns=\"http://www.talvomex.net/cml/NetProtectModule/virtualSensors\">\n"
            + "  <virtualSensorElement VSName=\"Lab\" Adapter=\"A\" VLanRange=\"10\" SrcIPRange=\"10.0.0.1-10.0.0.3\"/>\n"
            + "  <virtualSensorElement VSName=\"Office\" Adapter=\"B,C\" VLanRange=\"20-21\" SrcIPRange=\"ANY\"/>\n"
            + "  <virtualSensorElement VSName=\"Guest\" Adapter=\"D\" VLanRange=\"30\" SrcIPRange=\"192.168.1.7\"/>\n"
            + "</policy>\n";

    /**
     * Returns the names the validator reports in conflict, or an empty set when the sensor passes.
     */
    private static HashSet<String> clashes(SensorExclusivityValidator validator, VirtualSensor sensor, boolean expand)
            throws Exception {
        try {
            validator.validateSensor(sensor, expand);
            return new HashSet<String>();
        } catch (SensorSettingValidationException e) {
            return new HashSet<String>(e.getConflictSet());
        }
    }

    @Test
    public void aSensorClashingWithAStoredOneIsNamedWhicheverFormThePolicyHas() throws Exception {
        // The policy is written to a temporary file so both readers parse the same text.
        File file = File.createTempFile("virtualSensors", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), POLICY.getBytes("UTF-8"));
        List<SensorExclusivityValidator> validators = Arrays.asList(
                new SensorExclusivityValidator(
                        PolicyDocument.open("virtualSensors.schema.xml", file.getPath()).getRoot().getPolicyDomPolicy()),
                new SensorExclusivityValidator(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)));
        for (SensorExclusivityValidator validator : validators) {
            assertEquals(new HashSet<String>(Arrays.asList("Lab")),
                    clashes(validator, new VirtualSensor("A", "10", "10.0.0.2", "New"), true));
            assertEquals(new HashSet<String>(Arrays.asList("Lab", "Office")),
                    clashes(validator, new VirtualSensor("a,c", "10,21", "10.0.0.3", "New"), true));
            // No stored sensor uses VLAN 11 on adapter A, so nothing clashes.
            assertEquals(new HashSet<String>(), clashes(validator, new VirtualSensor("A", "11", "10.0.0.2", "New"), true));

            VirtualSensor range = new VirtualSensor("A", "10", "10.0.0.3-10.0.0.9", "New");
            assertEquals(new HashSet<String>(Arrays.asList("Lab")), clashes(validator, range, true));
            assertEquals(new HashSet<String>(), clashes(validator, range, false));
            assertFalse(validator.inclusivityCheck(range, false, true));
            assertTrue(validator.inclusivityCheck(new VirtualSensor("D", "30", "192.168.1.8", "New"), false, true));
        }
    }

    @Test
    public void entriesClashOnTheSameAdapterAndVlanWithTheSameOrAnyAddress() throws Exception {
        SensorSettingEntry entry = new SensorSettingEntry(1, 10, "10.0.0.1", "x");
        // The last argument plays no part in equality; addresses match when equal or when the
        // other is any, in lower or upper case.
        assertTrue(entry.equals(new SensorSettingEntry(1, 10, "10.0.0.1", "y")));
        assertTrue(entry.equals(new SensorSettingEntry(1, 10, "any", "y")));
        assertFalse(entry.equals(new SensorSettingEntry(1, 10, "10.0.0.2", "y")));
        assertFalse(entry.equals(new SensorSettingEntry(2, 10, "ANY", "y")));
        assertFalse(entry.equals(new SensorSettingEntry(1, 11, "ANY", "y")));
        SensorSettingEntry any = new SensorSettingEntry(1, 10, "ANY", "x");
        // An ANY entry covers a plain address on the same adapter and VLAN but not a negated one.
        assertFalse(any.inclusiveCheck(new SensorSettingEntry(1, 10, "!10.0.0.1", "y")));
        assertTrue(any.inclusiveCheck(entry));
    }

    @Test
    public void aSensorExpandsToOneEntryPerAdapterVlanAndAddress() throws Exception {
        VirtualSensor sensor = new VirtualSensor("A,C", "1-2", "10.0.0.1-10.0.0.2", "x");
        List entries = sensor.getSettingEntries(true);
        // Two adapters times two VLANs times two addresses gives 8 entries; C appears as adapter
        // 3, and adapter 2 with VLAN 1 is absent.
        assertEquals(8, entries.size());
        assertTrue(entries.contains(new SensorSettingEntry(3, 2, "10.0.0.2", "y")));
        assertFalse(entries.contains(new SensorSettingEntry(2, 1, "10.0.0.1", "y")));
        // Without expansion the sensor yields no entries.
        assertEquals(0, sensor.getSettingEntries(false).size());

        List anyWhere = new VirtualSensor("B", "", "", "x").getSettingEntries(true);
        // Empty VLAN and address fields give 257 entries for adapter B, one of which matches VLAN
        // 256 with any address.
        assertEquals(257, anyWhere.size());
        assertTrue(anyWhere.contains(new SensorSettingEntry(2, 256, "10.9.9.9", "y")));

        List mixed = new VirtualSensor("A", "1", "10.0.0.1,10.0.1.0/30,10.0.2.1", "x").getSettingEntries(true);
        for (String address : new String[] { "10.0.0.1", "10.0.1.1", "10.0.2.1" }) {
            assertTrue(address, mixed.contains(new SensorSettingEntry(1, 1, address, "y")));
        }
        List negated = new VirtualSensor("A", "1", "!10.0.0.1-10.0.0.2", "x").getSettingEntries(true);
        // A negated range gives one negated entry per address, and ANY does not cover the first of
        // them.
        assertEquals(2, negated.size());
        assertTrue(negated.contains(new SensorSettingEntry(1, 1, "!10.0.0.2", "y")));
        assertFalse(new SensorSettingEntry(1, 1, "ANY", "y").inclusiveCheck((SensorSettingEntry) negated.get(0)));

        // A descending VLAN range, an adapter range and an octet of 300 are each refused when
        // expanding.
        for (String[] bad : new String[][] { { "A", "5-3", "ANY" }, { "A-K", "1", "ANY" }, { "A", "1", "10.0.0.300" } }) {
            try {
                new VirtualSensor(bad[0], bad[1], bad[2], "x").getSettingEntries(true);
                fail(Arrays.toString(bad) + " accepted");
            } catch (IllegalSensorSettingArgumentException expected) {
            }
        }
    }
}
