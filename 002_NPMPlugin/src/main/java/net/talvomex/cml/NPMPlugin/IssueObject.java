package net.talvomex.cml.NPMPlugin;

import java.util.Objects;

/**
 * An issue chosen in the event-filter table: its name, assigned risk and ID. Two objects of the
 * same name and ID are equal, so a freshly built one finds the one in a list.
 */
public class IssueObject
{
	private final String name;
	private final String assignedRisk;
	private final String issueID;

	public IssueObject(String name, String assignedRisk, String issueID)
	{
		this.name = name;
		this.assignedRisk = assignedRisk;
		this.issueID = issueID;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return issueID;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof IssueObject))
		{
			return false;
		}
		IssueObject issue = (IssueObject) other;
		return Objects.equals(name, issue.name) && Objects.equals(issueID, issue.issueID);
	}

	public int hashCode()
	{
		return Objects.hash(name, issueID);
	}
}
