package net.talvomex.cml.NPMPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.talvomex.cml.NPMPlugin.SecurityEvents.IssueICMPBlocks;
import net.talvomex.cml.NPMPlugin.SecurityEvents.IssuesBlocks;

import org.apache.xerces.parsers.DOMParser;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Maps fragments of detect names to quarantine ruleset names, read from a Global Responses XML
 * stream.
 */
public class QuarantineResponseMapper
{
	// map between detects and quarantine ids
	TreeMap<String, String> m_QuarantineRulesMap;
	
	// Initialize map of global response objects. Used by SecurityEvents plug-in
	public QuarantineResponseMapper()
	{
		m_QuarantineRulesMap = new TreeMap<String, String>();
	}
	
	// Get the quarantine rule key (partial detect id such as worm, virus, portscan)
	private String KeyFromIssueRuleName(String sIssueRuleName)
	{
		String sKey = "";
		
		// The TreeMap iterates keys in ascending order, and the first key contained in the
		// lowercased rule name wins. For example, with keys "port" and "portscan", the name
		// "PortScan_Detect" yields "port". A key with an uppercase letter never matches.
		Iterator<Map.Entry<String, String>> itr=m_QuarantineRulesMap.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entryPart = itr.next();
			sKey = (String) entryPart.getKey();
			
			if (sIssueRuleName.toLowerCase().contains(sKey) == true)
			{
				return sKey;
			}
			
			sKey = "";
		}
		
		return sKey;
	}
	
	// return the quarantine ruleset (name of quarantine ruleset) that should be applied to an issue
	public String ValueFromIssueRuleName(String sIssueRuleName)
	{
		String sKey = KeyFromIssueRuleName(sIssueRuleName);

		// When no key matches, the result is an empty string, never null.
		if (sKey.length() > 0)
			return m_QuarantineRulesMap.get(sKey);
		else
			return "";
	}
			
	// Set the quarantine ruleset name of an IssusBlocks object based on existing rules 
	// in m_QuarantineRulesMap
	public void SetIssueBlockQuarantineName(IssuesBlocks ib)
	{
		ib.SetQuarantineName(ValueFromIssueRuleName(ib.m_sRuleName));
	}
	
	// Set the quarantine ruleset name of an IssueICMPBlocks object based on existing rules 
	// in m_QuarantineRulesMap
	public void SetIssueICMPBlockQuarantineName(IssueICMPBlocks icmpb)
	{
		icmpb.SetQuarantineName(ValueFromIssueRuleName(icmpb.m_sRuleName));
	}
	
	private void AddRule(String sDetect, String sRuleName)
	{
		// The first rule read for a detect is kept and later duplicates are ignored. Elements
		// without pamInternalName add no rule.
		if ((sDetect != null) && (!m_QuarantineRulesMap.containsKey(sDetect)))
		{
			m_QuarantineRulesMap.put(sDetect, sRuleName);
		}
	}
	
	// Read Global Responses (quarantine)
	private int ReadGlobalResponses(InputStream isQR)
	{
    	int ret = 0;
    	Element eResponse;

		Boolean bVictim;
		Boolean bVictimPort;
		Boolean bIntruder;
		Boolean bIntruderPort;
		Boolean bIssueAddr;
		Object oContent;
        List content;
		
		// Parse Global Response (GR) file 
		DOMBuilder builder = new DOMBuilder();
		DOMParser parser = new DOMParser();
		
		// external entities and DTDs are not loaded
		try
		{
			// Keeps parsing from loading external entities or DTDs. If a feature can't be set, the
			// error is only printed and parsing goes on.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		
	    InputSource re = new InputSource(isQR);

	    try
        {
			parser.parse( re );
        } 
		catch (IOException e)
        {
			e.printStackTrace();
			System.out.println("IOException while parsing GlobalResponses file " + e.getMessage());
			return ret;
			
		} 
		catch (SAXException e)
        {
			e.printStackTrace();
			System.out.println("SAXException while parsing GlobalResponses file " + e.getMessage());
			return ret;
		}
		
		org.w3c.dom.Document doc = parser.getDocument();
		Document root = builder.build(doc);
		content = root.getRootElement().getContent();
		Iterator iterator = content.iterator();
			
		while (iterator.hasNext())
		{
			try
			{
				oContent = null;
				// Text, comments and other non-element content fail the cast and are skipped.
				eResponse = (Element)iterator.next();
			}	
			catch (java.lang.ClassCastException e)
			{
				continue;
			}

			if (eResponse.getName().equals("quarantine"))
			{
				try
				{
					// If any of these values fails to convert to a boolean, the element is
					// skipped, so its rule is neither added nor counted.
					bVictim = eResponse.getAttribute("victimAddress").getBooleanValue();
					bVictimPort = eResponse.getAttribute("victimPort").getBooleanValue();
					bIntruder = eResponse.getAttribute("intruderAddress").getBooleanValue();
					bIntruderPort = eResponse.getAttribute("intruderPort").getBooleanValue();
					bIssueAddr = eResponse.getAttribute("issueId").getBooleanValue();
					
					String sName = eResponse.getAttributeValue("name");
					String sDetect = eResponse.getAttributeValue("pamInternalName");
					
					AddRule(sDetect, sName);
					
					// Counts every quarantine element that converted, including those whose rule
					// was a duplicate or had no detect.
					ret++;
					
				}
				catch (DataConversionException e)
				{
					e.printStackTrace();
					System.out.println("Data Conversion Exception while reading Global Response Objects: " + e.getMessage());
				}
			}
		}

		return ret;
	}
	
	// Read NPM configuration objects from SupportFiles directory
	public int ReadFromSupportFilesDir(InputStream isQR)
	{
        return ReadGlobalResponses(isQR);
  	}
}
