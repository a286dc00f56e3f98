/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

/**
 * Marks a policy as changed since it was opened or saved.
 */
public class DirtyBit {

    private boolean dirty;

    public void set() {
        dirty = true;
    }

    public void clear() {
        dirty = false;
    }

    public boolean isSet() {
        return dirty;
    }
}
