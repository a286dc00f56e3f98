/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * A click on an item of the list checks or unchecks it in the list's {@link CheckBoxListDataModel}.
 */
public class CheckBoxListCellEditor extends MouseAdapter {

    private final JList list;

    public CheckBoxListCellEditor(JList list) {
        this.list = list;
    }

    public void mouseClicked(MouseEvent e) {
        int index = list.locationToIndex(e.getPoint());
        if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
            ((CheckBoxListDataModel) list.getModel()).toggle(index);
        }
    }
}
