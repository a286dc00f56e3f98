/*
 * Stand-in for the policy editor's main window: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.talvomex.cpe.view.PolicyView;

/**
 * The editor's window: one open policy, shown by a {@link PolicyView}, and its Save buttons.
 * Start: {@code CpeFrame schema [policy]}, where the schema is a file or a class path resource.
 */
public class CpeFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final PolicyDocument document;
    private final PolicyView view;
    private final JLabel status = new JLabel(" ");

    public CpeFrame(PolicyDocument document) {
        super("Policy editor - " + document.getRoot().getName());
        this.document = document;
        this.view = new PolicyView(document.getErrorTracker());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(button("Save", false));
        buttons.add(button("Save as...", true));
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(view.createPanel(document.getRoot())), BorderLayout.CENTER);
        status.setForeground(Color.RED);
        getContentPane().add(status, BorderLayout.SOUTH);
        document.getErrorTracker().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showStatus();
            }
        });
        showStatus();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                view.dispose();
                CpeFrame.this.document.close();
            }
        });
        pack();
    }

    private JButton button(String text, final boolean ask) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save(ask);
            }
        });
        return button;
    }

    private void save(boolean ask) {
        view.syncFocusOwner();
        File target = document.getFile();
        if (ask || target == null) {
            JFileChooser chooser = new JFileChooser(target);
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            target = chooser.getSelectedFile();
        }
        try {
            document.save(target);
            showStatus();
            if (document.getErrorTracker().getErrors().isEmpty()) {
                status.setForeground(Color.BLACK);
                status.setText("Saved to " + target);
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Lists the errors of the policy, or says that there are none. */
    private void showStatus() {
        Map<Object, String> errors = document.getErrorTracker().getErrors();
        status.setForeground(Color.RED);
        status.setText(errors.isEmpty() ? " " : errors.size() + " error(s): " + String.join("; ", errors.values()));
    }

    public PolicyView getView() {
        return view;
    }

    public static void main(final String[] args) {
        if (args.length < 1) {
            System.err.println("Usage: CpeFrame schema [policy]");
            System.exit(2);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    PolicyDocument document = PolicyDocument.open(args[0], args.length > 1 ? args[1] : null);
                    new CpeFrame(document).setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, String.valueOf(e), "Cannot open", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                }
            }
        });
    }
}
