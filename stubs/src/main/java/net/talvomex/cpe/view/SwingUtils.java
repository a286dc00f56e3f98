/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class SwingUtils {

    private SwingUtils() {
    }

    /** Enables or disables every component inside the container, at any depth. */
    public static void setEnabledForChildren(Container container, boolean enabled) {
        for (Component child : container.getComponents()) {
            child.setEnabled(enabled);
            if (child instanceof Container) {
                setEnabledForChildren((Container) child, enabled);
            }
        }
    }

    /** Enables or disables a text component. */
    public static void setTextComponentEnabled(JTextComponent component, boolean enabled) {
        component.setEnabled(enabled);
    }

    /**
     * The button that closed the pane: OK_OPTION, YES_OPTION, NO_OPTION or CANCEL_OPTION; a pane
     * closed without a button counts as CANCEL_OPTION.
     */
    public static int getOptionPaneSelection(JOptionPane pane) {
        Object value = pane.getValue();
        if (value instanceof Integer && ((Integer) value).intValue() != JOptionPane.CLOSED_OPTION) {
            return ((Integer) value).intValue();
        }
        return JOptionPane.CANCEL_OPTION;
    }
}
