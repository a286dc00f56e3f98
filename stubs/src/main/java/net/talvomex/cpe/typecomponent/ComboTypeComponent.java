/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.typecomponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * A choice among the given values. The list is kept by reference, so items added to it before
 * the widgets are built are offered too. Choosing an item writes it into the model; a value that
 * is not offered shows as no choice.
 */
public class ComboTypeComponent extends TypeComponent {

    protected JComboBox valuesCombo;

    protected List values;

    private boolean showingValue;

    public ComboTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker, List values) {
        super(relatedInstance, errorTracker);
        this.values = values;
    }

    /** Builds the combo box of the values without placing it. */
    protected void createCombo(List comboValues) {
        valuesCombo = new JComboBox(new Vector(comboValues));
        valuesCombo.addFocusListener((FocusListener) getValidationListener());
        valuesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!showingValue) {
                    synchronizeModelAndValidate();
                }
            }
        });
    }

    protected void createComponent() {
        createCombo(values);
        getPanel().add(valuesCombo);
    }

    protected boolean isInitialized() {
        return valuesCombo != null;
    }

    public Object getValue() {
        return valuesCombo == null ? relatedInstance.getValue() : valuesCombo.getSelectedItem();
    }

    public void setValue(Object value) {
        if (valuesCombo != null) {
            showingValue = true;
            try {
                valuesCombo.setSelectedItem(value);
                if (valuesCombo.getSelectedItem() != null && !valuesCombo.getSelectedItem().equals(value)) {
                    valuesCombo.setSelectedIndex(-1);
                }
            } finally {
                showingValue = false;
            }
        }
    }
}
