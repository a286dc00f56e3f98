/*
 * Tests the event-filter list of the eventFilters schema. Rows are made with createNewElement, and
 * Rows.set gives them values. Adding a row to the list runs checks that refuse a bad row with a
 * PolicyDomVetoException. The first test ticks issues in the chooser dialog and checks the names
 * and IDs written; the second walks through the vetoes and a pasted row.
 */
package net.talvomex.cml.NPMPlugin;

import static net.talvomex.cpe.Rows.component;
import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.jdom.Namespace;
import org.junit.Test;

import net.talvomex.cml.NPMPlugin.gui.StandardDialogAdaptor;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;

public class EventFiltersTest {

    private final ListPolicyElement filters;

    public EventFiltersTest() throws Exception {
        filters = Rows.list(PolicyDocument.open("eventFilters.schema.xml", null), "EventFilter");
    }

    private CompositePolicyElement filter(String names) throws Exception {
        CompositePolicyElement row = filters.createNewElement(null, 'A');
        // Only the names and the sensor are set here. issueID is filled in when a valid row is
        // added, as the ICMP case shows with 2001003 for Ping_Flood.
        component(row, "EventFilterName");
        set(row, "EventFilterName", names);
        set(row, "virtualSensor", "Engineering");
        return row;
    }

    /**
     * Passes only when add throws a veto whose message starts with the given text. The assert
     * message shows the actual text.
     */
    private void assertVetoed(CompositePolicyElement row, String message) {
        try {
            filters.add(row);
            fail("not vetoed: " + message);
        } catch (PolicyDomVetoException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void okWritesTheTickedNamesAndTheirIds() throws Exception {
        CompositePolicyElement row = filters.createNewElement(null, 'A');
        set(row, "virtualSensor", "Engineering");
        final EventFiltersProcessorTypeComponent chooser = (EventFiltersProcessorTypeComponent) component(row, "EventFilterName");
        // Ticking rows 3 and 1 writes SMTP_Overflow with 2001004 and HTTP_Long_URL with 2001002,
        // with names and IDs in the same order.
        WindowDriver.whenShown(StandardDialogAdaptor.class, dialog -> {
            chooser.issuesTable.setValueAt(Boolean.TRUE, 3, 0);
            chooser.issuesTable.setValueAt(Boolean.TRUE, 1, 0);
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
        });
        WindowDriver.button(chooser.getComponent(), "...").doClick();
        assertEquals("SMTP_Overflow,HTTP_Long_URL", get(row, "EventFilterName"));
        assertEquals("2001004,2001002", get(row, "issueID"));
        filters.add(row);
        assertEquals(1, filters.getRows().size());

        // Selecting table row 2 makes getValue return that row's name, Ping_Flood.
        chooser.issuesTable.setRowSelectionInterval(2, 2);
        assertEquals("Ping_Flood", chooser.getValue());
    }

    @Test
    public void unknownOrMissingEventsAnEmptyDomainAndMismatchedIcmpAreVetoedAndPastingResetsTheDomain() throws Exception {
        // An unknown name beside a known one, an empty name list and an empty sensor are each
        // vetoed with their own message.
        assertVetoed(filter("Ping_Flood,No_Such_Event"), "A security event was found with either a blank issue name or issue ID");
        assertVetoed(filter(""), "Please select an event name.");
        CompositePolicyElement row = filter("Ping_Flood");
        row.getTypeInstance("virtualSensor").initValue("");
        assertVetoed(row, "Please select a valid protection domain");
        row = filter("Ping_Flood");
        set(row, "AddressAndPort.IPVersion", "IPv6");
        assertVetoed(row, "ICMP version and IP version must correspond");
        set(row, "ICMPVersion", "ICMPv6");
        filters.add(row);
        assertEquals("2001003", get(row, "issueID"));

        // A row rebuilt from the XML of an added row with mode 'P' is accepted, but its sensor is
        // reset to --Select--.
        CompositePolicyElement pasted = filters.createNewElement(row.toXml(Namespace.NO_NAMESPACE), 'P');
        filters.add(pasted);
        assertEquals("--Select--", get(pasted, "virtualSensor"));
    }
}
