/*
 * Label editor that shows a fixed prefix before each value it is given, while reporting an empty
 * string as its own value.
 */
package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.model.TypeInstance;

public class CustomLabelTypeComponent extends LabelTypeComponent {
    private String infoLabel = "";
    private PolicyDomAttribute oldVirtualSensorAttr;

    public CustomLabelTypeComponent(String infoLabel, TypeInstance typeInstance){
        super(typeInstance);
        // Needs the instance to have a DOM attribute with a parent list row.
        oldVirtualSensorAttr = typeInstance.
                getPolicyDomAttribute().getParentListRowElement().
                getAttribute(Constants.DOM_PREV_VIRT_SENS);
        this.infoLabel = infoLabel;
    }

    public Object getValue() {
        return "";
    }

    public void setValue(Object value) {
        // With prefix "Sensor:" and value 3, the label reads "Sensor: 3".
        super.setValue(infoLabel + " " + value);
    }
}
