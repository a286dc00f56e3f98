/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The validation errors of an open policy, each under the key of what it is about (an
 * attribute's instance, or a type).
 */
public class ErrorTracker {

    private final Map<Object, String> errors = new LinkedHashMap<Object, String>();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public void postError(Object key, String message) {
        errors.put(key, message);
        fireChanged();
    }

    public void clearError(Object key) {
        if (errors.remove(key) != null) {
            fireChanged();
        }
    }

    /** The error posted under that key, or null. */
    public String getError(Object key) {
        return errors.get(key);
    }

    public Map<Object, String> getErrors() {
        return new LinkedHashMap<Object, String>(errors);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.stateChanged(event);
        }
    }
}
