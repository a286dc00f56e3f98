/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;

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

    /** The option that closed the option pane (e.g. JOptionPane.OK_OPTION), or CLOSED_OPTION. */
    public static int getOptionPaneSelection(JOptionPane pane) {
        Object value = pane.getValue();
        return value instanceof Integer ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
    }
}
