/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

import net.talvomex.cpe.type.SimpleType;

/**
 * An attribute that a schema element declares: its name, its type and its default.
 */
public class ComplexTypeAttribute {

    public SimpleType type;

    private final String name;
    private final String defaultValue;
    private final String label;
    private final boolean hidden;

    public ComplexTypeAttribute(String name, SimpleType type, String defaultValue, String label, boolean hidden) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.label = label;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    /** The schema default as XML text, or null. */
    public String getDefaultValue() {
        return defaultValue;
    }

    /** The text shown before the attribute's editor. */
    public String getLabel() {
        return label == null ? name : label;
    }

    /** A hidden attribute is kept in the policy but gets no editor. */
    public boolean isHidden() {
        return hidden;
    }
}
