package net.talvomex.cml.NPMPlugin.wap;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserSimpleType;
import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserTypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.SchemaHeader;

import org.jdom.Element;

/**
 * Makes it possible to choose one "content type" of a set of predefined ones,
 * each only once per list.
 */
public class UniqueListAttributeChooserSimpleType extends ListAttributeChooserSimpleType
{

	public UniqueListAttributeChooserSimpleType(Element element,
			SchemaHeader parentSchema)
	{
		super(element, parentSchema);
	}

	/**
	 * Every instance of this type hides the values already taken by sibling rows.
	 */
	protected ListAttributeChooserTypeInstance constructTypeInstance(
			PolicyElement parent, ComplexTypeAttribute complexTypeAttribute,  String name)
	{
		return new UniqueListAttributeChooserTypeInstance(parent, complexTypeAttribute, name);
	}
}
