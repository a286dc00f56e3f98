/*
 * Schema type for a row attribute that may show which virtual sensor a row is being copied from.
 * It accepts any value. Its component depends on two sibling attributes in the same list row:
 * "oldVirtualSensor" and "virtualSensor".
 */
package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class PreviousVirtualSensorSimpleType extends SimpleType
{

    public PreviousVirtualSensorSimpleType(Element e, SchemaHeader h)
    throws InvalidSchemaException {
        super(e,h);
    }

    public void validate(Object obj)
    throws ValidationException {
    }

    public TypeComponent createTypeComponent(TypeInstance instance,
                                             ErrorTracker errorTracker) {

        // A missing attribute stays an empty string, so it never causes a null dereference below.
        PolicyDomElement el = instance.getPolicyDomAttribute().
                              getParentListRowElement();
        PolicyDomAttribute oldVsAttr = el.getAttribute("oldVirtualSensor");
        PolicyDomAttribute curVsAttr = el.getAttribute("virtualSensor");

        String oldVS = "";
        String curVS = "";
        if (oldVsAttr != null)
            oldVS = oldVsAttr.getValue();
        if (curVsAttr != null)
            curVS = curVsAttr.getValue();

        // A label is built only when an old sensor name exists and the current sensor is still the
        // "--Select--" placeholder. For example, old "A" with current "--Select--" gives the label
        // with "A", while old "A" with current "B" gives a blank component.
        if ( (oldVS.length() != 0) && (curVS.equals("--Select--"))) {

            CustomLabelTypeComponent comp = new
                                            CustomLabelTypeComponent(
                            "Copying from protection domain:", instance);
            comp.setValue(oldVS);
            return comp;

        }
        else {

            return new BlankTypeComponent(instance, errorTracker);
        }
    }

    /**
     * A placeholder component that builds no widget, ignores any value set on it, and always
     * reports null.
     */
    class BlankTypeComponent extends TypeComponent {
        public BlankTypeComponent(TypeInstance instance) {
            super(instance);
        }
        public BlankTypeComponent(TypeInstance instance,
                                  ErrorTracker errorTracker) {
            super(instance, errorTracker);
        }

        protected void createComponent() {
            // do nothing
        }

        public void setValue(Object obj) {
            // do nothing
        }

        public Object getValue() {
            // do nothing
            return null;
        }
    }
}
