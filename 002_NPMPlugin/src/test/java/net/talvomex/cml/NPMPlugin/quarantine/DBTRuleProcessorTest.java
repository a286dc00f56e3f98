/*
 * Tests the quarantine rule list of dbtRules.schema.xml: pasted rules lose their ids, and removing
 * a rule that has a ruleID leaves a DeletedRule entry. Adds and edits are vetoed when protocol, IP
 * version, addresses and ports disagree. Rows are built by rule, filled through Rows.set, then
 * added or edited through the ListPolicyElement, which throws PolicyDomVetoException on refusal.
 * Multi-row edits go through MultipleCompositePolicyElement, and the checks then apply to each
 * edited row.
 */
package net.talvomex.cml.NPMPlugin.quarantine;

import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;

public class DBTRuleProcessorTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from a freshly opened
     * document and an empty rule list.
     */
    private final PolicyDocument document;
    private final ListPolicyElement rules;

    public DBTRuleProcessorTest() throws Exception {
        document = PolicyDocument.open("dbtRules.schema.xml", null);
        rules = Rows.list(document, "QuarantineRules.Rule");
    }

    /**
     * Builds a row for the list without adding it; callers add it or use it to expect a veto.
     */
    private CompositePolicyElement rule(String protocol, String ipVersion, String targetIP, String targetPort) throws Exception {
        CompositePolicyElement row = rules.createNewElement(null, 'A');
        set(row, "protocolName", protocol);
        set(row, "SourceAndTarget.IPVersion", ipVersion);
        set(row, "SourceAndTarget.TargetIP", targetIP);
        set(row, "SourceAndTarget.TargetPort", targetPort);
        return row;
    }

    /**
     * Passes only if add throws a veto whose message contains the given fragment; on failure the
     * full message becomes the assertion text.
     */
    private void assertVetoed(CompositePolicyElement row, String message) {
        try {
            rules.add(row);
            fail("not vetoed: " + message);
        } catch (PolicyDomVetoException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void pasteResetsTheIdsAndRemovingARuleWithAnIdLeavesADeletedRule() throws Exception {
        // Stands for a rule that already has server ids and is locked against editing.
        CompositePolicyElement loaded = rule("TCP", "IPv4", "10.0.0.1", "80");
        set(loaded, "ruleID", "R-7");
        set(loaded, "issueID", "1001");
        set(loaded, "newRule", "false");
        set(loaded, "noEdit", "true");
        rules.add(loaded);

        Element copy = loaded.toXml(Namespace.NO_NAMESPACE);
        // The copy is built from the XML of the loaded row and created with the paste mode 'P'.
        CompositePolicyElement pasted = rules.createNewElement(copy, 'P');
        rules.add(pasted);
        assertEquals("true", get(pasted, "newRule"));
        assertEquals("", get(pasted, "ruleID"));
        assertEquals("", get(pasted, "issueID"));
        assertEquals("false", get(pasted, "noEdit"));

        // Both rows are removed, but only the loaded one has a ruleID. So exactly one DeletedRule
        // appears, which the first and last index comparing equal confirms.
        rules.remove(new int[] { 0, 1 });
        String xml = new XMLOutputter().outputString(document.toDocument());
        assertTrue(xml, xml.contains("<DeletedRule ruleID=\"R-7\" />"));
        assertEquals(xml, xml.indexOf("DeletedRule"), xml.lastIndexOf("DeletedRule"));
    }

    @Test
    public void addAndEditVetoMismatchedProtocolsAddressesAndPorts() throws Exception {
        // Each case is refused before anything is added, so the list is still empty at 400. ICMP
        // needs IPv4 and ICMPv6 needs IPv6, protocol ANY needs a non-Any address and Any ports,
        // and ICMP allows no port.
        assertVetoed(rule("ICMP", "IPv6", "10.0.0.1", "Any"), "ICMP version and IP version must correspond");
        assertVetoed(rule("icmpv6", "IPv4", "10.0.0.1", "Any"), "ICMP version and IP version must correspond");
        assertVetoed(rule("ANY", "IPv4", "Any", "Any"), "a Source Address or Target Address other than 'Any'");
        assertVetoed(rule("ANY", "IPv4", "10.0.0.1", "80"), "no Source Port or Target Port other than 'Any'");
        assertVetoed(rule("ICMP", "IPv4", "10.0.0.1", "7"), "If 'ICMP' or 'ICMPv6' is selected");
        assertEquals(0, rules.getRows().size());

        rules.add(rule("ICMPv6", "IPv6", "Any", "Any"));
        // The edit copy is switched to IPv4 against ICMPv6, so the edit is vetoed and the row
        // keeps IPv6.
        CompositePolicyElement edited = rules.createNewElement(rules.getRows().get(0).toXml(Namespace.NO_NAMESPACE), 'A');
        set(edited, "SourceAndTarget.IPVersion", "IPv4");
        try {
            rules.edit(0, edited);
            fail("edit not vetoed");
        } catch (PolicyDomVetoException e) {
            assertEquals("IPv6", get(rules.getRows().get(0), "SourceAndTarget.IPVersion"));
        }
    }

    @Test
    public void rowsEditedTogetherAreCheckedByTheAddressesAndPortsOfTheRows() throws Exception {
        rules.add(rule("TCP", "IPv6", "fe80::1", "22"));
        rules.add(rule("TCP", "IPv6", "fe80::2", "Any"));
        // Each pass edits both TCP/IPv6 rules at once with a fresh multi-row element. ICMP clashes
        // with IPv6, and ANY clashes with the port 22 of the first row only.
        for (String[] protocolAndVeto : new String[][] { { "ICMP", "ICMP version and IP version" },
                { "ANY", "no Source Port or Target Port" } }) {
            MultipleCompositePolicyElement both = new MultipleCompositePolicyElement(rules, rules.getRows());
            both.lastChanceInit();
            set(both, "protocolName", protocolAndVeto[0]);
            try {
                rules.edit(new int[] { 0, 1 }, both);
                fail(protocolAndVeto[0] + " not vetoed");
            } catch (PolicyDomVetoException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(protocolAndVeto[1]));
            }
        }
        MultipleCompositePolicyElement both = new MultipleCompositePolicyElement(rules, rules.getRows());
        set(both, "SourceAndTarget.SourcePort", "80");
        // An edit that clashes with nothing sets the source port on both rows. It leaves the other
        // fields as they were, such as the first row's target port 22.
        rules.edit(new int[] { 0, 1 }, both);
        for (CompositePolicyElement row : rules.getRows()) {
            assertEquals("TCP IPv6 80", get(row, "protocolName") + " " + get(row, "SourceAndTarget.IPVersion") + " "
                    + get(row, "SourceAndTarget.SourcePort"));
        }
        assertEquals("22", get(rules.getRows().get(0), "SourceAndTarget.TargetPort"));
    }

    @Test
    public void anIcmpRuleWithoutSourceAndTargetIsAdded() throws Exception {
        // (?s) lets the lazy pattern span lines up to the first closing element tag. This removes
        // the SourceAndTarget block, so the ICMP rules have no address or port fields to check.
        String schema = new String(PolicyDocument.openLocation("dbtRules.schema.xml").readAllBytes(), "UTF-8")
                .replaceAll("(?s)<element name=\"SourceAndTarget\">.*?</element>", "");
        File file = File.createTempFile("dbtRules", ".schema.xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), schema);
        ListPolicyElement list = Rows.list(PolicyDocument.open(file.getPath(), null), "QuarantineRules.Rule");
        for (String protocol : new String[] { "ICMP", "ICMPv6" }) {
            CompositePolicyElement row = list.createNewElement(null, 'A');
            set(row, "protocolName", protocol);
            list.add(row);
        }
        assertEquals(2, list.getRows().size());
    }
}
