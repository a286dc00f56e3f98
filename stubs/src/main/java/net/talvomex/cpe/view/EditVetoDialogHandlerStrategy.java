/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.view;

/**
 * How a list's edit dialog is shown: its title. A veto of the edit is shown and the dialog stays
 * open (see {@link ListPolicyElementController#editElements}).
 */
public class EditVetoDialogHandlerStrategy {

    private final String title;

    /** For the edit dialog of that controller. */
    public EditVetoDialogHandlerStrategy(ListPolicyElementController controller, String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
