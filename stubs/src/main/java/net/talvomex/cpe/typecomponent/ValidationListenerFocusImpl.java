/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.typecomponent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * Writes a component's value into its instance when one of its widgets loses the focus, or when
 * asked to, and posts or clears the instance's error: that of the new value, or once it is
 * stored, that of the instance's own check of its stored value.
 */
public class ValidationListenerFocusImpl implements FocusListener {

    private final TypeComponent component;
    private boolean syncing;

    public ValidationListenerFocusImpl(TypeComponent component) {
        this.component = component;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        if (!e.isTemporary() && !component.isDisposed()) {
            syncModel();
        }
    }

    /** A component's getValue may ask for a sync itself; that inner call does nothing. */
    public void syncModel() {
        if (syncing) {
            return;
        }
        syncing = true;
        ErrorTracker tracker = component.getErrorTracker();
        try {
            component.relatedInstance.setValue(component.getValue());
            component.relatedInstance.reValidate();
            if (tracker != null) {
                tracker.clearError(component.relatedInstance);
            }
        } catch (ValidationException e) {
            if (tracker != null) {
                tracker.postError(component.relatedInstance, e.getMessage());
            }
        } finally {
            syncing = false;
        }
    }

    /** True while the component's value is being written into the model. */
    boolean isSyncing() {
        return syncing;
    }

    /** Syncs the model, then shows the instance's value in the widgets. */
    public void syncModelAndGui() {
        syncModel();
        component.setValue(component.relatedInstance.getValue());
    }
}
