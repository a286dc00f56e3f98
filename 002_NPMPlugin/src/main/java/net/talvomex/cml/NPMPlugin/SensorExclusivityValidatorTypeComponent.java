/*
 * Attaches a list listener to the policy attribute of its type instance. The listener vetoes
 * adding or editing a row when the row's IPv4 and IPv6 address choices are both None. The
 * constructor registers the listener and dispose removes it, so the check lasts as long as the
 * component. The visible part is one empty label, getValue returns null and setValue does nothing,
 * so the component only adds this check.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class SensorExclusivityValidatorTypeComponent extends TypeComponent{
    private static final String VLANRANGE = "VLanRange";
	private static final String SRC_IP_RANGE = "SrcIPRange";
	private static final String DST_IP_RANGE = "DestIPRange";
	private static final String INTERFACERANGE = "Adapter";

	private static final String VS_NAME="VSName";
    private PolicyDomPolicy _policy;
    private PolicyDomAttribute _policyAttr;
    private PolicyDomListenerAdapter theListener = null;
    
	public SensorExclusivityValidatorTypeComponent(TypeInstance tInst, ErrorTracker et) {
		super(tInst, et);
        _policy = tInst.getPolicyDomPolicy();
        _policyAttr = tInst.getPolicyDomAttribute();
        
        // The listener keeps no state between calls; each callback reads the choices again from
        // the element it is given.
        theListener = new PolicyDomListenerAdapter() {
            // Relative names of the address choice elements in the schema.
            final String IPV4_CHOICE_RELATIVE_NAME= "domains.ipv4Addresses.choice";
            final String IPV6_CHOICE_RELATIVE_NAME= "domains.ipv6Addresses.choice";
            
            // Runs before a row edit. If reading the choices throws, the error is shown in an
            // information dialog, the flag stays false and the edit goes ahead. Only a successful
            // read that finds both choices None throws the veto. The old row copies and indices
            // are not consulted.
            public void aboutToEdit(PolicyDomElement element, List oldRowCopies, int[] indices) throws PolicyDomVetoException {
                boolean bothIpv4AndIpv6AddressChoiceIsNone= false;
                try{
                    bothIpv4AndIpv6AddressChoiceIsNone= bothIpv4AndIpv6AddressChoiceIsNone( element );
                }catch(Exception e){
                    JOptionPane.showMessageDialog( null, 
                            "Exception thrown validating IPv4 and IPv6 choice both None. Likely due to schema change.  Relying on relative names to be:\n" 
                            + "\t" + IPV4_CHOICE_RELATIVE_NAME + "\n"
                            + "\t" + IPV6_CHOICE_RELATIVE_NAME + "\n"
                            + e.getMessage(),
                            "SensorExclusivityValidatorTypeComponent aboutToEdit- Schema Parse Error",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                if( bothIpv4AndIpv6AddressChoiceIsNone ){
                	throw new PolicyDomVetoException("IPv4 and IPv6 addresses may not both be set to 'None'", false);
                }
            }

            // Runs the same check as aboutToEdit for a row being added; only the dialog title
            // differs.
            public void aboutToAdd(PolicyDomElement element) throws PolicyDomVetoException {
                boolean bothIpv4AndIpv6AddressChoiceIsNone= false;
                try{
                    bothIpv4AndIpv6AddressChoiceIsNone= bothIpv4AndIpv6AddressChoiceIsNone( element );
                }catch(Exception e){
                    JOptionPane.showMessageDialog( null, 
                            "Exception thrown validating IPv4 and IPv6 choice both None. Likely due to schema change.  Relying on relative names to be:\n" 
                            + "\t" + IPV4_CHOICE_RELATIVE_NAME + "\n"
                            + "\t" + IPV6_CHOICE_RELATIVE_NAME + "\n"
                            + e.getMessage(),
                            "SensorExclusivityValidatorTypeComponent aboutToAdd- Schema Parse Error",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                if( bothIpv4AndIpv6AddressChoiceIsNone ){
                	throw new PolicyDomVetoException("IPv4 and IPv6 addresses may not both be set to 'None'", false);
                }
            };
            
            // Takes the first child under each relative name and compares that child's element
            // name, not a value, with None, ignoring case. A child named NONE counts as None and
            // one named Static does not. An empty child list makes get(0) throw, and the caller's
            // catch handles it.
            private boolean bothIpv4AndIpv6AddressChoiceIsNone( PolicyDomElement element ){
                boolean bothAreNone= false;
                List ipv4ChoiceList = element.getChildrenByRelativeName( IPV4_CHOICE_RELATIVE_NAME );
                List ipv6ChoiceList = element.getChildrenByRelativeName( IPV6_CHOICE_RELATIVE_NAME );
                
                String ipv4Choice= ( (PolicyDomElement) ipv4ChoiceList.get(0) ).getName();
                String ipv6Choice=( (PolicyDomElement) ipv6ChoiceList.get(0) ).getName();
                
                bothAreNone= ipv4Choice.compareToIgnoreCase("None")==0 && ipv6Choice.compareToIgnoreCase("None")==0;
                
                if( bothAreNone ){
                    return true;
                }
                
                return false;
            }
        };
        // The listener is kept in a field because dispose must remove this same object from the
        // attribute.
        _policyAttr.addListListener(theListener);

	}

	private void validateSensor( ) {
        relatedInstance.getPolicyDomPolicy();
	}

	/**
	 * The component edits no value of its own, so there is nothing to return.
	 */
	public Object getValue() {
		return null;
	}

	public void setValue(Object o) {
		
	}

	/**
	 * Adds an empty label, since the component has nothing else to show.
	 */
	public void createComponent() {
		getPanel().add(new JLabel());
	}
	
    /**
     * Do your cleanup here, dispose all listeners, and help the GC
     */
    public void dispose() {
        // The listener is removed before the parent cleanup runs, so the attribute no longer calls
        // back into this disposed component.
        _policyAttr.removeListListener(theListener);
        theListener = null;
        super.dispose();
    }

}
