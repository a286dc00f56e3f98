/*
 * Drives the URL import of the appscan policy. The importUrls component's Import URLs... button
 * opens a StandardDialog with a checklist of URLs, and the URLs checked there are written into the
 * urls of each Scan row. The dialog is answered by a handler that WindowDriver runs when the
 * dialog appears, registered before the button is clicked.
 */
package net.talvomex.cml.NPMPlugin.appscan;

import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.gui.StandardDialog;

public class ImportListTest {

    @Test
    public void checkedUrlsAreMergedIntoEveryScanAndNoneCheckedIsRefused() throws Exception {
        PolicyDocument document = PolicyDocument.open("appscan.schema.xml", null);
        ListPolicyElement scans = Rows.list(document, "AppScan.Scan");
        for (String urls : new String[] { "/a", "!/index.html, /b" }) {
            CompositePolicyElement scan = scans.createNewElement(null, 'A');
            set(scan, "urls", urls);
            scans.add(scan);
        }
        TypeInstance importer = ((CompositePolicyElement) ((CompositePolicyElement) document.getRoot().getChildElement("AppScan"))
                .getChildElement("Import")).getTypeInstance("importUrls");
        // The component is built with no error tracker.
        JComponent widgets = importer.getAttribute().type.createTypeComponent(importer, null).getComponent();

        final List<Boolean> shownAfterEmptyOk = new ArrayList<Boolean>();
        // OK with nothing checked, and again after Select All then Clear, must leave the dialog
        // open; the showing state is recorded after each, and the final Select All then OK closes
        // it.
        WindowDriver.whenShown(StandardDialog.class, dialog -> {
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
            shownAfterEmptyOk.add(dialog.isShowing());
            WindowDriver.button(dialog.getContentPane(), "Select All").doClick();
            WindowDriver.button(dialog.getContentPane(), "Clear").doClick();
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
            shownAfterEmptyOk.add(dialog.isShowing());
            WindowDriver.button(dialog.getContentPane(), "Select All").doClick();
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
        });
        WindowDriver.button(widgets, "Import URLs...").doClick();

        // Two entries, both true, mean that both refused OKs kept the dialog open.
        assertEquals(List.of(true, true), shownAfterEmptyOk);
        for (CompositePolicyElement scan : scans.getRows()) {
            // Both scans end with the same list, joined by commas with no spaces, so the space
            // after the comma in the second scan's value is gone.
            assertEquals("!/index.html,/b,/admin/,/cart/checkout.do,/login.jsp", get(scan, "urls"));
        }
    }

    @Test
    public void selectAllActsOnTheFilteredList() throws Exception {
        PolicyDocument document = PolicyDocument.open("appscan.schema.xml", null);
        ListPolicyElement scans = Rows.list(document, "AppScan.Scan");
        CompositePolicyElement scan = scans.createNewElement(null, 'A');
        set(scan, "urls", "/a");
        scans.add(scan);
        TypeInstance importer = ((CompositePolicyElement) ((CompositePolicyElement) document.getRoot().getChildElement("AppScan"))
                .getChildElement("Import")).getTypeInstance("importUrls");
        // Built directly rather than through the attribute's type.
        JComponent widgets = new ImportListTypeComponent(importer, true).getComponent();

        WindowDriver.whenShown(StandardDialog.class, dialog -> {
            JTextField filter = WindowDriver.find(dialog.getContentPane(), JTextField.class, null);
            // The filter is applied by the action event; Select All must then check only the
            // entries still shown.
            filter.setText("login");
            filter.postActionEvent();
            WindowDriver.button(dialog.getContentPane(), "Select All").doClick();
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
            // Cancel runs only if OK left the dialog open, so a refused OK still ends the dialog
            // and the click below returns.
            if (dialog.isShowing()) {
                WindowDriver.button(dialog.getContentPane(), "Cancel").doClick();
            }
        });
        WindowDriver.button(widgets, "Import URLs...").doClick();

        // Only the filtered URL is appended after the scan's own entry.
        assertEquals("/a,/login.jsp", get(scan, "urls"));
    }
}
