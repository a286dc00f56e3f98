/*
 * Vets additions and edits of a firewall rule element in the policy DOM before they are applied.
 * validate first enforces the RuleFormat choice by blanking the attributes that belong to the
 * other format, then checks that an ICMP or ICMPv6 protocol matches the IP version of the first
 * AddressAndPort child. A failure while blanking attributes, or a protocol/version mismatch, is
 * raised as PolicyDomVetoException so the change is refused; an unrecognised RuleFormat raises a
 * RuntimeException instead. FirewallRuleProcessorSimpleType creates one listener lazily and each
 * of its type instances registers it.
 */
package net.talvomex.cml.NPMPlugin.firewall;

import java.util.List;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.type.ValidationException;

public class  FirewallRuleProcessorListener extends PolicyDomListenerAdapter {

	private static final String IP_VERSION = "IPVersion";
	private static final String IPV4 = "IPv4";
	private static final String IPV6 = "IPv6";
	private static final String ICMP = "ICMP";
	private static final String ICMPV6 = "ICMPv6";
	private static final String ADDRESS_AND_PORT = "AddressAndPort";
	private static final String PROTOCOL_SIMPLE = "ProtocolSimple";
	private static String BUILT = "Built";
	private static String MANUAL = "Manual";
	private static String RULE_FORMAT = "RuleFormat";
 
	
  /**
   * Package-private, so instances come from
   * FirewallRuleProcessorSimpleType.getFirewallRuleProcessorListener.
   */
  FirewallRuleProcessorListener() {}

  //------------------------------------------------------------------------
  // Implements PolicyDomListener Interface

	public void aboutToAdd(  PolicyDomElement newElement) throws PolicyDomVetoException {
		// A new element goes through the same checks as an edited one.
		validate(newElement);
	}

	public void aboutToEdit(PolicyDomElement parentElement,
			List oldElementsCopy, int[] indices) throws PolicyDomVetoException {
		// Only the parent element is examined; the old copies and indices are not used.
		validate(parentElement);
	}
	private void validate(PolicyDomElement parentElement) 
		throws PolicyDomVetoException
	{
		 // A 'Manual' rule clears the fields used to build a rule;
		 // a 'Built' rule clears the manually entered rule string.
		PolicyDomAttribute ruleFormatPA = parentElement.getAttribute( RULE_FORMAT );
		 try {
			// Case-insensitive, so "manual" or "BUILT" are accepted as well.
			if ( ruleFormatPA.getValue().equalsIgnoreCase( MANUAL ) ) {
				 parentElement.getAttribute( "VLan" ).setValue( "" );
				 parentElement.getAttribute( PROTOCOL_SIMPLE ).setValue( "" );
				 parentElement.getAttribute( "ProtocolNumber" ).setValue( "" );
			}
			else {
				if ( ruleFormatPA.getValue().equalsIgnoreCase( BUILT ) ) {
					 parentElement.getAttribute( "RuleString" ).setValue( "" );
				}
				else {
				 // Any other RuleFormat value, including an empty one, ends up here.
				 throw new RuntimeException( "UnRecognized Rule Type" +
					": Recognized Values are 'Manual' and 'Built'" );
				}
			}
		} catch ( ValidationException e ) {
			// Only ValidationException from the setValue calls is converted; the RuntimeException
			// above propagates unchanged.
			throw new PolicyDomVetoException( "Error clearing the fields of the other rule format:" + e.getMessage(), false );
		}
		 
		 PolicyDomAttribute sPA = 
			 parentElement.getAttribute( PROTOCOL_SIMPLE );
		 if( sPA != null && sPA.getValue() != null ) {
			 String sVal = sPA.getValue();
			 boolean bIcmp4 = false;
			 boolean bIcmp6 = false;
			 if ( sVal.compareToIgnoreCase( ICMP ) == 0 ) {
				 bIcmp4 = true;
			 }
			 else {
				 if ( sVal.compareToIgnoreCase( ICMPV6 ) == 0 ) {
					 bIcmp6 = true;
				 }
			 }
			 if ( bIcmp4 || bIcmp6 ) {
				 // Only the first AddressAndPort child is checked; with no children no mismatch
				 // can be reported.
				 List listAp = parentElement.getChildren( ADDRESS_AND_PORT );
				 boolean bUniPProblem = false;
				 if ( listAp.size() != 0 ) {
					 PolicyDomElement ap = (PolicyDomElement)listAp.get( 0 );
					 PolicyDomAttribute ipvPA = ap.getAttribute( IP_VERSION );
					 String sIpv = ipvPA.getValue();
					 // Example: "ICMPv6" with "IPv4" sets the flag, "ICMP" with "IPv4" passes, and
					 // a missing or unrecognised IP version never sets it.
					 if ( sIpv != null ) {
						 if ( sIpv.compareToIgnoreCase( IPV4 ) == 0 ) {
							 if ( bIcmp6 ) {
								 bUniPProblem = true;
							 }
						 }
						 else if ( sIpv.compareToIgnoreCase( IPV6 ) == 0 ) {
								 if ( bIcmp4 ) {
									 bUniPProblem = true;
								 }
						 }
					 }
				 }
				 if ( bUniPProblem ) { 
					 throw new PolicyDomVetoException( "ICMP version and IP version must correspond." + 
							 "  \n (if 'ICMP' is selected, then 'IPv4' must also be selected;" + 
							 " \n likewise, if 'ICMPv6' is selected, then 'IPv6' must be selected)", false );
				 }
			 } 
		 }
	}
}
