/*
 * Builds a row of toolbar buttons beside a list-attribute chooser that act on the list the chooser
 * takes its values from. Edit, add and remove borrow the name and icon of the source list
 * controller's actions but run local handlers against the row whose list attribute equals the
 * chooser's current value, then copy any edited or added value back into the chooser. Configure
 * opens the whole list in a dialog. updateButtonState recomputes enablement after construction, on
 * every setEnabled and on every itemChanged from the instance, and instance.ownBarChanging is held
 * true for the duration of edit and remove.
 */
package net.talvomex.cml.NPMPlugin.fromCpeSrc;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.talvomex.cpe.ExceptionHandlingAction;
import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.domadapter.CompositePolicyElementDomAdapter;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.view.EditVetoDialogHandlerStrategy;
import net.talvomex.cpe.view.IconManager;
import net.talvomex.cpe.view.KeyStrokeDialog;
import net.talvomex.cpe.view.ListPolicyElementController;
import net.talvomex.cpe.view.MaxWidthPanel;
import net.talvomex.cpe.view.PolicyElementController;
import net.talvomex.cpe.view.PolicyElementControllerViewport;
import net.talvomex.cpe.view.PolicyElementOptionPane;

/**
 * A toolbar of actions to act on a related linked list. These actions help
 * provide a hint to the user that the combo box is acting on the list and can
 * be changed there as well.
 */
public class LinkToBar extends JPanel {

  /**
   * Stays null when the controller is missing, throws, or has no matching action; createButton
   * then adds no button. The add and remove actions follow the same rule.
   */
  private Action editAction;

  private Action addAction;

  private Action removeAction;

  private Action configureAction;

  /**
   * Its value, list attribute name and source list drive every action in the bar.
   */
  private ListAttributeChooserTypeInstance instance;

  /**
   * Registered in the constructor and removed again in dispose.
   */
  private ButtonStateInstanceListener buttonInstanceListener;

  public LinkToBar(ListAttributeChooserTypeInstance instance) {
    this.instance = instance;
    // Actions must exist before updateButtonState, which uses configureAction without a null
    // check.
    createToolBar();
    createInstanceListener();
    updateButtonState();
  }

  private void createToolBar() {
    createEditAction();
    createAddAction();
    createRemoveAction();
    createConfigureAction();
    setLayout( new BoxLayout( this, BoxLayout.X_AXIS));
    // Glue placed first pushes the toolbar to the right edge of the X-axis box.
    add( Box.createHorizontalGlue());
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable( false);
    toolBar.setRollover( true);
    toolBar.setBorderPainted( false);
    createButton( toolBar, editAction);
    createButton( toolBar, addAction);
    createButton( toolBar, removeAction);
    createButton( toolBar, configureAction);
    add( toolBar);
  }

  private void createButton( JToolBar toolBar, final Action action) {
    // Skipping null actions keeps unavailable controller actions off the bar.
    if ( action == null)
      return;
    JButton button = new JButton() {
      public void setEnabled( boolean enabled) {
        // Enabling needs both the request and the action, so a container enabling the button
        // cannot override a disabled action.
        super.setEnabled( enabled && action.isEnabled());
      }
    };
    // Set before setAction so the button shows only the action's icon, not its name.
    button.putClientProperty( "hideActionText", Boolean.TRUE);
    button.setAction( action);
    KeyStrokeDialog.overrideEnter( button);
    toolBar.add( button);
  }

  private void createEditAction() {
    Action action = null;
    try {
      action = getListPolicyElementController().getEditAction();
    } catch( Exception ject) {
      // A failure is shown in a dialog and leaves the action null, so no edit button is created.
      ExceptionHandlingAction.showExceptionDialog( ject, getParent());
    }
    if ( action == null)
      return;
    // Only the name and small icon come from the controller's action; the command itself becomes
    // handleEdit.
    editAction =
      new ExceptionHandlingAction( action.getValue( Action.NAME).toString(),
                                   (Icon) action.getValue( Action.SMALL_ICON),
                                   this) {
        public void doAction( final ActionEvent e) throws Exception {
          handleEdit();
        }
      };
    editAction.putValue( Action.SHORT_DESCRIPTION,
                               I18n.get( "GUI", "UI.Exlac.ViewEditList.ToolTip"));
  }

  private void createAddAction() {
    Action action = null;
    try {
      action = getListPolicyElementController().getAddAction();
    } catch( Exception ject) {
      ExceptionHandlingAction.showExceptionDialog( ject, getParent());
    }
    if ( action == null)
      return;
    addAction =
      new ExceptionHandlingAction( action.getValue( Action.NAME).toString(),
                                   (Icon) action.getValue(Action.SMALL_ICON),
                                   this) {
        public void doAction( final ActionEvent e) throws Exception {
          handleAdd();
        }
      };
    addAction.putValue( Action.SHORT_DESCRIPTION,
                        I18n.get( "GUI", "UI.Exlac.AddToList.ToolTip"));
  }

  private void createRemoveAction() {
    Action action = null;
    try {
      action = getListPolicyElementController().getRemoveAction();
    } catch( Exception ject) {
      ExceptionHandlingAction.showExceptionDialog( ject, getParent());
    }
    if ( action == null)
      return;
    removeAction =
      new ExceptionHandlingAction( action.getValue( Action.NAME).toString(),
                                   (Icon) action.getValue( Action.SMALL_ICON),
                                   this) {
        public void doAction( final ActionEvent e) throws Exception {
          handleRemove();
        }
      };
    removeAction.putValue( Action.SHORT_DESCRIPTION,
                            I18n.get( "GUI", "UI.Exlac.RemoveFromList.ToolTip"));
  }

  private void createConfigureAction() {
    // Unlike the other three, always created, because it needs no controller action to copy.
    configureAction =
      new ExceptionHandlingAction( I18n.getWithEllipse( "GUI", "UI.Exlac.ConfigureList"),
                                   IconManager.configureListIcon,
                                   this) {
        public void doAction( final ActionEvent e) throws Exception {
          handleConfigure();
        }
      };
    configureAction.putValue( Action.SHORT_DESCRIPTION,
                              I18n.get( "GUI", "UI.Exlac.ConfigureList.ToolTip"));
  }

  /**
   * Update the button enablement states based on what is in the companion
   * combo box.
   * @return If the button states can offer editing of currently set values.
   */
  public boolean updateButtonState() {
    // Every action needs the bar enabled. Edit and remove need a non-empty value that passes
    // internalValidate. Add needs only an enabled controller that allows adding, and configure
    // needs only a controller.
    boolean editEnabled = instance.getValue() != null &&
                          !instance.getValue().equals( "");
    // A non-empty value that fails internalValidate still disables edit and remove. Example: value
    // "" gives editEnabled false, yet add can stay enabled.
    try {
      instance.internalValidate();
    } catch( ValidationException e) {
      editEnabled = false;
    }
    ListPolicyElementController controller = null;
    try {
      // On failure the controller stays null, disabling every action below.
      controller = getListPolicyElementController();
    } catch( Exception ject) {
      ExceptionHandlingAction.showExceptionDialog( ject, getParent());
    }
    if ( editAction != null) {
      editAction.setEnabled( isEnabled() && editEnabled &&
                             controller != null &&
                             controller.isEnabled() &&
                             controller.getTableModel().canEdit());
    }
    if ( removeAction != null) {
      removeAction.setEnabled( isEnabled() && editEnabled &&
                               controller != null &&
                               controller.isEnabled() &&
                               controller.shouldAllowRemove());
    }
    if ( addAction != null) {
      addAction.setEnabled( isEnabled() && controller != null && controller.isEnabled() &&
                            controller.shouldAllowAdd());
    }
    // Enabled whenever the bar is enabled and the source element is a ListPolicyElement, even when
    // its controller is disabled.
    configureAction.setEnabled( isEnabled() && controller != null);
    // Reflects only the value checks, not the controller or the bar's enabled state.
    return editEnabled;
  }

  /**
   * Passthrough to also update buttons when the enabled state changes.
   * @param enabled Enabled state.
   */
  public void setEnabled( boolean enabled) {
    super.setEnabled( enabled);
    // Runs after super so that isEnabled inside updateButtonState sees the new state.
    updateButtonState();
  }

  private void createInstanceListener() {
    buttonInstanceListener = new ButtonStateInstanceListener();
    instance.addListener( buttonInstanceListener);
  }

  private void handleEdit() throws Exception {
    ListPolicyElementController controller = getListPolicyElementController();
    String dialogTitle = I18n.get( "GUI", "UI.OpenEditDialog",
                                   controller.getSingleItemTitle());
    // Table rows are compared with the chooser value by equals; the first match wins and -1 means
    // none.
    int matchingRow = getMatchingRowIndex( controller);
    if ( matchingRow == -1) {
      // With no matching row nothing is edited; only the buttons are refreshed.
      updateButtonState();
      return;
    }
    JComponent oldOC = controller.getOpeningComponent();
    // The bar becomes the controller's opening component while the dialog runs; the finally block
    // restores the previous one even if editing throws.
    controller.setOpeningComponent( this);
    instance.ownBarChanging = true;
    try {
      updateInstance( controller.editElements( new EditVetoDialogHandlerStrategy( controller, dialogTitle),
                                               new int[] { matchingRow }));
    } finally {
      instance.ownBarChanging = false;
      controller.setOpeningComponent( oldOC);
    }
  }

  private void handleAdd() throws Exception {
    ListPolicyElementController controller = getListPolicyElementController();
    JComponent oldOC = controller.getOpeningComponent();
    controller.setOpeningComponent( this);
    try {
      // The elements returned by the controller's add are copied back into the chooser the same
      // way as after an edit.
      updateInstance( controller.handleAdd( this));
    } finally {
      controller.setOpeningComponent( oldOC);
    }
  }

  private void updateInstance( List compositeElements) {
    // Only the first returned element is used, and the caller's list is cleared afterwards
    // whatever its size.
    if ( compositeElements.size() > 0) {
      PolicyDomAttribute attribute =
        ((CompositePolicyElement) ((PolicyElementController) compositeElements.get( 0)).getModel())
          .getPolicyDomElement()
            .getAttribute( instance.getListAttributeName());
      // The new value is copied into the chooser only when the instance accepts that attribute.
      if ( instance.shouldInclude( attribute)) {
        try {
          instance.setValue( attribute.getValue());
        } catch( ValidationException ject) {} // an invalid value is simply not set
      }
    }
    compositeElements.clear();
  }

  private void handleRemove() throws Exception {
    ListPolicyElementController controller = getListPolicyElementController();
    // The match is found among the list element's entries and then turned into a table index with
    // indexOf.
    PolicyElement match = getMatchingCompositePolicyElement( controller);
    if ( match == null) {
      updateButtonState();
      return;
    }
    instance.ownBarChanging = true;
    try {
      controller.handleRemove( this,
                               new int[] { controller.getTableModel().indexOf( match) },
                               new int[] {});
    } finally {
      instance.ownBarChanging = false;
    }
  }

  private void handleConfigure() throws Exception {
    // The instance must implement ExternalDocumentInstance, or this cast throws before any dialog
    // appears.
    ExternalDocumentListener listener =
      ((ExternalDocumentInstance) instance).getExternalDocumentListener();
    // Fire up the edit dialog for the list adapter list element controller
    ListPolicyElementController controller = getListPolicyElementController();
    // The content panel's parent is captured before the dialog so resetPanelParent can re-add the
    // panel there afterwards with its controller constraints.
    Container cp = controller.getContentPanel().getParent();
    (new PolicyElementOptionPane( controller)).showDialog( this, controller,
                                                           controller.getTitle());
    resetPanelParent( cp, controller);
    // After the dialog closes, the context re-checks the document identified by the listener's
    // policy descriptor.
    instance.getContext().forceCheck( listener.getPolicyDescriptor());
  }

  private void resetPanelParent( Container cp, ListPolicyElementController controller) {
    MaxWidthPanel mwp = controller.getContentPanel();
    // Without an earlier parent the panel is left where the dialog put it.
    if ( cp != null) {
      cp.add( mwp, PolicyElementControllerViewport.getControllerConstraints( controller));
      cp.validate();
    }
  }

  private ListPolicyElementController getListPolicyElementController() throws Exception {
    PolicyElement sourceListElement =
      instance.getSourceListElement();
    // A non-list source yields null rather than an exception.
    if ( !(sourceListElement instanceof ListPolicyElement))
      return null;
    ListPolicyElementController controller =
      ((ListPolicyElement) sourceListElement).getController();
    // Runs on every lookup, before any caller uses the controller.
    controller.lastChanceInit();
    return controller;
  }

  private PolicyElement getMatchingCompositePolicyElement( ListPolicyElementController controller) {
    Iterator iter = controller.getPolicyElement().getElements();
    while ( iter.hasNext()) {
      CompositePolicyElement cpe = (CompositePolicyElement) iter.next();
      TypeInstance instanceInList = cpe.getTypeInstance( instance.getListAttributeName());
      // equals is called on the chooser value, so that value must be non-null here; when values
      // repeat, the first entry wins.
      if ( instance.getValue().equals( instanceInList.getValue())) {
        // Returns the element of the list row that owns the matching attribute.
        return ((CompositePolicyElementDomAdapter)
                instanceInList.getPolicyDomAttribute()
                  .getParentListRowElement()).getElement();
      }
    }
    return null;
  }

  private int getMatchingRowIndex( ListPolicyElementController controller) {
    for ( int i = 0; i < controller.getTableModel().getRowCount(); i++) {
      CompositePolicyElement cpe = controller.getTableModel().get( i);
      TypeInstance instanceInList = cpe.getTypeInstance( instance.getListAttributeName());
      if ( instance.getValue().equals( instanceInList.getValue())) {
        return i;
      }
    }
    return -1;
  }

  public void dispose() {
    // The listener added in the constructor is removed and the action references are released.
    instance.removeListener( buttonInstanceListener);
    editAction = null;
    addAction = null;
    removeAction = null;
    configureAction = null;
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Only itemChanged reacts; the aboutTo hooks accept every change without vetoing.
   */
  private class ButtonStateInstanceListener implements PolicyDomListener {

    public void itemChanged() {
      updateButtonState();
    }

    public void aboutToAdd( PolicyDomElement newElement) throws PolicyDomVetoException {}

    public void aboutToRemove( PolicyDomElement oldElement) throws PolicyDomVetoException {}

    public void aboutToEdit( PolicyDomElement parentElement, List oldElementsCopy,
                             int[] extractedIndices) throws PolicyDomVetoException {}
  }
}
