/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.domadapter;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;

/**
 * The DOM view of an attribute's value.
 */
public class TypeInstanceDomAdapter implements PolicyDomAttribute {

    private final TypeInstance instance;

    public TypeInstanceDomAdapter(TypeInstance instance) {
        this.instance = instance;
    }

    public TypeInstance getTypeInstance() {
        return instance;
    }

    public String getName() {
        return instance.getName();
    }

    public String getValue() {
        return instance.getXmlValue();
    }

    /**
     * A plug-in's write is kept even when the type refuses the value (such as the "--Select--"
     * that a pasted row gets): it is shown and posted as the instance's error, then the refusal
     * is thrown. In rows edited together, the write goes into each row.
     */
    public void setValue(String value) throws ValidationException {
        Object newValue = instance.getAttribute().type.createValueObject(value);
        if (instance.isMultiEdit()) {
            ((MultipleCompositePolicyElement) instance.getParentListRowElement()).written(instance);
        }
        try {
            instance.setValue(newValue);
        } catch (ValidationException e) {
            instance.keepRefusedValue(newValue, e);
            throw e;
        }
    }

    public String getDisplayValue() {
        return instance.getDisplayValue();
    }

    public PolicyDomElement getParent() {
        return ((CompositePolicyElement) instance.getParent()).getPolicyDomElement();
    }

    public PolicyDomElement getParentListRowElement() {
        CompositePolicyElement row = instance.getParentListRowElement();
        return row == null ? null : row.getPolicyDomElement();
    }

    public void addListener(PolicyDomListener listener) {
        instance.addListener(listener);
    }

    public void removeListener(PolicyDomListener listener) {
        instance.removeListener(listener);
    }

    public void addListListener(PolicyDomListener listener) {
        ListPolicyElement list = list();
        if (list != null) {
            list.addListener(listener);
        }
    }

    public void removeListListener(PolicyDomListener listener) {
        ListPolicyElement list = list();
        if (list != null) {
            list.removeListener(listener);
        }
    }

    /** The list that holds the instance's row, or null. */
    private ListPolicyElement list() {
        CompositePolicyElement row = instance.getParentListRowElement();
        return row == null ? null : (ListPolicyElement) row.getParent();
    }
}
