/*
 * Schema simple type for a single Snort rule string. validate accepts a value only when a
 * SnortRule built from it is valid, so a rule written with a leading '#' also passes. Editing uses
 * an eight-row text area, and each created instance is a SnortRuleStringTypeInstance that
 * registers this type's SnortRuleListListener.
 */
package net.talvomex.cml.NPMPlugin.snort;

import javax.swing.JTextArea;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.MultiLineStringTypeComponent;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * validate snort rule string and create type component
 * 
 */
public class SnortRuleStringSimpleType extends SimpleType {

	/**
	 * Created on first request and then shared by every instance of this type object.
	 */
	private SnortRuleListListener listListener = null;

	public SnortRuleStringSimpleType(Element e, SchemaHeader schemaHeader)
			throws InvalidSchemaException {
		super(e, schemaHeader);
	}

	public SnortRuleStringSimpleType(String name) {
		super(name);
	}

	public void validate(Object o) throws ValidationException {
		String ruleString = (String) o;
		// Blank text gives an invalid rule and fails; a non-String value fails the cast.
		SnortRule rule = new SnortRule(ruleString);
		if (rule.isValid() == false)
			throw new ValidationException("Invalid Snort rule definition.");
	}

	public TypeComponent createTypeComponent(TypeInstance relatedInstance,
			ErrorTracker errHandler) {
		return new MultiLineStringTypeComponent(relatedInstance, errHandler) {
			protected void createComponent() {
                super.createComponent();

                // Rows are set only when the parent built a JTextArea.
                if ((entryField != null) && JTextArea.class.isInstance(entryField))
                   ((JTextArea)entryField).setRows(8);
            }		};
	}

	/**
	 * value is ignored. Each instance registers the shared list listener.
	 */
	public TypeInstance createTypeInstance(PolicyElement parent,
			ComplexTypeAttribute attribute, String name,
			String value) throws InvalidSchemaException {
		return new SnortRuleStringTypeInstance(parent, attribute,
				name);
	}

	/**
	 * The same listener object is returned each time, so an instance can later remove exactly what
	 * it added.
	 */
	public SnortRuleListListener getListListener() {
		if (listListener == null)
			listListener = new SnortRuleListListener();
		return listListener;
	}

}
