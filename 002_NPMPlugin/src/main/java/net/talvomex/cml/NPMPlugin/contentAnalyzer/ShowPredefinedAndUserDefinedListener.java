/*
 * Vetoes adding or changing an event entry when its value already appears among the values of its
 * parent's children. Adds are checked for any non-null element, edits only when the value changes,
 * and removal is never refused.
 */
package net.talvomex.cml.NPMPlugin.contentAnalyzer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;

/**
  * Ensures that the input does not violate the restriction of not allowing duplicate events
  * to occur in the Content Analyzer Processor event list.
  */
public class ShowPredefinedAndUserDefinedListener extends PolicyDomListenerAdapter {

    ShowPredefinedAndUserDefinedListener(ShowPredefinedAndUserDefinedSimpleType theSimpleType) {}
    
    public void aboutToRemove(PolicyDomElement policyDomElement) throws PolicyDomVetoException { }

    public void aboutToAdd(PolicyDomElement policyDomElement) throws PolicyDomVetoException {
        if (policyDomElement != null)
           ensureNoDuplicatesInList( policyDomElement );
    }
    
    public void aboutToEdit(PolicyDomElement policyDomElement, List childPolicyDomElements, int[] childPolicyDomElementIndices) throws PolicyDomVetoException {
        // Requires a non-empty list: the check is skipped when the element's value equals that of
        // the first listed element, so an edit that keeps the same value cannot trigger a veto.
        if ((policyDomElement != null) && 
           (policyDomElement.getAttribute(VALUE).getValue().compareTo( 
            ((PolicyDomElement)childPolicyDomElements.get(0)).getAttribute(VALUE).getValue() ) != 0 )) {
        	   ensureNoDuplicatesInList( policyDomElement );
        }
    }
    
    private void ensureNoDuplicatesInList(PolicyDomElement policyDomElement)
        throws PolicyDomVetoException {
        
        boolean inUse = false;
        String inputValue         = "";
        List    arrayOfInputValue = null;
        
        inputValue = policyDomElement.getAttribute(VALUE).getValue();
        arrayOfInputValue = new ArrayList();
        // Gathers the value attribute of every child of the parent, then tests membership.
        // Example: siblings with values A and B and an input of B give inUse true and a veto; an
        // input of C passes.
        Iterator list_children_iterator = policyDomElement.getParent().getChildren().iterator();
        PolicyDomElement temp;
        
        while(list_children_iterator.hasNext()) {
           temp = (PolicyDomElement)list_children_iterator.next();
           arrayOfInputValue.add( temp.getAttribute( VALUE ).getValue());
        }
        // An empty sibling list leaves inUse false.
        if(arrayOfInputValue.size() > 0) {
            inUse = arrayOfInputValue.contains(inputValue);
        }
        if(inUse) {
            throw new PolicyDomVetoException("'" + inputValue + "' is already selected for the current user defined event.  " + 
            	                             "Duplicate event entries are not allowed." ,false); 
        }   	
    }      
    private static final String VALUE = "value";
}
