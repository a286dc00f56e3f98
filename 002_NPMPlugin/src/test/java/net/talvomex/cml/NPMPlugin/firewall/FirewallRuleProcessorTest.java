/*
 * Checks how firewall rules of one format clear the fields of the other. Every rule is built with
 * both a rule string and the built fields filled, then added to a list or edited in place, and the
 * tests check which fields survive. They also check that an ICMP rule with an IPv6 address is
 * vetoed, that on SimpleRule the clearing happens only while the processor's component exists, and
 * that a rule whose built fields cannot be cleared is vetoed and not added.
 */
package net.talvomex.cml.NPMPlugin.firewall;

import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class FirewallRuleProcessorTest {

    /**
     * Fills the fields of both formats, so each add shows which ones the chosen format clears.
     */
    private static CompositePolicyElement rule(ListPolicyElement list, String format) throws Exception {
        CompositePolicyElement row = list.createNewElement(null, 'A');
        set(row, "RuleFormat", format);
        set(row, "RuleString", "pass tcp any any");
        set(row, "ProtocolSimple", "ICMP");
        set(row, "ProtocolNumber", "1");
        set(row, "VLan", "12");
        return row;
    }

    @Test
    public void theRuleFormatClearsTheFieldsOfTheOtherFormatAndIcmpNeedsItsIpVersion() throws Exception {
        ListPolicyElement rules = Rows.list(PolicyDocument.open("firewallRules.schema.xml", null), "FirewallRules.Rule");

        CompositePolicyElement manual = rule(rules, "manual");
        rules.add(manual);
        assertEquals("pass tcp any any", get(manual, "RuleString"));
        // Joining the three values checks in one assertion that each of them is empty.
        assertEquals("", get(manual, "VLan") + get(manual, "ProtocolSimple") + get(manual, "ProtocolNumber"));

        CompositePolicyElement built = rule(rules, "Built");
        rules.add(built);
        assertEquals("", get(built, "RuleString"));
        assertEquals("ICMP", get(built, "ProtocolSimple"));

        CompositePolicyElement mismatch = rule(rules, "Built");
        set(mismatch, "AddressAndPort.IPVersion", "IPv6");
        try {
            rules.add(mismatch);
            fail("ICMP with IPv6 not vetoed");
        } catch (PolicyDomVetoException e) {
            assertTrue(e.getMessage().startsWith("ICMP version and IP version must correspond."));
        }
        // The vetoed rule was not added; only the manual and built rules are listed.
        assertEquals(2, rules.getRows().size());

        // Setting the format on an element spanning both rows and editing them together switches
        // the built rule to manual, which clears its built fields as well.
        MultipleCompositePolicyElement both = new MultipleCompositePolicyElement(rules, rules.getRows());
        set(both, "RuleFormat", "Manual");
        rules.edit(new int[] { 0, 1 }, both);
        assertEquals("", get(built, "VLan") + get(built, "ProtocolSimple") + get(built, "ProtocolNumber"));
    }

    @Test
    public void theSimpleProcessorClearsOnlyWhileItsComponentExists() throws Exception {
        ListPolicyElement rules = Rows.list(PolicyDocument.open("firewallRules.schema.xml", null), "FirewallRules.SimpleRule");

        CompositePolicyElement editing = rule(rules, "Manual");
        TypeInstance processor = editing.getTypeInstance("ruleProcessor");
        // The component is created before the add and disposed after it; the second rule, added
        // with no component, keeps its VLan.
        TypeComponent component = processor.getAttribute().type.createTypeComponent(processor, processor.getErrorTracker());
        rules.add(editing);
        assertEquals("", get(editing, "VLan"));
        component.dispose();

        CompositePolicyElement notEditing = rule(rules, "Manual");
        rules.add(notEditing);
        assertEquals("12", get(notEditing, "VLan"));
    }

    @Test
    public void aManualRuleWhoseBuiltFieldsCannotBeClearedIsVetoed() throws Exception {
        // Loads the schema text and rewrites it: VLan gets a declared type with default ANY, and
        // that type is declared ahead of the policy element.
        String schema = new String(PolicyDocument.openLocation("firewallRules.schema.xml").readAllBytes(), "UTF-8")
                .replace("<attribute name=\"VLan\"", "<attribute name=\"VLan\" type=\"VLan\" default=\"ANY\"")
                .replace("<element name=\"policy\">", "<type name=\"VLan\" class=\"net.talvomex.cml.NPMPlugin.network."
                        + "VLanSingleOrRangeWithAnySimpleType\"/><element name=\"policy\">");
        File file = File.createTempFile("firewallRules", ".schema.xml");
        // The temporary schema is deleted when the JVM exits.
        file.deleteOnExit();
        Files.writeString(file.toPath(), schema);
        ListPolicyElement rules = Rows.list(PolicyDocument.open(file.getPath(), null), "FirewallRules.Rule");
        try {
            rules.add(rule(rules, "Manual"));
            fail("a Manual rule that keeps its protocol was added");
        } catch (PolicyDomVetoException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error clearing the fields of the other rule format:"));
        }
        // A refused manual rule leaves the list empty.
        assertEquals(0, rules.getRows().size());
    }
}
