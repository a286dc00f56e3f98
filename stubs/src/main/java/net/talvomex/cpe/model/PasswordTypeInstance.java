/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import net.talvomex.centralResponses.plugins.responses.crypto.GPasswordTypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

/**
 * The value of a password attribute: shown as a mask, and censored in the policy XML when the
 * flag says so. The plug-ins' {@link GPasswordTypeInstance} does exactly this.
 */
public class PasswordTypeInstance extends GPasswordTypeInstance {

    public PasswordTypeInstance(PolicyElement parent, ComplexTypeAttribute attribute, String name, boolean shouldCensor) {
        super(parent, attribute, name, shouldCensor);
    }
}
