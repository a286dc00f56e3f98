/*
 * Tests the choice editors built for schema attributes. It covers the card-mode chooser, which
 * becomes a read-only label unless the HA mode is NORMAL, and the protection-level and XPU-version
 * choosers, whose entries come from support documents. It also checks that those documents are
 * closed, how long descriptions wrap into HTML, and what a dialog reports when its frame closes
 * it. Each test opens a shipped schema with PolicyDocument, takes an attribute's TypeInstance,
 * builds its editor with component(), and looks up the Swing widgets with WindowDriver.
 */
package net.talvomex.cml.NPMPlugin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.ChoicePolicyElement;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class ChoosersTest {

    /**
     * Builds a new editor from the attribute's type on each call. The card-mode test calls it
     * again after every HA-mode change because it expects the combo box or the label to be picked
     * when the editor is created.
     */
    private static TypeComponent component(TypeInstance instance) {
        return instance.getAttribute().type.createTypeComponent(instance, instance.getErrorTracker());
    }

    /**
     * Copies the box's entries as toString texts, so they compare with plain strings whatever item
     * objects the box holds.
     */
    private static Object[] items(JComboBox box) {
        Object[] items = new Object[box.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = box.getItemAt(i).toString();
        }
        return items;
    }

    @Test
    public void cardModeIsChosenInNormalHaModeAndOnlyShownInTheOthers() throws Exception {
        PolicyDocument document = PolicyDocument.open("sensorSettings.schema.xml", null);
        ListPolicyElement cards = Rows.list(document, "CardManagementList.CardManagementParameters");
        CompositePolicyElement card = cards.createNewElement(null, 'A');
        TypeInstance mode = card.getTypeInstance("cardMode");
        JComboBox box = WindowDriver.find(component(mode).getComponent(), JComboBox.class, null);
        // Three modes are offered in this order, and selecting one writes the same text into the
        // instance.
        assertEquals(Arrays.asList("InlineProtection", "InlineSimulation", "Monitoring"), Arrays.asList(items(box)));
        box.setSelectedItem("InlineSimulation");
        assertEquals("InlineSimulation", mode.getValue());

        // The HA mode is held in the sibling element sensorHAMode under CardManagementList, not in
        // the card row itself.
        TypeInstance haMode = ((CompositePolicyElement) ((CompositePolicyElement) document.getRoot()
                .getChildElement("CardManagementList")).getChildElement("sensorHAMode")).getTypeInstance("adapterHAMode");
        // Each of these HA modes, with its spelling and case as written, must yield a
        // LabelTypeComponent with no combo box that still shows the value selected above.
        for (String other : new String[] { "ha protection", "HA Simulation", "Stateful HA", "Standby" }) {
            haMode.setValue(other);
            TypeComponent label = component(mode);
            assertTrue(other, label instanceof LabelTypeComponent);
            assertNull(WindowDriver.find(label.getComponent(), JComboBox.class, null));
            assertEquals("InlineSimulation", label.getValue());
        }
        // Setting NORMAL again brings back the chooser on the next build.
        haMode.setValue("NORMAL");
        assertTrue(component(mode) instanceof CardModeTypeComponent);
    }

    @Test
    public void protectionLevelsAndXpuVersionsComeFromTheSupportDocuments() throws Exception {
        CompositePolicyElement trust = (CompositePolicyElement) PolicyDocument.open("ipmConfig.schema.xml", null)
                .getRoot().getChildElement("TrustXForce");
        TypeInstance level = trust.getTypeInstance("ProtectionLevel");
        TypeComponent levels = component(level);
        JComponent widgets = levels.getComponent();
        JComboBox box = WindowDriver.find(widgets, JComboBox.class, null);
        assertEquals(Arrays.asList("Conservative", "Moderate", "Aggressive"), Arrays.asList(items(box)));
        assertEquals("Moderate", box.getSelectedItem().toString());
        // The description label is expected as the second child of the combo box's grandparent, so
        // this cast depends on that widget layout.
        JLabel description = (JLabel) box.getParent().getParent().getComponent(1);
        assertEquals("<html>Blocks the attacks that the default settings block.</html>", description.getText());
        // Index 0 shows "Conservative" but stores "conservative", so the shown name and the stored
        // value differ in case.
        box.setSelectedIndex(0);
        assertEquals("conservative", level.getValue());
        assertEquals("<html>Blocks only the attacks that are known to be harmful, so that no legitimate<br>"
                + "traffic is ever blocked by mistake.</html>", description.getText());
        // The upper-case value still selects Aggressive and updates the description. An unknown
        // value falls back to index 0.
        levels.setValue("AGGRESSIVE");
        assertEquals("<html>Blocks every suspicious event,<br>at the risk of blocking legitimate traffic.</html>",
                description.getText());
        levels.setValue("unknown");
        assertEquals(0, box.getSelectedIndex());

        TypeInstance xpu = ((ChoicePolicyElement) trust.getChildElement("choice")).getSelected().getTypeInstance("xpuVersion");
        TypeComponent versions = component(xpu);
        box = WindowDriver.find(versions.getComponent(), JComboBox.class, null);
        // Versions are listed newest first, and the instance already holds the first one as its
        // value.
        assertEquals(Arrays.asList("24.1", "23.4", "22.3"), Arrays.asList(items(box)));
        assertEquals("24.1", xpu.getValue());
        versions.setValue("23.4");
        assertEquals("23.4", box.getSelectedItem());
    }

    @Test
    public void supportDocumentsAreClosedAndAnEmptyVersionListSelectsNothing() throws Exception {
        CompositePolicyElement trust = (CompositePolicyElement) PolicyDocument.open("ipmConfig.schema.xml", null)
                .getRoot().getChildElement("TrustXForce");
        final List<String> open = new ArrayList<String>();
        // Records the name of each support document when it is opened and drops it when its stream
        // is closed. A non-empty list at the end therefore means a stream was left open.
        // checkdates.csv is served as an empty stream, so the version list comes out empty.
        PluginContext context = new PluginContext(new Properties()) {
            public InputStream loadSupportDocument(final String name, Object[] args) throws IOException {
                open.add(name);
                return new FilterInputStream(name.equals("checkdates.csv")
                        ? new ByteArrayInputStream(new byte[0]) : super.loadSupportDocument(name, args)) {
                    public void close() throws IOException {
                        open.remove(name);
                        super.close();
                    }
                };
            }
        };
        TypeInstance level = trust.getTypeInstance("ProtectionLevel");
        // The recording context is set on both attribute types before their editors are built, so
        // every document they load passes through it.
        level.getAttribute().type.setContext(context);
        component(level).getComponent();
        TypeInstance xpu = ((ChoicePolicyElement) trust.getChildElement("choice")).getSelected().getTypeInstance("xpuVersion");
        xpu.getAttribute().type.setContext(context);
        // With an empty value and no versions to offer, the combo box must have no selected item.
        xpu.setValue("");
        assertNull(WindowDriver.find(component(xpu).getComponent(), JComboBox.class, null).getSelectedItem());
        assertEquals(new ArrayList<String>(), open);
    }

    @Test
    public void descriptionsWrapAtAboutEightyCharactersAndLoseNoCharacter() {
        ProtectionLevel level = new ProtectionLevel("x", "X", "");
        StringBuilder unbroken = new StringBuilder();
        // 200 letters cycling a to z contain no space to break at, so breaks are expected after
        // characters 80 and 160.
        for (int i = 0; i < 200; i++) {
            unbroken.append((char) ('a' + i % 26));
        }
        String text = unbroken.toString();
        level.setDescription(text);
        assertEquals("<html>" + text.substring(0, 80) + "<br>" + text.substring(80, 160) + "<br>" + text.substring(160)
                + "</html>", level.description());
        // 79 letters, a space and 30 letters: the break comes right after the space, and the space
        // stays at the end of the first line.
        level.setDescription(text.substring(0, 79) + " " + text.substring(0, 30));
        assertEquals("<html>" + text.substring(0, 79) + " <br>" + text.substring(0, 30) + "</html>", level.description());
        // Text already starting with <html> is returned unchanged.
        level.setDescription("<html>as <b>given</b></html>");
        assertEquals("<html>as <b>given</b></html>", level.description());
    }

    @Test
    public void aDialogClosedByItsFrameAfterAnEarlierOkReportsCancel() {
        // The same dialog is shown twice. The OK from the first showing must not carry over when
        // the second showing is closed through its frame.
        StandardDialogAdaptor dialog = new StandardDialogAdaptor((Frame) null, new JPanel());
        // The handler is registered before showDialog, which returns only once the handler has
        // closed the dialog.
        WindowDriver.whenShown(StandardDialogAdaptor.class, shown -> WindowDriver.button(shown.getContentPane(), "OK").doClick());
        assertEquals(StandardDialogAdaptor.APPROVED, dialog.showDialog());
        WindowDriver.whenShown(StandardDialogAdaptor.class, shown -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
        assertEquals(StandardDialogAdaptor.CANCELED, dialog.showDialog());
        dialog.dispose();
    }
}
