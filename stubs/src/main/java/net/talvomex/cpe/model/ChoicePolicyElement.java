/*
 * Part of the stand-in policy editor: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import net.talvomex.cpe.schema.ElementDecl;

/**
 * A schema choice: one of its alternative elements is present. The first is chosen until the
 * policy or the user chooses another.
 */
public class ChoicePolicyElement extends PolicyElement {

    private final ElementDecl decl;
    private CompositePolicyElement selected;

    public ChoicePolicyElement(PolicyElement parent, ElementDecl decl) {
        super(parent, decl.getName());
        this.decl = decl;
        selected = new CompositePolicyElement(this, decl.getChildren().get(0));
    }

    /** The names of the alternatives. */
    public List<String> getAlternatives() {
        List<String> names = new ArrayList<String>();
        for (ElementDecl alternative : decl.getChildren()) {
            names.add(alternative.getName());
        }
        return names;
    }

    public CompositePolicyElement getSelected() {
        return selected;
    }

    /** Chooses the alternative of that name, with its defaults. */
    public void select(String name) {
        if (!selected.getName().equals(name)) {
            choose(name);
            selected.lastChanceInit();
            markDirty();
        }
    }

    private void choose(String name) {
        if (!selected.getName().equals(name)) {
            selected.dispose();
            selected = new CompositePolicyElement(this, decl.getChildren().get(getAlternatives().indexOf(name)));
        }
    }

    /** Chooses the alternative that the parent's XML holds; returns the XML used. */
    List<Element> setValues(Element parentXml) {
        List<Element> used = new ArrayList<Element>();
        for (String name : getAlternatives()) {
            Element xml = CompositePolicyElement.childXml(parentXml, name);
            if (xml != null) {
                choose(name);
                selected.setValues(xml);
                used.add(xml);
                break;
            }
        }
        return used;
    }

    public void lastChanceInit() {
        selected.lastChanceInit();
    }

    public void dispose() {
        selected.dispose();
    }
}
