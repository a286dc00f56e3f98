/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.api.dom;

/**
 * A path of the policy DOM that does not resolve.
 */
public class PolicyDomException extends Exception {

    private static final long serialVersionUID = 1L;

    public PolicyDomException(String message) {
        super(message);
    }
}
