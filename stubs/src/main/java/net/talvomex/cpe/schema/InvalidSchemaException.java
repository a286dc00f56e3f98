/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

/**
 * A schema that a type or the editor cannot use.
 */
public class InvalidSchemaException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String detail;

    public InvalidSchemaException(Throwable cause, String message) {
        this(cause, message, null);
    }

    public InvalidSchemaException(Throwable cause, String message, String detail) {
        super(detail == null ? message : message + ": " + detail, cause);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
