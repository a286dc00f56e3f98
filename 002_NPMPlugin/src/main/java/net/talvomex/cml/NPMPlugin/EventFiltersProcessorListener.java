package net.talvomex.cml.NPMPlugin;

import java.math.BigInteger;
import java.util.List;
import java.util.StringTokenizer;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.type.ValidationException;

/**
 *
 * Listener for event filter elements: fills in the issue names and IDs when
 * an event filter is added, resets the protection domain when one is pasted,
 * and validates the element after edits have been done.
 *
 */
public class EventFiltersProcessorListener extends PolicyDomListenerAdapter {
	private static final String ISSUE_ID = "issueID";
	private static final String VIRTUALSENSOR = "virtualSensor";
	private static String VIRTUAL_SENSOR = "virtualSensor";
	private static String EVENT_FILTER_NAME = "EventFilterName";
	private static String ADDRESS_PORT_CONTROL = "addressPortControl";
	protected static String EVENT_FILTER = "Event Filer";
	protected static String SECURITY_EVENT = "Security Event";
	private static final String EVENT_FILTER_ID = "EventFilterId";
	
	private static final String helpTopicURLPrefix = "http://help.example/security_center/reference/vuln/";
	private static final String helpTopicURLSuffix = ".htm";
	
	private static final String ICMP_VERSION = "ICMPVersion";
	private static final String ICMP_TYPE_AND_CODE = "ICMPTypeAndCode";
	private static final String IP_VERSION = "IPVersion";
	private static final String IPV4 = "IPv4";
	private static final String IPV6 = "IPv6";
	private static final String ICMP = "ICMP";
	private static final String ICMPV6 = "ICMPv6";
	private static final String ADDRESS_AND_PORT = "AddressAndPort";
	
	private EventFiltersCheckNameSimpleType parentSimpleType = null;
	EventFiltersProcessorListener(){		
	}
	/**
	 * @param parentSimpleType
	 */
	EventFiltersProcessorListener(EventFiltersCheckNameSimpleType parentSimpleType) {
		super();		
		this.parentSimpleType = parentSimpleType;
	}
	
	/**
	 * Constructs a simple description of what the Highlevel rule does from
	 * the various attributes of the rule, to be used as a JTree node label.
	 *  e.g.   "Attack,Audit:Medium:TCP:XPU(1.x-2.x)"
	 */
	private String buildHighlevelRuleString(PolicyDomElement rule) {
		String description = "";
		
		PolicyDomElement ruleElement = (PolicyDomElement)rule.getChildrenByRelativeName("ruleElement").get(0);
		PolicyDomElement choice = (PolicyDomElement)ruleElement.getChildrenByRelativeName("choice").get(0);
		PolicyDomAttribute attackAttribute  			= choice.getAttribute("attack");
		PolicyDomAttribute auditAttribute  				= choice.getAttribute("audit");
		PolicyDomAttribute priorityAttribute 			= choice.getAttribute("priority");
		PolicyDomAttribute protocolAttribute  			= choice.getAttribute("protocol");
		PolicyDomAttribute xpuFromAttribute      		= choice.getAttribute("xpuFromVersion");
		PolicyDomAttribute xpuToAttribute        		= choice.getAttribute("xpuToVersion");
		
		if (attackAttribute.getValue().compareToIgnoreCase("True") == 0) {
			description += "Attack";
		}
		
		if (auditAttribute.getValue().compareToIgnoreCase("True") == 0) {
			description += description.length() == 0 ? "Audit" : ",Audit";
		}
		
		description += ":" + priorityAttribute.getValue();
		
		// only put protocol here if it is not 'Any'
		if (protocolAttribute.getValue().compareToIgnoreCase("Any") != 0) {
			description += ":" + protocolAttribute.getValue();
		}
		
		String fromXpu = xpuFromAttribute.getValue();
		String toXpu = xpuToAttribute.getValue();
		
		// handle case where xpu not specified
		fromXpu =  (fromXpu.length() == 0) ? "Earliest" : fromXpu;
		toXpu =  (toXpu.length() == 0) ? "Latest" : toXpu;
		// Blank versions count as Earliest and Latest, and the full span adds no XPU part.
		if(fromXpu.equalsIgnoreCase("Earliest") && toXpu.equalsIgnoreCase("Latest"))
		{
			return description;
		}
		description += ":XPU(" + fromXpu + "-" +  toXpu + ")";
		
		return description;
	}
	
	/**
	 * Each comma-separated name is looked up in the parent type, and the names and IDs are rebuilt
	 * in the same order, so the nth name always pairs with the nth ID. Any name that is unknown,
	 * or whose issue has a blank name or ID, vetoes the whole add.
	 */
	private void AddFromAddOperation(PolicyDomElement event) throws PolicyDomVetoException {
		// Setting the field EventFilterName together with the matching issue IDs
		if (parentSimpleType != null) {
			PolicyDomAttribute eventFilterNameAttribute = event.getAttribute(EVENT_FILTER_NAME);
			PolicyDomAttribute eventFilterIDAttribute = event.getAttribute("issueID");
			String issueName = eventFilterNameAttribute.getValue();
			StringTokenizer st = new StringTokenizer(issueName, ",");
			String namesList = "";
			String IDList = "";
			IssueObject issueObj = null;
			while (st.hasMoreTokens()) {
				issueObj = parentSimpleType.getIssueObj(st.nextToken());
				if (null == issueObj || issueObj.getName().length() == 0 || issueObj.getId().length() == 0) {
					throw new PolicyDomVetoException("A security event was found with either a blank issue name or issue ID. Issue name: " +
							(issueObj == null ? "" : issueObj.getName()) + " issue ID: " + (issueObj == null ? "" : issueObj.getId()), false);
				}
				namesList += issueObj.getName();
				IDList += issueObj.getId();
				if (st.hasMoreTokens()) {
					namesList += ",";
					IDList += ",";
				}
			}
			// Both attributes are set together, so a failure on either is reported with both
			// lists.
			try {
				eventFilterNameAttribute.setValue(namesList);
				eventFilterIDAttribute.setValue(IDList);
			}
			catch (ValidationException ex) {
				throw new PolicyDomVetoException("Could not save the selected events. The list of selected events and issue IDs are:" + 
						"\nEvent names: " + namesList + 
						"\nIssue IDs: " +  IDList, false); 
			}
		}		
		// An empty name list gives empty strings here, and validation then vetoes the add.
		validate(event);
	}
	
	/**
	 * A failure to reset the sensor is only printed, and the paste still goes ahead.
	 */
	private void AddFromPasteOperation(PolicyDomElement event) {
		// reset the sensor name to --Select-- so that it has to be chosen again
		PolicyDomAttribute sensorNameAttribute = event.getAttribute(VIRTUALSENSOR);
			try { sensorNameAttribute.setValue("--Select--") ; }
			catch (ValidationException e) {e.printStackTrace();}
	}	
	/* 
	 * Invoked before an event filter element is added, either by an add or by a paste.
	 * @see net.talvomex.cpe.api.dom.PolicyDomListener#aboutToAdd(net.talvomex.cpe.api.dom.PolicyDomElement)
	 */
	
	public void aboutToAdd(PolicyDomElement event) throws PolicyDomVetoException {
		// Event could have been added via either a cut/paste or an add/drag referenced set action
		// We need to take different actions depending on the action type	
		Class clazz = event.getClass();
		
		// The reflective lookup only checks that the element class has a public getCreator. If it
		// does not, the issue ID decides the path in the catch block below.
		try {
			clazz.getMethod("getCreator", (Class[]) null);
			char creator = event.getCreator();
			// 'A' means an add and 'P' means a paste; any other creator vetoes the add.
			switch (creator){
            	case 'A': //PDOMAPI_ADDITION_CREATOR			
            		AddFromAddOperation(event);
            		break;
            	case 'P'://PDOMAPI_PASTE_CREATOR	
            		AddFromPasteOperation(event);    	
            		break;
            	default:
            		throw new PolicyDomVetoException("This is an unknown operation: " + creator, false);	
            	
			}
		}
		// Without a creator, an element that already has an issue ID is treated as pasted,
		// otherwise as added.
		catch(NoSuchMethodException ex) {
			PolicyDomAttribute eventFilterIDAttribute = event.getAttribute("issueID");
			eventFilterIDAttribute.getValue().getBytes();
			if (null == eventFilterIDAttribute || eventFilterIDAttribute.getValue().length() == 0) {
				AddFromAddOperation(event);
			}
			else {
				AddFromPasteOperation(event);
			}
		}				
	}	 

	/*
	 * invoked by the interface when a property of the object is to be edited.
	 * @see net.talvomex.cpe.api.dom.PolicyDomListener#aboutToEdit(net.talvomex.cpe.api.dom.PolicyDomElement,
	 *      java.util.List, int[])
	 */
	
	public void aboutToEdit(PolicyDomElement event, List objects, int[] editedIndices)
	throws PolicyDomVetoException {
		validate(event);
	}
	
	/**
	 * Checks run in this order: protection domain, then ICMP/IP consistency, then event name. The
	 * first failure vetoes. A null sensor value passes; only an empty one is rejected.
	 */
	private void validate(PolicyDomElement event) throws PolicyDomVetoException{
		
		String val = event.getAttribute(VIRTUAL_SENSOR).getValue();
		if (val != null && val.equals("")){
			throw new PolicyDomVetoException("Please select a valid protection domain", false);
		}
		
		event.getAttribute(EVENT_FILTER_ID).getValue();	
		event.getAttribute(ISSUE_ID);
		
		// ICMPVersion and IPVersion consistency checking
		String icmpVersion = event.getAttribute(ICMP_VERSION).getValue();
		if (icmpVersion != null) {
			// Only the first AddressAndPort child is checked. An IP version other than IPv4 or
			// IPv6 passes unchecked.
			List addressAndPorts = event.getChildren(ADDRESS_AND_PORT);
			if (addressAndPorts.size() != 0) {
				PolicyDomElement addressAndPort = (PolicyDomElement)addressAndPorts.get(0);
				String ipVersion = addressAndPort.getAttribute(IP_VERSION).getValue();
				if (ipVersion != null) {
					boolean badIcmpVersionSelection = false;

					if (ipVersion.compareToIgnoreCase(IPV4) == 0) {
						if (icmpVersion.compareToIgnoreCase(ICMP) != 0) {
							badIcmpVersionSelection = true;
						}
					}
					else if (ipVersion.compareToIgnoreCase(IPV6) == 0) {
						if (icmpVersion.compareToIgnoreCase(ICMPV6) != 0) {
							badIcmpVersionSelection = true;
						}
					}

					if (badIcmpVersionSelection) {
						throw new PolicyDomVetoException("ICMP version and IP version must correspond.  \n " +
								"(if 'ICMP' is selected, then 'IPv4' must also be selected; \n" +
								" likewise, if 'ICMPv6' is selected, then 'IPv6' must be selected)", false);   
					}
				}
			}
		}

		// check if the issue name is selected
		PolicyDomAttribute eventFilterNameAttr = event.getAttribute(EVENT_FILTER_NAME);
		if (eventFilterNameAttr == null) {
			throw new PolicyDomVetoException("Invalid schema definition: tag " + EVENT_FILTER_NAME + " not found", false);
		}
		String issueName = eventFilterNameAttr.getValue(); 
		if (issueName == null) {
			throw new PolicyDomVetoException("Issue name is not selected.", false);
		}
		
		if (issueName.equalsIgnoreCase("")){
			throw new PolicyDomVetoException("Please select an event name.", false);
		}
		
	}	
	
		class ValidationListenerAdapter extends PolicyDomListenerAdapter {
			
		    }
		
	/**
	 * The URL is prefix + issue name + suffix with no escaping, e.g. issue name "Foo" ends in
	 * "Foo.htm". The attribute passed in is changed and returned.
	 */
	protected PolicyDomAttribute buildIssueHelpURL(PolicyDomAttribute issueNameAndVersionAttr, PolicyDomAttribute helpTopicURLAttribute) throws ValidationException { 

		String issueName = issueNameAndVersionAttr.getValue();
		StringBuffer sb = new StringBuffer(helpTopicURLPrefix);
		sb.append(issueName);
		sb.append(helpTopicURLSuffix);
		helpTopicURLAttribute.setValue(sb.toString());
		return helpTopicURLAttribute;		

	}

	/*
	 * Key made of an issue, a sensor and the source and destination address ranges.
	 */
	private class SensorIssueRangeKey {

		private class IPAddressRange {

			private String min, max;

			IPAddressRange(String addressString) throws PolicyDomVetoException {

				StringTokenizer st = new StringTokenizer(addressString, ":");
				String addressRange = addressString;
				if (st.hasMoreTokens()) {
					addressRange = st.nextToken();
				}

				// handle any address
				if (addressRange.startsWith("ANY")) {
					min = max = "ANY";
				}
				// handle min - max address format
				else if (addressRange.indexOf("-") > 0) {
					st = new StringTokenizer(addressRange, "-");

					if (st.hasMoreTokens()) {
						min = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						max = st.nextToken();
					}   		
				}
				// handle cidr address format
				else if (addressRange.indexOf("/") > 0) {

					// derive the range of addresses from the cidr
					st = new StringTokenizer(addressRange, "/");
					String ipAddress = st.nextToken().trim();
					String cidrBits = st.nextToken().trim();
					// decode the cidrBits into an actual network mask
					String maskAsIPString =  IpConversion.getMaskAsIPString(Integer.parseInt(cidrBits));
					StringTokenizer ipAddressTokens = new StringTokenizer(ipAddress, ".");
					StringTokenizer maskAsIPStringTokens = new StringTokenizer(maskAsIPString, ".");
					// "apply" the mask to the specified IP address, to get the network address
					String[] networkIpAddressNumbers = new String[4];
					for (int i = 0; i < 4; i++) {
						networkIpAddressNumbers[i] = String.valueOf(Integer.parseInt(ipAddressTokens.nextToken()) & Integer.parseInt(maskAsIPStringTokens.nextToken()));
					}
					// join the network address numbers back together into ip address format
					String networkIpAddressString = "n.n.n.n";
					for (int i = 0; i < 4; i++) {
						networkIpAddressString = networkIpAddressString.replaceFirst("n", networkIpAddressNumbers[i]);
					}
					// save the minimum of the range as the network address
					min = networkIpAddressString;    			
					// now get the maximum, just add the network address to the size of the network
					BigInteger networkNumber = IpConversion.toIpNbr(networkIpAddressString);
					BigInteger sizeOfNetwork = null;
					// An IllegalArgumentException from the host count is turned into a veto with a
					// message asking for a Class B or C mask.
					try {
						sizeOfNetwork = new BigInteger(IpConversion.getNoOfHosts(Integer.parseInt(cidrBits)));
					}
					catch (IllegalArgumentException ex) {
						throw new PolicyDomVetoException("Unsupported CIDR mask: " + ex.getMessage() + "  Please enter a valid Class B or C mask", false);
					}
					BigInteger maximumNumber = networkNumber.add(sizeOfNetwork);
					// convert the maximum number back into an IP address
					String maximumIP = IpConversion.toIp(maximumNumber);
					// save the maximum for comparsions to other ranges
					max = maximumIP;
				}
				else {
					max = addressRange;  
					min = addressRange;
				}
			} 

			// two ranges are equal when both their minimum and maximum match
			public boolean equals(IPAddressRange other) {
				return min.equalsIgnoreCase(other.min) && max.equalsIgnoreCase(other.max);
			}
			 
			public String toString() {
				return "min: " + min + "max: " + max;
			}

		}
		  
		private String _issueId;
		private String _sensor;
		private IPAddressRange _source, _destination;
		  
		public SensorIssueRangeKey(String issueId, String sensor, String sourceAddressString, String destinationAddressString) throws PolicyDomVetoException {
			_issueId = issueId;
			_sensor = sensor;
			_source = new IPAddressRange(sourceAddressString);
			_destination = new IPAddressRange(destinationAddressString);
		}

		  
		public boolean equals(Object otherObject) {

			if (!(otherObject instanceof SensorIssueRangeKey)) {
				return false;
			}
			SensorIssueRangeKey other = (SensorIssueRangeKey)otherObject;
			  
			if (_source == null || _destination == null) {
				return _issueId.equalsIgnoreCase(other._issueId)  &&
						_sensor.equalsIgnoreCase(other._sensor);
			} else {
				return _issueId.equalsIgnoreCase(other._issueId)  &&
						_sensor.equalsIgnoreCase(other._sensor) &&
						_source.equals(other._source) &&
						_destination.equals(other._destination);
			}
		}

		/**
		 * Built from the same fields equals compares; each range enters through its toString.
		 * Lower-cased, as equals ignores case.
		 */
		public int hashCode() {
			if (_source == null || _destination == null) {
				return (_issueId + _sensor).toLowerCase().hashCode();
			} else {
				return (_issueId + _sensor + _source + _destination).toLowerCase().hashCode();
			}
		}
	}
}
