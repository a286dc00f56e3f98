/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.api.dom;

/**
 * Thrown by a listener to stop an addition, edit or removal; the editor shows the message and
 * commits nothing.
 */
public class PolicyDomVetoException extends PolicyDomException {

    private static final long serialVersionUID = 1L;

    private final boolean inUse;
    private final PolicyDomAttribute focus;

    public PolicyDomVetoException(String message, boolean inUse) {
        this(message, inUse, null);
    }

    /** The focus is the attribute that carries the conflicting value. */
    public PolicyDomVetoException(String message, boolean inUse, PolicyDomAttribute focus) {
        super(message);
        this.inUse = inUse;
        this.focus = focus;
    }

    /** True when the veto protects a value that is in use elsewhere. */
    public boolean isInUse() {
        return inUse;
    }

    public PolicyDomAttribute getFocus() {
        return focus;
    }
}
