package net.talvomex.cml.NPMPlugin.firewall;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
	 * FirewallRuleProcessorSimpleType supplies the type instances and UI components
	 * for a firewall rule processor, sharing one FirewallRuleProcessorListener.
	 */

	public class FirewallRuleProcessorSimpleType extends SimpleType {

	  FirewallRuleProcessorListener theListener = null;

		public FirewallRuleProcessorSimpleType(String name) {
			super(name);
		}

		public FirewallRuleProcessorSimpleType(Element element, SchemaHeader header) throws InvalidSchemaException {
			super(element, header);
		}

		public TypeComponent createTypeComponent( TypeInstance instance) {
			return new FirewallRuleProcessorTypeComponent( instance);
		}

		public TypeComponent createTypeComponent( TypeInstance instance, ErrorTracker processingErrorTracker) {
			// The error tracker is ignored; both overloads yield the same component.
			return createTypeComponent( instance);
		}

		// Lazily creates the listener shared by all instances of this type.
		public FirewallRuleProcessorListener getFirewallRuleProcessorListener() {
		  if ( theListener == null ) {
		    theListener = new FirewallRuleProcessorListener();
		  }
		  return theListener;
		}

		/**
		 * The value argument is unused; only name is handed to the constructor.
		 */
		public TypeInstance createTypeInstance(PolicyElement owner, ComplexTypeAttribute cta, String name, String value) throws InvalidSchemaException {

				return new FirewallRuleProcessorTypeInstance(owner, cta, name);
		}

		/**
		 * Accepts any value; rule checks happen in the shared listener's veto instead.
		 */
		public void validate(Object value) throws ValidationException {
		}
	}
