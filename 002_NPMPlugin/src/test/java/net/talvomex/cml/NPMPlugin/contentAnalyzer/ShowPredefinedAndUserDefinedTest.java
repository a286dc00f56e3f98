/*
 * Checks the content analyzer event chooser: its combo offers the predefined events and then the
 * user-defined ones, and the event list refuses the same event twice, both on add and on edit,
 * while an edit that keeps a row's own value is allowed.
 */
package net.talvomex.cml.NPMPlugin.contentAnalyzer;

import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.jdom.Namespace;
import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.TypeInstance;

public class ShowPredefinedAndUserDefinedTest {

    @Test
    public void offersPredefinedThenUserDefinedEventsAndVetoesAnEventTwice() throws Exception {
        PolicyDocument document = PolicyDocument.open("contentAnalyzer.schema.xml", null);
        ListPolicyElement userDefined = Rows.list(document, "ContentAnalyzerEvents.UserDefinedEvents.UserDefinedEvent");
        // A user-defined event is added first so that it shows up among the choices.
        CompositePolicyElement badge = userDefined.createNewElement(null, 'A');
        set(badge, "Name", "Badge number");
        userDefined.add(badge);
        ListPolicyElement events = Rows.list(document, "ContentAnalyzerProcessor.Event");

        CompositePolicyElement first = events.createNewElement(null, 'A');
        TypeInstance value = first.getTypeInstance("value");
        JComboBox combo = WindowDriver.find(value.getAttribute().type.createTypeComponent(value, value.getErrorTracker()).getComponent(),
                JComboBox.class, null);
        List<Object> offered = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            offered.add(combo.getItemAt(i));
        }
        // Predefined names come first in their own order, followed by user-defined names.
        assertEquals(List.of("Credit card number", "Social security number", "Badge number"), offered);
        combo.setSelectedItem("Badge number");
        events.add(first);

        CompositePolicyElement second = events.createNewElement(null, 'A');
        set(second, "value", "Badge number");
        try {
            events.add(second);
            fail("duplicate added");
        } catch (PolicyDomVetoException e) {
            assertEquals("'Badge number' is already selected for the current user defined event.  Duplicate event entries are not allowed.",
                    e.getMessage());
        }
        set(second, "value", "Credit card number");
        events.add(second);
        // A copy of the second row with its value unchanged replaces that row without a veto, so a
        // row does not count as a duplicate of itself.
        CompositePolicyElement unchanged = events.createNewElement(events.getRows().get(1).toXml(Namespace.NO_NAMESPACE), 'A');
        events.edit(1, unchanged);
        CompositePolicyElement clash = events.createNewElement(events.getRows().get(1).toXml(Namespace.NO_NAMESPACE), 'A');
        set(clash, "value", "Badge number");
        try {
            events.edit(1, clash);
            fail("edit to a duplicate not vetoed");
        } catch (PolicyDomVetoException e) {
            // The refused edit leaves the row's earlier value in place.
            assertEquals("Credit card number", events.getRows().get(1).getTypeInstance("value").getValue());
        }
    }
}
