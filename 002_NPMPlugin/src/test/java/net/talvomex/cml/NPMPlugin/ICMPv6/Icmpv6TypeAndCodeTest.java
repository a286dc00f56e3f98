/*
 * Drives the ICMP type-and-code editor through its Swing widgets and its value type, and reads the
 * well-known pick lists from CSV text. Each edit goes through a field or a pick-list dialog and is
 * then checked against the model value of the same TypeInstance, so each assertion depends on the
 * edits before it. Dialog steps are armed with WindowDriver.whenShown before the button that opens
 * the dialog is clicked, so the handler is in place when the window appears.
 */
package net.talvomex.cml.NPMPlugin.ICMPv6;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

import net.talvomex.cml.NPMPlugin.network.NetworkFields;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.network.AllCheckboxTypeComponent;
import net.talvomex.cpe.plugins.network.IcmpTypeAndCode;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class Icmpv6TypeAndCodeTest {

    /**
     * Finds the first text field under the widgets, then searches that field's parent for a child
     * with the given name, so both named fields must share one container; returns null when no
     * child has the name.
     */
    private static JTextField field(JComponent widgets, String name) {
        for (Component child : WindowDriver.find(widgets, JTextField.class, null).getParent().getComponents()) {
            if (name.equals(child.getName())) {
                return (JTextField) child;
            }
        }
        return null;
    }

    /**
     * Arms a handler for the next dialog, then clicks the button; the handler records the list's
     * selection as the dialog opened, selects the index and presses OK. The returned value is that
     * earlier selection, or null if the list had none or no dialog appeared.
     */
    private static Object pick(JComponent widgets, String button, final int index) {
        final Object[] preselected = new Object[1];
        WindowDriver.whenShown(JDialog.class, dialog -> {
            JList list = WindowDriver.find(dialog.getContentPane(), JList.class, null);
            preselected[0] = list.getSelectedValue();
            list.setSelectedIndex(index);
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
        });
        WindowDriver.button(widgets, button).doClick();
        return preselected[0];
    }

    @Test
    public void editsTheTypeAndCodeWithThePickLists() throws Exception {
        TypeInstance icmp = NetworkFields.open("NetworkPorts.schema.xml", "icmp").getTypeInstance("icmpType");
        TypeComponent component = edit(icmp);
        JComponent widgets = component.getComponent();
        field(widgets, "TypeField").setText("1");
        field(widgets, "CodeField").setText("0-4");
        component.synchronizeModelAndValidate();
        // The type is joined to each end of the code range: type 1 with codes 0-4 gives 1:0-1:4.
        assertEquals("1:0-1:4", icmp.getValue().toString());

        // After a typed value no ICMP entry is preselected, and entry 2 sets 3:3.
        assertNull(pick(widgets, "Well-known ICMP...", 2));
        assertEquals("3:3", icmp.getValue().toString());
        pick(widgets, "Well-known ICMPv6...", 1);
        assertEquals("1:0", icmp.getValue().toString());
        // Reopening the ICMPv6 list preselects the entry matching the current value 1:0; entry 3
        // then stores the whole code range 128:0-128:255 and shows 0-255 in the code field.
        assertEquals("No Route to Destination [1:0]", pick(widgets, "Well-known ICMPv6...", 3).toString());
        assertEquals("128:0-128:255", icmp.getValue().toString());
        assertEquals("0-255", field(widgets, "CodeField").getText());

        // All stores the string ANY and disables the type field; the second click brings back the
        // earlier type and code.
        WindowDriver.button(widgets, "All").doClick();
        assertEquals("ANY", icmp.getValue());
        assertFalse(field(widgets, "TypeField").isEnabled());
        WindowDriver.button(widgets, "All").doClick();
        field(widgets, "CodeField").setText("");
        component.synchronizeModelAndValidate();
        // An empty code field is reported as an error on the instance while the last valid value
        // stays in the model.
        assertNotNull(icmp.getErrorTracker().getError(icmp));
        assertEquals("128:0-128:255", icmp.getValue().toString());
    }

    @Test
    public void typeAndCodeRules() throws Exception {
        TypeInstance icmp = NetworkFields.open("NetworkPorts.schema.xml", "icmp").getTypeInstance("icmpType");
        List<String> refused = new ArrayList<String>();
        // ANY, single codes, full ranges and a one-value range pass; a code above 255, a missing
        // type or code, an empty string, a descending range and a letter are refused. Parsing and
        // validation are both inside the try, so either may refuse.
        for (String v : new String[] { "ANY", "1:4", "1:0-1:255", "255:255", "1:5-1:5", "1:256", "1:", ":4", "", "1:5-1:3", "1:a" }) {
            try {
                icmp.getAttribute().type.validate(icmp.getAttribute().type.createValueObject(v));
            } catch (ValidationException e) {
                refused.add(v);
            }
        }
        assertEquals(List.of("1:256", "1:", ":4", "", "1:5-1:3", "1:a"), refused);
    }

    @Test
    public void readsTheSectionOfItsTopic() throws Exception {
        // In the ICMP section the comment, blank, one-field, four-field and After lines add no
        // entry, leaving only Echo Reply and Port.
        String csv = "[ICMP]\nEcho Reply,0\n#Comment,1\n   \nPort,3,3\nBad\nToo,1,2,3\n\nAfter,9\n[ICMPv6]\nEcho,128\n";
        Protocolv6CsvParser.Entry[] icmp = new Protocolv6CsvParser(new ByteArrayInputStream(csv.getBytes()), "[ICMP]").getEntries();
        assertEquals(2, icmp.length);
        // A line with only a type covers all its codes: type 0 becomes 0:0-0:255.
        assertEquals("Echo Reply [0:0-0:255]", icmp[0].toString());
        assertTrue(icmp[1].equals(new IcmpTypeAndCode("3", "3")));
        Protocolv6CsvParser.Entry[] v6 = new Protocolv6CsvParser(new ByteArrayInputStream(csv.getBytes()), "[ICMPv6]").getEntries();
        assertEquals(1, v6.length);
        // A dashed type and a lone name yield no entries.
        assertEquals(0, new Protocolv6CsvParser(new ByteArrayInputStream("[X]\nA,1-2\nB\n".getBytes()), "[X]").getEntries().length);
    }

    @Test
    public void closingThePickListWindowChangesNothing() throws Exception {
        TypeInstance icmp = NetworkFields.open("NetworkPorts.schema.xml", "icmp").getTypeInstance("icmpType");
        JComponent widgets = edit(icmp).getComponent();
        String before = icmp.getValue().toString();
        WindowDriver.whenShown(JDialog.class, dialog -> {
            WindowDriver.find(dialog.getContentPane(), JList.class, null).setSelectedIndex(2);
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        WindowDriver.button(widgets, "Well-known ICMP...").doClick();
        assertEquals(before, icmp.getValue().toString());
    }

    @Test
    public void thePickListClosesTheFileItReads() throws Exception {
        final boolean[] closed = { false };
        TypeInstance icmp = NetworkFields.open("NetworkPorts.schema.xml", "icmp").getTypeInstance("icmpType");
        // The stream's close is overridden to set a flag, which must be set once the constructor
        // returns.
        new WellKnownListv6Component((AllCheckboxTypeComponent) edit(icmp), new ByteArrayInputStream("[ICMP]\nEcho,0\n".getBytes()) {
            public void close() {
                closed[0] = true;
            }
        }, "[ICMP]", "");
        assertTrue(closed[0]);
    }
}
