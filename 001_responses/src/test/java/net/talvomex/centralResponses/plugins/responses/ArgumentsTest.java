/*
 * Tests the argument-list editor of the Responses schema and the verifier of custom arguments.
 * addCustom and refusal both register an answer for the next dialog before the step that shows it,
 * so the handler is in place when the dialog appears. refusal also hands back the message the
 * dialog showed. The stored value of the list is its entries joined by semicolons.
 */
package net.talvomex.centralResponses.plugins.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.gui.StandardDialog;

public class ArgumentsTest {

    private static void addCustom(JComponent widgets, final String text, final String button) {
        WindowDriver.whenShown(StandardDialog.class, dialog -> {
            WindowDriver.find(dialog.getContentPane(), JTextField.class, null).setText(text);
            WindowDriver.button(dialog.getContentPane(), button).doClick();
        });
        // The handler was registered above so it answers the dialog this click opens. Pressing OK
        // adds the typed text; pressing Cancel drops it.
        WindowDriver.button(widgets, "Add custom...").doClick();
    }

    @Test
    public void editsTheArgumentListWithTheParameterTreeAndTheButtons() throws Exception {
        TypeInstance arguments = PolicyDocument.open("Responses.schema.xml", null).getRoot().getTypeInstance("arguments");
        TypeComponent component = arguments.getAttribute().type.createTypeComponent(arguments, arguments.getErrorTracker());
        JComponent widgets = component.getComponent();
        JTree tree = WindowDriver.find(widgets, JTree.class, null);
        JList list = WindowDriver.find(widgets, JList.class, null);

        tree.setSelectionRow(2);
        WindowDriver.button(widgets, "Add >>").doClick();
        tree.setSelectionRow(7);
        // A MOUSE_CLICKED event with a click count of 2 at (5,5) on the tree stands for a double
        // click. It is expected to add the selected parameter the way the Add button did for row
        // 2.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        addCustom(widgets, "--debug", "OK");
        addCustom(widgets, "--dropped", "Cancel");
        list.setSelectedIndex(1);
        WindowDriver.button(widgets, "Remove").doClick();
        list.setSelectedIndex(3);
        WindowDriver.button(widgets, "Move up").doClick();
        component.synchronizeModelAndValidate();
        // After the additions, the cancelled entry, the removal of index 1 and the move of index
        // 3, the list holds four entries in exactly this order.
        assertEquals("<__sensorName__>;<__eventTime__>;--debug;<__targetAddress__>", arguments.getValue());

        // Removing every entry makes the list invalid. An error is recorded and the model keeps
        // the last valid list unchanged.
        list.setSelectionInterval(0, 3);
        WindowDriver.button(widgets, "Remove").doClick();
        component.synchronizeModelAndValidate();
        assertNotNull(arguments.getErrorTracker().getError(arguments));
        assertEquals("<__sensorName__>;<__eventTime__>;--debug;<__targetAddress__>", arguments.getValue());
    }

    private static JPanel panel(String text) {
        JPanel panel = new JPanel();
        panel.add(new JTextField(text));
        return panel;
    }

    /** The message of the error that verifying the text shows; the text must be refused. */
    private static String refusal(CustomParameterInputVerifier verifier, String text) {
        // This is a one-element array because the lambda may only capture an effectively final
        // variable. The array carries the dialog's message back to the caller.
        final String[] shown = new String[1];
        WindowDriver.whenShown(JDialog.class, dialog -> {
            shown[0] = String.valueOf(WindowDriver.find(dialog.getContentPane(), JOptionPane.class, null).getMessage());
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
        });
        // The verifier must return false and show one error dialog, which the handler closes with
        // OK.
        assertFalse(verifier.verify(panel(text)));
        return shown[0];
    }

    @Test
    public void customArgumentsAreNamesOptionallyInAngleBrackets() throws Exception {
        TypeInstance arguments = PolicyDocument.open("Responses.schema.xml", null).getRoot().getTypeInstance("arguments");
        CustomParameterInputVerifier verifier = new CustomParameterInputVerifier(arguments);
        // Names with a colon, dot, dash and underscore are accepted, and so is a name inside angle
        // brackets. A bare JTextField holding "a b" passes because it is not a panel, even though
        // the same text inside a panel is refused below.
        assertTrue(verifier.verify(panel("host:1.a-b_c")));
        assertTrue(verifier.verify(panel("<__custom__>")));
        assertTrue(verifier.verify(new JTextField("a b")));
        // Empty text has its own message. A space, an unclosed bracket and a semicolon, the list
        // separator, all share the wrong-input message.
        assertEquals(arguments.getI18nValue(".InputVerifier.message.emptyInput"), refusal(verifier, ""));
        String wrong = arguments.getI18nValue(".InputVerifier.message.wrongInput");
        assertEquals(wrong, refusal(verifier, "a b"));
        assertEquals(wrong, refusal(verifier, "<a"));
        assertEquals(wrong, refusal(verifier, "a;b"));
    }
}
