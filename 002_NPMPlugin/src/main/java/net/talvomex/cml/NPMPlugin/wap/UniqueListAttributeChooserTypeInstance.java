/*
 * Limits the choices of a list attribute chooser so that a value already picked in one row of a
 * list is not offered again in another row, and stops instances from being copied. shouldInclude
 * calls isNotAlreadyUsed, which builds this attribute's dotted path relative to its row element.
 * It then checks every sibling row with the same element name for a clashing value. Outside a list
 * row, every candidate is allowed.
 */
package net.talvomex.cml.NPMPlugin.wap;

import java.util.Iterator;
import java.util.List;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserTypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

public class UniqueListAttributeChooserTypeInstance extends ListAttributeChooserTypeInstance {

	public UniqueListAttributeChooserTypeInstance(PolicyElement parent,
			ComplexTypeAttribute complexTypeAttribute, String name) {
		super(parent, complexTypeAttribute, name);
	}

	/**
	 * Answers only the content stored for this type, which has not been used in this list.
	 */
	public boolean shouldInclude(PolicyDomAttribute domAttribute)
	{
		return isNotAlreadyUsed(domAttribute);
	}

	/**
	 * Copying is not allowed for this type.
	 * @return false
	 */
	public boolean isCopyable()
	{
		return false;
	}

	private boolean isNotAlreadyUsed(PolicyDomAttribute domAttribute)
	{
		if (getParentListRowElement() == null)
			return true;

		PolicyDomAttribute thisDomAttribute = getPolicyDomAttribute();
		PolicyDomElement thisRowElement = thisDomAttribute.getParentListRowElement();
		String thisRelativeName = getRelativeName(thisRowElement, thisDomAttribute);
		List policyDomElementList = thisRowElement.getParent().getChildren(thisRowElement.getName());
		for (Iterator i = policyDomElementList.iterator();i.hasNext();)
		{
			PolicyDomElement rowElement = (PolicyDomElement)i.next();
			// Only the first attribute at the relative path in each row is compared.
			List domAttributeList = rowElement.getChildrenByRelativeName(thisRelativeName);
			if (!domAttributeList.isEmpty())
			{
				PolicyDomAttribute relativeAttribute = (PolicyDomAttribute)domAttributeList.get(0);
				// Example: the rows hold "text" and "image", and this row holds "text". The
				// candidate "image" matches the second row and differs from the own value, so it
				// is excluded. The candidate "text" also matches a row but equals the own value,
				// so it stays selectable.
				if (relativeAttribute.getValue().equals(domAttribute.getValue()) && !this.getValue().equals(domAttribute.getValue()))
					return false;
			}
		}
		return true;
	}

	private String getRelativeName(PolicyDomElement targetElement, PolicyDomAttribute domAttribute)
	{
		// Example: attribute "type" under element "content" inside row "entry" gives
		// "content.type".
		StringBuffer relativeName = new StringBuffer(domAttribute.getName());
		PolicyDomElement currentElement = domAttribute.getParent();
		// Elements are compared by name only; if no ancestor carries the target's name, the walk
		// goes up to the root.
		while (currentElement != null && !currentElement.getName().equals(targetElement.getName()))
		{
			relativeName.insert(0,currentElement.getName()+'.');
			currentElement = currentElement.getParent();
		}
		return relativeName.toString();
	}
}
