/*
 * Part of the stand-in policy editor: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that a schema declares, with its attributes and child elements. A list declares its
 * rows (named as the list); a choice has its alternatives as children.
 */
public class ElementDecl {

    public enum Kind { ELEMENT, LIST, CHOICE }

    private final Kind kind;
    private final String name;
    private final String key;
    private final String loader;
    private final List<ComplexTypeAttribute> attributes = new ArrayList<ComplexTypeAttribute>();
    private final List<ElementDecl> children = new ArrayList<ElementDecl>();

    public ElementDecl(Kind kind, String name, String key, String loader) {
        this.kind = kind;
        this.name = name;
        this.key = key;
        this.loader = loader;
    }

    public Kind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    /** The attribute that names a row of a list, or null. */
    public String getKey() {
        return key;
    }

    /** The class that loads the rows of a list from support data, or null. */
    public String getLoader() {
        return loader;
    }

    public List<ComplexTypeAttribute> getAttributes() {
        return attributes;
    }

    public List<ElementDecl> getChildren() {
        return children;
    }
}
