/*
 * Holds one check-date row read from a CSV record: field 0 goes to the IssueBase constructor, and
 * fields 1 to 4 fill the check ID, product version, release date and check name, which the getters
 * return as stored.
 */
package net.talvomex.cml.NPMPlugin.SecurityEvents;

import net.talvomex.cml.NPMPlugin.CsvRecord;

public class CheckDates extends IssueBase
{
	String m_strReleaseDate;
	String m_strProductCheckName;
	String m_strProductVersion;
	String m_strSecCheckID;

	public CheckDates(CsvRecord record)
	{
		super(record.CsvRecordField(0));
		
		m_strSecCheckID = record.CsvRecordField(1);
		m_strProductVersion = record.CsvRecordField(2).intern();
		// version 2 / 2.0 is treated as the base level
		if ( m_strProductVersion.compareTo("2") == 0 || m_strProductVersion.compareTo("2.0") == 0 )
		{
			// Only an exact "2" or "2.0" becomes "0.0". Any other string, such as "2.00" or "2.5",
			// is kept as read.
			m_strProductVersion = "0.0";
		}
		m_strReleaseDate = record.CsvRecordField(3).intern();
		m_strProductCheckName = record.CsvRecordField(4);
	}
	

	public String ReleaseDate()
	{
		return m_strReleaseDate;
	}
	
	public String ProductCheckName()
	{
		return m_strProductCheckName;
	}
	
	public String ProductVersion()
	{
		return m_strProductVersion;
	}
	
	public String SecCheckID()
	{
		return m_strSecCheckID;
	}
	
	
}
