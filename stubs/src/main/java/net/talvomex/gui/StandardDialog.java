/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A modal dialog around a content panel with OK and Cancel, or with Close alone. OK closes it only
 * when the verifier accepts the content. Extra actions show as a row of buttons above them.
 */
public class StandardDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public static final int OK = 1;
    public static final int CANCEL = 0;

    private final JComponent content;
    private final InputVerifier verifier;
    private int result = CANCEL;

    private StandardDialog(Component parent, JComponent content, InputVerifier verifier, Object[] extraActions,
            boolean okCancel) {
        super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
        this.content = content;
        this.verifier = verifier;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel south = new JPanel(new GridLayout(0, 1));
        if (extraActions != null) {
            JPanel extra = new JPanel(new FlowLayout(FlowLayout.LEFT));
            for (Object action : extraActions) {
                extra.add(new JButton((Action) action));
            }
            south.add(extra);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(buttons);
        if (okCancel) {
            buttons.add(button("OK", OK));
            buttons.add(button("Cancel", CANCEL));
        } else {
            buttons.add(button("Close", CANCEL));
        }
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
    }

    public static StandardDialog createOkCancel(Component parent, JComponent content, InputVerifier verifier) {
        return new StandardDialog(parent, content, verifier, null, true);
    }

    public static StandardDialog createOkCancel(Component parent, JComponent content, InputVerifier verifier,
            Object[] extraActions) {
        return new StandardDialog(parent, content, verifier, extraActions, true);
    }

    public static StandardDialog createClose(Component parent, JComponent content, Object[] extraActions) {
        return new StandardDialog(parent, content, null, extraActions, false);
    }

    private JButton button(String text, final int buttonResult) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(buttonResult);
            }
        });
        return button;
    }

    private void close(int buttonResult) {
        if (buttonResult == OK && verifier != null && !verifier.verify(content)) {
            return;
        }
        result = buttonResult;
        dispose();
    }

    /** Sized to its content, shows the dialog until it is closed: {@link #OK} when OK closed it, else {@link #CANCEL}. */
    public int showDialog() {
        return showDialog(true);
    }

    /** Shows the dialog, sized to its content when autopack is set, else at the size it was given. */
    public int showDialog(boolean autopack) {
        if (autopack) {
            pack();
        }
        result = CANCEL;
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return result;
    }
}
