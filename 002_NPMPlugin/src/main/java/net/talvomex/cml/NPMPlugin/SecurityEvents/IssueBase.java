package net.talvomex.cml.NPMPlugin.SecurityEvents;

/**
 * Base of the records that the support files attach to an issue: it holds the issue ID and
 * reads the boolean and integer fields of a record.
 */
public class IssueBase
{
	String m_strIssueID;

	protected IssueBase(String issueID)
	{
		m_strIssueID = issueID;
	}

	public String IssueID()
	{
		return m_strIssueID;
	}

	/**
	 * 1, Y, YES, T and TRUE, in any case, are true; anything else, an empty or missing field
	 * included, is false.
	 */
	protected static boolean BoolFromCSVString(String field)
	{
		if (field == null)
		{
			return false;
		}
		String value = field.trim().toUpperCase();
		return value.equals("1") || value.equals("Y") || value.equals("YES") || value.equals("T")
				|| value.equals("TRUE");
	}

	/**
	 * An empty, missing or unreadable field is 0.
	 */
	protected static int IntFromCSVString(String field)
	{
		if (field == null)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(field.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
