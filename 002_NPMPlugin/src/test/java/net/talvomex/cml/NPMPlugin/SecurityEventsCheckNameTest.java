/*
 * Exercises the check-name editor of a security event row: the issue table in its chooser dialog,
 * the filter on that table, and the read-only views of rows that already have an event. A new row
 * gets a SecurityEventsProcessorTypeComponent whose table and filtered model are reached directly.
 * A stored row gets a label with a help button, and several rows together get a plain label.
 * Dialog steps are armed with WindowDriver.whenShown before the button that opens them is clicked.
 */
package net.talvomex.cml.NPMPlugin;

import static net.talvomex.cpe.Rows.component;
import static net.talvomex.cpe.Rows.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import net.talvomex.cml.NPMPlugin.gui.StandardDialogAdaptor;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class SecurityEventsCheckNameTest {

    private final ListPolicyElement events;

    public SecurityEventsCheckNameTest() throws Exception {
        events = Rows.list(PolicyDocument.open("securityEvents5_1.schema.xml", null), "securityEventsList");
    }

    @Test
    public void theIssueTableOfANewRowLeavesHiddenIssuesOutFiltersAndWritesTheChosenName() throws Exception {
        CompositePolicyElement row = events.createNewElement(null, 'A');
        final SecurityEventsProcessorTypeComponent chooser = (SecurityEventsProcessorTypeComponent) component(row, "checkName");
        // A new row's table lists four issues, and column 2 of the first renders a link to its
        // help page.
        assertEquals(4, chooser.issuesTable.getRowCount());
        Component link = chooser.issuesTable.prepareRenderer(chooser.issuesTable.getCellRenderer(0, 2), 0, 2);
        assertTrue(((JLabel) link).getText().contains("2001001.htm"));

        // "*FLOOD" on column 0 matches Ping_Flood, so the filter ignores case.
        chooser.filteredModel.applyFilter("*FLOOD", 0);
        // The empty task waits until events already queued on the event thread have run, so the
        // row count read next is current.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, chooser.issuesTable.getRowCount());
        WindowDriver.whenShown(StandardDialogAdaptor.class, dialog -> {
            chooser.issuesTable.setRowSelectionInterval(0, 0);
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
        });
        // The handler selects the one filtered row and presses OK; the chosen name is written to
        // both the row and the editor.
        WindowDriver.button(chooser.getComponent(), "...").doClick();
        assertEquals("Ping_Flood", get(row, "checkName"));
        assertEquals("Ping_Flood", chooser.getValue());
    }

    @Test
    public void aFilterOnItsThreadLeavesTheRowsThatAPaintHasCountedReadableUntilTheTableIsTold() throws Exception {
        final SecurityEventsProcessorTypeComponent chooser = (SecurityEventsProcessorTypeComponent) component(events.createNewElement(null, 'A'), "checkName");
        // Taking the count, applying the filter and reading the rows all run in one task on the
        // event thread, as a paint would.
        SwingUtilities.invokeAndWait(() -> {
            int counted = chooser.issuesTable.getRowCount();
            WindowDriver.find(chooser.issuesTablePanel, JTextField.class, null).setText("*flood*");
            WindowDriver.button(chooser.issuesTablePanel, "Apply").doClick();
            // Waits up to about five seconds, in 1 ms steps, until the filtered model's count
            // changes, which shows the filter runs on another thread.
            for (int i = 0; i < 5000 && chooser.filteredModel.getRowCount() == counted; i++) {
                LockSupport.parkNanos(1000000);
            }
            // Reading every row of the old count must not fail even though the model now holds
            // fewer rows.
            for (int row = 0; row < counted; row++) {
                chooser.issuesTable.getValueAt(row, 0);
            }
        });
        // Back off the event thread, polls up to about five seconds for the table to show the
        // single match; the lowercase "*flood*" also finds Ping_Flood.
        for (int i = 0; i < 500 && chooser.issuesTable.getRowCount() != 1; i++) {
            Thread.sleep(10);
        }
        assertEquals("Ping_Flood", chooser.issuesTable.getValueAt(0, 0));
        assertEquals(1, chooser.issuesTable.getRowCount());
    }

    @Test
    public void okWithNoEventChosenLeavesTheRowAsItWas() throws Exception {
        CompositePolicyElement row = events.createNewElement(null, 'A');
        SecurityEventsProcessorTypeComponent chooser = (SecurityEventsProcessorTypeComponent) component(row, "checkName");
        WindowDriver.whenShown(StandardDialogAdaptor.class, dialog -> WindowDriver.button(dialog.getContentPane(), "OK").doClick());
        WindowDriver.button(chooser.getComponent(), "...").doClick();
        // Pressing OK with no row selected keeps the check name empty and the prompt label.
        assertEquals("", get(row, "checkName"));
        assertEquals(IssuesCSVTypeComponent.SELECT_EVENT, WindowDriver.find(chooser.getComponent(), JLabel.class, null).getText());
    }

    @Test
    public void aFilterThatFailsOnAnIssueWithoutARiskLeavesTheDialogUsable() throws Exception {
        final SecurityEventsProcessorTypeComponent chooser = (SecurityEventsProcessorTypeComponent) component(events.createNewElement(null, 'A'), "checkName");
        ((DefaultTableModel) chooser.defaultModel).addRow(new Object[] { "No_Risk", null, "2001009" });
        // Starts true and turns false once the dialog's glass pane is seen hidden.
        final AtomicBoolean blocked = new AtomicBoolean(true);
        WindowDriver.whenShown(StandardDialogAdaptor.class, dialog -> {
            // Selects the filter's second entry and filters for high; the added No_Risk row holds
            // null in column 1.
            WindowDriver.find(chooser.issuesTablePanel, JComboBox.class, null).setSelectedIndex(1);
            WindowDriver.find(chooser.issuesTablePanel, JTextField.class, null).setText("high");
            WindowDriver.button(chooser.issuesTablePanel, "Apply").doClick();
            // The glass pane is polled on its own thread every 20 ms for up to about two seconds,
            // so the handler returns and the dialog keeps handling events; Cancel is then clicked
            // on the event thread.
            new Thread(() -> {
                for (int i = 0; i < 100 && blocked.get(); i++) {
                    LockSupport.parkNanos(20000000);
                    blocked.set(dialog.getRootPane().getGlassPane().isVisible());
                }
                SwingUtilities.invokeLater(() -> WindowDriver.button(dialog.getContentPane(), "Cancel").doClick());
            }).start();
        });
        WindowDriver.button(chooser.getComponent(), "...").doClick();
        // The glass pane was hidden again, so the failed filter left the dialog usable.
        assertFalse(blocked.get());
    }

    @Test
    public void aChosenEventShowsItsSignatureInformationAndSeveralRowsShowALabel() throws Exception {
        CompositePolicyElement overflow = events.getRows().get(1);
        TypeComponent info = component(overflow, "checkName");
        // Row 1 holds HTTP_Long_URL and shows a label with a help button.
        assertTrue(info instanceof LabelAndHelpButtonTypeComponent);
        final AtomicReference<String> shown = new AtomicReference<String>();
        WindowDriver.whenShown(JDialog.class, dialog -> {
            JOptionPane pane = WindowDriver.find(dialog.getContentPane(), JOptionPane.class, null);
            shown.set(WindowDriver.find(pane, JLabel.class, null).getText());
            // Setting the option value closes the message dialog so the click can return.
            pane.setValue(JOptionPane.OK_OPTION);
        });
        WindowDriver.button(info.getComponent(), "Signature information...").doClick();
        // The signature text is HTML with its paragraphs run together: no p tag is left and
        // sentences meet without a space.
        assertTrue(shown.get(), shown.get().startsWith("<html>A very long URL overflows a buffer of the web server.The server"));
        assertFalse(shown.get(), shown.get().contains("<p>"));

        MultipleCompositePolicyElement several = new MultipleCompositePolicyElement(events, Arrays.asList(overflow, events.getRows().get(2)));
        // Several rows at once get exactly LabelTypeComponent, compared by class.
        assertEquals(LabelTypeComponent.class, component(several, "checkName").getClass());
    }
}
