package net.talvomex.cml.NPMPlugin.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserSimpleType;
import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserTypeComponent;
import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserTypeInstance;
import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.domadapter.CompositePolicyElementDomAdapter;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Element;

/** List attribute chooser whose list and target element names are suffixed
    with the CardID of the card the edited instance belongs to.
**/
public class CardParamOverrideSimpleType extends ListAttributeChooserSimpleType {
	private boolean perCardOverride = false;
	CardParamOverrideTypeComponent theTypeComp = null;
	CardParamOverrideTypeInstance currentInstance = null;
	public CardParamOverrideSimpleType(Element xmlElement,
			SchemaHeader schemaHeader) {
		super(xmlElement, schemaHeader);
		String strOverride = xmlElement.getAttributeValue("perCardOverride",
				schemaHeader.getCpeNs());

		// A missing perCardOverride attribute counts as true. Only an explicit value other than
		// "true" (case-insensitive) turns per-card naming off.
		perCardOverride = ( strOverride == null ) ? true : Boolean.valueOf(strOverride).booleanValue();
	}

	@Override
	protected ListAttributeChooserTypeComponent constructTypeComponent(ListAttributeChooserTypeInstance listClone, ErrorTracker errorTracker, boolean ignoreValidation)
	{
		// The CardID is resolved before the component is built. When no current instance is set,
		// the name suffix is then taken from the component's related instance.
		if(perCardOverride)
		{
			setCardID(listClone);
		}
		theTypeComp = new CardParamOverrideTypeComponent(listClone, errorTracker, ignoreValidation);
		return theTypeComp;
	}

	@Override
	protected ListAttributeChooserTypeInstance constructTypeInstance(
			PolicyElement element, ComplexTypeAttribute attribute, String attributePath) {
		return new CardParamOverrideTypeInstance(element, attribute, attributePath);
	}
	/**
	 * Records anInstance as the current instance, so later calls to the no-argument getListName
	 * and getTargetElement use the same card.
	 */
	public String getListName(ListAttributeChooserTypeInstance anInstance) {
		setCardID(anInstance);
		//--- set instance for when getListName() is called.
		setInstance((CardParamOverrideTypeInstance)anInstance);
		// For example, base name "Rules" with CardID 2 gives "RulesCard2". A CardID of 0 adds no
		// suffix.
		String str = super.getListName() + getCardIDNumberAppendStr();
		if(str.compareTo("duplexes")==0)
			System.out.println("busted");
		return str;
	}
	public String getListName() {
		String str = super.getListName() + getCardIDNumberAppendStr();
		if(str.compareTo("duplexes")==0)
			System.out.println("busted");
		return str;
	}

	@Override
	public String getTargetElement() {
		return super.getTargetElement() + getCardIDNumberAppendStr();
	}
	/**
	 * Use CardID to append listname, but only if necessary.
	 */
	private String getCardIDNumberAppendStr()
	{
		String strNum = "";
		// The current instance takes precedence over the component's related instance. Only a
		// positive CardID adds a suffix, so with neither set the base name is returned unchanged.
		if (currentInstance != null)
		{
			setCardID(currentInstance);
			int i = currentInstance.getCardID();
			if ((i) > 0) strNum = "Card"+i;
			else System.out.print("busted");
		}
		else if (theTypeComp != null)
		{
			// This path does not search for the ID. It relies on the CardID already resolved in
			// constructTypeComponent.
			int i = theTypeComp.getRelatedInstance().getCardID();
			if ((i) > 0) strNum = "Card"+i;
		}
		return strNum;
	}
		
	/**
	 * Searches only while the instance's CardID is 0, so an ID already set is never replaced. The
	 * parent of the instance's fully qualified name must match a child of
	 * .policy.CardManagementList named CardManagementParameters. The last name segment must match
	 * one of that child's attributes.
	 */
	public void setCardID(ListAttributeChooserTypeInstance listClone)
	{
		boolean found = false;
		//--- We need to get the CardID.
		//--- So search DOM for CardParams()
		if( listClone != null &&
			((CardParamOverrideTypeInstance)listClone).getCardID() == 0)
		{
			int id = 0;
			try
			{
				Iterator it = listClone.getPolicyDomPolicy().getPolicyDomElement(".policy.CardManagementList").getChildren().iterator();
				while(it.hasNext())
				{
					Object child = it.next();
					String childName = ((CompositePolicyElementDomAdapter)child).getCompositePolicyElement().getFullyQualifiedName();
					String instanceName = listClone.getFullyQualifiedName();
					// The name must contain a dot, or substring throws. For example, "a.b.Rate"
					// splits into parent "a.b" and attribute name "Rate".
					int ix = instanceName.lastIndexOf(".");
					String parentName = instanceName.substring(0,ix);
					if(parentName.compareTo(childName)==0)
					{
						PolicyDomElement elm = (PolicyDomElement)child;
						if(elm.getName().compareTo("CardManagementParameters")==0)
						{
							Iterator attributes = elm.getAttributes().iterator();
							String attStr = instanceName.substring(ix+1);
							while(attributes.hasNext())
							{
								PolicyDomAttribute dAtt = (PolicyDomAttribute)attributes.next();
								// CardID is captured while walking the attributes. The matching
								// attribute receives whatever ID was read before it in iteration
								// order.
								if(dAtt.getName().compareTo("CardID") == 0)
								{
									id = Integer.parseInt(dAtt.getValue());
									continue;
								}
								if(dAtt.getName().compareTo(attStr)==0)
								{
									((CardParamOverrideTypeInstance)listClone).setCardID(id);
									found = true;
									break;
								}
							}
							if(found)
								break;
						}
					}
				}
			}
			catch (PolicyDomException pde)
			{
				// A DOM failure or a non-numeric CardID is reported in a dialog. The row-based
				// fallback below then still runs.
				Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, pde);
				ThreeTabbedExceptionDialog.showDialog(null, I18n.getEx("UI.RecoverableError.title"), I18n.getEx("UI.RecoverableError.text"),pde.getMessage(), pde);
			}
			catch(NumberFormatException ine)
			{
				Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, ine);
				ThreeTabbedExceptionDialog.showDialog(null, I18n.getEx("UI.RecoverableError.title"), I18n.getEx("UI.RecoverableError.text"),ine.getMessage(), ine);
			}
			// Fallback: the last selected row of the parent list gives a 1-based CardID. If
			// anything along the chain is null, CardID stays 0.
			if(found == false)
			{
				//--- Not Found ?? uh oh. For now just use the selected row to figure it out.
				try
				{
					int rowNums[] =((ListPolicyElement)listClone.getParentListRowElement().getParent()).getController().getSelectedRows();
					int last = rowNums.length;
					if(last > 0)
					{
						// For example, selected rows {0, 3} give CardID 4.
						int index = rowNums[last-1];
						((CardParamOverrideTypeInstance)listClone).setCardID(index+1);
						found = true;
					}
				}
				catch(NullPointerException npe)
				{
					//--- Do nothing.
				}
			}
		}
	}
	/**----------------------------------------------------------------------------------
	 * Return a new list of the selected attributes given the attribute name.
	 * @param listElement - the parent of the list
	 * @param listName - the pxl list 
	 * @param listAttributeName - the PXL interestToken (attribute name)
	 * @param typeInstance - decides which attributes are included
	 * @return Collection of filtered attributes.
	 * --------------------------------------------------------------------------------- **/
	private List getFilteredAttributesFromList(
			PolicyDomElement listElement,
			String listName,
			String listAttributeName,
			ListAttributeChooserTypeInstance typeInstance)
	{
		List attributeList = new ArrayList();
		Iterator iterator = listElement.getChildren(listName).iterator();
		while (iterator.hasNext())
		{
			PolicyDomElement listItemElement = (PolicyDomElement) iterator.next();
			PolicyDomAttribute listItemAttribute = listItemElement.getAttribute(listAttributeName);
			if(typeInstance.shouldInclude(listItemAttribute)) {
				attributeList.add(listItemAttribute);
			}
		}
		return attributeList;
	}

	private PolicyDomElement getParentElement()
	{
		// Without a list DOM, callers return an empty list or skip listener registration.
		if(listPolicyDom==null)
		{
			return null;
		}
		try
		{
			return listPolicyDom.getPolicyDomElement(getListParent());
		}
		catch (PolicyDomException e)
		{
			// A bad list parent path surfaces as a schema error instead of a checked exception.
			throw new InvalidSchemaException(e,I18n.getEx("BadSchema.ListAttributeChooser.BadParent"),
					getListParent());
		}
	}

	public List getAvailableAttributes(ListAttributeChooserTypeInstance anInstance)
	{
		PolicyDomElement parentElement = getParentElement();
		if(parentElement == null)
		{
			return Collections.EMPTY_LIST;
		}
		// Uses the per-card list name, so only items from this card's list are offered.
		return getFilteredAttributesFromList(parentElement,
											 getListName(anInstance),
											 getListAttributeName(),
											 anInstance);
	}
	/**-------------------------------------------------------------------------------------------
	 * Return a list of attributes that are children of listElement using listName and attributeName
	 * @param listElement  	the parent element
	 * @param listName		the name of the list (cpe.xml)
	 * @param attributeName		the name of the attribute in the list (cpe.xml)
	 * @return	a List of PolicyDomAttributes that fit the given parameters
	 */
	private List getUnfilteredAttributesFromList(PolicyDomElement listElement, String listName, String attributeName)
	{
		List attributeList = new ArrayList();
		Iterator iterator = listElement.getChildren(listName).iterator();
		while (iterator.hasNext())
		{
			PolicyDomElement listItemElement = (PolicyDomElement) iterator.next();
			PolicyDomAttribute listItemAttribute = listItemElement.getAttribute(attributeName);
			attributeList.add(listItemAttribute);
		}
		return attributeList;	
	}

 	/** --------------------------------------------------------------------------------
     * Return all attribute choices that could be present in the list dialog. In other
     * words return all attributes for the list in the DOM.
     * 
     * @return a list of all attribute choices that could be present in the list dialog.
     * ---------------------------------------------------------------------------------**/
	public List getAllAvailableAttributes()
	{
		PolicyDomElement parentElement = getParentElement();
		if (parentElement == null)
		{
			return Collections.EMPTY_LIST;
		}
		// With no current instance, the suffix falls back to the component's related instance.
		return getUnfilteredAttributesFromList(parentElement, getListName(currentInstance), getListAttributeName());	
	}

	public void addListenerToSourceList(PolicyDomListener listener)
	{
		PolicyDomElement parentElement = getParentElement();
		if (parentElement != null)
		{
			// Removal uses the list name current at that moment. If the current instance changes
			// cards between add and remove, the two calls target different lists.
			parentElement.addListener(getListName(currentInstance), listener);
		}
	}
	
	public void removeListenerFromSourceList(PolicyDomListener listener)
	{
		PolicyDomElement parentElement = getParentElement();
		if (parentElement != null)
		{
			parentElement.removeListener(getListName(currentInstance), listener);
		}
	}



	public void validate(Object aValue) throws ValidationException {

	}
	public void setInstance(CardParamOverrideTypeInstance theInstance)
	{
		currentInstance = theInstance;
	}

}
