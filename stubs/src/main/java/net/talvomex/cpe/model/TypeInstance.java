/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import java.util.ArrayList;
import java.util.List;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.domadapter.TypeInstanceDomAdapter;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * The value of one attribute of a policy element. A new value is checked by
 * {@link #internalValidate(Object)} before it is stored.
 */
public class TypeInstance extends PolicyElement {

    protected ComplexTypeAttribute attribute;

    private Object value;
    private final List<PolicyDomListener> listeners = new ArrayList<PolicyDomListener>();
    private TypeInstanceDomAdapter domAdapter;

    public TypeInstance(PolicyElement parent, ComplexTypeAttribute attribute, String name) {
        super(parent, name);
        this.attribute = attribute;
    }

    public ComplexTypeAttribute getAttribute() {
        return attribute;
    }

    public Object getValue() {
        return value;
    }

    /** Null clears the value: the type's implicit default is stored. A mixed value left unchanged is not checked. */
    public void setValue(Object newValue) throws ValidationException {
        if (newValue == null) {
            newValue = attribute.type.getDefaultValue(null);
        }
        if (!isMixed() || !newValue.equals(value)) {
            internalValidate(newValue);
        }
        store(newValue);
    }

    /** Keeps a value that the check refused, as a plug-in's write may: it is shown, and its error posted. */
    public void keepRefusedValue(Object refused, ValidationException e) {
        store(refused);
        ErrorTracker tracker = getErrorTracker();
        if (tracker != null) {
            tracker.postError(this, e.getMessage());
        }
    }

    private void store(Object newValue) {
        Object old = value;
        value = newValue;
        if (old == null ? newValue != null : !old.equals(newValue)) {
            markDirty();
            valueChanged();
        }
    }

    /** The editor's way to apply an initial or loaded value: stored without a check. */
    public void initValue(Object initialValue) {
        value = initialValue;
    }

    /** Called after a stored value changed: tells the listeners of this value. */
    protected void valueChanged() {
        for (PolicyDomListener listener : new ArrayList<PolicyDomListener>(listeners)) {
            listener.itemChanged();
        }
    }

    public void addListener(PolicyDomListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PolicyDomListener listener) {
        listeners.remove(listener);
    }

    public PolicyDomAttribute getPolicyDomAttribute() {
        if (domAdapter == null) {
            domAdapter = new TypeInstanceDomAdapter(this);
        }
        return domAdapter;
    }

    /** The nearest list row that holds this value, or null. */
    public CompositePolicyElement getParentListRowElement() {
        for (PolicyElement element = getParent(); element != null; element = element.getParent()) {
            if (element.getParent() instanceof ListPolicyElement) {
                return (CompositePolicyElement) element;
            }
        }
        return null;
    }

    /** True in the editor of several rows edited together. */
    public boolean isMultiEdit() {
        return getParentListRowElement() instanceof MultipleCompositePolicyElement;
    }

    protected void internalValidate(Object candidate) throws ValidationException {
        attribute.type.validate(candidate);
    }

    /** Checks the stored value. */
    protected void internalValidate() throws ValidationException {
        internalValidate(getValue());
    }

    /** Checks the stored value again, unless it is mixed, and posts or clears its error. */
    public void reValidate() throws ValidationException {
        ErrorTracker tracker = getErrorTracker();
        try {
            if (!isMixed()) {
                internalValidate();
            }
            if (tracker != null) {
                tracker.clearError(this);
            }
        } catch (ValidationException e) {
            if (tracker != null) {
                tracker.postError(this, e.getMessage());
            }
            throw e;
        }
    }

    /** Posts the current validation state of the stored value. */
    public void primeErrors() {
        try {
            reValidate();
        } catch (ValidationException e) {
            // posted by reValidate
        }
    }

    /** A value disposed with its row takes its error out of the tracker. */
    @Override
    public void dispose() {
        ErrorTracker tracker = getErrorTracker();
        if (tracker != null) {
            tracker.clearError(this);
        }
    }

    /** The text written to the policy XML. */
    public String getXmlValue() {
        return value == null ? "" : value.toString();
    }

    /** The value as shown to the user. */
    public Object renderValue() {
        return attribute.type.getRenderingValue(getValue());
    }

    public String getDisplayValue() {
        Object rendered = renderValue();
        return rendered == null ? "" : rendered.toString();
    }

    /** True while the instance stands for several rows edited together whose values differ, and is left unchanged. */
    public boolean isMixed() {
        return isMultiEdit() && ((MultipleCompositePolicyElement) getParentListRowElement()).isMixed(this);
    }

    /** False when a copy of the row that holds the value must not be made. */
    public boolean isCopyable() {
        return true;
    }

    /** True when the value must not be shown in clear where the policy XML is shown. */
    protected boolean shouldCensorXml() {
        return false;
    }

    /** The text of the type's key with that suffix, or the key itself when it is missing. */
    public String getI18nValue(String keySuffix) {
        String value = getOptionalI18nValue(keySuffix);
        return value == null ? i18nKey(keySuffix) : value;
    }

    /** The text of the type's key with that suffix, or null when it is missing. */
    public String getOptionalI18nValue(String keySuffix) {
        PluginContext context = getContext();
        return context == null ? null : context.getSchemaString(i18nKey(keySuffix));
    }

    private String i18nKey(String keySuffix) {
        return attribute.type.getName() + keySuffix;
    }
}
