/*
 * Part of the stand-in policy editor: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that a schema declares, with its attributes and child elements.
 */
public class ElementDecl {

    private final String name;
    private final List<ComplexTypeAttribute> attributes = new ArrayList<ComplexTypeAttribute>();
    private final List<ElementDecl> children = new ArrayList<ElementDecl>();

    public ElementDecl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ComplexTypeAttribute> getAttributes() {
        return attributes;
    }

    public List<ElementDecl> getChildren() {
        return children;
    }
}
