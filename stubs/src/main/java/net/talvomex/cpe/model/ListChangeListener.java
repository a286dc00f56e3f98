/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

/**
 * Told when rows of a list are added, replaced or removed.
 */
public interface ListChangeListener {

    void listChanged(ListPolicyElement list);
}
