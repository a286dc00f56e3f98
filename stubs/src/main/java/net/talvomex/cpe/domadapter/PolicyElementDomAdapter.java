/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.domadapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.ChoicePolicyElement;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;

/**
 * The DOM view of an element of the model. Lists and choices are no elements of their own here:
 * the rows of a list and the chosen alternative of a choice are children of the element that
 * holds them.
 */
public class PolicyElementDomAdapter implements PolicyDomElement {

    protected final CompositePolicyElement element;

    protected PolicyElementDomAdapter(CompositePolicyElement element) {
        this.element = element;
    }

    public PolicyElement getElement() {
        return element;
    }

    public String getName() {
        return element.getName();
    }

    public PolicyDomElement getParent() {
        for (PolicyElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof CompositePolicyElement) {
                return ((CompositePolicyElement) parent).getPolicyDomElement();
            }
        }
        return null;
    }

    public PolicyDomAttribute getAttribute(String name) {
        TypeInstance instance = element.getTypeInstance(name);
        return instance == null ? null : instance.getPolicyDomAttribute();
    }

    public List getAttributes() {
        List<PolicyDomAttribute> attributes = new ArrayList<PolicyDomAttribute>();
        for (Iterator i = element.getElements(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof TypeInstance) {
                attributes.add(((TypeInstance) child).getPolicyDomAttribute());
            }
        }
        return attributes;
    }

    public List getChildren() {
        ArrayList<PolicyDomElement> children = new ArrayList<PolicyDomElement>();
        for (Iterator i = element.getElements(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof CompositePolicyElement) {
                children.add(((CompositePolicyElement) child).getPolicyDomElement());
            } else if (child instanceof ListPolicyElement) {
                for (CompositePolicyElement row : ((ListPolicyElement) child).getRows()) {
                    children.add(row.getPolicyDomElement());
                }
            } else if (child instanceof ChoicePolicyElement) {
                children.add(((ChoicePolicyElement) child).getSelected().getPolicyDomElement());
            }
        }
        return children;
    }

    public List getChildren(String name) {
        List<PolicyDomElement> named = new ArrayList<PolicyDomElement>();
        for (Object child : getChildren()) {
            if (((PolicyDomElement) child).getName().equals(name)) {
                named.add((PolicyDomElement) child);
            }
        }
        return named;
    }

    /**
     * Each name of the path picks the children of that name, a choice of that name giving its
     * chosen alternative; the last name may pick attributes.
     */
    public List getChildrenByRelativeName(String dottedPath) {
        List<Object> current = new ArrayList<Object>();
        current.add(this);
        String[] names = dottedPath.split("\\.");
        for (int n = 0; n < names.length; n++) {
            List<Object> next = new ArrayList<Object>();
            for (Object node : current) {
                if (!(node instanceof PolicyElementDomAdapter)) {
                    continue;
                }
                PolicyElementDomAdapter adapter = (PolicyElementDomAdapter) node;
                next.addAll(adapter.getChildren(names[n]));
                PolicyElement child = adapter.element.getChildElement(names[n]);
                if (child instanceof ChoicePolicyElement) {
                    next.add(((ChoicePolicyElement) child).getSelected().getPolicyDomElement());
                } else if (child instanceof TypeInstance && n == names.length - 1) {
                    next.add(((TypeInstance) child).getPolicyDomAttribute());
                }
            }
            current = next;
        }
        return current;
    }

    public char getCreator() {
        return element.getCreator();
    }

    public String getNamespaceUri() {
        return element.getPolicyDomPolicy().getNamespaceUri();
    }

    public String getXml() {
        return new XMLOutputter().outputString(element.toXml(Namespace.getNamespace(getNamespaceUri()), true));
    }

    public void addChild(String name, Element xml) {
        element.addHiddenChild(xml);
    }

    public void addListener(String childListName, PolicyDomListener listener) {
        PolicyElement child = element.getChildElement(childListName);
        if (child instanceof ListPolicyElement) {
            ((ListPolicyElement) child).addListener(listener);
        }
    }

    public void removeListener(String childListName, PolicyDomListener listener) {
        PolicyElement child = element.getChildElement(childListName);
        if (child instanceof ListPolicyElement) {
            ((ListPolicyElement) child).removeListener(listener);
        }
    }
}
