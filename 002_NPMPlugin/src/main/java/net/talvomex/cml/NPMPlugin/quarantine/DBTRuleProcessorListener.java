package net.talvomex.cml.NPMPlugin.quarantine;

import java.io.IOException;
import java.util.List;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.util.XmlUtil;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Listener for a rule list. It vetoes adds and edits whose protocol, IP version and port fields
 * conflict, and it leaves a DeletedRule marker when a rule that has an ID is removed.
 */
public class DBTRuleProcessorListener extends PolicyDomListenerAdapter
{
    private static final String RULE_ID                = "ruleID";
    private static final String DELETED_RULE           = "DeletedRule";
    private static final String PROTOCOL_NAME          = "protocolName";
    private static final String IP_VERSION             = "IPVersion";
    private static final String IPV4                   = "IPv4";
    private static final String IPV6                   = "IPv6";
    private static final String ICMP                         = "ICMP";
    private static final String ICMPV6                 = "ICMPv6";
    private static final String SOURCE_AND_TARGET      = "SourceAndTarget";

    DBTRuleProcessorListener() {}

    /**
     * Keeps the removed rule's ID as a DeletedRule child on the parent, so the ID outlives the
     * element. A missing or empty ruleID leaves no marker, and aboutToAdd empties the ID of copied
     * rules, so removing one of those never leaves a marker.
     */
    public void aboutToRemove(PolicyDomElement e) throws PolicyDomVetoException
    {  
        
       //Special handling for the deleted rule element.           
       //Store the ruleID of the rule being deleted, unless it is empty.
       
       PolicyDomAttribute dbtRuleID = e.getAttribute(RULE_ID);
       
       if (dbtRuleID != null) {
           String id = dbtRuleID.getValue();
           if (id.length() != 0)
           {
              PolicyDomElement parent = e.getParent(); 
              // Any parse or IO failure becomes a veto that carries the parser's message.
              try
               {
                 parent.addChild(DELETED_RULE, createDeletedRuleElement(id));
               }
              catch (JDOMException e1) {
                  throw new PolicyDomVetoException ("Error adding hidden element with ruleID for deletion:" + e1.getMessage()
                                                       , false);
              }
              catch (IOException e2) {
                  throw new PolicyDomVetoException ("Error adding hidden element with ruleID for deletion:" + e2.getMessage()
                                                       , false);
              }
           }
        }
    }
    
    /*
     * 
     *<DeletedRule ruleID='A'/> 
     */
    private Element createDeletedRuleElement(String ruleID) throws JDOMException, IOException
    {
         //Escape the value so it cannot break out of the attribute.
         String escapedRuleID = ruleID.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
         // Builds the element as text and then parses it. Example: ruleID a<b'c becomes
         // <DeletedRule ruleID='a&lt;b&apos;c'/>, and parsing turns the entities back, so the
         // attribute reads a<b'c again.
         String deletedRuleStr = "<" + DELETED_RULE + " " + "ruleID='" + escapedRuleID + "'/>";
         return XmlUtil.parseWithDefaultEncoding(deletedRuleStr).getRootElement();
    }
    
    /**
     * The checks run before any copied attributes are reset, so a vetoed rule is left untouched.
     * Their order decides which message appears when several rules are broken: the IP/ICMP
     * mismatch comes first.
     */
    public void aboutToAdd(PolicyDomElement e) throws PolicyDomVetoException
    {
        char creator = e.getCreator();
        
        //Validate the dependent fields upon add
        validateIPVersionMatchesICMPVersion(e);
        validateProtocolAnyRequiresIPWithNoPorts(e);
        validateProtocolICMPRequiresNoPorts(e);
        
        // A rule created by 'P' becomes a new, editable rule without the source rule's IDs. All
        // four attributes must exist here.
        if (creator == 'P') //copied from Rules tree...
        {
            //Set the newRule to "true" = now considered a new rule.
            PolicyDomAttribute dbtNewRule = e.getAttribute("newRule");
            //Clear the ruleID.
            PolicyDomAttribute dbtRuleID  = e.getAttribute("ruleID");
            //Clear the issueID.
            PolicyDomAttribute dbtIssueID = e.getAttribute("issueID");
            //set the noedit value to false, since options can now be edited.
            PolicyDomAttribute attr = e.getAttribute("noEdit");
            
            try
            {
               dbtNewRule.setValue("true");             
               dbtRuleID.setValue("");
               dbtIssueID.setValue("");
               attr.setValue("false");
            }
            catch (ValidationException ex)
            {
               throw new PolicyDomVetoException("Error initializing copied values:" + ex.getMessage(), false);
            }
        }          
    }

    /**
     * Edits are held to the same checks as adds, in the same order.
     */
    public void aboutToEdit(PolicyDomElement e,List childElements,  
                            int[] indices) throws PolicyDomVetoException
    {
       //Validate the dependent fields upon edit
       validateIPVersionMatchesICMPVersion(e);
       validateProtocolAnyRequiresIPWithNoPorts(e);
       validateProtocolICMPRequiresNoPorts(e);
    }
    
    /**
     * With protocol ANY, in any case, the first SourceAndTarget child must name a source or target
     * address other than Any, and both ports must be Any. That child and its four attributes must
     * exist. With no protocol attribute, nothing is checked.
     */
    private void validateProtocolAnyRequiresIPWithNoPorts(PolicyDomElement e) throws PolicyDomVetoException
    {
        PolicyDomAttribute attr = e.getAttribute(PROTOCOL_NAME);
        //ensure that if Protocol ANY is specified, a source or target IP other than ANY is specified.
        if (attr != null)
        {
           String protocolName = attr.getValue();
           if (protocolName.compareToIgnoreCase("ANY") == 0)
           {
               List list = e.getChildrenByRelativeName(SOURCE_AND_TARGET);
               PolicyDomElement target = (PolicyDomElement)list.get(0);
               PolicyDomAttribute srcIPAttr = target.getAttribute("SourceIP");
               PolicyDomAttribute targetIPAttr = target.getAttribute("TargetIP");
               String sipa = srcIPAttr.getValue();
               String sipt = targetIPAttr.getValue();
               if (sipa.compareToIgnoreCase("Any") == 0 && sipt.compareToIgnoreCase("Any") == 0)
               {
                   throw new PolicyDomVetoException("If 'Any' is selected for Protocol Name " + 
                           ", a Source Address or Target Address other than 'Any' must be specified.", false); 
               }
               
               //Ensure no source or target port other than 'Any' has been assigned.
               PolicyDomAttribute srcPortAttr = target.getAttribute("SourcePort");
               PolicyDomAttribute targetPortAttr = target.getAttribute("TargetPort");
               String sportsa = srcPortAttr.getValue();
               String sportst = targetPortAttr.getValue();
               // Either port set vetoes the change; for example, source Any with target 80 fails.
               if (sportsa.compareToIgnoreCase("Any") != 0 || sportst.compareToIgnoreCase("Any") != 0)
               {
                   throw new PolicyDomVetoException("If 'Any' is selected for Protocol Name, no Source Port or Target Port other than 'Any' must be specified.", false);
               }   
             
           }
        }      
    }
    
    /**
     * For ICMP or ICMPv6, in any case, both ports of the first SourceAndTarget child must be Any.
     * Addresses are not checked here, and a rule without that child passes.
     */
    private void validateProtocolICMPRequiresNoPorts(PolicyDomElement e) throws PolicyDomVetoException
    {
        PolicyDomAttribute attr = e.getAttribute(PROTOCOL_NAME);
        //ensure that if Protocol ICMP or ICMPv6 is specified, no ports other than ANY are specified.
        if (attr != null)
        {
           String protocolName = attr.getValue();
           if ((protocolName.compareToIgnoreCase(ICMP) == 0 || protocolName.compareToIgnoreCase(ICMPV6) == 0) //If ICMP or ICMPv6 is selected
                   && e.getChildrenByRelativeName(SOURCE_AND_TARGET).size() != 0)
           {
               //But the user has assigned source or target port to it...
               PolicyDomElement sourceTarget = (PolicyDomElement)e.getChildrenByRelativeName(SOURCE_AND_TARGET).get(0);
               PolicyDomAttribute srcPortAttr = sourceTarget.getAttribute("SourcePort");
               PolicyDomAttribute targetPortAttr = sourceTarget.getAttribute("TargetPort");
               String sportsa = srcPortAttr.getValue();
               String sportst = targetPortAttr.getValue();
               if (sportsa.compareToIgnoreCase("Any") != 0 || sportst.compareToIgnoreCase("Any") != 0)
               {
                   throw new PolicyDomVetoException("If 'ICMP' or 'ICMPv6' is selected for Protocol Name, no Source Port or Target Port other than 'Any' must be specified.", false);
               }               
           }
        }
    }
    
    /**
     * ICMP needs IPv4 and ICMPv6 needs IPv6. Other protocols pass, and so do a missing
     * SourceAndTarget child, a null IPVersion and any IPVersion other than IPv4 or IPv6.
     */
    private void validateIPVersionMatchesICMPVersion(PolicyDomElement e) throws PolicyDomVetoException
    {
        PolicyDomAttribute protAttr = e.getAttribute(PROTOCOL_NAME);
        if (protAttr != null)
        {
           boolean icmpSelected   = false;
           boolean icmpv6Selected = false;
           
           String protocolName = protAttr.getValue();
           if (protocolName.compareToIgnoreCase(ICMP) == 0)
             icmpSelected = true;
           else if (protocolName.compareToIgnoreCase(ICMPV6) == 0)
             icmpv6Selected = true;
           
           if (icmpSelected || icmpv6Selected)
           //Find the IPVersion
           {
              List lis = e.getChildren(SOURCE_AND_TARGET);
              if (lis.size() != 0)
              {
                 PolicyDomElement sourceTarget = (PolicyDomElement)lis.get(0);             
                 PolicyDomAttribute IPVersionAttr = sourceTarget.getAttribute(IP_VERSION);
                 String IPVersion = IPVersionAttr.getValue();
                 if (IPVersion != null)
                 {
                     boolean error = false;
                     if (IPVersion.compareToIgnoreCase(IPV4) == 0)
                     {
                         if (icmpv6Selected)
                         {
                             error = true; 
                         }
                     }
                     else if (IPVersion.compareToIgnoreCase(IPV6) == 0)
                     {
                         if (icmpSelected)
                         {
                             error = true;
                         }
                     }
                     
                     if (error)
                           throw new PolicyDomVetoException(
                                   "ICMP version and IP version must correspond.  \n (if 'ICMP' is selected, then 'IPv4' must also be selected; \n likewise, if 'ICMPv6' is selected, then 'IPv6' must be selected)"
                                   , false);
                     
                 }
              }   
           }
        }     
    }
}
