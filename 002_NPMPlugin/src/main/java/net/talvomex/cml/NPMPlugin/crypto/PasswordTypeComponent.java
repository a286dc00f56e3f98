/*
 * Shows a password attribute as a read-only masked field next to a button that opens a
 * password-change action, and feeds the chosen password back through setPassword into both the
 * field and the related type instance. createField builds the field, hooks the validation focus
 * listener and loads the instance's current value; dispose unhooks that same listener. getValue
 * reads the field's characters while getPassword reads the model, so the two agree only after
 * setPassword or setValue has run.
 */
package net.talvomex.cml.NPMPlugin.crypto;

import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.JButton;

import net.talvomex.centralResponses.plugins.responses.crypto.ChangePasswordAction;
import net.talvomex.centralResponses.plugins.responses.crypto.PasswordField;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class PasswordTypeComponent extends TypeComponent {

  /**
   * Null until createField runs, which is why dispose checks it before unhooking the listener.
   */
  private PasswordField field;

  public PasswordTypeComponent(TypeInstance instance, ErrorTracker processingErrorTracker) {
    super( instance, processingErrorTracker);
  }

  protected void createComponent() {
    createField();
    getPanel().add( Box.createHorizontalGlue());
    // The anonymous subclass routes whatever password the action accepts back into this
    // component's setPassword.
    getPanel().add( new JButton( new ChangePasswordAction( this, false) {
      private static final long serialVersionUID = 1L;
      protected void setPassword( String passwd) {
        PasswordTypeComponent.this.setPassword( passwd);
      }
    }));
  }

  protected void createField() {
    field = new PasswordField() {
      private static final long serialVersionUID = 1L;
      public void setEditable( boolean b) {
        // Any request to make the field editable is turned into false, so the framework cannot
        // reopen it for typing and changes arrive only through the button.
        super.setEditable( false);
      }
    };
    field.setEditable( false);
    field.setName("TextField");
    // getValidationListener must also be a FocusListener, or this cast throws ClassCastException.
    field.addFocusListener( (FocusListener) getValidationListener());
    setValue( relatedInstance.getValue());
  }

  public void dispose() {
    super.dispose();
    if ( field != null)
      field.removeFocusListener( (FocusListener) getValidationListener());
  }

  public String getPassword() {
    return (String) relatedInstance.getValue();
  }

  public void setPassword( String passwd) {
    // The display is updated before the model, so the field shows the new text even when the
    // instance rejects it.
    setValue( passwd);
    try {
      relatedInstance.setValue( passwd);
    } catch( ValidationException ject) {}  // ignored
  }

  public Object getValue() {
    // Builds the value from the field's characters, not from the related instance.
    return new String( field.getPassword());
  }

  public void setValue( Object value) {
    field.setText( (String) value);
  }

  public static void main( String[] args) throws Exception {
  }
}
