/*
 * Tests the duration editor of the quarantine rules list. A number field and a unit combo box
 * compose a duration string such as P45D, and the list vetoes rows longer than 30 days or 1 month,
 * zero durations and years. The tests also cover the pattern the type accepts, how values are
 * rendered, and the removal of the editor's list listener on dispose. The constructor opens the
 * schema and creates one row that is not yet added, and JUnit makes a new instance for each test,
 * so every test starts with an empty list.
 */
package net.talvomex.cml.NPMPlugin.gui;

import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.MappedComboBox;

public class DurationTest {

    /**
     * The list, one row not yet added to it, that row's duration instance and the editor built for
     * it.
     */
    private final ListPolicyElement rules;
    private final CompositePolicyElement row;
    private final TypeInstance duration;
    private final TypeComponent component;

    public DurationTest() throws Exception {
        rules = Rows.list(PolicyDocument.open("dbtRules.schema.xml", null), "QuarantineRules.Rule");
        row = rules.createNewElement(null, 'A');
        duration = row.getTypeInstance("durationInSeconds");
        component = duration.getAttribute().type.createTypeComponent(duration, duration.getErrorTracker());
    }

    /**
     * Adds a new row holding the value and returns the veto message, or null when the list accepts
     * it. Accepted rows stay in the list, so later calls add to it.
     */
    private String veto(String value) throws Exception {
        CompositePolicyElement candidate = rules.createNewElement(null, 'A');
        set(candidate, "durationInSeconds", value);
        try {
            rules.add(candidate);
            return null;
        } catch (PolicyDomVetoException e) {
            return e.getMessage();
        }
    }

    @Test
    public void aNumberAndAUnitMakeTheDurationAndTheListVetoesOneAboveAMonth() throws Exception {
        JComponent widgets = component.getComponent();
        JTextField number = WindowDriver.find(widgets, JTextField.class, null);
        MappedComboBox unit = WindowDriver.find(widgets, MappedComboBox.class, null);
        // A new row starts at 1 hour, and text with a leading zero such as "045" is cleared from
        // the field.
        assertEquals("1", number.getText());
        assertEquals("hours", unit.getSelectedItem());
        number.setText("045");
        assertEquals("", number.getText());
        number.setText("45");
        // The unit is chosen by its model code "D"; with 45 in the field this gives P45D.
        unit.setSelectedModelItem("D");
        assertEquals("P45D", duration.getValue());
        try {
            rules.add(row);
            fail("45 days not vetoed");
        } catch (PolicyDomVetoException e) {
            assertEquals("Maximum duration may not exceed 30 days or 1 month", e.getMessage());
        }
        // Changing the field does not reach the instance until synchronizeModelAndValidate runs.
        // 30 days is exactly the limit and is accepted.
        number.setText("30");
        component.synchronizeModelAndValidate();
        rules.add(row);
        assertEquals("P30D", rules.getRows().get(0).getTypeInstance("durationInSeconds").getValue());
        assertEquals("30 days", duration.getDisplayValue());
    }

    @Test
    public void pastedTextWithMoreThanDigitsIsRefusedAndDigitsAreTrimmed() {
        JTextField number = WindowDriver.find(component.getComponent(), JTextField.class, null);
        number.setText("12 days");
        assertEquals("", number.getText());
        number.setText(" 12 ");
        assertEquals("12", number.getText());
    }

    @Test
    public void aDisposedComponentNoLongerListensToTheList() {
        // Counts the list's listeners before and after dispose. A difference of exactly one means
        // dispose removed the single listener this editor had added.
        int listeners = 0;
        for (Iterator i = rules.getListenersToCall(); i.hasNext(); i.next()) {
            listeners++;
        }
        component.dispose();
        for (Iterator i = rules.getListenersToCall(); i.hasNext(); i.next()) {
            listeners--;
        }
        assertEquals(1, listeners);
    }

    @Test
    public void vetoLimitsOfEachUnit() throws Exception {
        String tooLong = "Maximum duration may not exceed 30 days or 1 month";
        // Each pair holds the largest accepted value and the next one up, in every unit: 1 month,
        // 30 days, 720 hours (30 × 24), 43200 minutes (720 × 60) and 2592000 seconds (43200 × 60).
        String[][] limits = { { "P1M", "P2M" }, { "P30D", "P31D" }, { "PT720H", "PT721H" }, { "PT43200M", "PT43201M" },
                { "PT2592000S", "PT2592001S" } };
        for (String[] limit : limits) {
            assertEquals(limit[0], null, veto(limit[0]));
            assertEquals(limit[1], tooLong, veto(limit[1]));
        }
        // A zero duration and any year count are vetoed with their own messages, while an empty
        // value passes.
        assertEquals("0 duration is not allowed...", veto("PT0M"));
        assertEquals("Invalid duration is not allowed (internal proposedChange='P1Y'", veto("P1Y"));
        assertEquals(null, veto(""));

        // Edits are checked as well: replacing the stored row with one of 800 hours is vetoed
        // because 800 exceeds 720.
        rules.add(row);
        CompositePolicyElement edited = rules.createNewElement(null, 'A');
        set(edited, "durationInSeconds", "PT800H");
        try {
            rules.edit(rules.getRows().indexOf(row), edited);
            fail("edit not vetoed");
        } catch (PolicyDomVetoException e) {
            assertEquals(tooLong, e.getMessage());
        }
    }

    @Test
    public void durationPatternAndRendering() {
        // Accepted: empty, a bare P, date parts Y, M, D in that order, and a T followed by H, M,
        // S, where only seconds may be fractional. Refused: a T with nothing after it, a missing
        // P, signs, H before T, D after T, fractional days and parts out of order.
        for (String valid : new String[] { "", "P", "P3D", "P1Y2M3D", "PT5M", "P1DT2H30M", "PT1.5S" }) {
            try {
                duration.setValue(valid);
            } catch (ValidationException e) {
                fail(valid + " refused");
            }
        }
        for (String invalid : new String[] { "PT", "P1DT", "5D", "P-1D", "P1H", "PT1D", "P1.5D", "P1D2Y" }) {
            try {
                duration.setValue(invalid);
                fail(invalid + " accepted");
            } catch (ValidationException e) {
                assertEquals(invalid + " is not a duration such as P3D or PT5M.", e.getMessage());
            }
        }
        // Renders the number followed by the plural unit word, and empty stays empty.
        DurationSimpleType type = (DurationSimpleType) duration.getAttribute().type;
        assertEquals("5 minutes", type.getRenderingValue("PT5M"));
        assertEquals("2 months", type.getRenderingValue("P2M"));
        assertEquals("1 ", type.getRenderingValue("P1Y"));
        assertEquals("", type.getRenderingValue(""));
    }
}
