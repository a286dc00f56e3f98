/*
 * Placeholder view for the rule-processor attribute: it shows an empty label, getValue always
 * returns null and setValue changes nothing.
 */
package net.talvomex.cml.NPMPlugin.firewall;

import javax.swing.JLabel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

	public class FirewallRuleProcessorTypeComponent extends TypeComponent {

		public FirewallRuleProcessorTypeComponent(TypeInstance instance) {
			super(instance);
		}

		public void dispose() {
			super.dispose();
		}

		public Object getValue() {
			return null;
		}

		public void setValue(Object value) {
		}

		protected void createComponent() {
			getPanel().add( new JLabel( ""));
		}
	}
