/*
 * Multi-line text editor for the Snort configuration contents that keeps the parent's value
 * handling and only makes the text area taller.
 */
package net.talvomex.cml.NPMPlugin.snort;

import javax.swing.JTextArea;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.MultiLineStringTypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class SnortConfFileTypeComponent extends MultiLineStringTypeComponent {

    public SnortConfFileTypeComponent(TypeInstance relatedInstance, ErrorTracker errHandler) {
        super(relatedInstance, errHandler);
    }

    public void setValue(Object value) {
        super.setValue(value);
    }

    public Object getValue() {
        return super.getValue();
    }

    protected void createComponent() {
        super.createComponent();

        // The parent builds entryField first; rows are set only when it turned out to be a
        // JTextArea, so other field kinds stay as built.
        if ((entryField != null) && JTextArea.class.isInstance(entryField))
            ((JTextArea) entryField).setRows(12);

    }
}
