/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class SwingUtils {

    private SwingUtils() {
    }

    /**
     * Adds the component to a container laid out by a GridBagLayout, with constraints made of the
     * arguments; a negative fill stands for none.
     */
    public static void addUsingConstraints(Component component, Container container, int gridx, int gridy,
            int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int ipadx,
            int ipady, Insets insets) {
        GridBagConstraints c = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                anchor, fill < 0 ? GridBagConstraints.NONE : fill, insets, ipadx, ipady);
        container.add(component, c);
    }
}
