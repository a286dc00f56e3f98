package net.talvomex.cml.PAM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class PAMTuningContextTypeComponent extends TypeComponent {

	static final String BUTTON_TITLE = "Start PAM Policy Editor...";
	
	public PAMTuningContextTypeComponent(TypeInstance related, ErrorTracker tracker) {
		super(related, tracker);
	}

	public Object getValue() {
		System.out.println("getValue called");
		return "Hello World!";
	}

	public void setValue(Object value) {
		System.out.println("setValue called");
	}

	protected void createComponent() {
		
		// Create the main PAM Policy Editor button component
		
		JButton editorButton = new JButton(BUTTON_TITLE);
		// The related value must be a String or the cast throws. The dialog blocks inside its
		// constructor, so isOk() and the text are read only after the user has closed it.
		ActionListener editorButtonListener = new ActionListener() {public void actionPerformed(ActionEvent evt) {
            
		    // Fire up the PAM policy editor dialog, send it the string contents of the 
		    // Type Instance related to us
			PAMPolicyEditor editor = new PAMPolicyEditor(null, (String)PAMTuningContextTypeComponent.this.relatedInstance.getValue());

			// When it returns, take a look to see if we should set value
			System.out.println("Dialog exited");
			if (editor.isOk()) {
				// Set the component to value found in the dialog
				try {
					PAMTuningContextTypeComponent.this.relatedInstance.setValue(editor.getPolicyBlob());
				} catch (ValidationException e) {
					// A rejected value is only printed; the user is shown nothing.
					e.printStackTrace();
				}
			}
		}};
		
		this.getPanel().add(editorButton);
		editorButton.addActionListener(editorButtonListener);
        
    }

}
