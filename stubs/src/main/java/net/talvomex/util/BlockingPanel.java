/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Blocks the input to the window of a panel while work runs: a glass pane with the wait cursor
 * takes the mouse. Enabling again may be asked from any thread.
 */
public class BlockingPanel {

    private final JPanel panel;
    private Component glassPane;

    public BlockingPanel(JPanel panel) {
        this.panel = panel;
    }

    public void disableRootPane() {
        JRootPane rootPane = SwingUtilities.getRootPane(panel);
        if (rootPane != null) {
            glassPane = rootPane.getGlassPane();
            glassPane.addMouseListener(new MouseAdapter() {
            });
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.setVisible(true);
        }
    }

    public void enableRootPane() {
        SwingUtilities.invokeLater(() -> {
            if (glassPane != null) {
                glassPane.setVisible(false);
                glassPane.setCursor(null);
            }
        });
    }
}
