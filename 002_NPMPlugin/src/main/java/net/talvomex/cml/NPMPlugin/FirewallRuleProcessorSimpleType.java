package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
* A simple type whose component clears the firewall rule fields that do not
* apply to the selected rule format.
* 
* @see net.talvomex.cpe.type.SimpleType
*/
public class FirewallRuleProcessorSimpleType extends SimpleType {
	/**
	 * The rule format handling lives in the component's list listener.
	 */
	public FirewallRuleProcessorSimpleType(String name) {
        super(name);
	}
	public FirewallRuleProcessorSimpleType(Element e, SchemaHeader h) throws InvalidSchemaException {
		super(e,h);
	}
	public TypeComponent createTypeComponent(TypeInstance instance, ErrorTracker tracker) {
		return new FirewallRuleProcessorTypeComponent(instance, tracker);
	}
	/**
	 * Accepts every value.
	 */
	public void validate(Object value) throws ValidationException {
	}
}
