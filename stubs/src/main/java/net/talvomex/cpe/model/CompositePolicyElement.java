/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.domadapter.CompositePolicyElementDomAdapter;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.ElementDecl;

/**
 * An element made of named children: the values of its attributes, then its child elements,
 * lists and choices, in schema order. A new one holds the schema defaults. XML children that the
 * schema does not declare (such as those added through the DOM) are kept as they are.
 */
public class CompositePolicyElement extends PolicyElement {

    private final ElementDecl decl;
    private final List<PolicyElement> children = new ArrayList<PolicyElement>();
    private final List<Element> hiddenChildren = new ArrayList<Element>();
    private char creator = 'A';
    private CompositePolicyElementDomAdapter domAdapter;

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
            if (childDecl.getKind() == ElementDecl.Kind.LIST) {
                children.add(SupportDrivenListPolicyElement.create(this, childDecl));
            } else if (childDecl.getKind() == ElementDecl.Kind.CHOICE) {
                children.add(new ChoicePolicyElement(this, childDecl));
            } else {
                children.add(new CompositePolicyElement(this, childDecl));
            }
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

    /** A row of a list is named by its key attribute too, when its list has one: "...Row[key]". */
    public String getFullyQualifiedName() {
        TypeInstance key = decl.getKey() == null ? null : getTypeInstance(decl.getKey());
        return key != null && getParent() instanceof ListPolicyElement
                ? super.getFullyQualifiedName() + "[" + key.getXmlValue() + "]" : super.getFullyQualifiedName();
    }

    /** Called when the key of a row changed: the views of its list show it again. */
    public void recalculateKey() {
        if (getParent() instanceof ListPolicyElement) {
            ((ListPolicyElement) getParent()).syncGuiWithModel();
        }
    }

    /** The value of the attribute of that name, or null. */
    public TypeInstance getTypeInstance(String name) {
        PolicyElement child = getChildElement(name);
        return child instanceof TypeInstance ? (TypeInstance) child : null;
    }

    /** The lists that the element shows as tables: its own, and those of its child elements and chosen alternatives. */
    public List collectVisibleTableElements() {
        List<PolicyElement> tables = new ArrayList<PolicyElement>();
        for (PolicyElement child : children) {
            if (child instanceof ListPolicyElement) {
                tables.add(child);
            } else if (child instanceof ChoicePolicyElement) {
                tables.addAll(((ChoicePolicyElement) child).getSelected().collectVisibleTableElements());
            } else if (child instanceof CompositePolicyElement) {
                tables.addAll(((CompositePolicyElement) child).collectVisibleTableElements());
            }
        }
        return tables;
    }

    /** How a row being added was made: 'A' added, 'P' pasted. */
    public char getCreator() {
        return creator;
    }

    public void setCreator(char creator) {
        this.creator = creator;
    }

    /** Makes this element and all its children mark that dirty bit when they change. */
    public void setDirtyBitRefRecursively(DirtyBit dirtyBit) {
        setDirtyBitRef(dirtyBit);
        for (PolicyElement child : children) {
            if (child instanceof CompositePolicyElement) {
                ((CompositePolicyElement) child).setDirtyBitRefRecursively(dirtyBit);
            } else {
                child.setDirtyBitRef(dirtyBit);
            }
        }
    }

    public PolicyDomElement getPolicyDomElement() {
        if (domAdapter == null) {
            domAdapter = new CompositePolicyElementDomAdapter(this);
        }
        return domAdapter;
    }

    /** Keeps an XML child that the schema does not declare. */
    public void addHiddenChild(Element xml) {
        hiddenChildren.add((Element) xml.detach());
        markDirty();
    }

    /** Loads the values of the children from the element's XML; what it lacks keeps its value. */
    public void setValues(Element xml) {
        List<Element> declared = new ArrayList<Element>();
        for (PolicyElement child : children) {
            if (child instanceof TypeInstance) {
                TypeInstance instance = (TypeInstance) child;
                String text = xml.getAttributeValue(instance.getName());
                if (text != null) {
                    instance.initValue(instance.getAttribute().type.createValueObject(text));
                }
            } else if (child instanceof ListPolicyElement) {
                declared.addAll(((ListPolicyElement) child).setValues(xml));
            } else if (child instanceof ChoicePolicyElement) {
                declared.addAll(((ChoicePolicyElement) child).setValues(xml));
            } else {
                Element childXml = childXml(xml, child.getName());
                if (childXml != null) {
                    ((CompositePolicyElement) child).setValues(childXml);
                    declared.add(childXml);
                }
            }
        }
        hiddenChildren.clear();
        for (Iterator i = xml.getChildren().iterator(); i.hasNext();) {
            Element childXml = (Element) i.next();
            if (!declared.contains(childXml)) {
                hiddenChildren.add((Element) childXml.clone());
            }
        }
    }

    /** The element's XML, in the given namespace. */
    public Element toXml(Namespace ns) {
        return toXml(ns, false);
    }

    /** The element's XML; censored, it holds no value that its instance censors. */
    public Element toXml(Namespace ns, boolean censored) {
        Element xml = new Element(getName(), ns);
        for (PolicyElement child : children) {
            if (child instanceof TypeInstance) {
                TypeInstance instance = (TypeInstance) child;
                xml.setAttribute(child.getName(), censored && instance.shouldCensorXml() ? "" : instance.getXmlValue());
            } else if (child instanceof ListPolicyElement) {
                for (CompositePolicyElement row : ((ListPolicyElement) child).getRows()) {
                    xml.addContent(row.toXml(ns, censored));
                }
            } else if (child instanceof ChoicePolicyElement) {
                xml.addContent(((ChoicePolicyElement) child).getSelected().toXml(ns, censored));
            } else {
                xml.addContent(((CompositePolicyElement) child).toXml(ns, censored));
            }
        }
        for (Element hidden : hiddenChildren) {
            Element copy = (Element) hidden.clone();
            if (copy.getNamespace() == Namespace.NO_NAMESPACE) {
                copy.setNamespace(ns);
            }
            xml.addContent(copy);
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
