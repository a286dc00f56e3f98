package net.talvomex.cpe;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * Test helper: finds lists and sets row values by dotted paths.
 */
public final class Rows {

    private Rows() {
    }

    /** The list at a dotted path under the root of the document, such as "SnortRules.Rule". */
    public static ListPolicyElement list(PolicyDocument document, String path) {
        PolicyElement element = document.getRoot();
        for (String name : path.split("\\.")) {
            element = ((CompositePolicyElement) element).getChildElement(name);
        }
        return (ListPolicyElement) element;
    }

    /** Sets the attribute at a dotted path under the row, as a listener would. */
    public static void set(CompositePolicyElement row, String path, String value) throws Exception {
        ((PolicyDomAttribute) row.getPolicyDomElement().getChildrenByRelativeName(path).get(0)).setValue(value);
    }

    public static String get(CompositePolicyElement row, String path) {
        return ((PolicyDomAttribute) row.getPolicyDomElement().getChildrenByRelativeName(path).get(0)).getValue();
    }

    /** The editor of the row's attribute of that name, as its type makes it, with its widgets built. */
    public static TypeComponent component(CompositePolicyElement row, String name) {
        TypeInstance instance = row.getTypeInstance(name);
        TypeComponent component = instance.getAttribute().type.createTypeComponent(instance, instance.getErrorTracker());
        component.getComponent();
        return component;
    }
}
