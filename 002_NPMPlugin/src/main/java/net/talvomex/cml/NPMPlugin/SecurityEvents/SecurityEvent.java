package net.talvomex.cml.NPMPlugin.SecurityEvents;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

import net.talvomex.cml.NPMPlugin.CsvRecord;

import org.jdom.Element;
import org.jdom.IllegalNameException;

/**
 * <p>
 * Title: SecurityEvent
 * </p>
 * <p>
 * Description: Base Class containing fields from the Security Events and Descriptions
 * records, plus associations from the related records.
 * </p>
 */
public class SecurityEvent
{
	String m_strSecurityCheckID;
	String m_strIssueID;
	String m_strCheckName;
	String m_strCheckPriority;
	String m_strProtocol;
	String m_strXForceDefault;
	String m_strHelpText;

	boolean m_bIsAttack;
	boolean m_bIsADemoEvent;
	boolean m_bTrustXForce = true; // Block_By_XForce flag

	final BigDecimal ZeroAsBigDecimal = new BigDecimal(0);

	/*
	 * associated blocks and responses
	 */
	IssuesBlocks m_IssuesBlocks;
	IssueResponses m_IssuesResponses;
	IssueICMPBlocks m_IssuesICMPBlocks;
	/*
	 * associated check dates
	 */
	CheckDates m_CheckDates;

	/**
	 * The record layout used here: 0 is the issue ID, 1 the check name, 2 the check type, 3 the
	 * security check ID, 4 the help text, 7 the protocol, 8 the attack flag and 12 the priority.
	 */
	SecurityEvent(CsvRecord record)
	{
		m_strIssueID = record.CsvRecordField(0);
		m_strSecurityCheckID = record.CsvRecordField(3);

		m_strCheckName = record.CsvRecordField(1);
		m_strHelpText = record.CsvRecordField(4);

		m_strCheckPriority = record.CsvRecordField(12).intern();
		m_strProtocol = record.CsvRecordField(7).intern();

		String attkAudit = record.CsvRecordField(8);
		String checkType = record.CsvRecordField(2);
		// A null field 8 counts as an audit; only "Y", in either case, marks an attack.
		if (attkAudit == null)
		{
			m_bIsAttack = false;
		} else
		{
			if (attkAudit.toUpperCase().equals("Y"))
			{
				m_bIsAttack = true;
			} else
			{
				m_bIsAttack = false;
			}
		}
		// "DEMO" is matched in any case.
		if (checkType.toUpperCase().equals("DEMO"))
		{
			m_bIsADemoEvent = true;
		} else
		{
			m_bIsADemoEvent = false;
		}
	}

	/**
	 * Returns the Check Name.
	 * 
	 * @return String
	 */
	public String CheckName()
	{
		return m_strCheckName;
	}// end Checkname()

	/**
	 * getHelpText
	 * 
	 * @return String
	 */
	public String getHelpText()
	{
		return m_strHelpText;
	}// end getHelpText()

	/**
	 * Returns the Security Check ID.
	 * 
	 * @return String
	 */
	public String SecurityCheckID()
	{
		return m_strSecurityCheckID;
	}// end SecurityCheckID()

	/**
	 * Returns the Issue ID.
	 * 
	 * @return String
	 */
	public String IssueID()
	{
		return m_strIssueID;
	}

	/**
	 * Returns the Check Date.
	 * 
	 * @return String
	 */
	public String CheckDate()
	{
		// Without check dates this returns an empty string, and putTrustXForce() then skips the
		// level test and keeps trusting XForce.
		if (m_CheckDates == null)
		{
			return "";
		} else
		{
			return m_CheckDates.ReleaseDate();
		}
	}// ends CheckDate()

	/**
	 * Returns the XPU Level.
	 * 
	 * @return String
	 */
	public String XPULevel()
	{
		if (m_CheckDates == null)
		{
			return "";
		} else
		{
			return m_CheckDates.ProductVersion();
		}
	}// ends XPULevel()

	/**
	 * Adds an Issue Block object.
	 * 
	 * @param m_IssuesBlocksIn
	 */
	public void putIssuesBlocks(IssuesBlocks m_IssuesBlocksIn)
	{
		m_IssuesBlocks = m_IssuesBlocksIn;
	}// ends putIssuesBlocks()

	/**
	 * Adds an Issue Response object.
	 * 
	 * @param m_IssuesResponsesIn
	 */
	public void putIssuesResponses(IssueResponses m_IssuesResponsesIn)
	{
		m_strXForceDefault += m_IssuesResponsesIn.toString();
		this.m_IssuesResponses = m_IssuesResponsesIn;
	}// ends putIssuesResponses()

	/**
	 * Adds an Issue ICMP Block object.
	 * 
	 * @param m_IssuesICMPBlocksIn
	 */
	public void putIssueICMPBlocks(IssueICMPBlocks m_IssuesICMPBlocksIn)
	{
		this.m_IssuesICMPBlocks = m_IssuesICMPBlocksIn;
	}// ends putIssueICMPBlocks()

	/**
	 * Adds a Check Date object.
	 * 
	 * @param m_CheckDatesIn
	 */
	public void putCheckDate(CheckDates m_CheckDatesIn)
	{
		this.m_CheckDates = m_CheckDatesIn;
	}

	/**
	 * Allows derived classes to add more information when it's outputting itself to an
	 * XML element
	 * 
	 * @param toEditIn
	 */
	protected void PostElementProcessing(org.jdom.Element toEditIn)
	{
	}

	/**
	 * Builds the XML element for this security event.
	 * 
	 * @return org.jdom.Element
	 */
	public Element AsElement()
	{
		// Any exception is printed and thrown on to the caller.
		Element ele = null;
		String blockName = "";

		try
		{
			ele = new Element("securityEventsList",
					"http://www.talvomex.net/cml/NetProtectModule/securityEvents");
			ele.setAttribute("issueID", m_strIssueID);
			ele.setAttribute("checkName", m_strCheckName);
			ele.setAttribute("risk", m_strCheckPriority);
			ele.setAttribute("xpu", XPULevel());
			ele.setAttribute("checkDate", CheckDate());
			ele.setAttribute("Enabled", "false"); // set to true below by the responses
			ele.setAttribute("virtualSensor", "Global");
			ele.setAttribute("noDelete", "false");
			ele.setAttribute("block", "false"); // set to true below when XForce is trusted
			ele.setAttribute("isUserOverride", "false");
			ele.setAttribute("protocol", m_strProtocol);
			ele.setAttribute("securityEventID", getGuid());

			if (m_bIsAttack)
			{
				ele.setAttribute("isAttack", "Attack");
			} else
			{
				ele.setAttribute("isAttack", "Audit");
			}

			// Only attacks get a responses child, so audits always end with an empty
			// defaultQuarantine.
			if (m_bIsAttack)
			{
				Element responses = new Element("responses",
						"http://www.talvomex.net/cml/NetProtectModule/securityEvents");

				if (m_IssuesResponses != null)
				{
					if (m_IssuesResponses.ShouldEnable())
					{
						ele.setAttribute("Enabled", "true");
					}
					if (m_IssuesResponses.ShouldBlock())
					{
						if (blockName.length() > 0)
						{
							blockName += "; ";
						}
						blockName += "Block";
						if (m_bTrustXForce)
						{
							ele.setAttribute("block", "true");
						}
					}
				}

				if (m_IssuesBlocks != null)
				{
					// The event's trust decision is pushed down before asElement() so the enabled
					// and xdefault attributes of each block match it.
					m_IssuesBlocks.putTrustXForceDefaults(m_bTrustXForce);
					if (!m_IssuesBlocks.AllFlagsZero())
						responses.addContent(m_IssuesBlocks.asElement());
					if (blockName.length() > 0)
					{
						blockName += "; ";
					}
					// Parts are joined with "; ", e.g. "Block; Q1 50% 3600s 2kbits/s".
					blockName += m_IssuesBlocks.toString();
				}

				if (m_IssuesICMPBlocks != null)
				{
					m_IssuesICMPBlocks.putTrustXForceDefaults(m_bTrustXForce);
					if (!m_IssuesICMPBlocks.AllFlagsZero())
						responses.addContent(m_IssuesICMPBlocks.asElement());
					if (blockName.length() > 0)
					{
						blockName += "; ";
					}
					blockName += m_IssuesICMPBlocks.toString();
				}

				ele.addContent(responses);
			}// if is attack

			ele.setAttribute("defaultQuarantine", blockName);

			PostElementProcessing(ele);
		} catch (IllegalNameException ine)
		{
			ine.getLocalizedMessage();
			System.out.println("IllegalNameException caught trying to build security event");
			throw ine;
		}

		catch (Exception e)
		{
			e.getLocalizedMessage();
			System.out.println("Exception caught trying to build security event");
			throw e;
		}

		return ele;
	}// ends AsElement()

	/**
	 * @return boolean
	 */
	public boolean isAttack()
	{
		return m_bIsAttack;
	}

	/**
	 * putTrustXForce
	 */
	public void putTrustXForce(boolean trustXForce, BigDecimal XForceOverrideLevel)
	{
		// Reset on every call, so each call recomputes the flag from scratch instead of building
		// on an earlier result.
		m_bTrustXForce = true;
		if ((trustXForce))
		{
			// An override level of zero or below means there is no override and XForce is trusted.
			if (XForceOverrideLevel.compareTo(ZeroAsBigDecimal) > 0)
			{
				String curLevel = XPULevel().toUpperCase();
				if (curLevel.length() > 0)
				{
					// Upper-casing first means "xpu 22.3" also becomes "22.3".
					String strLevelOnly = curLevel.replaceFirst("XPU ", "");

					BigDecimal secLvl = ZeroAsBigDecimal;
					// "2.0" and an empty string both count as level zero, and level zero never
					// exceeds a positive override.
					if (strLevelOnly.compareTo("2.0") != 0 // 2.0 is treated as level zero
							&& strLevelOnly.length() > 0)
					{
						try
						{
							secLvl = new BigDecimal(strLevelOnly);
						} catch (NumberFormatException ex)
						{
							// An unreadable level falls back to zero, which keeps XForce trusted,
							// and a dialog is shown for each such event.
							secLvl = ZeroAsBigDecimal;
							ex.printStackTrace();
							JOptionPane
									.showMessageDialog(
											null,
											ex.getMessage()
													+ " (Unable to determine xpuLevel for security event with secCheckID="
													+ m_strSecurityCheckID
													+ " Using default XForce blocking (true))",
											"putTrustXForce", JOptionPane.ERROR_MESSAGE);
						}
					}

					// Only strictly higher levels lose trust. compareTo ignores scale, so with an
					// override of 22 a level of "22.0" keeps trust and "22.5" loses it.
					if (secLvl.compareTo(XForceOverrideLevel) > 0)
					{
						m_bTrustXForce = false;
					}
				}

			}// if has override value
		} else
		{
			// An unchecked trust box turns off XForce blocking whatever the level.
			m_bTrustXForce = false;
		}// if override check box checked
	}

	public boolean getTrustXForce()
	{
		return m_bTrustXForce;
	}

	public String Protocol()
	{
		return m_strProtocol;
	}

	protected String getGuid()
	{
		// The issue ID overwrites the tail of this 36-character base, e.g. ID "2001234" gives
		// "B38AAB0F-068A-40dd-981D-6FB102001234". An ID longer than 36 characters makes the index
		// negative, and substring then throws.
		String baseGuid = "B38AAB0F-068A-40dd-981D-6FB101BFFFFF";
		String newGuidString = "";

		// the issue ID replaces the tail of the base GUID
		int issueIdSize = m_strIssueID.length();
		int destSourcePos = baseGuid.length() - issueIdSize;

		newGuidString = baseGuid.substring(0, destSourcePos);
		newGuidString += m_strIssueID;

		return newGuidString;
	}

	public IssuesBlocks getIssueBlocks()
	{
		return this.m_IssuesBlocks;
	}

	public IssueICMPBlocks getIssueICMPBlocks()
	{
		return this.m_IssuesICMPBlocks;
	}
}// end class SecurityEvent
