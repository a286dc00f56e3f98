/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.api.dom;

import java.util.List;

import org.jdom.Element;

/**
 * An element of the policy DOM. The rows of a list are children of the element that holds the
 * list; a choice shows as the alternative that is chosen.
 */
public interface PolicyDomElement {

    String getName();

    /** The parent element, or null at the root. */
    PolicyDomElement getParent();

    /** The attribute of that name, or null. */
    PolicyDomAttribute getAttribute(String name);

    /** All attributes, in schema order. */
    List getAttributes();

    /** All child elements (an ArrayList). */
    List getChildren();

    List getChildren(String name);

    /** The elements, or attributes when the last name is one, under a dotted relative path. */
    List getChildrenByRelativeName(String dottedPath);

    /** How the element being added was made: 'A' added, 'P' pasted. */
    char getCreator();

    String getNamespaceUri();

    /** The element's XML text. */
    String getXml();

    /** Adds a hidden child element, kept in the policy XML. */
    void addChild(String name, Element xml);

    /** Listens to the list of the children of that name. */
    void addListener(String childListName, PolicyDomListener listener);

    void removeListener(String childListName, PolicyDomListener listener);
}
