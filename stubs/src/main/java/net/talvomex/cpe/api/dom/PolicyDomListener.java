/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.api.dom;

import java.util.List;

/**
 * Told of the changes of a list (or of an attribute's value). The about-to methods run before the
 * change is committed and may stop it.
 */
public interface PolicyDomListener {

    /** After a committed change. */
    void itemChanged();

    /** The new row, with its values, before it joins the list. */
    void aboutToAdd(PolicyDomElement newElement) throws PolicyDomVetoException;

    void aboutToRemove(PolicyDomElement oldElement) throws PolicyDomVetoException;

    /** The element holding the new values, the rows as they were, and their indices. */
    void aboutToEdit(PolicyDomElement element, List oldRowCopies, int[] indices) throws PolicyDomVetoException;
}
