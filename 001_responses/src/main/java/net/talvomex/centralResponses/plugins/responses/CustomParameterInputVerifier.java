/*
 * Checks the text typed into a panel's text fields before the panel is accepted, and shows an
 * error dialog naming the first problem found.
 */
package net.talvomex.centralResponses.plugins.responses;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.talvomex.cpe.model.TypeInstance;

public class CustomParameterInputVerifier extends InputVerifier {

	private TypeInstance typeInstance;
	
	public CustomParameterInputVerifier(TypeInstance typeInstance) {
		this.typeInstance = typeInstance;
	}
	
	/**
	 * Overrides the verify method.
	 * <br>
	 * Tests that:
	 * <ol>
	 * <li> the text is not empty 
	 * <li> the text contains only letters, digits, '-', '_', ':' and '.', optionally enclosed in '&lt;' and '&gt;'
	 * </ol>
	 */
	@Override
	public boolean verify(JComponent component) {
		// Only panels are checked. Any other component, or a panel without a JTextField, passes.
		if (component instanceof JPanel) {
			JPanel alphanumericFieldPanel = (JPanel) component;
			JTextField fieldTextField;
			Component components[] = alphanumericFieldPanel.getComponents(); 
			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof JTextField) {
					fieldTextField = (JTextField) components[i];
					String fieldTextString = fieldTextField.getText();
					// An empty field fails: a dialog is shown, focus returns to the field and the
					// check stops at this field.
					if (fieldTextString.length() <= 0) {
						JOptionPane.showMessageDialog(null, 
								typeInstance.getI18nValue(".InputVerifier.message.emptyInput"),
								typeInstance.getI18nValue(".InputVerifier.title.emptyInput"),
								JOptionPane.ERROR_MESSAGE);
						fieldTextField.requestFocus();
						return false;		
					} else {
						// The text passes if all of it is letters, digits, '-', '_', ':' or '.',
						// or if it is such text wrapped in '<' and '>'. Example: "rate_1" and
						// "<host.name>" pass, while "a b" and "<a" fail.
						if ((!(fieldTextString.matches("[A-Za-z0-9-_:.]*")))&&
							(!(fieldTextString.matches("<[A-Za-z0-9-_:.]*>")))) {
							JOptionPane.showMessageDialog(null, 
									typeInstance.getI18nValue(".InputVerifier.message.wrongInput"),
									typeInstance.getI18nValue(".InputVerifier.title.wrongInput"),
									JOptionPane.ERROR_MESSAGE);
							fieldTextField.requestFocus();
							return false;		
						}
					}
				} 
			}
		}
		return true;
	}    	
}
