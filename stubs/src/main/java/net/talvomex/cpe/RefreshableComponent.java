/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import net.talvomex.cpe.model.TypeInstance;

/**
 * Told when a policy document that it opened through its context changes.
 */
public interface RefreshableComponent {

    void refresh(PolicyDescriptor descriptor);

    void forceCheck(PolicyDescriptor descriptor);

    default boolean getPolicy(PluginContext context, boolean force) throws Exception {
        return false;
    }

    default boolean getPolicy(TypeInstance instance, boolean force) throws Exception {
        return false;
    }
}
