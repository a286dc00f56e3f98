/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.Component;
import java.awt.Container;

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
}
