/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each item of a {@link CheckBoxListDataModel} as a check box with the item's text.
 */
public class CheckBoxListCellRenderer implements ListCellRenderer {

    private final JCheckBox box = new JCheckBox();

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        box.setText(String.valueOf(value));
        box.setSelected(((CheckBoxListDataModel) list.getModel()).isSelected(index));
        box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        box.setEnabled(list.isEnabled());
        return box;
    }
}
