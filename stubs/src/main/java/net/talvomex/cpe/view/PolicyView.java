/*
 * Part of the stand-in policy editor: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.talvomex.cpe.model.ChoicePolicyElement;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * Shows the elements of a policy: each attribute as the label and widgets of the component that
 * its type creates, with its error beside it; each child element in a titled panel; each list as
 * the table of its controller; each choice as a box of its alternatives over the chosen one.
 */
public class PolicyView {

    private final ErrorTracker errorTracker;
    private final List<TypeComponent> components = new ArrayList<TypeComponent>();
    private final Map<TypeInstance, JLabel> errorLabels = new LinkedHashMap<TypeInstance, JLabel>();
    private final List<PolicyView> subViews = new ArrayList<PolicyView>();
    private final ChangeListener errorListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            showErrors();
        }
    };

    public PolicyView(ErrorTracker errorTracker) {
        this.errorTracker = errorTracker;
        errorTracker.addChangeListener(errorListener);
    }

    public JComponent createPanel(CompositePolicyElement element) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(element.getName()));
        int row = 0;
        for (Iterator i = element.getElements(); i.hasNext();) {
            PolicyElement child = (PolicyElement) i.next();
            if (child instanceof TypeInstance) {
                if (!((TypeInstance) child).getAttribute().isHidden()) {
                    addAttribute(panel, row++, (TypeInstance) child);
                }
            } else if (child instanceof CompositePolicyElement) {
                panel.add(createPanel((CompositePolicyElement) child), constraints(0, row++, 3, GridBagConstraints.BOTH, 0));
            } else if (child instanceof ListPolicyElement) {
                panel.add(((ListPolicyElement) child).getController().getContentPanel(),
                        constraints(0, row++, 3, GridBagConstraints.BOTH, 0));
            } else if (child instanceof ChoicePolicyElement) {
                panel.add(createChoicePanel((ChoicePolicyElement) child), constraints(0, row++, 3, GridBagConstraints.BOTH, 0));
            }
        }
        return panel;
    }

    private JComponent createChoicePanel(final ChoicePolicyElement choice) {
        final JPanel panel = new JPanel(new GridBagLayout());
        final JComboBox alternatives = new JComboBox(choice.getAlternatives().toArray());
        alternatives.setSelectedItem(choice.getSelected().getName());
        panel.add(alternatives, constraints(0, 0, 1, GridBagConstraints.NONE, 0));
        final PolicyView[] shown = { new PolicyView(errorTracker) };
        subViews.add(shown[0]);
        panel.add(shown[0].createPanel(choice.getSelected()), constraints(0, 1, 3, GridBagConstraints.BOTH, 0));
        alternatives.addActionListener(e -> {
            choice.select((String) alternatives.getSelectedItem());
            subViews.remove(shown[0]);
            shown[0].dispose();
            panel.remove(1);
            shown[0] = new PolicyView(errorTracker);
            subViews.add(shown[0]);
            panel.add(shown[0].createPanel(choice.getSelected()), constraints(0, 1, 3, GridBagConstraints.BOTH, 0));
            panel.revalidate();
            panel.repaint();
            if (SwingUtilities.getWindowAncestor(panel) != null) {
                SwingUtilities.getWindowAncestor(panel).pack();
            }
        });
        return panel;
    }

    private void addAttribute(JPanel panel, int row, TypeInstance instance) {
        TypeComponent component = instance.getAttribute().type.createTypeComponent(instance, errorTracker);
        components.add(component);
        JComponent widgets = component.getComponent();
        if (component.getPrimaryLabel() != null) {
            panel.add(component.getPrimaryLabel(), constraints(0, row, 1, GridBagConstraints.NONE, 0));
        }
        panel.add(widgets, constraints(1, row, 1, component.getFill(), component.getIndentation()));
        JLabel error = new JLabel();
        error.setForeground(Color.RED);
        panel.add(error, constraints(2, row, 1, GridBagConstraints.NONE, 0));
        errorLabels.put(instance, error);
        instance.primeErrors();
        showErrors();
    }

    private static GridBagConstraints constraints(int x, int y, int width, int fill, int indentation) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.fill = fill;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = x == 1 || width > 1 ? 1.0 : 0.0;
        c.insets = new Insets(2, 4 + 10 * indentation, 2, 4);
        return c;
    }

    private void showErrors() {
        for (Map.Entry<TypeInstance, JLabel> entry : errorLabels.entrySet()) {
            String error = errorTracker.getError(entry.getKey());
            entry.getValue().setText(error == null ? "" : error);
        }
    }

    /**
     * Writes the value of the component whose widget has the focus into the model, as leaving
     * the widget would; the editor does so before it acts on a button.
     */
    public void syncFocusOwner() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner == null) {
            return;
        }
        List<FocusListener> ownerListeners = Arrays.asList(owner.getFocusListeners());
        for (TypeComponent component : components) {
            if (ownerListeners.contains(component.getValidationListener())) {
                component.synchronizeModelAndValidate();
            }
        }
        for (PolicyView subView : subViews) {
            subView.syncFocusOwner();
        }
    }

    /** The components that this view created, in the order shown. */
    public List<TypeComponent> getComponents() {
        return components;
    }

    /** The errors of the attributes that this view shows. */
    public List<String> getErrors() {
        List<String> errors = new ArrayList<String>();
        for (TypeInstance instance : errorLabels.keySet()) {
            if (errorTracker.getError(instance) != null) {
                errors.add(errorTracker.getError(instance));
            }
        }
        for (PolicyView subView : subViews) {
            errors.addAll(subView.getErrors());
        }
        return errors;
    }

    /** Disposes the components and clears the errors of the attributes shown. */
    public void dispose() {
        errorTracker.removeChangeListener(errorListener);
        for (TypeComponent component : components) {
            component.dispose();
        }
        for (TypeInstance instance : errorLabels.keySet()) {
            errorTracker.clearError(instance);
        }
        for (PolicyView subView : subViews) {
            subView.dispose();
        }
        components.clear();
        errorLabels.clear();
        subViews.clear();
    }
}
