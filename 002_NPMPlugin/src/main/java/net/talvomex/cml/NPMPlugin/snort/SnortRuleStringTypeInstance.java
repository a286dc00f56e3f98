/*
 * Type instance for a rule string that, when constructed, attaches its type's shared
 * SnortRuleListListener to the policy DOM attribute's list and detaches it in dispose. That
 * listener clears FileName on added elements whose creator is 'P'.
 */
package net.talvomex.cml.NPMPlugin.snort;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.type.ValidationException;

/**
 * add a listener to Snort rule list
 * 
 */
public class SnortRuleStringTypeInstance extends TypeInstance {

	private SnortRuleListListener listListener = null;

	public SnortRuleStringTypeInstance(PolicyElement parent,
			ComplexTypeAttribute complexAttr, String name) {
		super(parent, complexAttr, name);

		addListener();
	}

	public void lastChanceInit() {
		super.lastChanceInit();

	}

	protected void internalValidate() throws ValidationException {
		super.internalValidate();

	}

	private void addListener() {
		// The attribute's type must be a SnortRuleStringSimpleType, otherwise construction fails
		// with ClassCastException.
		SnortRuleStringSimpleType st = (SnortRuleStringSimpleType) this.attribute.type;
		listListener = st.getListListener();
		this.getPolicyDomAttribute().addListListener(listListener);
	}

	private void removeListener() {
		// Nulling the field makes a second dispose add no further removal.
		if (listListener != null) {
			this.getPolicyDomAttribute().removeListListener(listListener);
			listListener = null;
		}
	}

	public void dispose() {
		removeListener();
		super.dispose();
	}
}
