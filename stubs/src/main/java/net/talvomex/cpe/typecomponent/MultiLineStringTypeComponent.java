/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.typecomponent;

import java.awt.event.FocusListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * A text area; leaving it writes the text into the model.
 */
public class MultiLineStringTypeComponent extends TypeComponent {

    protected JTextComponent entryField;

    public MultiLineStringTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker) {
        super(relatedInstance, errorTracker);
    }

    protected void createComponent() {
        entryField = new JTextArea(6, 40);
        entryField.addFocusListener((FocusListener) getValidationListener());
        getPanel().add(new JScrollPane(entryField));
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
