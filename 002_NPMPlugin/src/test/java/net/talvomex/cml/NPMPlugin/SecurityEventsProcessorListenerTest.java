/*
 * Checks what happens to security event rows when they are added, pasted and edited in the list:
 * the required event, values filled in from the event, fields that are reset and the user override
 * flag. Rows are copied through their XML with a creator code, A for added and P for pasted, and
 * the list's add and edit calls apply the changes. The 5.1 policy holds four stored rows, so a row
 * added in a test becomes index 4.
 */
package net.talvomex.cml.NPMPlugin;

import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.jdom.Namespace;
import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;
import net.talvomex.cpe.view.PolicyElementController;

public class SecurityEventsProcessorListenerTest {

    private static ListPolicyElement events(String schema) throws Exception {
        return Rows.list(PolicyDocument.open(schema, null), "securityEventsList");
    }

    /**
     * Serializes the row at the index without a namespace and builds a new element from it that is
     * not yet in the list.
     */
    private static CompositePolicyElement copy(ListPolicyElement events, int index, char creator) {
        return events.createNewElement(events.getRows().get(index).toXml(Namespace.NO_NAMESPACE), creator);
    }

    @Test
    public void addingFillsTheRowFromTheChosenEventAndPastingResetsTheDomain() throws Exception {
        ListPolicyElement events = events("securityEvents5_1.schema.xml");
        CompositePolicyElement added = events.createNewElement(null, 'A');
        try {
            // Adding a row with no check name is vetoed with this message.
            events.add(added);
            fail("added without an event");
        } catch (PolicyDomVetoException e) {
            assertEquals("You must select a security event.", e.getMessage());
        }
        set(added, "checkName", "TCP_Port_Scan");
        set(added, "virtualSensor", "DomainA");
        set(added, "noDelete", "true");
        // Adding fills the event details from TCP_Port_Scan, forces noDelete to false and sets the
        // user override.
        events.add(added);
        assertEquals("Audit", get(added, "isAttack"));
        assertEquals("XPU 23.4", get(added, "xpu"));
        assertEquals("2023-10-02", get(added, "checkDate"));
        assertEquals("2001001", get(added, "issueID"));
        assertEquals("TCP", get(added, "protocol"));
        assertEquals("false", get(added, "noDelete"));
        assertEquals("true", get(added, "isUserOverride"));

        set(added, "noDelete", "true");
        // noDelete was set to true again on the added row just above, so the false on the pasted
        // copy comes from pasting, along with the reset domain.
        CompositePolicyElement pasted = copy(events, 4, 'P');
        events.add(pasted);
        assertEquals("--Select--", get(pasted, "virtualSensor"));
        assertEquals("false", get(pasted, "noDelete"));
    }

    @Test
    public void editingMarksTheUserOverrideOnceARowChanges() throws Exception {
        ListPolicyElement events = events("securityEvents5_1.schema.xml");
        // An edit with an unchanged copy leaves the override false; changing Enabled sets it.
        events.edit(1, copy(events, 1, 'A'));
        assertEquals("false", get(events.getRows().get(1), "isUserOverride"));

        CompositePolicyElement edited = copy(events, 1, 'A');
        set(edited, "Enabled", "false");
        events.edit(1, edited);
        assertEquals("true", get(events.getRows().get(1), "isUserOverride"));

        // Editing two rows at once sets the override on each, though no value changed.
        events.edit(new int[] { 2, 3 }, new MultipleCompositePolicyElement(events, Arrays.asList(events.getRows().get(2),
                events.getRows().get(3))));
        assertEquals("true", get(events.getRows().get(2), "isUserOverride"));
        assertEquals("true", get(events.getRows().get(3), "isUserOverride"));
    }

    @Test
    public void rowsThatDifferAreEditedTogetherWithTheirMixedValueLeftAlone() throws Exception {
        ListPolicyElement events = events("securityEvents5_1.schema.xml");
        // Rows 0 and 1 differ in Enabled; the view is built and the Enabled editor synchronized to
        // show that the mixed value raises no error.
        MultipleCompositePolicyElement both = new MultipleCompositePolicyElement(events, events.getRows().subList(0, 2));
        both.lastChanceInit();
        PolicyElementController view = new PolicyElementController(both);
        view.getContentPanel();
        Rows.component(both, "Enabled").synchronizeModelAndValidate();
        assertEquals("[]", view.getErrors().toString());
        set(both, "block", "true");
        // Only block is set; after the edit each row keeps its own Enabled value and both are
        // blocked.
        events.edit(new int[] { 0, 1 }, both);
        assertEquals("false true true true", get(events.getRows().get(0), "Enabled") + " " + get(events.getRows().get(1), "Enabled")
                + " " + get(events.getRows().get(0), "block") + " " + get(events.getRows().get(1), "block"));
    }

    /** Sets the enabled value of the row's first quarantine response; returns its duration after the edit. */
    private static String editQuarantine(ListPolicyElement events, int index, String enabled) throws Exception {
        CompositePolicyElement edited = copy(events, index, 'A');
        set(edited, "responses.quarantineResponse.enabled", enabled);
        events.edit(index, edited);
        return get(events.getRows().get(index), "responses.quarantineResponse.duration");
    }

    @Test
    public void disablingADefaultQuarantineMarksItsDurationWhereTheVersionEnablesIt() throws Exception {
        ListPolicyElement events = events("securityEvents5_1.schema.xml");
        // In 5.1, disabling row 1's quarantine stores a duration of 3900 in place of 3600 and
        // enabling restores 3600; in 5.2, disabling row 2's leaves 900.
        assertEquals("3900", editQuarantine(events, 1, "false"));
        assertEquals("3600", editQuarantine(events, 1, "true"));
        assertEquals("900", editQuarantine(events("securityEvents5_2.schema.xml"), 2, "false"));
    }
}
