/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.typecomponent;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.cpe.view.SwingUtils;

/**
 * The editor of one attribute value. The widgets are built once, when the editor first asks
 * for them ({@link #getComponent()}), and then show the instance's value. The value reaches
 * the model only through the validation listener.
 */
public abstract class TypeComponent {

    protected TypeInstance relatedInstance;

    /** Holds the widgets, laid out horizontally. */
    protected JPanel panel;

    /** The component that this one depends on in the schema, or null. */
    protected DependencyTracker dependencyTracker;

    private final ErrorTracker errorTracker;
    private final ValidationListenerFocusImpl validationListener;
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    /** Shows a value that reached the model other than through this component; a refused one posts its error after. */
    private final PolicyDomListener modelListener = new PolicyDomListenerAdapter() {
        public void itemChanged() {
            if (!validationListener.isSyncing()) {
                setValue(relatedInstance.getValue());
                if (errorTracker != null) {
                    errorTracker.clearError(relatedInstance);
                }
            }
        }
    };
    private JLabel primaryLabel;
    private boolean created;
    private boolean disposed;

    public TypeComponent(TypeInstance relatedInstance) {
        this(relatedInstance, null);
    }

    public TypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker) {
        this.relatedInstance = relatedInstance;
        this.errorTracker = errorTracker != null ? errorTracker : relatedInstance.getErrorTracker();
        this.panel = new JPanel();
        this.panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        this.validationListener = new ValidationListenerFocusImpl(this);
    }

    protected abstract void createComponent();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /** Builds the widgets on the first call and shows the instance's value in them. */
    public JComponent getComponent() {
        if (!created) {
            created = true;
            createPrimaryLabel();
            createComponent();
            createInlineHelp();
            setValue(relatedInstance.getValue());
            relatedInstance.addListener(modelListener);
            if (!relatedInstance.isEnabled()) {
                internalSetEnabled(false);
            }
        }
        return panel;
    }

    /** The label shown before the widgets, or null when the component made none. */
    public JLabel getPrimaryLabel() {
        return primaryLabel;
    }

    protected void createPrimaryLabel() {
        primaryLabel = new JLabel(relatedInstance.getAttribute().getLabel());
    }

    protected void createInlineHelp() {
    }

    protected JPanel getPanel() {
        return panel;
    }

    public int getIndentation() {
        return 0;
    }

    /** How the editor stretches the widgets in their cell. */
    public int getFill() {
        return GridBagConstraints.HORIZONTAL;
    }

    /** The dotted path of the attribute that this one depends on in the schema, or null. */
    public String getDependency() {
        return dependencyTracker == null ? null : dependencyTracker.dependency.path;
    }

    public ValidationListenerFocusImpl getValidationListener() {
        return validationListener;
    }

    public ErrorTracker getErrorTracker() {
        return errorTracker;
    }

    public PolicyElement getPolicyElement() {
        return relatedInstance;
    }

    /** Writes the widgets' value into the instance and posts or clears its error. */
    public void synchronizeModelAndValidate() {
        validationListener.syncModel();
    }

    public void setEnabled(boolean enabled) {
        internalSetEnabled(enabled);
    }

    protected void internalSetEnabled(boolean enabled) {
        panel.setEnabled(enabled);
        SwingUtils.setEnabledForChildren(panel, enabled);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    protected void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
            listener.stateChanged(event);
        }
    }

    public void dispose() {
        disposed = true;
        changeListeners.clear();
        relatedInstance.removeListener(modelListener);
    }

    /** A disposed component writes nothing into the model any more. */
    boolean isDisposed() {
        return disposed;
    }
}
