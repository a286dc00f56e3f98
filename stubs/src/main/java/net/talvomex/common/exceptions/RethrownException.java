/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.common.exceptions;

/**
 * Carries a checked exception out of a method that may not throw it.
 */
public class RethrownException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RethrownException(Throwable cause) {
        super(cause);
    }
}
