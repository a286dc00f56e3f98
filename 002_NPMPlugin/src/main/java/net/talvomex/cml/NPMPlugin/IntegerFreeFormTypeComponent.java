/*
 * Supplies a single text field for the value and a static validate that IntegerFreeFormSimpleType
 * also uses. The field is created in createComponent, so setValue and getValue need that call to
 * have happened first.
 */
package net.talvomex.cml.NPMPlugin;

import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.JTextField;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * <code>IntegerFreeFormTypeComponent</code> lets a user enter integer ranges,
 * one per line, or ANY / ALL.
 */

public class IntegerFreeFormTypeComponent extends TypeComponent
{
	private JTextField inputTextArea;
		
	public IntegerFreeFormTypeComponent(TypeInstance instance, ErrorTracker errorTracker)
	{
		super(instance, errorTracker);
	}

	protected void createComponent()
	{
		inputTextArea = new JTextField();
		inputTextArea.setPreferredSize(new Dimension(340,20));

		getPanel().add(inputTextArea);

		inputTextArea.addFocusListener((FocusListener)getValidationListener());
	}
	/**
	 * Rejects the empty string and accepts ANY or ALL in any case. Otherwise it hands each
	 * newline-separated line to IntegerRange.isValid. Whitespace-only input such as two spaces is
	 * not equal to the empty string, but its trimmed line yields no tokens in IntegerRange, so it
	 * is rejected.
	 */
	static public boolean validate(String inputValue)
	{
		if(inputValue.equals(""))
		{
			return false;
		}

		if(inputValue.trim().equalsIgnoreCase("ANY") ||
			inputValue.trim().equalsIgnoreCase("ALL"))
		{
			return true;
		}


		StringTokenizer st = new StringTokenizer(inputValue,"\n");
		IntegerRange theIntegerRange = new IntegerRange();

		while(st.hasMoreTokens())
		{
			String rangeString = st.nextToken().trim();
			boolean result = theIntegerRange.isValid(rangeString.trim());
			if(!result)
			{
				return false;
			}
		}

		return true;
	}

	public void setValue(Object value)
	{
		inputTextArea.setText((String)value);
	}
	
	public Object getValue()
	{
		return inputTextArea.getText();
	}

}
