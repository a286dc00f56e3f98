/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;

import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;

/**
 * The view of a list: a table of its rows with Add, Edit, Remove, Copy and Paste. Add, Edit and
 * Paste open the row's editors in a dialog; OK hands the row to the list, whose listeners may
 * veto it (or fail on it): the message is shown and the dialog stays open.
 */
public class ListPolicyElementController extends PolicyElementController {

    /** The rows last copied, as XML. */
    private static final List<Element> clipboard = new ArrayList<Element>();

    private final ListPolicyElement list;
    private final ListPolicyElementTableModel tableModel;
    private final JTable table;
    private final Action addAction = action("Add", () -> handleAdd(contentPanel));
    private final Action editAction = action("Edit", () -> handleEdit(contentPanel));
    private final Action removeAction = action("Remove", () -> handleRemove(contentPanel, getSelectedRows(), new int[0]));
    private final Action copyAction = action("Copy", () -> copy());
    private final Action pasteAction = action("Paste", () -> paste(contentPanel));
    private JComponent openingComponent;

    /** A commit that the list's listeners may veto. */
    private interface Commit {
        void run() throws PolicyDomVetoException;
    }

    public ListPolicyElementController(ListPolicyElement list) {
        super(list);
        this.list = list;
        this.tableModel = new ListPolicyElementTableModel(list);
        this.table = new JTable(tableModel);
        list.addListChangeListener(tableModel);
        addAction.putValue(Action.SMALL_ICON, IconManager.addIcon);
        editAction.putValue(Action.SMALL_ICON, IconManager.editIcon);
        removeAction.putValue(Action.SMALL_ICON, IconManager.removeIcon);
    }

    public ListPolicyElement getPolicyElement() {
        return list;
    }

    public ListPolicyElementTableModel getTableModel() {
        return tableModel;
    }

    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    public Action getAddAction() {
        return addAction;
    }

    public Action getEditAction() {
        return editAction;
    }

    public Action getRemoveAction() {
        return removeAction;
    }

    public MaxWidthPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new MaxWidthPanel(new BorderLayout());
            contentPanel.setBorder(BorderFactory.createTitledBorder(list.getName()));
            JScrollPane scroll = new JScrollPane(table);
            scroll.setPreferredSize(new Dimension(600, 150));
            contentPanel.add(scroll, BorderLayout.CENTER);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            for (Action action : new Action[] { addAction, editAction, removeAction, copyAction, pasteAction }) {
                buttons.add(new JButton(action));
            }
            contentPanel.add(buttons, BorderLayout.SOUTH);
        }
        return (MaxWidthPanel) contentPanel;
    }

    public boolean isEnabled() {
        return list.isEnabled();
    }

    /** Brings the actions in line with the list: a disabled list offers no add, edit, remove or paste. */
    public void lastChanceInit() {
        for (Action action : new Action[] { addAction, editAction, removeAction, pasteAction }) {
            action.setEnabled(list.isEnabled());
        }
    }

    public boolean shouldAllowAdd() {
        return addAction.isEnabled();
    }

    public boolean shouldAllowRemove() {
        return removeAction.isEnabled();
    }

    /** The title of the list's view. */
    public String getTitle() {
        return list.getName();
    }

    /** What one row of the list is called. */
    public String getSingleItemTitle() {
        return list.getName();
    }

    /** The component over which the edit dialogs open, or null for the list's view. */
    public JComponent getOpeningComponent() {
        return openingComponent;
    }

    public void setOpeningComponent(JComponent openingComponent) {
        this.openingComponent = openingComponent;
    }

    /** Opens a new row; returns the views of the rows added. */
    public List handleAdd(Component parent) {
        CompositePolicyElement row = list.createNewElement(null, 'A');
        return edited(parent, row, "Add " + list.getName(), () -> list.add(row));
    }

    /** Opens a copy of the selected row; OK puts it in the row's place. Several rows are edited together. */
    public List handleEdit(Component parent) {
        int[] selected = getSelectedRows();
        if (selected.length == 0) {
            return new ArrayList<Object>();
        }
        if (selected.length > 1) {
            List<CompositePolicyElement> rows = new ArrayList<CompositePolicyElement>();
            for (int index : selected) {
                rows.add(tableModel.get(index));
            }
            MultipleCompositePolicyElement edited = new MultipleCompositePolicyElement(list, rows);
            edited.lastChanceInit();
            return edited(parent, edited, "Edit " + selected.length + " rows of " + list.getName(), () -> list.edit(selected, edited));
        }
        return editRow(parent, selected[0], "Edit " + list.getName());
    }

    /**
     * Opens the edit dialog, titled by the strategy, over the opening component; the stand-in
     * edits the first of the rows given. Returns the views of the rows edited.
     */
    public List editElements(EditVetoDialogHandlerStrategy strategy, int[] rows) {
        if (rows.length == 0) {
            return new ArrayList<Object>();
        }
        return editRow(openingComponent != null ? openingComponent : contentPanel, rows[0], strategy.getTitle());
    }

    private List editRow(Component parent, final int index, String title) {
        CompositePolicyElement original = tableModel.get(index);
        CompositePolicyElement copy = list.createNewElement(toXml(original), original.getCreator());
        return edited(parent, copy, title, () -> list.edit(index, copy));
    }

    public void handleRemove(Component parent, int[] rows, int[] unused) {
        if (rows.length > 0) {
            try {
                list.remove(rows);
            } catch (PolicyDomVetoException e) {
                JOptionPane.showMessageDialog(parent, e.getMessage(), "Remove", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /** Copies the selected rows, but those that hold a value that may not be copied. */
    private void copy() {
        clipboard.clear();
        for (int index : getSelectedRows()) {
            CompositePolicyElement row = tableModel.get(index);
            if (isCopyable(row)) {
                clipboard.add(toXml(row));
            }
        }
    }

    private static boolean isCopyable(CompositePolicyElement element) {
        for (Iterator i = element.getElements(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof TypeInstance ? !((TypeInstance) child).isCopyable()
                    : child instanceof CompositePolicyElement && !isCopyable((CompositePolicyElement) child)) {
                return false;
            }
        }
        return true;
    }

    /** Opens each copied row of this list's kind as a new, pasted row. */
    private void paste(Component parent) {
        for (Element xml : new ArrayList<Element>(clipboard)) {
            if (xml.getName().equals(list.getName())) {
                CompositePolicyElement row = list.createNewElement(xml, 'P');
                edited(parent, row, "Paste " + list.getName(), () -> list.add(row));
            }
        }
    }

    private static Element toXml(CompositePolicyElement row) {
        return row.toXml(Namespace.NO_NAMESPACE);
    }

    private List edited(Component parent, CompositePolicyElement row, String title, Commit commit) {
        List<PolicyElementController> done = new ArrayList<PolicyElementController>();
        PolicyElementController rowController = new PolicyElementController(row);
        if (showRowDialog(parent, rowController, title, commit)) {
            done.add(rowController);
        } else {
            row.dispose();
        }
        rowController.dispose();
        return done;
    }

    private boolean showRowDialog(Component parent, final PolicyElementController rowController, String title,
            final Commit commit) {
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        final JDialog dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
        final boolean[] committed = { false };
        JButton ok = new JButton("OK");
        ok.addActionListener((ActionEvent e) -> {
            rowController.syncFocusOwner();
            List<String> errors = rowController.getErrors();
            if (!errors.isEmpty()) {
                JOptionPane.showMessageDialog(dialog, String.join("\n", errors), dialog.getTitle(),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            try {
                commit.run();
                committed[0] = true;
                dialog.dispose();
            } catch (PolicyDomVetoException | RuntimeException veto) {
                JOptionPane.showMessageDialog(dialog, veto.getMessage(), dialog.getTitle(), JOptionPane.WARNING_MESSAGE);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener((ActionEvent e) -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new JScrollPane(rowController.getContentPanel()), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return committed[0];
    }

    private static Action action(String name, final Runnable run) {
        return new AbstractAction(name) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                run.run();
            }
        };
    }
}
