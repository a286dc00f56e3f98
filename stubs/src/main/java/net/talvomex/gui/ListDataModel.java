/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A read-only list model over a copy of the given items.
 */
public class ListDataModel extends AbstractListModel {

    private static final long serialVersionUID = 1L;

    private final List items;

    public ListDataModel(List items) {
        this.items = new ArrayList(items);
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }
}
