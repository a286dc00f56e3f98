/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A combo box that shows display labels and stands for the model items at the same indices.
 */
public class MappedComboBox extends JComboBox {

    private static final long serialVersionUID = 1L;

    private final List modelItems;

    public MappedComboBox(List modelItems, List displayItems) {
        super(new Vector(displayItems));
        this.modelItems = new ArrayList(modelItems);
    }

    /** The model item of the selected label, or null when none is selected. */
    public String getSelectedModelItem() {
        int index = getSelectedIndex();
        return index < 0 ? null : modelItems.get(index).toString();
    }

    /** Selects the label of the model item (none when it is not an item). */
    public void setSelectedModelItem(String modelItem) {
        setSelectedIndex(modelItems.indexOf(modelItem));
    }
}
