/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.schema.ElementDecl;
import net.talvomex.cpe.view.ListPolicyElementController;

/**
 * A list of rows of one element type, named as its rows. Its listeners are counted: the same
 * listener added by several rows is called once per event and stays until each addition is
 * removed. {@link #add}, {@link #edit} and {@link #remove} ask the listeners first; a veto commits
 * nothing.
 */
public class ListPolicyElement extends PolicyElement {

    private final ElementDecl decl;
    private final List<CompositePolicyElement> rows = new ArrayList<CompositePolicyElement>();
    private final Map<PolicyDomListener, Integer> listeners = new LinkedHashMap<PolicyDomListener, Integer>();
    private final List<ListChangeListener> listChangeListeners = new ArrayList<ListChangeListener>();
    private ListPolicyElementController controller;

    public ListPolicyElement(PolicyElement parent, ElementDecl decl) {
        super(parent, decl.getName());
        this.decl = decl;
    }

    public ElementDecl getDecl() {
        return decl;
    }

    public List<CompositePolicyElement> getRows() {
        return new ArrayList<CompositePolicyElement>(rows);
    }

    public Iterator getElements() {
        return getRows().iterator();
    }

    /** The list's view, made on first use. */
    public ListPolicyElementController getController() {
        if (controller == null) {
            controller = new ListPolicyElementController(this);
        }
        return controller;
    }

    /** A new row with the schema defaults, not yet initialised nor in the list. */
    public CompositePolicyElement createNewElementWithoutInit() {
        return new CompositePolicyElement(this, decl);
    }

    /** A new row, ready to be edited and added; the creator is 'A' for added, 'P' for pasted. */
    public CompositePolicyElement createNewElement(Element values, char creator) {
        CompositePolicyElement row = createNewElementWithoutInit();
        if (values != null) {
            row.setValues(values);
        }
        row.setCreator(creator);
        row.lastChanceInit();
        return row;
    }

    /** Adds a row after the listeners let it pass. */
    public void add(CompositePolicyElement row) throws PolicyDomVetoException {
        for (PolicyDomListener listener : listenersToCall()) {
            listener.aboutToAdd(row.getPolicyDomElement());
        }
        addElement(row);
        fireItemChanged();
    }

    /** Puts the edited copy in the place of the row at that index, after the listeners let it pass. */
    public void edit(int index, CompositePolicyElement edited) throws PolicyDomVetoException {
        CompositePolicyElement old = rows.get(index);
        List<Object> oldRows = new ArrayList<Object>();
        oldRows.add(old.getPolicyDomElement());
        for (PolicyDomListener listener : listenersToCall()) {
            listener.aboutToEdit(edited.getPolicyDomElement(), oldRows, new int[] { index });
        }
        rows.set(index, edited);
        old.dispose();
        changed();
        fireItemChanged();
    }

    /** Edits the rows at those indices together: after the listeners let it pass, the changed values go into each row. */
    public void edit(int[] indices, MultipleCompositePolicyElement edited) throws PolicyDomVetoException {
        List<Object> oldRows = new ArrayList<Object>();
        for (int index : indices) {
            oldRows.add(rows.get(index).getPolicyDomElement());
        }
        for (PolicyDomListener listener : listenersToCall()) {
            listener.aboutToEdit(edited.getPolicyDomElement(), oldRows, indices);
        }
        edited.applyChanges();
        edited.dispose();
        changed();
        fireItemChanged();
    }

    /** Removes the rows at those indices, after the listeners let each of them go. */
    public void remove(int[] indices) throws PolicyDomVetoException {
        List<CompositePolicyElement> removed = new ArrayList<CompositePolicyElement>();
        for (int index : indices) {
            removed.add(rows.get(index));
        }
        for (CompositePolicyElement row : removed) {
            for (PolicyDomListener listener : listenersToCall()) {
                listener.aboutToRemove(row.getPolicyDomElement());
            }
        }
        for (CompositePolicyElement row : removed) {
            rows.remove(row);
            row.dispose();
        }
        changed();
        fireItemChanged();
    }

    /** Adds a row as it is, without asking the listeners. */
    public void addElement(CompositePolicyElement row) {
        rows.add(row);
        changed();
    }

    /** Loads the values of the row whose key attribute has that value. */
    public void updateValuesFromParent(String keyElementName, String key, Element xml, boolean notify) {
        CompositePolicyElement row = find(keyElementName, key);
        if (row != null) {
            row.setValues(xml);
            changed();
            if (notify) {
                fireItemChanged();
            }
        }
    }

    /** Removes the row whose key attribute has that value. */
    public void removeValuesFromParent(String keyElementName, String key, boolean notify) {
        CompositePolicyElement row = find(keyElementName, key);
        if (row != null) {
            rows.remove(row);
            row.dispose();
            changed();
            if (notify) {
                fireItemChanged();
            }
        }
    }

    /** The row whose attribute of that name has that value, or null. */
    protected CompositePolicyElement find(String keyElementName, String key) {
        for (CompositePolicyElement row : rows) {
            TypeInstance instance = row.getTypeInstance(keyElementName);
            if (instance != null && instance.getXmlValue().equals(key)) {
                return row;
            }
        }
        return null;
    }

    /** Tells the list's views that its rows changed. */
    public void syncGuiWithModel() {
        for (ListChangeListener listener : new ArrayList<ListChangeListener>(listChangeListeners)) {
            listener.listChanged(this);
        }
    }

    private void changed() {
        markDirty();
        syncGuiWithModel();
    }

    public Iterator getListChangeListeners() {
        return new ArrayList<ListChangeListener>(listChangeListeners).iterator();
    }

    public void addListChangeListener(ListChangeListener listener) {
        listChangeListeners.add(listener);
    }

    public void removeListChangeListener(ListChangeListener listener) {
        listChangeListeners.remove(listener);
    }

    public Iterator getListenersToCall() {
        return listenersToCall().iterator();
    }

    private List<PolicyDomListener> listenersToCall() {
        return new ArrayList<PolicyDomListener>(listeners.keySet());
    }

    public void addListener(PolicyDomListener listener) {
        Integer count = listeners.get(listener);
        listeners.put(listener, count == null ? 1 : count + 1);
    }

    public void removeListener(PolicyDomListener listener) {
        Integer count = listeners.get(listener);
        if (count != null && count > 1) {
            listeners.put(listener, count - 1);
        } else {
            listeners.remove(listener);
        }
    }

    private void fireItemChanged() {
        for (PolicyDomListener listener : listenersToCall()) {
            listener.itemChanged();
        }
    }

    /** Reads the rows from the XML of the element that holds the list; returns the XML used. */
    List<Element> setValues(Element parentXml) {
        for (CompositePolicyElement row : rows) {
            row.dispose();
        }
        rows.clear();
        List<Element> used = new ArrayList<Element>();
        for (Iterator i = parentXml.getChildren().iterator(); i.hasNext();) {
            Element xml = (Element) i.next();
            if (xml.getName().equals(getName())) {
                CompositePolicyElement row = createNewElementWithoutInit();
                row.setValues(xml);
                rows.add(row);
                used.add(xml);
            }
        }
        return used;
    }

    public void lastChanceInit() {
        for (CompositePolicyElement row : rows) {
            row.lastChanceInit();
        }
    }

    public void dispose() {
        for (CompositePolicyElement row : rows) {
            row.dispose();
        }
    }
}
