/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.util.Iterator;

import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.model.ChoicePolicyElement;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;

/**
 * A policy document that the editor opened for a plug-in (see
 * {@link PluginContext#loadCpePanel(RefreshableComponent, PolicyDescriptor, NullCpePanelProgressTracker, StartupParameters)}).
 */
public class CpePanel {

    private final PolicyDocument document;
    private final StartupParameters startupParameters;

    public CpePanel(PolicyDocument document, StartupParameters startupParameters) {
        this.document = document;
        this.startupParameters = startupParameters;
    }

    public PolicyDocument getDocument() {
        return document;
    }

    public StartupParameters getStartupParameters() {
        return startupParameters;
    }

    public PolicyDomPolicy getPolicyDomPolicy() {
        return document.getRoot().getPolicyDomPolicy();
    }

    public boolean isPolicyDirty() {
        return document.getDirtyBit().isSet();
    }

    /** Checks every value of the document again; its errors are posted on the document. */
    public boolean isPolicyValid() {
        return isValid(document.getRoot());
    }

    private static boolean isValid(PolicyElement element) {
        boolean valid = true;
        if (element instanceof TypeInstance) {
            try {
                ((TypeInstance) element).reValidate();
            } catch (ValidationException e) {
                valid = false;
            }
        } else if (element instanceof CompositePolicyElement) {
            for (Iterator i = ((CompositePolicyElement) element).getElements(); i.hasNext();) {
                valid &= isValid((PolicyElement) i.next());
            }
        } else if (element instanceof ListPolicyElement) {
            for (CompositePolicyElement row : ((ListPolicyElement) element).getRows()) {
                valid &= isValid(row);
            }
        } else if (element instanceof ChoicePolicyElement) {
            valid = isValid(((ChoicePolicyElement) element).getSelected());
        }
        return valid;
    }
}
