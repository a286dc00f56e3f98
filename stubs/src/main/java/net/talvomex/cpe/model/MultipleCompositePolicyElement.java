/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Several rows of a list edited together. It holds the row's attributes and those of its child
 * elements: a value that all rows share, or an empty value where they differ. The values changed
 * in it go into each row; its lists stay empty, its choices hold the schema defaults, and they
 * change nothing.
 */
public class MultipleCompositePolicyElement extends CompositePolicyElement {

    private final ArrayList<CompositePolicyElement> selectedElements;
    private final Map<TypeInstance, String> initialValues = new LinkedHashMap<TypeInstance, String>();

    public MultipleCompositePolicyElement(ListPolicyElement list, List<CompositePolicyElement> rows) {
        super(list, list.getDecl());
        selectedElements = new ArrayList<CompositePolicyElement>(rows);
        share(this);
    }

    /** Gives the attributes of the element and of its child elements the values that the rows share. */
    private void share(CompositePolicyElement element) {
        for (Iterator i = element.getElements(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof TypeInstance) {
                TypeInstance instance = (TypeInstance) child;
                String shared = null;
                for (CompositePolicyElement row : selectedElements) {
                    String value = ((TypeInstance) inRow(row, instance)).getXmlValue();
                    shared = shared == null || shared.equals(value) ? value : "";
                }
                instance.initValue(instance.getAttribute().type.createValueObject(shared));
                initialValues.put(instance, shared);
            } else if (child instanceof CompositePolicyElement) {
                share((CompositePolicyElement) child);
            }
        }
    }

    /** The child of the row that stands where that child stands in this element. */
    private static PolicyElement inRow(CompositePolicyElement row, PolicyElement element) {
        return element instanceof MultipleCompositePolicyElement ? row
                : inRow(row, element.getParent()).getChildElement(element.getName());
    }

    /** The rows edited together (an ArrayList). */
    public List getSelectedElements() {
        return selectedElements;
    }

    /** True when the rows hold different values of the instance's attribute and the instance is unchanged. */
    boolean isMixed(TypeInstance instance) {
        Set<String> values = new HashSet<String>();
        for (CompositePolicyElement row : selectedElements) {
            values.add(((TypeInstance) inRow(row, instance)).getXmlValue());
        }
        return values.size() > 1 && instance.getXmlValue().equals(initialValues.get(instance));
    }

    /** A plug-in's write is a change, even one that writes the empty value that a mixed value shows. */
    public void written(TypeInstance instance) {
        initialValues.replace(instance, null);
    }

    /** Puts the values that were changed into each row. */
    void applyChanges() {
        for (Map.Entry<TypeInstance, String> entry : initialValues.entrySet()) {
            TypeInstance instance = entry.getKey();
            if (!instance.getXmlValue().equals(entry.getValue())) {
                for (CompositePolicyElement row : selectedElements) {
                    ((TypeInstance) inRow(row, instance)).initValue(instance.getValue());
                }
            }
        }
    }
}
