package net.talvomex.cml.NPMPlugin.connectionEvent;

import javax.swing.JLabel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * A Display for the Connection Event Processor attribute. It shows only an empty label.
 */
public class ConnEventProcessorTypeComponent extends TypeComponent {
    /**
     * Create the instance of ConnEventProcessorTypeComponent .
     * 
     * @param typeInstance Type instance shown by this component
     * 
     */
    public ConnEventProcessorTypeComponent(TypeInstance typeInstance) {
        super(typeInstance);
    }

    /**
     * This component does not have any value
     * @return always null
     */
    public Object getValue() {
        return null;
    }

    /**
     * @param value ignored
     */
    public void setValue(Object value) {
    }    
    
    /**
     * The panel holds only an empty label, so the attribute shows nothing editable, matching
     * getValue and setValue.
     */
    protected void createComponent() {
        /* Add an empty label to the panel */
        getPanel().add(new JLabel(""));
    }

    /**
     * @see net.talvomex.cpe.typecomponent.TypeComponent#dispose()
     */
    public void dispose() {
   	  
        // No resources of its own to release; only the superclass cleanup runs.
        super.dispose();
    }
}
