package net.talvomex.cml.NPMPlugin.wap;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

/**
 * Makes value to label translation.
 */
public class ValueLabelTypeInstance extends TypeInstance{

	public ValueLabelTypeInstance(PolicyElement parent, ComplexTypeAttribute complexTypeAttribute, String name)
	{
		super(parent, complexTypeAttribute, name);
	}

	public String getDisplayValue() {
		return getLabel();
	}

	/**
	 * Renders the related attribute display value as a printed String.
	 * @return The label associated with the current value.
	 */
	public Object renderValue()
	{
		return getLabel();
	}

	public String getLabel()
	{
		// The I18n key is the value with a leading dot, so "html" becomes ".html". An empty value
		// falls back to ".label".
		if (getValue().toString().length()>0)
			return getI18nValue(new StringBuffer(".").append(getValue()).toString());			
		else
			return getI18nValue(".label");
	}
}
