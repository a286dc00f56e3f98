package net.talvomex.cml.NPMPlugin.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * 
 * A TypeComponent which displays its value as a label.
 * This is not an editable element.
 * 
 */
public class LabelTypeComponent extends TypeComponent {
	
	// --- CLASS VARIABLES ---
	
	private JPanel thePanel = new JPanel();
	private JLabel theLabel = new JLabel();
	
	public LabelTypeComponent(TypeInstance instance)
	{
		super(instance);
	}
     
    protected void createComponent() {

		// The label sits in its own panel, which is then added to the panel supplied by
		// TypeComponent.
		thePanel.add(theLabel);

		this.getPanel().add(thePanel);
	}

	public void setValue(Object obj){
		// A non-String value fails the cast; getValue returns whatever text was set here.
		theLabel.setText((String) obj);
	}

	// --- GETTER/SETTER METHODS ---
	
	public Object getValue() {
		return theLabel.getText();
	}


} // end of class LabelTypeComponent
