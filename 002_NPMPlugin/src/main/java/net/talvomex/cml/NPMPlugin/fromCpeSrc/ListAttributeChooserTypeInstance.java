/*
 * Keeps a policy value that must equal the list attribute of some row in a source list, taken
 * either from this instance's own policy or from an external policy. lastChanceInit prepares the
 * source list on the type, primes errors and registers one inner listener on it. dispose
 * unregisters that listener and the selected-attribute listener. The inner listener vetoes
 * removing or renaming the referenced row, and clears the value when the row disappears. setValue
 * moves the selected-attribute listener from the old matching attribute to the new one, then asks
 * the type to check its external document.
 */
package net.talvomex.cml.NPMPlugin.fromCpeSrc;

import java.util.Iterator;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.domadapter.CompositePolicyElementDomAdapter;
import net.talvomex.cpe.domadapter.PolicyElementDomAdapter;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.type.ValidationException;

/**
 * Holds a value that must name a row of a source list, identified by that row's list attribute.
 * While it is set, the listener stops that row from being removed or renamed, except by this
 * instance's own link bar.
 */
public class ListAttributeChooserTypeInstance extends TypeInstance implements TargetElementMemento, ExternalDocumentInstance {

  /**
   * Registered on the source list through the type; every check it makes compares rows against the
   * outer instance's current value.
   */
  private class ListAttributeChooserListener extends PolicyDomListenerAdapter {
    /**
     * Vetoes removing the row this instance currently points to, unless its own link bar asks.
     */
    public void aboutToRemove(net.talvomex.cpe.api.dom.PolicyDomElement element) throws net.talvomex.cpe.api.dom.PolicyDomVetoException {
      // When ownBarChanging is true, removal passes unchecked; otherwise the veto message carries
      // the current value.
      if (!ownBarChanging && !isSafeToRemoveItem(element))
        throw new net.talvomex.cpe.api.dom.PolicyDomVetoException(I18n.getEx("UI.ListAttributeChooser.RemoveVetoed.Message", getValue().toString()), true);

    }
    private boolean isSafeToRemoveItem(net.talvomex.cpe.api.dom.PolicyDomElement element) {
      ListAttributeChooserSimpleType type = (ListAttributeChooserSimpleType)attribute.type;   
      // A row is protected only while this instance is enabled and the row's list attribute equals
      // the current value, e.g. value "web" blocks removing the row named "web" but not "mail".
      if (isEnabled() && getValue().equals(element.getAttribute(type.getListAttributeName()).getValue()))
        return false;
      else
        return true;
    }
        
    /**
     * Runs when the source list changes. If no row matches the current value any more, the value
     * is cleared, the empty choice is flagged and the owning row's key is recalculated.
     */
    public void itemChanged() {
      // A null result means no row of the source list carries the current value any more.
      if (getType().getFilteredFirstAttributeEqualToValue(getValue(), -1, ListAttributeChooserTypeInstance.this) == null) {
        // An empty value means nothing has been chosen yet, so there is nothing to clear.
        if (!getValue().equals("")) { // could be the initial state
          // The ValidationException is ignored so that clearing still goes on to primeErrors and
          // the key update.
          try {
            setValue(null);
          }
          catch (net.talvomex.cpe.type.ValidationException ex) {
          }
          primeErrors();
          // The owning list row's key is recalculated so it reflects the cleared value.
          updateListRowKey();        
        }
      }    
    }
        
        
    private void updateListRowKey() {
      // Does nothing when this instance has no parent list row.
      CompositePolicyElement parent = getParentListRowElement();
      if (parent != null)
        parent.recalculateKey();
    }    

    public void aboutToEdit(net.talvomex.cpe.api.dom.PolicyDomElement element, java.util.List list, int[] indices) throws net.talvomex.cpe.api.dom.PolicyDomVetoException {
      // Edits made through this instance's own link bar skip the rename check.
      if (!ownBarChanging)
        checkForInUseNameChange(element, list);
    }
            

    private void checkForInUseNameChange(net.talvomex.cpe.api.dom.PolicyDomElement element, java.util.List list) throws net.talvomex.cpe.api.dom.PolicyDomVetoException {
      CompositePolicyElement compositePolicyElement = ((CompositePolicyElementDomAdapter)element).getCompositePolicyElement();      
      ListAttributeChooserSimpleType type = (ListAttributeChooserSimpleType)attribute.type;
      TypeInstance typeInstance = compositePolicyElement.getTypeInstance(type.getListAttributeName());
      // Mixed instances are skipped without any rename check.
      if (typeInstance.isMixed())
        return;
            
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        CompositePolicyElement listRowElement =
          ((CompositePolicyElementDomAdapter)it.next()).getCompositePolicyElement();
        TypeInstance otherInstance = listRowElement.getTypeInstance(type.getListAttributeName());
        // Vetoes when a row in the list holds this instance's value while the edited element holds
        // another, e.g. value "web", edited element "mail", a list row "web".
        if (getValue().equals(otherInstance.getValue()) && !otherInstance.getValue().equals(typeInstance.getValue()))
          throw new net.talvomex.cpe.api.dom.PolicyDomVetoException(I18n.getEx("UI.ListAttributeChooser.EditVetoed.Message", otherInstance.getValue().toString()), true);
      }
    }
  }   


  //listens for mods to external policy
  protected ListAttributeChooserListener listRemovalListener;

  /** True while this instance's link bar removes or edits a row of the source list. */
  boolean ownBarChanging;


  /**
   * Attached only to the source attribute that currently matches the value, and exceptions from
   * the change handler are dropped.
   */
  protected PolicyDomListener selectedAttributeListener = new PolicyDomListenerAdapter() {
      public void itemChanged() {
        try {
          selectedAttributeChanged();
        } catch (ValidationException ex) {
          //ignore
        }
      }
    };        

  protected net.talvomex.cpe.api.dom.PolicyDomAttribute selectedAttribute;


  public ListAttributeChooserTypeInstance(PolicyElement element, ComplexTypeAttribute attribute,String name) {
    super(element,attribute,name);
		
	}
  /**
   * The scope argument is ignored.
   */
  public ListAttributeChooserTypeInstance(PolicyElement element, ComplexTypeAttribute attribute,String scope, String name) {
    this(element,attribute,name);
  }

  protected void internalValidate() throws ValidationException {
    // Until the source list is loaded, only base validation runs, so values are not rejected
    // before choices exist.
    if (getType().listPolicyDom == null)
      internalValidatePartial();
    else
      internalValidateFull();
  }

  protected void internalValidatePartial() throws ValidationException {
    super.internalValidate();
  }

  protected void internalValidateFull() throws ValidationException {
    internalValidatePartial();
    // Full validation also requires the value to be among the type's available values for this
    // instance.
    if (!getType().getAvailableValues(this).contains(getValue()))
      throw new ValidationException(I18n.getEx("UI.Validate.ValueNotFoundInEnumeration", getValue()));
  }

  public void lastChanceInit() {
    super.lastChanceInit();
    getType().initSourceListPolicyDom(getSourceListPolicyDom());
    primeErrors();
    // The null check keeps repeated calls from registering a second listener on the source list.
    if (listRemovalListener == null) {
      listRemovalListener = new ListAttributeChooserListener();
      getType().addListenerToSourceList(listRemovalListener);
    }
      
  }	

  public void dispose() {
    getType().removeInstance(this);
    super.dispose();
    getType().removeListenerFromSourceList(listRemovalListener);
    removeListenerFromSelectedAttribute();
  }

  public void setValue(Object value) throws ValidationException {
    // Detaching first and reattaching afterwards means only the attribute matching the new value
    // is watched.
    removeListenerFromSelectedAttribute();
    super.setValue(value);
    setSelectedAttributeAndAddListener();
    getType().checkExternalDocument();
  }
    
    
  protected void removeListenerFromSelectedAttribute() {
    if (selectedAttribute != null) {
      selectedAttribute.removeListener(selectedAttributeListener);
      selectedAttribute = null;
    }
  }


  protected void setSelectedAttributeAndAddListener() {
    // If no attribute matches, selectedAttribute stays null and no listener is attached.
    net.talvomex.cpe.api.dom.PolicyDomAttribute attr = getType().getFilteredFirstAttributeEqualToValue(getValue(), -1, this);
    if (attr != null) {
      selectedAttribute = attr;
      attr.addListener(selectedAttributeListener);
    }
  }


  private void selectedAttributeChanged() throws ValidationException {
    //if the selected attributes text changes, we require a name change, and we
    // should act accordingly
  }

  protected net.talvomex.cpe.api.dom.PolicyDomPolicy getSourceListPolicyDom() {
    // External types load their list from another policy; otherwise this instance's own policy is
    // used.
    if (getType().isExternal())
      return getType().loadSourceListPolicyDomFromExternalPolicy();
    else
      return getPolicyDomPolicy();
  }        
    

  protected ListAttributeChooserSimpleType getType() {
    return (ListAttributeChooserSimpleType)attribute.type;
  }
        
        
  public boolean shouldInclude(net.talvomex.cpe.api.dom.PolicyDomAttribute attr) {
    return true;
  }
        
  /**
   * Resolves the list parent path in the source policy, then returns that element's child named by
   * the list name.
   */
  public PolicyElement getSourceListElement() throws Exception {
    return ((PolicyElementDomAdapter)getSourceListPolicyDom().getPolicyDomElement(getListParent())).getElement().getChildElement(getListName());
  }
        
  public void removeListenersFromSourceList() {
    getType().removeListenerFromSourceList(listRemovalListener);
  }
        
  public void addListenersToSourceList() {
    getType().addListenerToSourceList(listRemovalListener);
  }
        
  /**
   * These accessors all forward to the type, so instances sharing a type report the same target
   * and list names.
   */
  public String getTargetElement() {
    return getType().getTargetElement();
  }

  public String getListName() {
    return getType().getListName();
  }

  public String getListParent() {
    return getType().getListParent();
  }
    
  public String getListAttributeName() {
    return getType().getListAttributeName();
  }        
    
  /**
   * The type itself acts as the external document listener.
   */
  public ExternalDocumentListener getExternalDocumentListener() {
    return getType();
  }

  
}
