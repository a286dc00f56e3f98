package net.talvomex.cml.NPMPlugin.SecurityEvents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.talvomex.cml.NPMPlugin.CsvReader;
import net.talvomex.cml.NPMPlugin.CsvRecord;
import net.talvomex.cml.NPMPlugin.QuarantineResponseMapper;
import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.schema.ListSupportDataLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class reads from multiple data sources to build a collection
 * of SecurityEvent objects.  It reads the issues, check dates,
 * blocks, responses and ICMP blocks support files and attaches
 * their records to the matching SecurityEvent objects.
 */
public class SecurityEventDOMBuilder extends ListSupportDataLoader 
{
	/**
	 * These collections are static, so every builder instance and the static getters share the
	 * same data. The getters return the live maps, not copies.
	 */
	static SortedSet m_NonDisplayableIssueIDSet = new TreeSet();
	static TreeMap m_SecurityEventsMap = new TreeMap();        // Primary map of SecurityEvent objects keyed by IssueID
	static TreeMap m_CheckIssueMap = new TreeMap();            // map of SecurityEvents keyed by SecCheckID
	static TreeMap m_NameIssueIDMap = new TreeMap();           // map of SecurityEvents keyed by Check Name
	QuarantineResponseMapper m_Quarantines;
	String  m_strPath = "";
	long m_lNumIssuesRead = 0;  //Number of issues added from issues.csv
	long m_lNumNonDisplayableIssuesRead = 0;
	protected String m_SensorSeries = "G";
	protected String m_ipmConfigPolicy = "ipmConfig1_0.xml";
	protected String m_ipmConfigVersion = "1.0";
	/**
	 * Static and shared across instances. It is exposed through getUseXForce and holds the last
	 * value any builder read.
	 */
	protected static boolean m_bUseXForceDefaultBlocking = true;
	protected BigDecimal ZeroAsBigDecimal = new BigDecimal(0);
	/**
	 * Zero means no Thru version is set. ReadCheckDatesCSV reapplies trust only when this is
	 * greater than zero.
	 */
	protected BigDecimal m_blockThruXpuVersion = ZeroAsBigDecimal;
	private static final String PROTECTION_LEVEL_TAG = "ProtectionLevel";
	/**
	 * Stays "moderate" unless a TrustXForce element carries a ProtectionLevel attribute.
	 */
	private String m_ProtectionLevel = "moderate";



	public SecurityEventDOMBuilder(PluginContext context)
	{
		super(context); 	
	}

	/**
	 * Reads the ipmConfig support document to set the way blocking
	 * will be handled for X-Force issues and the protection level
	 * used to pick the blocks and responses files.
	 */
	public void InitializeXforceDefaultBlocking()
	{
        try 
        {
        	InputStream is = pluginContext.loadSupportDocument(m_ipmConfigPolicy, new Object[] {
					"http://www.talvomex.net/cml/NetProtectModule/ipmConfig", m_ipmConfigVersion});
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            String docRootName = doc.getDocumentElement().getNodeName();
            // On a wrong root, the method returns and keeps the current protection level and trust
            // settings.
            if (docRootName.compareTo("policy") != 0) 
            {
            	JOptionPane.showMessageDialog(null, "Unexpected root node name '" + docRootName  + "'---expecting '" + "policy" + "'", "InitializeXforceDefaultBlocking",JOptionPane.ERROR_MESSAGE);
            	System.out.println("--InitializeXforceDefaultBlocking:  Unexpected root node name '" + docRootName  + "'---expecting '" + "policy" + "'");
            	return;
            }

            // get the elements for our custom object
            NodeList tagList = doc.getDocumentElement().getElementsByTagName("TrustXForce");
            // Each TrustXForce element can override the previous one. Within one element, the
            // first Always, Never or Thru child decides, and the loop stops there. Unknown
            // children are reported and skipped.
            for(int nRead = 0; nRead < tagList.getLength(); nRead++) 
            {
            	Node tagNode = tagList.item(nRead);
            	if (tagNode.getNodeType() != Node.ELEMENT_NODE)
            		continue;

            	NamedNodeMap nodeAttrs = tagNode.getAttributes();
            	if (nodeAttrs != null)
            	{
            		Node attrNod = nodeAttrs.getNamedItem(PROTECTION_LEVEL_TAG);
            		if(attrNod != null)
            		{
            			m_ProtectionLevel = attrNod.getNodeValue();
            		}
            	}
            	NodeList tl = ((Element)tagNode).getChildNodes();
            	for(int nInx = 0; nInx < tl.getLength(); nInx++) 
            	{
            		Node nd = tl.item(nInx);
            		if (nd.getNodeType() != Node.ELEMENT_NODE)
            			continue;
            		Element el = (Element) nd;
            		String trusValueName = nd.getNodeName();
            		if (trusValueName.compareTo("Always") == 0)
            		{
            			m_bUseXForceDefaultBlocking = true;
            			m_blockThruXpuVersion = ZeroAsBigDecimal;
            			break;
            		}
            		if (trusValueName.compareTo("Never") == 0)
            		{
            			m_bUseXForceDefaultBlocking = false;
            			m_blockThruXpuVersion = ZeroAsBigDecimal;
            			break;
            		}
            		if (trusValueName.compareTo("Thru") == 0)
            		{
            			String strVersion = el.getAttribute("xpuVersion");
            			if (strVersion != null)
            			{
            				try
            				{
            					// For example, xpuVersion "24.1" gives 24.1. If it cannot be
            					// parsed, the version falls back to zero, which means no Thru
            					// limit.
            					m_blockThruXpuVersion = new BigDecimal(strVersion);
            				} 
            				catch (NumberFormatException ne)
            				{
            					m_blockThruXpuVersion = ZeroAsBigDecimal;
                			ne.printStackTrace();
            				JOptionPane.showMessageDialog(null, ne.getMessage(), "InitializeXforceDefaultBlocking",JOptionPane.ERROR_MESSAGE);
            				}
            			}
        				// A Thru child sets only the version. m_bUseXForceDefaultBlocking keeps
        				// its earlier value.
        				break;
            		}
            		System.out.println("--InitializeXforceDefaultBlocking:  trusValueName==?  using intial values");
            	}
            }
        } 
        catch (ParserConfigurationException pce) 
        {
        	pce.printStackTrace();
        	JOptionPane.showMessageDialog(null, pce.getMessage(), "InitializeXforceDefaultBlocking",JOptionPane.ERROR_MESSAGE);
        } 
        catch (SAXException se) 
        {
        	se.printStackTrace();
        	JOptionPane.showMessageDialog(null, se.getMessage(), "InitializeXforceDefaultBlocking",JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException ie) 
        {
        	ie.printStackTrace();
        	// On read failure, the values set before this call stay in effect.
        	JOptionPane.showMessageDialog(null, ie.getMessage() + " Continuing with XForce default blocking set to " + m_bUseXForceDefaultBlocking, "InitializeXforceDefaultBlocking",JOptionPane.ERROR_MESSAGE);
        }
	}

	public void buildDataMaps() throws IOException
	{
		System.out.println("Inside buildDataMaps()");
		int iRtrn;
		InputStream is = pluginContext.loadSupportDocument("GlobalResponses5_0.xml", new Object[] {
				"http://www.talvomex.net/cml/GlobalResponses", "5.0"});
		// Runs before the early return, so the protection level and trust settings are reread on
		// every call. It must come before ReadIssuesCSVRecords, which stamps those settings onto
		// each event, and before the three Read*Blocks/Responses calls, whose file names depend on
		// m_ProtectionLevel.
		InitializeXforceDefaultBlocking();
		//Skip rebuilding the maps if the issues have already been read
		if(m_lNumIssuesRead > 0)
		{
			System.out.println("--buildDataMaps - skipping initialization since m_lNumIssuesRead > 0");
			is.close();
			return;
		}
		// Must exist before ReadIssuesBlocks and ReadIssuesICMPBlocks, which ask it for quarantine
		// names. asSupportData clears it afterwards.
		m_Quarantines = new QuarantineResponseMapper();
		iRtrn = m_Quarantines.ReadFromSupportFilesDir(is);
		is.close();
		// A zero count is reported, but loading continues.
		if (iRtrn == 0)
		{
			//No quarantine responses are available for the blocks mapping
			JOptionPane.showMessageDialog(null, "No quarantine responses found in GlobalResponse file.", "loadData",JOptionPane.ERROR_MESSAGE);
		}
		// Must run before ReadIssuesCSVRecords, which filters issues against the non-displayable
		// set.
		m_lNumNonDisplayableIssuesRead = ReadNonDisplayableIssueXMLRecords();
		m_lNumIssuesRead = ReadIssuesCSVRecords();
		System.out.println("buildDataMaps:  found " + m_lNumIssuesRead + " issues, " + m_lNumNonDisplayableIssuesRead  + " non-displayable issues");
		// The later readers only attach records to events already in the maps, so issues must be
		// read first.
		ReadCheckDatesCSV();
		/* Read from the 3 Response2 csv files and load them into the appropriate Maps */
		ReadIssuesBlocks();
		ReadIssuesResponses();
		ReadIssuesICMPBlocks();
	}
	/**
	 * Builds the data maps and returns them as support data.
	 * @param listPolicyElement ignored
	 * @return An element containing the processed data
	 */
	public org.jdom.Element loadData(ListPolicyElement listPolicyElement)
	throws IOException
	{

		System.out.println("Load Data: Series=" +  m_SensorSeries);
		buildDataMaps();
		return asSupportData();
	}
	/**
	 * Not supported.
	 */
	public org.jdom.Element loadData()
	{
		System.out.println("In loadData no params");
		// Always throws. Callers must use loadData(ListPolicyElement).
		throw new UnsupportedOperationException();
	}

	/**
	 * Subclasses can override this to build a different SecurityEvent type from each issues.csv
	 * record.
	 */
	protected SecurityEvent createSecurityEvent(CsvRecord csvRecord)
	{
		return new SecurityEvent(csvRecord);
	}

	private int ReadNonDisplayableIssueXMLRecords()
	{
		int xmlIssues = 0;

		try 
		{
			InputStream is = pluginContext.loadSupportDocument("featureCategory.xml", new Object[] {
					"featureCategory.xml", ""});
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			String rootName = doc.getDocumentElement().getNodeName();
			// A wrong root returns 0, which turns off non-displayable filtering of issues.
			if (rootName.compareTo("feature_category") != 0)
			{
				JOptionPane.showMessageDialog(null, "Unexpected root node name '" + rootName  + "'---expecting '" + "feature_category" + "'", "ReadNonDisplayableIssueXMLRecords",JOptionPane.ERROR_MESSAGE);
				return 0;
			}

			NodeList nlIssues = doc.getElementsByTagName("issue");
			for (int i = 0; i < nlIssues.getLength(); i++)
			{
				Node nNode = nlIssues.item(i);
				if (nNode.getNodeType() != Node.ELEMENT_NODE)
				    continue;

			    Element eElement = (Element) nNode;	
				String strIsDisplayable = eElement.getAttribute("display");
				if (strIsDisplayable != null)
				{
					// Only display="false", in any case, marks an issue as non-displayable.
					if (strIsDisplayable.compareToIgnoreCase("false") == 0)
					{
						String strIssueID = eElement.getAttribute("issueID");
						if (strIssueID != null)
						{
							m_NonDisplayableIssueIDSet.add(strIssueID);
							xmlIssues += 1;
						}
					}
				}
			}
		} 
		catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
			JOptionPane.showMessageDialog(null, pce.getMessage(), "ReadNonDisplayableIssueXMLRecords",JOptionPane.ERROR_MESSAGE);
		} 
		catch (SAXException se) 
		{
			se.printStackTrace();
			JOptionPane.showMessageDialog(null, se.getMessage(), "ReadNonDisplayableIssueXMLRecords",JOptionPane.ERROR_MESSAGE);
		} 
		catch (IOException ie)
		{
			ie.printStackTrace();
			JOptionPane.showMessageDialog(null, ie.getMessage(), "ReadNonDisplayableIssueXMLRecords",JOptionPane.ERROR_MESSAGE);
		}
		return xmlIssues;
	}

	/**
	 * Use the issues.csv file to read records and create SecurityEvent objects
	 * @return Number of SecurityEvent objects added to the maps
	 */
	private int ReadIssuesCSVRecords()
	{
		SecurityEvent newEvent;
		int count;
		
		count = 0;
		try (InputStream is = pluginContext.loadSupportDocument("issues.csv", new Object[] {
					"issues.csv", ""}))
		{
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);
			CsvRecord rec = CsvReader.CsvRecordRead(in);
			while (rec != null)
			{
				newEvent = createSecurityEvent(rec);
				// Every event gets the trust settings, including events later filtered out.
				newEvent.putTrustXForce(m_bUseXForceDefaultBlocking, m_blockThruXpuVersion);
				// Check if nonDisplayable list has any entries and if it does then check if issue if in it
				boolean bAddToMaps = true;
				// Filtering applies only when at least one non-displayable issue was read. Issues
				// with no ID are always added.
				if(m_lNumNonDisplayableIssuesRead > 0 && newEvent.m_strIssueID != null)
				{
					// Check if this issueID is not in the Set and if not found then add
					bAddToMaps = !m_NonDisplayableIssueIDSet.contains(newEvent.m_strIssueID);
				}
				if(bAddToMaps)
				{
					//Add this SecurityEvent to the list!
					m_SecurityEventsMap.put(newEvent.IssueID(), newEvent);
					m_CheckIssueMap.put(newEvent.SecurityCheckID(), newEvent);
					m_NameIssueIDMap.put(newEvent.CheckName(), newEvent);
					count += 1;
				}
				rec = CsvReader.CsvRecordRead(in);
			}
		} 
		catch (IOException ie) 
		{
			ie.printStackTrace();
			JOptionPane.showMessageDialog(null, ie.getMessage(), "ReadIssuesCSVRecords",JOptionPane.ERROR_MESSAGE);
		}
		return count;
	}

	private int ReadCheckDatesCSV()
	{
		CheckDates chkDates;
		int count = 0;

		int errDontKnow = 0;
		try (InputStream is = pluginContext.loadSupportDocument("checkdates.csv", new Object[] {
					"checkdates.csv", ""}))
		{
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);
			CsvRecord rec = CsvReader.CsvRecordRead(in);
			while (rec != null)
			{
				chkDates = new CheckDates(rec);
				//First determine if this CheckDates object contains one of the issues which we have read in!
				Object objItem = m_CheckIssueMap.get(chkDates.SecCheckID());
				SecurityEvent pE;
				if(objItem != null)
				{
					//Yes we have added it grab the SecurityEvent object that came back
					pE = (SecurityEvent)objItem;
					// A match by check ID is used only if the check names agree, ignoring case.
					// Otherwise the event is looked up by name, and the record is dropped if that
					// lookup also fails.
					if (!pE.CheckName().equalsIgnoreCase(chkDates.ProductCheckName()))
					{
						pE = (SecurityEvent)m_NameIssueIDMap.get(chkDates.ProductCheckName());
					}
					if (null != pE)
					{
						pE.putCheckDate(chkDates);
						// Trust is stamped again after the check date is attached, but only when a
						// Thru version was configured.
						if(m_blockThruXpuVersion.compareTo(ZeroAsBigDecimal) > 0)
							pE.putTrustXForce(m_bUseXForceDefaultBlocking, m_blockThruXpuVersion);
					}
				}
				else
				{
					// Must be a CheckDate which is associated to an issue which is unknown by us!
					errDontKnow += 1;
				}
				rec = CsvReader.CsvRecordRead(in);
				// Counts every record read, whether or not it matched an event.
				++count;
			}
		} 
		catch (IOException ie) 
		{
			ie.printStackTrace();
			JOptionPane.showMessageDialog(null, ie.getMessage(), "ReadCheckDatesCSV",JOptionPane.ERROR_MESSAGE);
		}
		return count;
	}

	/**
	 * Read through the issue blocks file for the protection level and
	 * load all of the IssuesBlocks into the matching SecurityEvents.
	 * @return Number of records read
	 */
	private int ReadIssuesBlocks()
	{
		IssuesBlocks iBlocks;
		int count = 0;
		int errDontKnow = 0;
		// Only "moderate" (any case) uses the plain file name. Any other level is used verbatim as
		// a prefix, for example "high" gives "high_issue_blocks2.csv".
		String fileName = m_ProtectionLevel.equalsIgnoreCase("moderate") ? "issue_blocks2.csv" :
			(m_ProtectionLevel + "_issue_blocks2.csv");


		try (InputStream is = pluginContext.loadSupportDocument(fileName,  new Object[] {
					fileName, ""}))
		{
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);
			CsvRecord rec = CsvReader.CsvRecordRead(in);
			while (rec != null)
			{
				iBlocks = new IssuesBlocks(rec);
				// The quarantine name is set on every record, even ones whose IssueID is not in
				// the map. m_Quarantines must already be built by buildDataMaps.
				m_Quarantines.SetIssueBlockQuarantineName(iBlocks);
				//First determine if this IssuesBlocks object contains one of the issue IDs which we have read in!
				Object objItem = m_SecurityEventsMap.get(iBlocks.IssueID());
				SecurityEvent pE;
				if(objItem != null)
				{
					//Yes we have added it grab the SecurityEvent object that came back
					pE = (SecurityEvent)objItem;
					pE.putIssuesBlocks(iBlocks);
				}
				else
				{
					// Must be an IssuesBlocks which is associated to an issue which is unknown by us!
					errDontKnow += 1;
				}
				rec = CsvReader.CsvRecordRead(in);
				++count;
			}
		} catch (IOException ie) 
		{
			ie.printStackTrace();
			JOptionPane.showMessageDialog(null, ie.getMessage(), "ReadIssuesBlocks",JOptionPane.ERROR_MESSAGE);
		}
		return count;
	}

	/**
	 * Reads through the issue responses file for the protection level and
	 * loads the IssueResponses into the matching SecurityEvents.
	 * @return Number of records read
	 */
	private int ReadIssuesResponses()
	{
		IssueResponses iResponses;
		int count = 0;
		int errDontKnow = 0;
		String fileName = m_ProtectionLevel.equalsIgnoreCase("moderate") ? "issue_responses2.csv" :
			(m_ProtectionLevel + "_issue_responses2.csv");


		try (InputStream is = pluginContext.loadSupportDocument(fileName, new Object[] {
					fileName, ""}))
		{
			int I = m_CheckIssueMap.size();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);
			CsvRecord rec = CsvReader.CsvRecordRead(in);
			while (rec != null)
			{
				iResponses = new IssueResponses(rec);

				Object objItem = m_SecurityEventsMap.get(iResponses.IssueID());
				SecurityEvent pE;
				if(objItem != null)
				{
					//Yes we have added it grab the SecurityEvent object that came back
					pE = (SecurityEvent)objItem;
					pE.putIssuesResponses(iResponses);
				}
				else
				{
					// Must be an IssuesResponse which is associated to an issue which is unknown by us!
					I += 1;
				}
				rec = CsvReader.CsvRecordRead(in);
				++count;
			}
		} 
		catch (IOException ie) 
		{
			ie.printStackTrace();
			JOptionPane.showMessageDialog(null, ie.getMessage(), "ReadIssuesResponses",JOptionPane.ERROR_MESSAGE);
		}
		return count;
	}

	/**
	 * Reads through the issue ICMP blocks file for the protection level
	 * and loads the IssueICMPBlocks into the matching SecurityEvents.
	 * @return Number of records read
	 */
	private int ReadIssuesICMPBlocks()
	{
		IssueICMPBlocks iBlocks;
		int count = 0;
		int errDontKnow = 0;
		String fileName = m_ProtectionLevel.equalsIgnoreCase("moderate") ? "issue_icmp_blocks2.csv" :
			(m_ProtectionLevel + "_issue_icmp_blocks2.csv");

		try (InputStream is = pluginContext.loadSupportDocument(fileName, new Object[] {
					fileName, ""}))
		{
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);
			CsvRecord rec = CsvReader.CsvRecordRead(in);
			while (rec != null)
			{
				iBlocks = new IssueICMPBlocks(rec);
				m_Quarantines.SetIssueICMPBlockQuarantineName(iBlocks);
				//First determine if this IssuesBlocks object contains one of the issue IDs which we have read in!
				Object objItem = m_SecurityEventsMap.get(iBlocks.IssueID());
				SecurityEvent pE;
				if(objItem != null)
				{
					//Yes we have added it grab the SecurityEvent object that came back
					pE = (SecurityEvent)objItem;
					pE.putIssueICMPBlocks(iBlocks);
				}
				else
				{
					// Must be an IssuesBlocks which is associated to an issue which is unknown by us!
					errDontKnow += 1;
				}
				rec = CsvReader.CsvRecordRead(in);
				++count;
			}
		} 
		catch (IOException ie) 
		{
			ie.printStackTrace();
			System.out.println(ie.getMessage() + "\n");
		}
		return count;
	}

	public String getNameSpace()
	{
		return "http://www.talvomex.net/cml/NetProtectModule/securityEvents";
	}

	public org.jdom.Element asSupportData()
	{
		org.jdom.Element re; //the root element we'll return--our support data.
		int nThis = 0;

		SecurityEvent pE;
		System.out.println("In asSupportData " + getNameSpace());
		// Children are added in IssueID order because the map is a TreeMap. If an event fails to
		// convert, the remaining events are skipped and the partial root is still returned.
		re = new org.jdom.Element("policy", getNameSpace());
		try {
		Iterator itor = m_SecurityEventsMap.values().iterator();
		while(itor.hasNext())
		{
			pE = (SecurityEvent)itor.next();
			re.addContent(pE.AsElement());
			nThis += 1;		
			pE = null;
		}
		} catch (Exception e) {
			String strMyErr = e.getMessage();
			JOptionPane.showMessageDialog(null, strMyErr,
			  "asSupportData" + strMyErr,JOptionPane.ERROR_MESSAGE);
		}
		// Releases the quarantine mapper. A later buildDataMaps call on this instance returns
		// early, so it is not needed again.
		m_Quarantines = null;
		return re;
	}

	public static TreeMap getSecurityEventsMap()
	{
		return m_SecurityEventsMap;
	}

	public static TreeMap getSecurityEventsByNameMap()
	{
		return m_NameIssueIDMap;
	}
	public static TreeMap getSecurityEventsByCheckIssueMap()
	{
		return m_CheckIssueMap;
	}
	public static SortedSet getNonDisplayableIssueIDSet()
	{
		return m_NonDisplayableIssueIDSet;
	}
	
	public static boolean getUseXForce()
	{
		return m_bUseXForceDefaultBlocking;
	}

	public static void main(String[] args)
	{
	}
}
