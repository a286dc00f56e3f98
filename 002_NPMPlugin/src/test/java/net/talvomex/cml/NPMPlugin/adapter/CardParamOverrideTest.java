/*
 * Checks the portGroup chooser of card management rows, which offers only the port groups listed
 * under the element for that row's card, sorted, and leaves out the generic PortGroup entries.
 * Policies are written to temporary files and opened with the listChooser schema. The tests then
 * read the combo's items, validate an empty choice, and check that editing or removing cards drops
 * their errors from the document's error tracker.
 */
package net.talvomex.cml.NPMPlugin.adapter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.TypeInstance;

public class CardParamOverrideTest {

    /**
     * Builds a fresh type component for the card's portGroup and returns its combo's items in
     * display order.
     */
    private static Object[] choices(CompositePolicyElement card) {
        TypeInstance portGroup = card.getTypeInstance("portGroup");
        JComponent widgets = portGroup.getAttribute().type.createTypeComponent(portGroup, portGroup.getErrorTracker()).getComponent();
        JComboBox combo = WindowDriver.find(widgets, JComboBox.class, null);
        Object[] items = new Object[combo.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = combo.getItemAt(i);
        }
        return items;
    }

    @Test
    public void eachCardChoosesAmongThePortGroupsOfItsCard() throws Exception {
        File policy = File.createTempFile("cards", ".xml");
        Files.write(policy.toPath(), ("<policy xmlns='http://www.talvomex.net/cml/NetProtectModule/listChooser'><PortGroups>"
                + "<PortGroup name='any'/><PortGroupCard1 name='c1'/><PortGroupCard2 name='c2b'/><PortGroupCard2 name='c2a'/>"
                + "</PortGroups><CardManagementList><CardManagementParameters CardID='2' portGroup='c2b'/>"
                + "<CardManagementParameters CardID='1' portGroup='c1'/></CardManagementList></policy>").getBytes("UTF-8"));
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", policy.getPath());
        ListPolicyElement cards = Rows.list(document, "CardManagementList.CardManagementParameters");
        List<CompositePolicyElement> rows = cards.getRows();

        // The first row is CardID 2: its groups come back as c2a, c2b although the file lists c2b
        // first, and 'any' from PortGroup is not offered.
        assertEquals(List.of("c2a", "c2b"), List.of(choices(rows.get(0))));
        assertEquals(List.of("c1"), List.of(choices(rows.get(1))));
        // A new element built from the row's XML offers the same choices, so the choices follow
        // the card ID held in the data.
        CompositePolicyElement edited = cards.createNewElement(rows.get(0).toXml(Namespace.NO_NAMESPACE), 'A');
        assertEquals(List.of("c2a", "c2b"), List.of(choices(edited)));
        assertEquals(null, document.getErrorTracker().getError(rows.get(0).getTypeInstance("portGroup")));
        policy.delete();
    }

    @Test
    public void anEmptyPortGroupIsRefusedAlsoWhenItsComboIsLeft() throws Exception {
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", null);
        CompositePolicyElement card = Rows.list(document, "CardManagementList.CardManagementParameters").createNewElement(null, 'A');
        // Validating the untouched combo of a new card still reports the empty value, which leaves
        // two spaces in the message.
        Rows.component(card, "portGroup").synchronizeModelAndValidate();
        assertEquals("The value  is not one of the values offered.", document.getErrorTracker().getError(card.getTypeInstance("portGroup")));
    }

    @Test
    public void aCardRemovedOrReplacedByEditLeavesNoErrorOfItsOwn() throws Exception {
        File policy = File.createTempFile("cards", ".xml");
        Files.write(policy.toPath(), ("<policy xmlns='http://www.talvomex.net/cml/NetProtectModule/listChooser'><PortGroups>"
                + "<PortGroup name='pg-any'/><PortGroupCard1 name='c1-a'/><PortGroupCard1 name='c1-b'/></PortGroups></policy>").getBytes("UTF-8"));
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", policy.getPath());
        ListPolicyElement cards = Rows.list(document, "CardManagementList.CardManagementParameters");
        // Both cards use pg-any, which is not a group of card 1, so priming each portGroup records
        // one error per card, two in all.
        for (int i = 0; i < 2; i++) {
            CompositePolicyElement card = cards.createNewElement(null, 'A');
            Rows.set(card, "portGroup", "pg-any");
            Rows.set(card, "CardID", "1");
            cards.add(card);
            card.getTypeInstance("portGroup").primeErrors();
        }
        assertEquals(2, document.getErrorTracker().getErrors().size());

        Element chosen = cards.getRows().get(0).toXml(Namespace.NO_NAMESPACE);
        chosen.setAttribute("portGroup", "c1-b");
        CompositePolicyElement edited = cards.createNewElement(chosen, 'A');
        // Row 0 is replaced by a copy whose group is c1-b and row 1 is removed; the empty error
        // map shows that both the replaced and the removed row took their errors with them.
        cards.edit(0, edited);
        cards.remove(new int[] { 1 });
        assertEquals("c1-b", Rows.get(cards.getRows().get(0), "portGroup"));
        assertEquals(Map.of(), document.getErrorTracker().getErrors());
        policy.delete();
    }
}
