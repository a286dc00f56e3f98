/*
 * Tests the e-mail editor of the Responses schema. The helper all collects every component of a
 * class, which is how the subject and body text areas are found. The first test inserts a tree
 * parameter, checks the stored markup, the label of unknown body parameters, the length cap and
 * the empty-subject error. The second checks that setValue fills both areas and that null empties
 * them.
 */
package net.talvomex.centralResponses.plugins.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class SubjectBodyTest {

    /**
     * Walks the children depth first, adding a match before descending into it, so results come in
     * component order. The first text area found is the subject and the second is the body.
     */
    private static <T extends Component> List<T> all(Container container, Class<T> type, List<T> found) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                all((Container) child, type, found);
            }
        }
        return found;
    }

    @Test
    public void insertsParametersAndListsTheUnknownOnes() throws Exception {
        TypeInstance email = PolicyDocument.open("Responses.schema.xml", null).getRoot().getTypeInstance("email");
        TypeComponent component = email.getAttribute().type.createTypeComponent(email, email.getErrorTracker());
        JComponent widgets = component.getComponent();
        List<JTextArea> areas = all(widgets, JTextArea.class, new ArrayList<JTextArea>());
        JTextArea subject = areas.get(0);
        JTextArea body = areas.get(1);
        assertEquals("Alert from <__sensorName__>", subject.getText());

        // With row 1 selected and the caret at 0, the Subject button puts that row's token,
        // <__eventName__> by the later assert, before the existing subject text.
        WindowDriver.find(widgets, JTree.class, null).setSelectionRow(1);
        subject.setCaretPosition(0);
        WindowDriver.button(widgets, "Subject >>").doClick();
        // The body mixes a known token, an unknown one, a lone less-than sign and <x__y>. Only
        // <__bogus__> and <x__y> are listed as unknown, in order of appearance and joined by " ,
        // ".
        body.setText("Hi <__bogus__>, 1 < 2 at <__eventTime__> <x__y>");
        component.synchronizeModelAndValidate();
        assertEquals("<subject><__eventName__>Alert from <__sensorName__></subject>"
                + "<body>Hi <__bogus__>, 1 < 2 at <__eventTime__> <x__y></body>", email.getValue());
        List<String> labels = new ArrayList<String>();
        for (JLabel label : all(widgets, JLabel.class, new ArrayList<JLabel>())) {
            if (label.getText().startsWith("Unknown")) {
                labels.add(label.getText());
            }
        }
        assertEquals(List.of("Unknown parameters in the body: <__bogus__> , <x__y>"), labels);

        // A 256-character text is not taken, and the subject keeps its previous text, so the
        // area's limit is below 256 characters.
        subject.setText(new String(new char[256]).replace('\0', 'x'));
        assertEquals("<__eventName__>Alert from <__sensorName__>", subject.getText());
        // An empty subject records an error, and a one-character subject clears it again.
        subject.setText("");
        component.synchronizeModelAndValidate();
        assertNotNull(email.getErrorTracker().getError(email));
        subject.setText("x");
        component.synchronizeModelAndValidate();
        assertNull(email.getErrorTracker().getError(email));
    }

    @Test
    public void showsShorterAndMissingValues() throws Exception {
        TypeInstance email = PolicyDocument.open("Responses.schema.xml", null).getRoot().getTypeInstance("email");
        TypeComponent component = email.getAttribute().type.createTypeComponent(email, email.getErrorTracker());
        List<JTextArea> areas = all(component.getComponent(), JTextArea.class, new ArrayList<JTextArea>());
        // Both carets are placed at the end of the old texts, so the one-letter values below are
        // set while each caret sits past the new end.
        areas.get(0).setCaretPosition(areas.get(0).getText().length());
        areas.get(1).setCaretPosition(areas.get(1).getText().length());
        component.setValue("<subject>S</subject><body>B</body>");
        assertEquals("S", areas.get(0).getText());
        assertEquals("B", areas.get(1).getText());
        component.setValue(null);
        assertEquals("", areas.get(0).getText() + areas.get(1).getText());
    }
}
