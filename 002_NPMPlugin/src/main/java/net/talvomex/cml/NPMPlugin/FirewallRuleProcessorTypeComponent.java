/*
 * Listens for rows being added to or edited in the type instance's policy attribute and blanks the
 * fields that do not belong to the row's RuleFormat, compared case-insensitively. A RuleFormat
 * other than Manual or Built throws an unchecked RuntimeException out of the listener instead of a
 * veto. The component shows only an empty label and holds no value, and dispose detaches the
 * listener.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.List;

import javax.swing.JLabel;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
* <code>FirewallRuleProcessorTypeComponent</code> handles the type of 
* firewall rule, Manual or Built.
* 
* If Manual then the following fields are cleared:
* 	VLan
* 	Protocol Simple
* 	Protocol Number
* If Built then the following fields are cleared:
* 	RuleString
*/

public class FirewallRuleProcessorTypeComponent extends TypeComponent {
	private PolicyDomAttribute _policyAttr;

	private static String BUILT = "Built";
	private static String MANUAL = "Manual";
	private static String RULE_FORMAT = "RuleFormat";

	private PolicyDomListenerAdapter theListener = null;

	public FirewallRuleProcessorTypeComponent(TypeInstance instance, ErrorTracker errorTracker) {
		super(instance, errorTracker);
		_policyAttr = instance.getPolicyDomAttribute();

		theListener = new PolicyDomListenerAdapter() {
			public void aboutToAdd(PolicyDomElement element) throws PolicyDomVetoException {
				validate(element);
			}
			public void aboutToEdit(PolicyDomElement element, List oldRowCopies, int[] indices) throws PolicyDomVetoException {
				validate(element);
			}
		};
		_policyAttr.addListListener(theListener);
	}
	private void validate(PolicyDomElement element) throws PolicyDomVetoException {
		PolicyDomAttribute attribute = element.getAttribute(RULE_FORMAT);
		// The setValue calls run in order, and the first ValidationException is printed and
		// swallowed. Any fields after the failing one in that branch keep their old values.
		try {
			if(attribute.getValue().equalsIgnoreCase(MANUAL)) {
				element.getAttribute("VLan").setValue("");
				element.getAttribute("ProtocolSimple").setValue("");
				element.getAttribute("ProtocolNumber").setValue("");
			}

			else
				if(attribute.getValue().equalsIgnoreCase(BUILT)) {
					element.getAttribute("RuleString").setValue("");
				}

				else
					throw new RuntimeException("UnRecognized Rule Type: Recognized Values are 'Manual' and 'Built'");
		} catch (ValidationException e) {
			e.printStackTrace();
		}
	}
	public Object getValue() {
		return null;
	}

	public void setValue(Object value) {

	}

	/**
	 * An empty label gives the panel a child while offering nothing to edit.
	 */
	protected void createComponent() {
		getPanel().add(new JLabel(""));
	}

	public void dispose() {

		// Detaches the same listener registered in the constructor before the superclass is
		// disposed.
		_policyAttr.removeListListener(theListener);
		theListener = null;
		super.dispose();
	}
}
