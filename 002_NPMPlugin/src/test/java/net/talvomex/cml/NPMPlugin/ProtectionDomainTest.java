/*
 * Covers how the protection domain of a security event row is chosen and shown. New rows get a
 * combo box of domains, stored rows get a label, and a pasted row both names the domain it was
 * copied from and drops that domain from its choices. The constructor loads the policy afresh for
 * each test, since JUnit builds a new instance for each test method.
 */
package net.talvomex.cml.NPMPlugin;

import static net.talvomex.cpe.Rows.component;
import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdom.Namespace;
import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class ProtectionDomainTest {

    private final ListPolicyElement events;

    public ProtectionDomainTest() throws Exception {
        events = Rows.list(PolicyDocument.open("securityEvents5_1.schema.xml", null), "securityEventsList");
    }

    /**
     * Both helpers take the first combo box or label found inside the editor.
     */
    private static JComboBox combo(TypeComponent component) {
        return WindowDriver.find(component.getComponent(), JComboBox.class, null);
    }

    private static String label(TypeComponent component) {
        return WindowDriver.find(component.getComponent(), JLabel.class, null).getText();
    }

    @Test
    public void aNewRowChoosesAmongTheDomainsButGlobalAndARowWithADomainShowsIt() throws Exception {
        CompositePolicyElement row = events.createNewElement(null, 'A');
        TypeComponent chooser = component(row, "virtualSensor");
        JComboBox domains = combo(chooser);
        // A new row is offered two domains, Engineering and Finance; picking one writes it
        // straight to the row.
        assertEquals(2, domains.getItemCount());
        assertEquals("Engineering", domains.getItemAt(0));
        assertEquals("Finance", domains.getItemAt(1));
        domains.setSelectedItem("Finance");
        assertEquals("Finance", get(row, "virtualSensor"));

        // An empty value and the placeholder are refused with a ValidationException, and the
        // previous choice stays.
        for (String refused : new String[] { "", "--Select--" }) {
            try {
                row.getTypeInstance("virtualSensor").setValue(refused);
                fail(refused + " accepted");
            } catch (ValidationException expected) {
                assertEquals("Finance", get(row, "virtualSensor"));
            }
        }

        // The first stored row, in the Global domain, is shown as a read-only label, not a
        // chooser.
        TypeComponent loaded = component(events.getRows().get(0), "virtualSensor");
        assertTrue(loaded instanceof LabelTypeComponent);
        assertEquals("Global", label(loaded));
    }

    @Test
    public void aRowOfAnotherVersionDoesNotOfferTheDomainsOfTheFirst() throws Exception {
        assertEquals(2, combo(component(events.createNewElement(null, 'A'), "virtualSensor")).getItemCount());
        CompositePolicyElement other = events.createNewElement(null, 'A');
        set(other, "virtualSensorsVersion", "5.1");
        // Any dialog shown while building the editor for the 5.1 row is disposed at once; that row
        // then offers no domains, while a default row offers two.
        WindowDriver.whenShown(JDialog.class, JDialog::dispose);
        assertEquals(0, combo(component(other, "virtualSensor")).getItemCount());
    }

    @Test
    public void aPastedRowTellsItsOldDomainAndOffersTheOthers() throws Exception {
        CompositePolicyElement row = events.getRows().get(0);
        // A stored row has no old-domain label to show.
        assertEquals(null, WindowDriver.find(component(row, "oldVirtualSensor").getComponent(), JLabel.class, null));

        set(row, "virtualSensor", "Engineering");
        // The copy is built with creator P from the row's XML; adding it resets the domain to the
        // placeholder, names the source domain in a label and leaves only Finance to choose.
        CompositePolicyElement pasted = events.createNewElement(row.toXml(Namespace.NO_NAMESPACE), 'P');
        events.add(pasted);
        assertEquals("--Select--", get(pasted, "virtualSensor"));
        assertEquals("Copying from protection domain: Engineering", label(component(pasted, "oldVirtualSensor")));
        JComboBox domains = combo(component(pasted, "virtualSensor"));
        assertEquals(1, domains.getItemCount());
        assertEquals("Finance", domains.getItemAt(0));
    }
}
