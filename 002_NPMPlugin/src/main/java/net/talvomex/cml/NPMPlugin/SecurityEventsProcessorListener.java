package net.talvomex.cml.NPMPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.talvomex.cml.NPMPlugin.SecurityEvents.SecurityEvent;
import net.talvomex.cml.NPMPlugin.SecurityEvents.SecurityEventDOMBuilder;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.domadapter.CompositePolicyElementDomAdapter;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.SupportDrivenListPolicyElement;
import net.talvomex.cpe.type.ValidationException;

/**
 * Policy DOM listener for security event rows. It fills a row's attributes on add or paste, marks
 * edited rows as user overrides, and can toggle quarantine response durations against the XForce
 * defaults of the issue.
 */
public class SecurityEventsProcessorListener extends PolicyDomListenerAdapter
{
	//~ Instance/static variables ..............................................................................

	private static final String		IS_ATTACK				= "isAttack";
	private static final String		XPU						= "xpu";
	private static final String		CHECK_DATE				= "checkDate";
	private static final String		ISSUE_ID				= "issueID";
	private static final String		NODELETE				= "noDelete";
	private static final String		VIRTUALSENSOR			= "virtualSensor";
	private static final String		CHECK_NAME				= "checkName";
	private static final String		PROTOCOL				= "protocol";
	private static final String		USER_OVERRIDE			= "isUserOverride";
	/**
	 * Set to true in aboutToAdd when the parent is in the dbt namespace. This class never sets it
	 * back to false, so later add and edit calls on the same instance behave as quarantine-rule
	 * edits.
	 */
	boolean							bEditingQuarantineRules	= false;
  /**
   * When false, aboutToEdit never calls handleDefaultQuarantines.
   */
  private boolean         useHandleDefaultQuarantines = true;
  /**
   * Hold the defaults of the response matched by the latest successful
   * setXForceDefaultValuesByResponseName call, in the order enabled, name, duration, rate limit.
   * They are read right after that call.
   */
  private String          xForceDefaultEnabledValue   = "";
  private String          xForceDefaultNameValue      = "";
  private String          xForceDefaultDurationValue  = "";
  private String          xForceDefaultRateLimitValue = "";
  /**
   * Static, so it is shared by every instance. Keys are issueID + '_' + response name. It records
   * responses whose duration was set to "3900" by handleDefaultQuarantine(String, ...), so that
   * later edits can revert them.
   */
  private static ArrayList modifiedForCPEIssue          = new ArrayList();
	
	//~ Constructors ...........................................................................................
	
	SecurityEventsProcessorListener()   {}
  
	SecurityEventsProcessorListener(boolean useHandleDefaultQuarantines)  {
    this.useHandleDefaultQuarantines = useHandleDefaultQuarantines;
  }
		
	//~ Methods ................................................................................................
	
	//aboutToAdd
	//security events composite policy element add handling
	private void AddFromAddOperation(PolicyDomElement dom_element) throws PolicyDomVetoException
	{
		
		Object					obj					 = null;
		PolicyDomElement		parentElemt;
		PolicyDomAttribute		pElmtIssueIDAttribute= dom_element.getAttribute(ISSUE_ID);
		PolicyDomAttribute		pElmtIsAttackAttribut= dom_element.getAttribute(IS_ATTACK);
		PolicyDomAttribute		pElmtXPUAttributet	 = dom_element.getAttribute(XPU);
		PolicyDomAttribute		pElmtCheckDateAttrbut= dom_element.getAttribute(CHECK_DATE);
		PolicyDomAttribute		pElmtNoDeleteAttribut= dom_element.getAttribute(NODELETE);
		PolicyDomAttribute		pElmtChkNameAttribut = dom_element.getAttribute(CHECK_NAME);
		PolicyDomAttribute		pElmtProtocolAttribut= dom_element.getAttribute(PROTOCOL);
		PolicyDomAttribute		pElmtOvdAttribute	 = dom_element.getAttribute(USER_OVERRIDE);	
		
		// An empty check name vetoes the add, except when editing quarantine rules, where the
		// method returns without changes.
		parentElemt			= dom_element.getParent();
		//retrieve the string value of the check name from the add combo box
		if (pElmtChkNameAttribut.getValue().length() == 0 && (!bEditingQuarantineRules))
			throw new PolicyDomVetoException("You must select a security event.", false);
		else if (pElmtChkNameAttribut.getValue().length()==0)
			return;
		else{		
			// Reached only with a non-empty check name. The name is looked up as a key of the
			// by-name map.
			String  checkname = pElmtChkNameAttribut.getValue();
			//SecurityEvent contains all the security event info for a given check name
			SecurityEvent 	   secEvent	   = (SecurityEvent)SecurityEventDOMBuilder.getSecurityEventsByNameMap().get(checkname); 
			String 		 issueID   = secEvent.IssueID();
			String       protocol  = secEvent.Protocol();
			//start setting values in grid
			try
			{  	
				// Each attribute is written only if the element has it. A ValidationException from
				// any setter is swallowed and skips every setter after it.
				if(pElmtIsAttackAttribut!=null){
				  boolean isAttack = secEvent.isAttack();
				  pElmtIsAttackAttribut.setValue(isAttack?"Attack":"Audit");
				}
				if(pElmtXPUAttributet != null){
				  pElmtXPUAttributet.setValue(secEvent.XPULevel());
				}
				if(pElmtCheckDateAttrbut != null){ 
					pElmtCheckDateAttrbut.setValue(secEvent.CheckDate());
				}
				// A freshly added event starts deletable and is marked as a user override.
				if(pElmtNoDeleteAttribut!=null){
					pElmtNoDeleteAttribut.setValue("false");
				}
				if(pElmtIssueIDAttribute!=null){
					pElmtIssueIDAttribute.setValue(issueID);
				}
				if(pElmtProtocolAttribut!=null){
					pElmtProtocolAttribut.setValue(protocol);
				}
				if(pElmtOvdAttribute!=null){
					pElmtOvdAttribute.setValue("true");
				}
			} catch (ValidationException ve)
			{
			}
		}
	} 
	
	//security events composite policy element paste handling
	private void AddFromPasteOperation(PolicyDomElement dom_element)throws PolicyDomVetoException
	{
		PolicyDomAttribute		pElmtNoDeleteAttribut= dom_element.getAttribute(NODELETE);
		PolicyDomAttribute		pElmtVirtualSensor	 = dom_element.getAttribute(VIRTUALSENSOR);
		// Unlike the other attributes, virtualSensor must exist on a pasted element.
		String					virtualSensor		 = pElmtVirtualSensor.getValue();
		
		//keep the pasted virtual sensor as the old virtual sensor
		PolicyDomAttribute		pElmtOldVSAttribute	= dom_element.getAttribute("oldVirtualSensor");
		// The old sensor must be copied before the sensor value is reset below, otherwise the
		// pasted value is lost.
		if (pElmtOldVSAttribute != null)
		{
			try	{pElmtOldVSAttribute.setValue(virtualSensor);}catch(ValidationException ve){
				throw new PolicyDomVetoException("Problem retreiving the old virtual sensor. Exception: "+ve.getMessage(), false);
			}
		}
		//start setting values in grid
		try
		{  
			//reset pasted values for preventDelete and virtual sensor
			pElmtNoDeleteAttribut.setValue("false");
			// The pasted copy shows no sensor chosen until the user picks one. Validation errors
			// here are swallowed.
			pElmtVirtualSensor.setValue("--Select--");

		} catch (ValidationException ve){}
	}

	
	/* Fills in the attributes of a security event that is being added or pasted.
     *
     * @param element the security event being added
     */
    public void aboutToAdd(PolicyDomElement element) throws PolicyDomVetoException
    {
    	PolicyDomElement currentParent = element.getParent();
    	String		operation		= "";
    	if (currentParent != null)
    	{
                PolicyDomElement parent = currentParent;
                // A parent in the dbt namespace means quarantine rules are being edited, which
                // disables the add and paste filling below.
                if(parent.getNamespaceUri().compareTo("http://www.talvomex.net/cml/NetworkDefender/dbt")==0)
                {
                    bEditingQuarantineRules = true;
                }
    	}
    		
    	Class cls = element.getClass();
    	try
    	{
    		// Checks that the runtime class has a public getCreator. Without one, the
    		// NoSuchMethodException branch decides between add and paste.
    		cls.getMethod("getCreator", (Class[])null);
    		char creator = element.getCreator();
    			
    		// 'P' means paste and 'A' means add. Any other creator vetoes the change.
    		switch(creator)
    		{  case 'P':
    		   	{if(!bEditingQuarantineRules)AddFromPasteOperation(element);}
    		   	break;
    		   	
    		   case 'A':
    		   	{if(!bEditingQuarantineRules)AddFromAddOperation(element);}
    		   	break;
    		   	
    		   default:
    		   	throw new PolicyDomVetoException("This is an unknown operation: " + creator, false);
    	    }
    	} catch(NoSuchMethodException e)
    	{
    		//Without a creator, an empty issue ID means the element came from Add,
    		//otherwise it came from Paste.
	    	PolicyDomAttribute elemIDAttribute= element.getAttribute(ISSUE_ID);
    		// A missing or empty issue ID is treated as an add. This fallback ignores
    		// bEditingQuarantineRules.
    		if (null== elemIDAttribute || elemIDAttribute.getValue().length() == 0)
    		{	AddFromAddOperation(element);}
    	    else
    	    {	AddFromPasteOperation(element);}
    	}
    }



	/* The main role of this method is to make sure that the PolicyTableElement is correctly
     * populated if the user decides to modify the existing set of policy table elements
     *
     * @param dom_element the current security event
     * @param list a list of all policy table elements 
     * @param index indices of the edited elements
     */
    public void aboutToEdit(PolicyDomElement dom_element, List list,int index[]) throws PolicyDomVetoException
    {
      // Quarantine defaults are applied only when both this instance and SecurityEventDOMBuilder
      // allow it.
      if (this.useHandleDefaultQuarantines) {
        if (SecurityEventDOMBuilder.getUseXForce())
          handleDefaultQuarantines(dom_element);
      }
        PolicyDomAttribute pElemNoDeleteAttribute = dom_element.getAttribute(NODELETE);
        PolicyDomAttribute pElemOvdAttribute = dom_element.getAttribute(USER_OVERRIDE);	

	// An empty list means nothing was edited, so no attributes change.
	if(list.size()>0) 
	{	
		//check whether the edited checks have changed
		boolean hasauditbeenchanged = false; 
		// For a single edit, equal XML hash codes are taken as unchanged. A multi-edit always
		// counts as changed.
		if(list.size() == 1)
		{
			//if the value of dom_element and that of policyelement being saved for edit do not match 
			//something has changed indeed
			
			if (dom_element.getXml().hashCode() != (((CompositePolicyElementDomAdapter)list.get(0)).getXml().hashCode()))
			{	
				hasauditbeenchanged = true;	
			}
		}
		else //list is of size more than 1
		{
			hasauditbeenchanged = true;
		}
	
			//once you see something has changed, set default values
			if(hasauditbeenchanged)
			{
				{
					try
					{
						// In the quarantine-rules context, noDelete and isUserOverride are left as
						// they were. A failed set is only logged.
						if (!bEditingQuarantineRules)
						{
							pElemNoDeleteAttribute.setValue("false");
					  		pElemOvdAttribute.setValue("true");
						}
					}
					catch (ValidationException ve)
					{
						System.out.println("Exception caught in aboutToEdit while trying to override preventDelete and userOverride");
					}
			    }
			}
        }
    }

    /**
     *
     * Sets logical values to default quarantine settings for the respective issue of a modified or new security event   
     */
    public void handleDefaultQuarantines(PolicyDomElement cpe_visDOM) throws PolicyDomVetoException {
      String issueID;

      PolicyDomAttribute actualIssueIDAttribute = cpe_visDOM.getAttribute(ISSUE_ID);
      // A missing issueID attribute vetoes the edit. An empty value is allowed.
      if (null == actualIssueIDAttribute) throw new PolicyDomVetoException("Issue ID couldn't be found in SecurityEventsProcessorListener.handleDefaultQuarantines()", false);
			
      issueID = actualIssueIDAttribute.getValue();
      ArrayList cpe_issueLst  = new ArrayList();
      ArrayList cpeolist      = new ArrayList();
      
      //issueID.length() == 0 in the case of handling 'New' (issueID is empty until filled in the table itself). If issue ID is empty, 
      // just set the default in a single method call remaining in the context of this iteration (doesn't 
      // apply to multi-edit scenario).   
      if (issueID.length() == 0) {
        // An empty issue ID means a new row, so the issue-independent overload is used. The
        // element must be a CompositePolicyElementDomAdapter.
        handleDefaultQuarantine(((CompositePolicyElementDomAdapter)cpe_visDOM).getCompositePolicyElement());
        return;
      }
      else {
        cpe_issueLst.add(0, issueID);
        cpeolist.add(0, ((CompositePolicyElementDomAdapter)cpe_visDOM).getCompositePolicyElement());
      }
      
      // Both lists always hold exactly one entry here.
      for (int i = 0; i < cpe_issueLst.size(); i += 1) {
        handleDefaultQuarantine((String) cpe_issueLst.get(i), (CompositePolicyElement) cpeolist.get(i));
      }
      
    }

    /**
     * Sets logical values to default quarantine settings for the particular issue. This signature should only be
     * called by handleDefaultQuarantines(PolicyDomElement cpe_visDOM).  
     */ 	 
	private void handleDefaultQuarantine(CompositePolicyElement current_cpe) throws PolicyDomVetoException {

	  ArrayList respPckSelectedElOs;  
	  // For each visible quarantineResponse list, only disabled rows are compared with the
	  // defaults of the selected elements.
	  List respPckGrpNames          = current_cpe.collectVisibleTableElements();
	   
	  Object tmpObject;
	  SupportDrivenListPolicyElement supElemt;
	  for(Iterator e = respPckGrpNames.iterator(); e.hasNext();) {

			tmpObject = e.next();
			if(((PolicyElement)tmpObject).getName().equals("quarantineResponse")) {
	      // These casts run outside the try, so a mismatch propagates as ClassCastException rather
	      // than a veto.
	      respPckSelectedElOs   = (ArrayList)((MultipleCompositePolicyElement)current_cpe).getSelectedElements();
	      supElemt              = (SupportDrivenListPolicyElement)tmpObject;
	      
	    	List  indexlst          = null;

	      try {
              indexlst = getSDLPE_CPE_Keys(supElemt);//the CPE id for the corresponding PLPE
                   		
	      for (Iterator ndxlstiter = indexlst.iterator(); ndxlstiter.hasNext();) {
          Object indexforcpe    = ndxlstiter.next();
  		  	CompositePolicyElement quarantineresponsecpe = 
	          (CompositePolicyElement)supElemt.get(indexforcpe);
	        //quarantineresponse list elements are not tied to each other. One can be enabled and the other disabled
	        //also checkname is not mandatory property
	        if (quarantineresponsecpe == null)  continue; //precautionary measure, quarantineresponsecpe may be null
	        // Rows whose enabled value is anything but "false" are left alone.
	        if (quarantineresponsecpe.getTypeInstance("enabled").getXmlValue().equals("false")) {
	          ArrayList originalAndDefault_ParametersList = findNeededQRModifications(quarantineresponsecpe, respPckSelectedElOs);
	          if (!originalAndDefault_ParametersList.isEmpty())
	            modifyProposedQR(quarantineresponsecpe, originalAndDefault_ParametersList);
	        }
	      }
	    }
	    catch (Exception e2){
	      // Any failure while walking the rows becomes a veto.
	      String errormsg = "Unexpected problem in "+
	                        "SecurityEventsProcessorListener.handleDefaultQuarantine(...); "+
	                        "(Multi-Edit) Exception: "+e2.getMessage();
	      System.out.println(errormsg);
	      throw new PolicyDomVetoException(errormsg, false);
	    }	
    }
	}
}
	
	/**
     * Sets logical values to default quarantine settings for the particular issue. 
     */
	private void handleDefaultQuarantine(String issueID, CompositePolicyElement current_cpe) throws PolicyDomVetoException {

    // Only issues whose SecurityEvent trusts XForce are adjusted. Unknown issue IDs are skipped.
    if (!issueUsesDefaultXForce(issueID))
      return;

    ArrayList origCMLXForceVals = getDefaultQuarantine(issueID);

    // A count of 0 means both default slots are named "none", so no row can match.
    if (defaultQuarantineCount(origCMLXForceVals) == 0)
      return;
      
    Object tmpObject;
    SupportDrivenListPolicyElement supElemt;

    List respPckGrpNames            = current_cpe.collectVisibleTableElements();
	  for(Iterator e = respPckGrpNames.iterator(); e.hasNext();) {
	    tmpObject = e.next();
	    if(((PolicyElement)tmpObject).getName().equals("quarantineResponse")) {
	      supElemt  = (SupportDrivenListPolicyElement)tmpObject;
        List indexlst = getSDLPE_CPE_Keys(supElemt);
		  	CompositePolicyElement quarantineresponsecpe;
        String modifiedQRValue;
                		
        try {	               		
          for (Iterator ndxlstiter = indexlst.iterator(); ndxlstiter.hasNext();) {
            Object indexforcpe = ndxlstiter.next();
            quarantineresponsecpe = (CompositePolicyElement) 
                supElemt.get(indexforcpe);
            if (null != quarantineresponsecpe) {
              String qrName         = quarantineresponsecpe.
                                        getTypeInstance("name").getXmlValue();
              // Besides returning true on a name match, this call loads the matched defaults into
              // the xForceDefault fields read below.
              if (setXForceDefaultValuesByResponseName(qrName, origCMLXForceVals)) { 
                String priorQREnabled   = quarantineresponsecpe.
                                            getTypeInstance("enabled").getXmlValue();
                String priorQRDuration  = quarantineresponsecpe.
                                            getTypeInstance("duration").getXmlValue();
                String priorQRRateLimit = quarantineresponsecpe.
                                            getTypeInstance("rateLimit").getXmlValue();
                
                // For example, issue "2001" with response "block" gives the key "2001_block".
                String priorQRName      = issueID+'_'+qrName;
                // "3900" marks a duration changed by this method. A row differing from the default
                // only in enabled gets duration 3900 and is recorded. A row that is back to the
                // default enabled, still has 3900, and was recorded gets the default duration
                // again and is forgotten. With defaults true/3600/0, disabling a row gives 3900,
                // and re-enabling it restores 3600.
                modifiedQRValue = "3900";
                  //false clause should be a possibility in the case where user changed value of the quarantine field
                  if (!priorQREnabled.equals(this.xForceDefaultEnabledValue) 
                      && priorQRDuration.equals(this.xForceDefaultDurationValue)
                      && priorQRRateLimit.equals(this.xForceDefaultRateLimitValue)
                      ) {
                      //set values according to xForce response settings
                      quarantineresponsecpe.getTypeInstance("duration").setValue(modifiedQRValue);
                      // Prevents duplicate keys, so a single remove clears the entry.
                      if (!modifiedForCPEIssue.contains(priorQRName)) 
                        modifiedForCPEIssue.add(priorQRName);
                      System.out.println("Set "+qrName+" to "+modifiedQRValue);
                  }
                  else if (priorQREnabled.equals(this.xForceDefaultEnabledValue) 
                           && priorQRDuration.equals(modifiedQRValue)
                           && priorQRRateLimit.equals(this.xForceDefaultRateLimitValue)
                           && modifiedForCPEIssue.contains(priorQRName) ) {
                    //set value to something besides xForce response settings
                    quarantineresponsecpe.getTypeInstance("duration").setValue(this.xForceDefaultDurationValue);
                    modifiedForCPEIssue.remove(priorQRName); 
                  }
              }
            }
          }
        } catch (Exception e2) { 
          // Any failure while reading or setting row values becomes a veto.
          String errormsg = "Unexpected problem in "+
                            "SecurityEventsProcessorListener.handleDefaultQuarantine(...); "+
                            "Exception: "+e2.getMessage();
          System.out.println(errormsg);
          throw new PolicyDomVetoException(errormsg, false);
        }	 
      } 
    } 
  }
  
  /**
   * Returns the index list of the element, read through its non-public getIndexList method.
   */
  private List getSDLPE_CPE_Keys(SupportDrivenListPolicyElement supElemt) throws PolicyDomVetoException {
    // getIndexList is looked up with getDeclaredMethod, so it must be declared on the runtime
    // class itself, not inherited. Any reflection failure becomes a veto.
    Method  getIndexListMthd = null;
    List    indexlst         = null;
    	      
    try {
      getIndexListMthd = supElemt.getClass().getDeclaredMethod("getIndexList", (Class[]) null);
      getIndexListMthd.setAccessible(true);
      indexlst = (List) getIndexListMthd.invoke(supElemt, (Object[]) null);
      
    }
	  catch (Exception err) {
      String errorMsg = "Unexpected problem in "+
                        "SecurityEventsProcessorListener.handleDefaultQuarantine(...); "+
                        "Exception: "+err.getMessage();
      System.out.println(errorMsg);
      throw new PolicyDomVetoException(errorMsg, false);
    }	 	
    return indexlst;                      
  }
  
  /**
   * Returns a list of two default quarantine value lists (enabled, name, duration, rate limit).
   * One pertains to security events, the other to specifically defined ICMP related ones.
   */
  private ArrayList getDefaultQuarantine(String currentIssueID) {
    // Index 0 holds the general defaults and index 1 the ICMP defaults. Each is a list of enabled,
    // name, duration and rate limit.
    ArrayList        defaultQuarantineValues = new ArrayList(2);
    
    ArrayList originalSecEventQR  = new ArrayList(4);
    // Fallback defaults are used when the issue is unknown or has no blocks. Both slots then share
    // this one list, named "none".
    originalSecEventQR.add(0, "true");
    originalSecEventQR.add(1, "none");
    originalSecEventQR.add(2, "3600");
    originalSecEventQR.add(3, "0");
    
    ArrayList origSecurityEventDefaultQR = originalSecEventQR;
    ArrayList origICMPSecurityEventDefaultQR = originalSecEventQR;
    
    SecurityEvent currentSecEvent = (SecurityEvent) SecurityEventDOMBuilder.
                                      getSecurityEventsMap().
                                        get(currentIssueID);
    if (null != currentSecEvent) {
      if (currentSecEvent.getIssueBlocks() != null) 
        origSecurityEventDefaultQR         = currentSecEvent.getIssueBlocks().asList();
      if (currentSecEvent.getIssueICMPBlocks() != null) 
        origICMPSecurityEventDefaultQR     = currentSecEvent.getIssueICMPBlocks().asList();
    } 
    defaultQuarantineValues.add(0, origSecurityEventDefaultQR);
    defaultQuarantineValues.add(1, origICMPSecurityEventDefaultQR);
    return defaultQuarantineValues;
  }
  
  /**
   * @param currentIssueID
   * @return  boolean: determines whether default settings for firewall responses are to be used in relation
   *          to the current security event (default settings are from XForce)
   */
  private boolean issueUsesDefaultXForce(String currentIssueID) {
    boolean trustXForce = false;
    SecurityEvent currentSecEvent 
      = (SecurityEvent) SecurityEventDOMBuilder.getSecurityEventsMap().get(currentIssueID);
    if (null != currentSecEvent)
      trustXForce = currentSecEvent.getTrustXForce();
    return trustXForce;
  }
  
  /**
   * @param defaultQuarantineValues: default xForce quarantine values (haven't been changed by user) 
   *                                 that are always set on per issue basis
   * @return int: number of default quarantines whose name is not "none"
   */ 
  private int defaultQuarantineCount(ArrayList defaultQuarantineValues) {
    // Starts at 2 and drops one for each slot named "none". For example, a general slot named
    // "none" and a named ICMP slot give 1.
    int cnt = 2;
    ArrayList origSecurityEventDefaultQR = 
                (ArrayList) defaultQuarantineValues.get(0);
    ArrayList origICMPSecurityEventDefaultQR = 
                (ArrayList) defaultQuarantineValues.get(1);    
    if (origSecurityEventDefaultQR.get(1).equals("none")) cnt -= 1;
    if (origICMPSecurityEventDefaultQR.get(1).equals("none")) cnt -= 1;
    return cnt;
  }

  /**
   * @param qrName
   * @param defaultQuarantineValues: default xForce quarantine values (haven't been changed by user) 
   * @return boolean: name of the quarantine is defined for xForce default settings
   */
  private boolean setXForceDefaultValuesByResponseName(String qrName, 
                                                       ArrayList defaultQuarantineValues) {
    // The general slot is checked first, so it wins when both share a name. On false, the fields
    // keep the previous values.
    boolean xForceDefinesThisQRName = true;
    ArrayList origSecurityEventDefaultQR = 
                (ArrayList) defaultQuarantineValues.get(0);
    ArrayList origICMPSecurityEventDefaultQR = 
                (ArrayList) defaultQuarantineValues.get(1);       
    if (origSecurityEventDefaultQR.get(1).equals(qrName)) {
      this.xForceDefaultEnabledValue   = (String) origSecurityEventDefaultQR.get(0);;
      this.xForceDefaultNameValue      = (String) origSecurityEventDefaultQR.get(1);
      this.xForceDefaultDurationValue  = (String) origSecurityEventDefaultQR.get(2);
      this.xForceDefaultRateLimitValue = (String) origSecurityEventDefaultQR.get(3);
    }
    else if (origICMPSecurityEventDefaultQR.get(1).equals(qrName)) {
      this.xForceDefaultEnabledValue   = (String) origICMPSecurityEventDefaultQR.get(0);
      this.xForceDefaultNameValue      = (String) origICMPSecurityEventDefaultQR.get(1);
      this.xForceDefaultDurationValue  = (String) origICMPSecurityEventDefaultQR.get(2);
      this.xForceDefaultRateLimitValue = (String) origICMPSecurityEventDefaultQR.get(3);       
    }
    else {
      xForceDefinesThisQRName = false;
    }
    return xForceDefinesThisQRName;
  }
  
  /**
   * 
   * @param curr_quarantineresponsecpe        : the quarantine response to adjust
   * @param originalAndDefault_ParametersList : the current quarantine values followed by the default ones
   */
  private void modifyProposedQR(CompositePolicyElement curr_quarantineresponsecpe, 
                                ArrayList originalAndDefault_ParametersList) 
                                  throws PolicyDomVetoException {
                                    
    // The list is [current values, defaults], each ordered enabled, name, duration, rate limit.
    if (!originalAndDefault_ParametersList.isEmpty()) {
      String        modifiedQRValue       = "3900";
      ArrayList     userQuarantineParameters = (ArrayList) originalAndDefault_ParametersList.get(0);
      ArrayList     defaultQuarantineValues = (ArrayList) originalAndDefault_ParametersList.get(1);
      System.out.println(userQuarantineParameters.toString());
      System.out.println(defaultQuarantineValues.toString());
      // Sets duration to "3900" only for a disabled row whose default is enabled and whose
      // duration and rate limit equal the defaults. This path does not record the key in
      // modifiedForCPEIssue.
      if (userQuarantineParameters.get(0).equals("false") && //disabled
          defaultQuarantineValues.get(0).equals("true") && userQuarantineParameters.get(3).equals(defaultQuarantineValues.get(3)) &&
           userQuarantineParameters.get(2).equals(defaultQuarantineValues.get(2))) {
        try {
          curr_quarantineresponsecpe.getTypeInstance("duration").setValue(modifiedQRValue);
        }
        catch (Exception e2){
          String errormsg = "Unexpected problem in "+
                            "SecurityEventsProcessorListener.modifyProposedQR(...); "+
                            "Exception: "+e2.getMessage();
          System.out.println(errormsg);
          throw new PolicyDomVetoException(errormsg, false);
        }
      } 
    }
 }
 
  private ArrayList findNeededQRModifications(CompositePolicyElement current_cpe, 
                                              ArrayList respPckSelectedElOs) 
                                              throws PolicyDomVetoException {
    // Returns an empty list when no selected element has a default matching this row's name, and
    // [current, defaults] otherwise.
    ArrayList displayWarningElements  = new ArrayList(); 
    ArrayList currentQuarantineParameters = loadQRFieldValues(current_cpe);
    ArrayList defaultQuarantineValues = new ArrayList(4);
     
    CompositePolicyElement	respPckSelectedEl		= null;             
    String				          currentIssueID      = null;                   
        
               
		// The loop stops at the first match. Any selected element reached before that with a
		// missing or empty issueID vetoes the change.
		for (Iterator e2 = respPckSelectedElOs.iterator(); e2.hasNext() && displayWarningElements.isEmpty();) {
      respPckSelectedEl		= (CompositePolicyElement)e2.next();
   	  currentIssueID    = respPckSelectedEl.
                            getTypeInstance("issueID").getXmlValue();  
      if (null == currentIssueID || currentIssueID.length() == 0) {
        String errormsg = "SecurityEventsProcessorListener::findNeededQRModifications: "+
                          "Warning: Could not determine Issue ID...";
        System.out.println(errormsg);
        throw new PolicyDomVetoException(errormsg, false);
      }
      if (issueUsesDefaultXForce(currentIssueID)) {

        ArrayList origCMLXForceVals = getDefaultQuarantine(currentIssueID);
      
      ArrayList origSecurityEventDefaultQR = 
                  (ArrayList) origCMLXForceVals.get(0);
      ArrayList  origICMPSecurityEventDefaultQR = 
                  (ArrayList) origCMLXForceVals.get(1);
      // The row is matched by name against the general defaults first, then the ICMP defaults.
      if (currentQuarantineParameters.get(1).equals(origSecurityEventDefaultQR.get(1))) defaultQuarantineValues = origSecurityEventDefaultQR;
      else if (currentQuarantineParameters.get(1).equals(origICMPSecurityEventDefaultQR.get(1))) defaultQuarantineValues = origICMPSecurityEventDefaultQR;
      
      if (!defaultQuarantineValues.isEmpty()) {
            displayWarningElements.add(0, currentQuarantineParameters);
            displayWarningElements.add(1, defaultQuarantineValues);
      }
      
    }
    }
    return displayWarningElements;
  }
  
  /**
   * The order enabled, name, duration, rate limit must match the order of the default lists, since
   * the values are compared by index.
   */
  private ArrayList loadQRFieldValues(CompositePolicyElement current_cpe) {
    ArrayList qrFieldNames            = new ArrayList(4);
    ArrayList qrFieldValues           = new ArrayList(4);
    qrFieldNames.add(0, "enabled");
    qrFieldNames.add(1, "name");
    qrFieldNames.add(2, "duration");
    qrFieldNames.add(3, "rateLimit");
    for (int i=0; i < qrFieldNames.size(); i++ ) {
      qrFieldValues.add(i, 
        current_cpe.
        getTypeInstance((String)qrFieldNames.get(i)).
        getXmlValue());
    }
    return qrFieldValues;
  }

}
