/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JPanel;

/**
 * Knows where the content panels of controllers are placed in the editor's views.
 */
public class PolicyElementControllerViewport {

    private static final Map<PolicyElementController, Object> constraints = new WeakHashMap<PolicyElementController, Object>();

    private PolicyElementControllerViewport() {
    }

    /** The layout constraints that the controller's content panel had in its place when it was taken away. */
    public static Object getControllerConstraints(PolicyElementController controller) {
        return constraints.get(controller);
    }

    /** Notes the constraints of the controller's content panel in its place, before it is taken away. */
    static void remember(PolicyElementController controller) {
        JPanel panel = controller.getContentPanel();
        Container place = panel.getParent();
        if (place != null) {
            LayoutManager layout = place.getLayout();
            if (layout instanceof GridBagLayout) {
                constraints.put(controller, ((GridBagLayout) layout).getConstraints(panel));
            } else if (layout instanceof BorderLayout) {
                constraints.put(controller, ((BorderLayout) layout).getConstraints(panel));
            }
        }
    }
}
