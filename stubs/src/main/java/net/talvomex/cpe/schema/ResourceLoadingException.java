/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

/**
 * A schema or document that the editor cannot find or read.
 */
public class ResourceLoadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResourceLoadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
