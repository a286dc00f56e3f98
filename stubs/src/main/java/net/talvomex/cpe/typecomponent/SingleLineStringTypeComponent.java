/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.typecomponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * A one-line text field; Enter or leaving the field writes the text into the model.
 */
public class SingleLineStringTypeComponent extends TypeComponent {

    protected JTextField entryField;

    public SingleLineStringTypeComponent(TypeInstance relatedInstance) {
        super(relatedInstance);
    }

    public SingleLineStringTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker) {
        super(relatedInstance, errorTracker);
    }

    protected void createComponent() {
        entryField = new JTextField(20);
        entryField.addFocusListener((FocusListener) getValidationListener());
        entryField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                synchronizeModelAndValidate();
            }
        });
        getPanel().add(entryField);
    }

    public Object getValue() {
        return entryField == null ? relatedInstance.getValue() : entryField.getText();
    }

    public void setValue(Object value) {
        if (entryField != null) {
            entryField.setText(value == null ? "" : value.toString());
        }
    }
}
