/*
 * Displays a password as a read-only field with a change button placed after horizontal glue, and
 * keeps the model value in step with it. createComponent builds the field first, because getValue
 * and setValue both use it, then adds the button, whose ChangePasswordAction receives this
 * component. setPassword writes a new value into both the field and the related model instance.
 */
package net.talvomex.centralResponses.plugins.responses.crypto;

import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.JButton;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class PasswordTypeComponent extends TypeComponent {
    private PasswordField field;


    public PasswordTypeComponent(TypeInstance instance, ErrorTracker tracker) {
        super(instance, tracker);
    }

    @Override
    protected void createComponent() {
        // Also copies the model's current value into the new field.
        createField();

        getPanel().add(Box.createHorizontalGlue()); 
        getPanel().add(new JButton(new ChangePasswordAction(this, false)));
    }

    protected void createField() {
    	field = new PasswordField() {
			private static final long serialVersionUID = 1L;

			// the field always stays read-only; the password is changed through the button
			@Override
			public void setEditable(boolean b) {
				super.setEditable(false);
			}
		};

		field.setEditable(false);
		field.setName("TextField");
        // The cast fails unless the validation listener is a FocusListener; dispose removes this
        // same listener.
        field.addFocusListener((FocusListener) getValidationListener());
        setValue(relatedInstance.getValue());
    }

    @Override
    public void dispose() {
        super.dispose();
        // Guards against dispose running before createField has assigned the field.
        if (field != null) {
            field.removeFocusListener((FocusListener) getValidationListener());
        }
    }

    /**
     * Reads the model, whereas getValue reads the field, so the two differ after a bare setValue
     * call.
     */
    public String getPassword() {
        return (String)relatedInstance.getValue();
    }

    public void setPassword(String password) {
        setValue(password);
        try {
            // A ValidationException is dropped, so the field can show a password that the model
            // rejected.
            relatedInstance.setValue(password);
        }
        catch (ValidationException e) {
            // ignored
        }
    }

    @Override
    public Object getValue() {
        return new String(field.getPassword());
    }

    @Override
    public void setValue(Object object) {
        field.setText((String)object);
    }

    public static void main(String[] args) throws Exception
    {    	
    }
}
