/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the view of a list in a dialog of its own, where its rows can be worked on.
 */
public class PolicyElementOptionPane {

    /** For the view of that list. */
    public PolicyElementOptionPane(ListPolicyElementController controller) {
    }

    /**
     * Shows the controller's content panel, taken from its place, until Close; the caller puts
     * it back (see {@link PolicyElementControllerViewport#getControllerConstraints}).
     */
    public void showDialog(Component parent, PolicyElementController controller, String title) {
        JPanel content = controller.getContentPanel();
        Container place = content.getParent();
        PolicyElementControllerViewport.remember(controller);
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        final JDialog dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
        JButton close = new JButton("Close");
        close.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        if (place != null) {
            place.revalidate();
            place.repaint();
        }
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        dialog.getContentPane().remove(content);
    }
}
