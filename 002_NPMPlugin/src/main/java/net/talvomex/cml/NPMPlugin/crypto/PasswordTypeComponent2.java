/*
 * Edits a password attribute that is held only in encrypted form: a button opens a change-password
 * action, and the plain text it returns is encrypted by the supplied strategy before being cached
 * and pushed to the model. There is no text field; getValue and setValue only read and write the
 * cached encrypted string, and synchronizeModelAndValidate carries it into the instance.
 */
package net.talvomex.cml.NPMPlugin.crypto;

import javax.swing.Box;
import javax.swing.JButton;

import net.talvomex.centralResponses.plugins.responses.crypto.ChangePasswordAction2;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.crypto.EncryptionStrategy;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class PasswordTypeComponent2 extends TypeComponent {

  private String encryptedPassword;

  private EncryptionStrategy encryptionStrategy;

  /**
   * Handed to ChangePasswordAction2; the three-argument constructor sets it to false.
   */
  private boolean bValidate;

  public PasswordTypeComponent2( TypeInstance instance, ErrorTracker processingErrorTracker,
                                 EncryptionStrategy encryptionStrategy, boolean bValidate) {
    super( instance, processingErrorTracker);
    this.encryptionStrategy = encryptionStrategy;
    this.bValidate = bValidate;
  }

  public PasswordTypeComponent2(TypeInstance instance, ErrorTracker processingErrorTracker,
                                EncryptionStrategy encryptionStrategy) {
    this(instance, processingErrorTracker, encryptionStrategy, false);
  }

  protected void createComponent() {
    getPanel().add(Box.createHorizontalGlue());
    getPanel().add(new JButton(new ChangePasswordAction2(this, bValidate) {
      private static final long serialVersionUID = 1L;
      protected void setPassword(String passwd) {
        PasswordTypeComponent2.this.setPassword(passwd);
      }
    }));
  }

  public void setPassword(String passwd) {
    try {
      // Only the encrypted result is kept; the plain text is not stored in any field.
      encryptedPassword = encryptionStrategy.encrypt(passwd);
    }
    catch ( Exception e ) {
      // Rethrown unchecked, since setPassword declares no exceptions; it carries the failure's
      // cause rather than the failure itself, so a cause-less exception yields a null cause.
      throw new InvalidSchemaException( e.getCause(), e.getMessage() );
    }
    // Reached only when encryption succeeds; a failed encrypt throws before the model is touched.
    synchronizeModelAndValidate();
  }

  public Object getValue() {
    return encryptedPassword;
  }

  public void setValue( Object value) {
    encryptedPassword = (String) value;
  }
}
