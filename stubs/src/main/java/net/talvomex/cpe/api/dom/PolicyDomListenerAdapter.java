/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.api.dom;

import java.util.List;

/**
 * A listener that lets everything pass.
 */
public class PolicyDomListenerAdapter implements PolicyDomListener {

    public void itemChanged() {
    }

    public void aboutToAdd(PolicyDomElement newElement) throws PolicyDomVetoException {
    }

    public void aboutToRemove(PolicyDomElement oldElement) throws PolicyDomVetoException {
    }

    public void aboutToEdit(PolicyDomElement element, List oldRowCopies, int[] indices) throws PolicyDomVetoException {
    }
}
