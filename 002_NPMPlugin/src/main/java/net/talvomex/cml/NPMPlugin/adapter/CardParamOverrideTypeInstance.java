/*
 * Holds the CardID that the card-aware list chooser type appends to its list and target names.
 * During late initialisation it points the shared type at itself and then asks the type to resolve
 * the ID.
 */
package net.talvomex.cml.NPMPlugin.adapter;

import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserTypeInstance;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;

public class CardParamOverrideTypeInstance extends ListAttributeChooserTypeInstance {
	/**
	 * Zero means unresolved; the type's setCardID only searches the DOM while the value is still
	 * zero.
	 */
	private int CardID = 0;
	public CardParamOverrideTypeInstance(PolicyElement parent,
			ComplexTypeAttribute attribute, String attributePath)
			throws InvalidSchemaException {
		super(parent, attribute, attributePath);
	}
	public void setCardID(int i)
	{
		CardID = i; 
	}
	public int getCardID()
	{
		return CardID;
	}
	protected CardParamOverrideSimpleType getType()
	{
		return (CardParamOverrideSimpleType) attribute.type;
	}

//-----------------------------------------------------------------------------
	public void lastChanceInit() {
		getType().setInstance(this );
		super.lastChanceInit();
		getType().setCardID( this);
		
	}
}
