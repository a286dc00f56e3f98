/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * A node of an open policy: an element, a list or an attribute's value. The context, the error
 * tracker and the dirty bit are held by the root and found through the parents.
 */
public class PolicyElement {

    private final PolicyElement parent;
    private final String name;
    private boolean enabled = true;
    private PluginContext context;
    private ErrorTracker errorTracker;
    private DirtyBit dirtyBit;
    private PolicyDomPolicy policyDomPolicy;

    protected PolicyElement(PolicyElement parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PolicyElement getParent() {
        return parent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The child of that name, or null; an element without children has none. */
    public PolicyElement getChildElement(String name) {
        return null;
    }

    public String getFullyQualifiedName() {
        return (parent == null ? "" : parent.getFullyQualifiedName()) + "." + name;
    }

    public PluginContext getContext() {
        return context != null || parent == null ? context : parent.getContext();
    }

    public void setContext(PluginContext context) {
        this.context = context;
    }

    public ErrorTracker getErrorTracker() {
        return errorTracker != null || parent == null ? errorTracker : parent.getErrorTracker();
    }

    public void setErrorTracker(ErrorTracker errorTracker) {
        this.errorTracker = errorTracker;
    }

    /** May be null. */
    public DirtyBit getDirtyBitRef() {
        return dirtyBit != null || parent == null ? dirtyBit : parent.getDirtyBitRef();
    }

    public void setDirtyBitRef(DirtyBit dirtyBit) {
        this.dirtyBit = dirtyBit;
    }

    /** The DOM of the whole policy. */
    public PolicyDomPolicy getPolicyDomPolicy() {
        return policyDomPolicy != null || parent == null ? policyDomPolicy : parent.getPolicyDomPolicy();
    }

    public void setPolicyDomPolicy(PolicyDomPolicy policyDomPolicy) {
        this.policyDomPolicy = policyDomPolicy;
    }

    protected void markDirty() {
        DirtyBit bit = getDirtyBitRef();
        if (bit != null) {
            bit.set();
        }
    }

    /** Called once the whole tree is built. */
    public void lastChanceInit() {
    }

    /** Called when the element is removed or its policy closed. */
    public void dispose() {
    }
}
