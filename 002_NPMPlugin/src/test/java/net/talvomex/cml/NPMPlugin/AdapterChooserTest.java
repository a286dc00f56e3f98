/*
 * Tests the adapter chooser of virtual sensor rows. The first test ticks rows in the Enabled
 * column and syncs the model. It checks that the stored list holds the letters of the ticked rows
 * in row order, and that unticking all of them keeps the last list and records an error. The
 * second test checks how createValueObject cuts a stored list to the ports of its type.
 */
package net.talvomex.cml.NPMPlugin;

import static net.talvomex.cpe.Rows.component;
import static net.talvomex.cpe.Rows.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.swing.JTable;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class AdapterChooserTest {

    @Test
    public void theTickedAdaptersAreStoredSortedAndNoneIsRefused() throws Exception {
        CompositePolicyElement row = Rows.list(PolicyDocument.open("virtualSensors.schema.xml", null), "virtualSensorElement")
                .createNewElement(null, 'A');
        TypeComponent chooser = component(row, "Adapter");
        JTable adapters = WindowDriver.find(chooser.getComponent(), JTable.class, null);
        assertEquals(16, adapters.getRowCount());
        assertEquals("Enabled", adapters.getColumnName(0));
        // Row 0 starts ticked. Ticking rows 15 and 2 then gives rows 0, 2 and 15, which are stored
        // as A,C,P in row order whatever order they were ticked in.
        assertEquals(Boolean.TRUE, adapters.getValueAt(0, 0));

        adapters.setValueAt(Boolean.TRUE, 15, 0);
        adapters.setValueAt(Boolean.TRUE, 2, 0);
        chooser.getValidationListener().syncModel();
        assertEquals("A,C,P", get(row, "Adapter"));

        for (int i : new int[] { 0, 2, 15 }) {
            adapters.setValueAt(Boolean.FALSE, i, 0);
        }
        // With nothing ticked the component reports "none". Syncing then records the error and
        // leaves A,C,P in the model.
        assertEquals("none", chooser.getValue());
        chooser.getValidationListener().syncModel();
        assertEquals("A,C,P", get(row, "Adapter"));
        assertEquals("You must choose at least one adapter.", row.getErrorTracker().getError(row.getTypeInstance("Adapter")));
    }

    @Test
    public void aStoredListIsCutToThePortsOfItsType() throws Exception {
        TypeInstance adapter = Rows.list(PolicyDocument.open("virtualSensors.schema.xml", null), "virtualSensorElement")
                .createNewElement(null, 'A').getTypeInstance("Adapter");
        String seventeen = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q";
        // Seventeen letters are cut to the first sixteen for this type, which has sixteen table
        // rows, and to eight for the Adapter8 type. "any" passes unchanged, and validate refuses
        // NONE.
        assertEquals("A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P", adapter.getAttribute().type.createValueObject(seventeen));
        AdapterChooserSimpleType eight = new AdapterChooserSimpleType("Adapter8");
        assertEquals("A,B,C,D,E,F,G,H", eight.createValueObject(seventeen));
        assertEquals("any", eight.createValueObject("any"));
        try {
            eight.validate("NONE");
            fail("none accepted");
        } catch (ValidationException expected) {
        }
    }
}
