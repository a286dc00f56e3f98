/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of items, each with a check box.
 */
public class CheckBoxListDataModel extends ListDataModel {

    private static final long serialVersionUID = 1L;

    private final Set<Integer> checked = new HashSet<Integer>();

    public CheckBoxListDataModel(List items) {
        super(items);
    }

    public boolean isSelected(int index) {
        return checked.contains(index);
    }

    /** Checks or unchecks the item at that index. */
    public void toggle(int index) {
        if (!checked.remove(index)) {
            checked.add(index);
        }
        fireContentsChanged(this, index, index);
    }

    /** The checked items, in list order. */
    public List getSelected() {
        List selected = new ArrayList();
        for (int i = 0; i < getSize(); i++) {
            if (checked.contains(i)) {
                selected.add(getElementAt(i));
            }
        }
        return selected;
    }

    /** Checks exactly the items of the list that are given. */
    public void setSelected(List items) {
        checked.clear();
        for (int i = 0; i < getSize(); i++) {
            if (items.contains(getElementAt(i))) {
                checked.add(i);
            }
        }
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    public void selectAll() {
        for (int i = 0; i < getSize(); i++) {
            checked.add(i);
        }
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    public void clearSelections() {
        checked.clear();
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
}
