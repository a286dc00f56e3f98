/*
 * Opens the WAP schema's policy and checks its behaviour through the Swing widgets that its types
 * build, the way the editor would. A protection's content type combo offers only the types that no
 * other added protection uses, and copying and pasting a protection must leave no dialog showing.
 * The signatures button lists a category's signatures under its label, and a category field shows
 * a label for its value while it stores the raw one.
 */
package net.talvomex.cml.NPMPlugin.wap;

import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.gui.StandardDialog;

public class WapTest {

    /**
     * JUnit 4 builds a new test object for each test method, so every test starts from a freshly
     * opened policy with the schema defaults.
     */
    private final PolicyDocument document;

    public WapTest() throws Exception {
        document = PolicyDocument.open("wap.schema.xml", null);
    }

    /**
     * Builds the type's editing component bound to the instance and its error tracker, and returns
     * the Swing component so tests can search it for widgets.
     */
    private static JComponent widgets(TypeInstance instance) {
        return instance.getAttribute().type.createTypeComponent(instance, instance.getErrorTracker()).getComponent();
    }

    /**
     * Copies a Swing list model into a list in index order, so it can be compared with List.of.
     */
    private static List<Object> items(ListModel model) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }

    @Test
    public void aContentTypeIsOfferedToOneProtectionOnlyAndNotCopied() throws Exception {
        // The types are added in the order xml, html, json, while the expected lists below are in
        // alphabetical order.
        ListPolicyElement types = Rows.list(document, "ContentTypes.ContentType");
        for (String name : new String[] { "xml", "html", "json" }) {
            CompositePolicyElement row = types.createNewElement(null, 'A');
            set(row, "name", name);
            types.add(row);
        }
        ListPolicyElement protections = Rows.list(document, "Protections.Protection");
        // The html protection is added; next is created but never added, so it stands for a new
        // row.
        CompositePolicyElement html = protections.createNewElement(null, 'A');
        set(html, "contentType", "html");
        protections.add(html);

        CompositePolicyElement next = protections.createNewElement(null, 'A');
        // The new row is offered only the unused json and xml, while the html row still sees its
        // own html among all three.
        assertEquals(List.of("json", "xml"), items(WindowDriver.find(widgets(next.getTypeInstance("contentType")), JComboBox.class, null).getModel()));
        assertEquals(List.of("html", "json", "xml"), items(WindowDriver.find(widgets(html.getTypeInstance("contentType")), JComboBox.class, null).getModel()));

        JComponent panel = protections.getController().getContentPanel();
        // Selecting the first row gives Copy the html protection to copy.
        WindowDriver.find(panel, JTable.class, null).setRowSelectionInterval(0, 0);
        WindowDriver.button(panel, "Copy").doClick();
        // The check is queued after the paste on the event thread. A modal dialog opened by the
        // paste would keep running events, so the check would find it showing.
        SwingUtilities.invokeLater(() -> WindowDriver.button(panel, "Paste").doClick());
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                assertFalse("a paste opened", window.isShowing() && window instanceof JDialog);
            }
        });
    }

    @Test
    public void signaturesOfTheCategoryAreListedUnderItsLabel() throws Exception {
        CompositePolicyElement sqlInjection = (CompositePolicyElement) document.getRoot().getChildElement("SQLInjection");
        final List<Object> shown = new ArrayList<Object>();
        // The handler is registered before the click because the click is what shows the dialog.
        // The handler records the title, then the list entries in order, and closes the dialog.
        WindowDriver.whenShown(StandardDialog.class, dialog -> {
            shown.add(dialog.getTitle());
            shown.addAll(items(WindowDriver.find(dialog.getContentPane(), JList.class, null).getModel()));
            WindowDriver.button(dialog.getContentPane(), "Close").doClick();
        });
        WindowDriver.button(widgets(sqlInjection.getTypeInstance("signatures")), "Show signatures...").doClick();
        assertEquals(List.of("Signatures of SQL injection", "SQL injection in a cookie", "SQL injection in a query string"), shown);
    }

    @Test
    public void aCategoryShowsTheLabelOfItsValue() throws Exception {
        // The stored category value is shown by its label, not as itself.
        TypeInstance category = ((CompositePolicyElement) document.getRoot().getChildElement("CrossSiteScripting")).getTypeInstance("OuterName");
        assertEquals("Cross-site scripting", category.getDisplayValue());
        // An empty value renders as the No category label but is written to XML as an empty
        // string.
        category.setValue("");
        assertEquals("No category", category.renderValue());
        assertEquals("", category.getXmlValue());
    }
}
