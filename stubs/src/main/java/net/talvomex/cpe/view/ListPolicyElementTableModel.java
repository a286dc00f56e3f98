/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListChangeListener;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

/**
 * The rows of a list as a table: one column per shown attribute of a row, holding its display value.
 */
public class ListPolicyElementTableModel extends AbstractTableModel implements ListChangeListener {

    private static final long serialVersionUID = 1L;

    private final ListPolicyElement list;
    private final List<ComplexTypeAttribute> columns = new ArrayList<ComplexTypeAttribute>();

    public ListPolicyElementTableModel(ListPolicyElement list) {
        this.list = list;
        for (ComplexTypeAttribute attribute : list.getDecl().getAttributes()) {
            if (!attribute.isHidden()) {
                columns.add(attribute);
            }
        }
    }

    public int getRowCount() {
        return list.getRows().size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column).getLabel();
    }

    public Object getValueAt(int row, int column) {
        return get(row).getTypeInstance(columns.get(column).getName()).getDisplayValue();
    }

    public CompositePolicyElement get(int row) {
        return list.getRows().get(row);
    }

    public int indexOf(PolicyElement row) {
        return list.getRows().indexOf(row);
    }

    public boolean canEdit() {
        return list.isEnabled();
    }

    public void listChanged(ListPolicyElement changed) {
        fireTableDataChanged();
    }
}
