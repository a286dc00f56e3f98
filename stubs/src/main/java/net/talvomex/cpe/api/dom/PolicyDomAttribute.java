/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.api.dom;

import net.talvomex.cpe.type.ValidationException;

/**
 * An attribute value of the policy DOM.
 */
public interface PolicyDomAttribute {

    String getName();

    /** The stored value as XML text. */
    String getValue();

    void setValue(String value) throws ValidationException;

    String getDisplayValue();

    PolicyDomElement getParent();

    /** The nearest list row that holds the attribute, or null. */
    PolicyDomElement getParentListRowElement();

    /** Told when this value changes. */
    void addListener(PolicyDomListener listener);

    void removeListener(PolicyDomListener listener);

    /**
     * Listens to the list that holds the attribute's row. Every row may add the same listener;
     * it is called once per event, and stays until each addition is removed.
     */
    void addListListener(PolicyDomListener listener);

    void removeListListener(PolicyDomListener listener);
}
