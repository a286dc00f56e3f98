/*
 * Checks the rows SecurityEventDOMBuilder produces when a security event policy is opened, with
 * event details and quarantine responses. The builder keeps static state, the XForce flag and the
 * map of events by issue ID, which each load sets again. The last test relies on this, so what
 * those static getters return depends on which policy was loaded last.
 */
package net.talvomex.cml.NPMPlugin.SecurityEvents;

import static net.talvomex.cpe.Rows.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;
import org.junit.Test;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;

public class SecurityEventDOMBuilderTest {

    private static ListPolicyElement events(String schema) throws Exception {
        return Rows.list(PolicyDocument.open(schema, null), "securityEventsList");
    }

    /**
     * Returns the first row whose check name matches, or null when none does.
     */
    private static CompositePolicyElement event(ListPolicyElement events, String checkName) {
        for (CompositePolicyElement row : events.getRows()) {
            if (get(row, "checkName").equals(checkName)) {
                return row;
            }
        }
        return null;
    }

    private static List<String> names(ListPolicyElement events) {
        List<String> names = new ArrayList<String>();
        for (CompositePolicyElement row : events.getRows()) {
            names.add(get(row, "checkName"));
        }
        return names;
    }

    @Test
    public void openingThePolicyListsEachShownIssueAndTheQuarantinesOfAttacks() throws Exception {
        ListPolicyElement events = events("securityEvents5_1.schema.xml");
        // Only these four events appear, in this order.
        assertEquals("[TCP_Port_Scan, HTTP_Long_URL, Ping_Flood, SMTP_Overflow]", names(events).toString());

        CompositePolicyElement overflow = event(events, "HTTP_Long_URL");
        assertEquals("Attack", get(overflow, "isAttack"));
        assertEquals("XPU 24.1", get(overflow, "xpu"));
        assertEquals("2024-01-15", get(overflow, "checkDate"));
        assertEquals("2001002", get(overflow, "issueID"));
        assertEquals("true", get(overflow, "block"));
        // Fields under responses are read with dotted paths into the first quarantine response.
        assertEquals("Quarantine Intruder", get(overflow, "responses.quarantineResponse.name"));
        assertEquals("3600", get(overflow, "responses.quarantineResponse.duration"));
        assertEquals("2", get(overflow, "responses.quarantineResponse.rateLimit"));
        assertEquals("Audit", get(event(events, "TCP_Port_Scan"), "isAttack"));
    }

    @Test
    public void anAttackWhoseBlocksSetNoFlagKeepsItsOtherQuarantines() throws Exception {
        CompositePolicyElement flood = event(events("securityEvents5_1.schema.xml"), "Ping_Flood");
        assertEquals("Quarantine ICMP", get(flood, "responses.quarantineResponse.name"));
        assertEquals("900", get(flood, "responses.quarantineResponse.duration"));
        // Ping_Flood keeps its quarantine name and 900-second duration, and its default quarantine
        // text includes Quarantine ICMP 100% 900s.
        assertTrue(get(flood, "defaultQuarantine").contains("Quarantine ICMP 100% 900s"));
    }

    @Test
    public void trustComesFromTheIpmConfig() throws Exception {
        CompositePolicyElement thru = event(events("securityEvents5_2.schema.xml"), "HTTP_Long_URL");
        // With the 5.2 policy, HTTP_Long_URL is neither blocked nor quarantined.
        assertEquals("false", get(thru, "block"));
        assertEquals("false", get(thru, "responses.quarantineResponse.enabled"));

        final String never = "<policy><TrustXForce><Never/></TrustXForce></policy>";
        // The context serves a TrustXForce setting of Never for any support document whose name
        // starts with ipmConfig and delegates every other name.
        PluginContext context = new PluginContext(new Properties()) {
            public InputStream loadSupportDocument(String name, Object[] args) throws IOException {
                return name.startsWith("ipmConfig") ? new ByteArrayInputStream(never.getBytes("UTF-8"))
                        : super.loadSupportDocument(name, args);
            }
        };
        // Child 1 of the loaded root is HTTP_Long_URL; with Never it is not blocked, the static
        // XForce flag is off and event 2001003 does not trust XForce.
        Element overflow = (Element) new SecurityEventDOMBuilder(context).loadData(null).getChildren().get(1);
        assertEquals("HTTP_Long_URL", overflow.getAttributeValue("checkName"));
        assertEquals("false", overflow.getAttributeValue("block"));
        assertFalse(SecurityEventDOMBuilder.getUseXForce());
        assertFalse(((SecurityEvent) SecurityEventDOMBuilder.getSecurityEventsMap().get("2001003")).getTrustXForce());

        // Opening the 5.1 policy again turns the static flag back on, so the setting does not
        // carry over between loads.
        events("securityEvents5_1.schema.xml");
        assertTrue(SecurityEventDOMBuilder.getUseXForce());
    }
}
