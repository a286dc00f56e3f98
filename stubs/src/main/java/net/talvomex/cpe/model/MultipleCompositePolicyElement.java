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
 * Several rows of a list edited together. It holds the row's attributes: a value that all rows
 * share, or an empty value where they differ. The values changed in it go into each row; its
 * child elements and lists stay empty and change nothing.
 */
public class MultipleCompositePolicyElement extends CompositePolicyElement {

    private final ArrayList<CompositePolicyElement> selectedElements;
    private final Map<TypeInstance, String> initialValues = new LinkedHashMap<TypeInstance, String>();

    public MultipleCompositePolicyElement(ListPolicyElement list, List<CompositePolicyElement> rows) {
        super(list, list.getDecl());
        selectedElements = new ArrayList<CompositePolicyElement>(rows);
        for (Iterator i = getElements(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof TypeInstance) {
                TypeInstance instance = (TypeInstance) child;
                String shared = null;
                for (CompositePolicyElement row : rows) {
                    String value = row.getTypeInstance(instance.getName()).getXmlValue();
                    shared = shared == null || shared.equals(value) ? value : "";
                }
                instance.initValue(instance.getAttribute().type.createValueObject(shared));
                initialValues.put(instance, shared);
            }
        }
    }

    /** The rows edited together (an ArrayList). */
    public List getSelectedElements() {
        return selectedElements;
    }

    /** True when the rows hold different values of the instance's attribute and the instance is unchanged. */
    boolean isMixed(TypeInstance instance) {
        Set<String> values = new HashSet<String>();
        for (CompositePolicyElement row : selectedElements) {
            values.add(row.getTypeInstance(instance.getName()).getXmlValue());
        }
        return values.size() > 1 && instance.getXmlValue().equals(initialValues.get(instance));
    }

    /** Puts the values that were changed into each row. */
    void applyChanges() {
        for (Map.Entry<TypeInstance, String> entry : initialValues.entrySet()) {
            TypeInstance instance = entry.getKey();
            if (!instance.getXmlValue().equals(entry.getValue())) {
                for (CompositePolicyElement row : selectedElements) {
                    row.getTypeInstance(instance.getName()).initValue(instance.getValue());
                }
            }
        }
    }
}
