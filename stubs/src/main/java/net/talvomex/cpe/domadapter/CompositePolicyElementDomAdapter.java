/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.domadapter;

import net.talvomex.cpe.model.CompositePolicyElement;

/**
 * The DOM view of an element, a list row or a chosen alternative.
 */
public class CompositePolicyElementDomAdapter extends PolicyElementDomAdapter {

    public CompositePolicyElementDomAdapter(CompositePolicyElement element) {
        super(element);
    }

    public CompositePolicyElement getCompositePolicyElement() {
        return element;
    }
}
