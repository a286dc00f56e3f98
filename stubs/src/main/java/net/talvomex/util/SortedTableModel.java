/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a wrapped model sorted by a column; a click on a column header sorts by that
 * column, a second click reverses the order. Until then the rows keep the wrapped order. Changes
 * of the wrapped model come in through {@link #tableChanged} in its row numbers.
 */
public class SortedTableModel extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private final TableModel model;
    private Integer[] rows = new Integer[0];
    private int sortColumn = -1;
    private boolean ascending = true;

    public SortedTableModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        sort();
    }

    /**
     * A change of one row is passed on for its place here; any other change sorts again. Both are
     * done on the event thread, where the table takes the new rows with their event.
     */
    public void tableChanged(TableModelEvent e) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> tableChanged(e));
            return;
        }
        final TableModelEvent event;
        if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow() && e.getFirstRow() >= 0
                && e.getFirstRow() < rows.length) {
            int row = Arrays.asList(rows).indexOf(e.getFirstRow());
            event = new TableModelEvent(this, row, row, e.getColumn());
        } else {
            sort();
            event = new TableModelEvent(this);
        }
        fireTableChanged(event);
    }

    /** Sorts the table's rows when a header of the table is clicked. */
    public void addMouseListener(final JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint()));
                if (column >= 0) {
                    ascending = column != sortColumn || !ascending;
                    sortColumn = column;
                    sort();
                    fireTableDataChanged();
                }
            }
        });
    }

    private synchronized void sort() {
        Integer[] sorted = new Integer[model.getRowCount()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = i;
        }
        if (sortColumn >= 0) {
            Comparator<Integer> byColumn = Comparator.comparing((Integer row) -> model.getValueAt(row, sortColumn),
                    SortedTableModel::compare);
            Arrays.sort(sorted, ascending ? byColumn : byColumn.reversed());
        }
        rows = sorted;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public synchronized int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(rows[row], column);
    }

    /**
     * The wrapped model may change off the event thread, under its own lock, before its change comes
     * in here: until then a row that it no longer has reads as null.
     */
    public synchronized Object getValueAt(int row, int column) {
        synchronized (model) {
            return rows[row] < model.getRowCount() ? model.getValueAt(rows[row], column) : null;
        }
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, rows[row], column);
    }
}
