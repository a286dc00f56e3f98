/*
 * Ties the rule-processor listener to a type instance: construction fetches the listener shared by
 * the FirewallRuleProcessorSimpleType and registers it on the instance's policy DOM attribute, and
 * dispose removes it before the superclass cleanup.
 */
package net.talvomex.cml.NPMPlugin.firewall;

import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

/**
	 * FirewallRuleProcessorTypeInstance registers the type's rule processor
	 * listener on its policy DOM attribute.
	 */
	public class FirewallRuleProcessorTypeInstance extends TypeInstance {

		  PolicyDomListener theListener = null;

			public FirewallRuleProcessorTypeInstance(PolicyElement owner, ComplexTypeAttribute attribute, String name) {
				super(owner, attribute, name );
				installListener();
			}

			private void installListener() {
			    theListener = 
			        ((FirewallRuleProcessorSimpleType)attribute.type).getFirewallRuleProcessorListener();
					getPolicyDomAttribute().addListListener( theListener);		
			}
			
			public void dispose() {
				getPolicyDomAttribute().removeListListener(theListener);
				super.dispose();
			}
		}
