/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.ElementDecl;

/**
 * An element made of named children: the values of its attributes, then its child elements,
 * in schema order. A new one holds the schema defaults.
 */
public class CompositePolicyElement extends PolicyElement {

    private final ElementDecl decl;
    private final List<PolicyElement> children = new ArrayList<PolicyElement>();

    public CompositePolicyElement(PolicyElement parent, ElementDecl decl) {
        super(parent, decl.getName());
        this.decl = decl;
        for (ComplexTypeAttribute attribute : decl.getAttributes()) {
            TypeInstance instance = attribute.type.createTypeInstance(this, attribute, attribute.getName(),
                    attribute.getDefaultValue());
            instance.initValue(attribute.type.getDefaultValue(attribute.getDefaultValue()));
            children.add(instance);
        }
        for (ElementDecl childDecl : decl.getChildren()) {
            children.add(new CompositePolicyElement(this, childDecl));
        }
    }

    public ElementDecl getDecl() {
        return decl;
    }

    /** The child elements and attribute values, in schema order. */
    public Iterator getElements() {
        return new ArrayList<PolicyElement>(children).iterator();
    }

    /** The child of that name, or null. */
    public PolicyElement getChildElement(String name) {
        for (PolicyElement child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The value of the attribute of that name, or null. */
    public TypeInstance getTypeInstance(String name) {
        PolicyElement child = getChildElement(name);
        return child instanceof TypeInstance ? (TypeInstance) child : null;
    }

    /** Loads the values of the children from the element's XML; what it lacks keeps its value. */
    public void setValues(Element xml) {
        for (PolicyElement child : children) {
            if (child instanceof TypeInstance) {
                TypeInstance instance = (TypeInstance) child;
                String text = xml.getAttributeValue(instance.getName());
                if (text != null) {
                    instance.initValue(instance.getAttribute().type.createValueObject(text));
                }
            } else if (child instanceof CompositePolicyElement) {
                Element childXml = childXml(xml, child.getName());
                if (childXml != null) {
                    ((CompositePolicyElement) child).setValues(childXml);
                }
            }
        }
    }

    /** The element's XML, in the given namespace. */
    public Element toXml(Namespace ns) {
        Element xml = new Element(getName(), ns);
        for (PolicyElement child : children) {
            if (child instanceof TypeInstance) {
                xml.setAttribute(child.getName(), ((TypeInstance) child).getXmlValue());
            } else if (child instanceof CompositePolicyElement) {
                xml.addContent(((CompositePolicyElement) child).toXml(ns));
            }
        }
        return xml;
    }

    protected static Element childXml(Element xml, String name) {
        for (Iterator i = xml.getChildren().iterator(); i.hasNext();) {
            Element child = (Element) i.next();
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public void lastChanceInit() {
        for (PolicyElement child : children) {
            child.lastChanceInit();
        }
    }

    public void dispose() {
        for (PolicyElement child : children) {
            child.dispose();
        }
    }
}
