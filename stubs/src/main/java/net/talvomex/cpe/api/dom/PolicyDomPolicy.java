/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.api.dom;

import java.util.List;

import net.talvomex.cpe.model.CompositePolicyElement;

/**
 * The DOM of an open policy.
 */
public class PolicyDomPolicy {

    private final String namespaceUri;
    private CompositePolicyElement root;

    public PolicyDomPolicy(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    public void setRoot(CompositePolicyElement root) {
        this.root = root;
    }

    public String getNamespaceUri() {
        return namespaceUri;
    }

    /** The element at a dotted path from the root, such as ".policy.SnortRules". */
    public PolicyDomElement getPolicyDomElement(String dottedPath) throws PolicyDomException {
        String path = dottedPath.startsWith(".") ? dottedPath.substring(1) : dottedPath;
        int dot = path.indexOf('.');
        String first = dot < 0 ? path : path.substring(0, dot);
        if (root == null || !root.getName().equals(first)) {
            throw new PolicyDomException("No element " + dottedPath);
        }
        PolicyDomElement element = root.getPolicyDomElement();
        if (dot >= 0) {
            List found = element.getChildrenByRelativeName(path.substring(dot + 1));
            if (found.isEmpty() || !(found.get(0) instanceof PolicyDomElement)) {
                throw new PolicyDomException("No element " + dottedPath);
            }
            element = (PolicyDomElement) found.get(0);
        }
        return element;
    }
}
