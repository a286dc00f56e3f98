/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.PolicyElement;

/**
 * The view of one element of the policy: its panel, made on first use.
 */
public class PolicyElementController {

    private final PolicyElement model;
    private PolicyView view;
    protected JPanel contentPanel;

    public PolicyElementController(PolicyElement model) {
        this.model = model;
    }

    public PolicyElement getModel() {
        return model;
    }

    public JPanel getContentPanel() {
        if (contentPanel == null) {
            view = new PolicyView(model.getErrorTracker());
            contentPanel = (JPanel) view.createPanel((CompositePolicyElement) model);
        }
        return contentPanel;
    }

    /** Writes the value of the focused widget of the panel into the model. */
    public void syncFocusOwner() {
        if (view != null) {
            view.syncFocusOwner();
        }
    }

    /** The errors of the attributes that the panel shows. */
    public List<String> getErrors() {
        return view == null ? new ArrayList<String>() : view.getErrors();
    }

    public void dispose() {
        if (view != null) {
            view.dispose();
        }
    }
}
