/*
 * Opens the security-event chooser of a new quarantine rule through its "..." button and answers
 * its dialog with a handler registered just before each click. Pressing OK with no row selected
 * leaves securityEvent empty. Selecting a table row first writes that event's name and its id into
 * securityEvent and issueID.
 */
package net.talvomex.cml.NPMPlugin.quarantine;

import static net.talvomex.cpe.Rows.component;
import static net.talvomex.cpe.Rows.get;
import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

import net.talvomex.cml.NPMPlugin.gui.StandardDialogAdaptor;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;

public class SecurityEventsChooserTest {

    @Test
    public void okWritesTheChosenEventAndItsIdIntoTheRuleAndWithoutOneChangesNothing() throws Exception {
        CompositePolicyElement rule = Rows.list(PolicyDocument.open("dbtRules.schema.xml", null), "QuarantineRules.Rule")
                .createNewElement(null, 'A');
        final SecurityEventsChooserTypeComponent chooser = (SecurityEventsChooserTypeComponent) component(rule, "securityEvent");
        WindowDriver.whenShown(StandardDialogAdaptor.class, dialog -> WindowDriver.button(dialog.getContentPane(), "OK").doClick());
        WindowDriver.button(chooser.getComponent(), "...").doClick();
        assertEquals("", get(rule, "securityEvent"));
        WindowDriver.whenShown(StandardDialogAdaptor.class, dialog -> {
            // Row index 2 is the third row; its event is expected to be Ping_Flood with id
            // 2001003.
            WindowDriver.find(dialog.getContentPane(), JTable.class, null).setRowSelectionInterval(2, 2);
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
        });
        WindowDriver.button(chooser.getComponent(), "...").doClick();
        assertEquals("Ping_Flood", get(rule, "securityEvent"));
        assertEquals("2001003", get(rule, "issueID"));
    }
}
