/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Shows an error in a modal dialog with three tabs: the message, the details and the stack trace.
 */
public class ThreeTabbedExceptionDialog {

    private ThreeTabbedExceptionDialog() {
    }

    public static void showDialog(Component parent, String title, String message, String details, Throwable t) {
        StringWriter trace = new StringWriter();
        if (t != null) {
            t.printStackTrace(new PrintWriter(trace));
        }
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Message", text(message));
        tabs.addTab("Details", text(details));
        tabs.addTab("Stack trace", text(trace.toString()));
        tabs.setPreferredSize(new Dimension(500, 250));
        JOptionPane.showMessageDialog(parent, tabs, title, JOptionPane.ERROR_MESSAGE);
    }

    private static JComponent text(String text) {
        JTextArea area = new JTextArea(text == null ? "" : text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return new JScrollPane(area);
    }
}
