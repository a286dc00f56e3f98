/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins.network;

import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * An All check box followed by the data fields of a subclass. With All ticked the value is
 * {@link SingleAndRangeSimpleType#ANY} and the data fields are disabled; otherwise the value is
 * what the data fields hold.
 */
public abstract class AllCheckboxTypeComponent extends TypeComponent {

    private final boolean allowList;
    private JCheckBox allCheckBox;

    public AllCheckboxTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker, boolean allowList) {
        super(relatedInstance, errorTracker);
        this.allowList = allowList;
    }

    /** True when the data fields may hold a list of values. */
    public boolean isAllowList() {
        return allowList;
    }

    protected abstract void createDataFields();

    protected abstract void enableDataFields(boolean enabled);

    protected abstract void setDataFieldValue(Object value);

    protected abstract Object getDataFieldValue();

    protected void createComponent() {
        allCheckBox = new JCheckBox(I18n.get("GUI", "UI.AllCheckbox.text"));
        allCheckBox.addFocusListener((FocusListener) getValidationListener());
        allCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                enableDataFields(e.getStateChange() != ItemEvent.SELECTED);
                synchronizeModelAndValidate();
            }
        });
        getPanel().add(allCheckBox);
        createDataFields();
    }

    public Object getValue() {
        if (allCheckBox == null) {
            return relatedInstance.getValue();
        }
        return allCheckBox.isSelected() ? SingleAndRangeSimpleType.ANY : getDataFieldValue();
    }

    public void setValue(Object value) {
        if (value == null) {
            return;
        }
        boolean any = SingleAndRangeSimpleType.ANY.equalsIgnoreCase(value.toString());
        if (!any) {
            setDataFieldValue(value);
        }
        allCheckBox.setSelected(any);
        enableDataFields(!any);
    }
}
