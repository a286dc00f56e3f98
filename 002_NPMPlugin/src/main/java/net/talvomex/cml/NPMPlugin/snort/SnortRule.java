/*
 * Holds one Snort rule line with its editing flags, built either from raw text or from a policy
 * DOM element, and turns it back into a JDOM Rule element. Both constructors run
 * SnortRuleUtil.looksLikeSnortRule on the rule text and, only when it matches, take sid, rev and
 * msg from the option list. A rule that does not match keeps null derived fields, and asElement
 * returns null for it. getRuleKey joins sid and file name into the key written as RuleId.
 */
package net.talvomex.cml.NPMPlugin.snort;

import java.util.Map;

import net.talvomex.cpe.api.dom.PolicyDomElement;

import org.jdom.Element;

public class SnortRule {

	/**
	 * Written as SnortRuleId, and used as the key part, when a rule has no sid.
	 */
	public static String EMPTY_SID_VALUE = "-1";

	/* Member Variables */
	private String ruleString = null;
	private String sid = null;
    private String rev = null;
	private String message = null;
	private Boolean enabled = false;
	private String comment = null;
	private String ruleFileName = null;
	private Boolean isUserOverride = false;
	private Boolean isDeletable = true;
	/**
	 * Gates both option parsing and asElement; changed later only through setIsValid.
	 */
	private Boolean isValid = false;

	/* Constructor Methods */
    public SnortRule(String rule) {
        // Blank or whitespace-only text leaves the rule invalid and disabled, with a null
        // ruleString.
        rule = rule.trim();
        if (rule.length() > 0) {
            // a leading '#' marks a disabled rule
            enabled = (rule.charAt(0) != '#');
            // A disabled rule drops the marker and any space after it, e.g. "# alert tcp ..."
            // becomes "alert tcp ..." with enabled false.
            ruleString = enabled ? rule : rule.substring(1).trim();

            isValid = SnortRuleUtil.looksLikeSnortRule(ruleString);

            if (isValid) {
                updateDerivedAttributes();
            }
        }
    }

    /**
     * RuleString must be present; a missing Enabled attribute means enabled, a missing
     * isUserOverride means false, and a missing Comment or FileName leaves null.
     */
    public SnortRule(PolicyDomElement element) {
		ruleString = element.getAttribute("RuleString").getDisplayValue();
		enabled = (element.getAttribute("Enabled") != null) ? element
				.getAttribute("Enabled").getDisplayValue().equals("true")
				: true;
		comment = (element.getAttribute("Comment") != null) ? element
				.getAttribute("Comment").getDisplayValue()
				: null;
		ruleFileName = (element.getAttribute("FileName") != null) ? element
				.getAttribute("FileName").getDisplayValue()
				: null;
		isUserOverride = (element.getAttribute("isUserOverride") != null) ? element
				.getAttribute("isUserOverride").getDisplayValue().equals(
						"true") : false;
		// noDelete is read inverted: "false" gives deletable, while any other value or no
		// attribute gives not deletable.
		isDeletable = (element.getAttribute("noDelete") != null) ? element
				.getAttribute("noDelete").getDisplayValue().equals("false")
				: false;

		isValid = SnortRuleUtil.looksLikeSnortRule(ruleString);

		if (isValid)
			updateDerivedAttributes();

	}

	/* Public Methods */
	public Element asElement() {
		Element rule = null;
		// Callers must check for null, which comes back for any rule that failed the pattern.
		if (isValid) {
			String ruleKey = getRuleKey();
			rule = new Element("Rule",
					"http://www.talvomex.net/cml/NetworkDefender/snort");
			rule.setAttribute("RuleId", (ruleKey != null) ? ruleKey : "");
			rule.setAttribute("Comment", (comment != null) ? comment : "");
			rule.setAttribute("RuleString", ruleString);
			rule.setAttribute("Enabled", (enabled) ? "true" : "false");

			rule.setAttribute("SnortRuleId", (sid != null) ? sid
					: EMPTY_SID_VALUE);
			rule.setAttribute("RuleName", (message != null) ? message : "");
			rule.setAttribute("FileName", (ruleFileName != null) ? ruleFileName
					: "");
			rule.setAttribute("isUserOverride", (isUserOverride) ? "true"
					: "false");
			// Written back inverted, matching how the element constructor reads noDelete.
			rule.setAttribute("noDelete", (isDeletable) ? "false" : "true");
		}
		return rule;
	}

	/* Private Methods */
	private void updateDerivedAttributes() {
		// Only the parenthesised options are parsed; quotes are stripped from msg alone, e.g.
		// msg:"TTCP connect attempt" gives TTCP connect attempt, while sid:490 gives 490.
		Map<String, String> options = SnortRuleUtil.parseSnortOptions(ruleString);

		sid = options.get("sid");
        rev = options.get("rev");

		message = options.get("msg");
		if (message != null && message.length() > 0 && message.charAt(0) == '"'
				&& message.charAt(message.length() - 1) == '"')
			message = message.substring(1, message.length() - 1);
	}

	/**
	 * Example: sid 490 in file local.rules gives "490:local.rules"; no sid and no file name gives
	 * "-1".
	 */
	public String getRuleKey() {
		String ruleKey = null;

		String sId = this.getSid();
		if (sId != null && sId.length() > 0) {
			ruleKey = sId;
		} else {
			ruleKey = EMPTY_SID_VALUE;
		}

		String fileName = this.getRuleFileName();
		if (fileName != null && fileName.length() > 0)
			ruleKey += ":" + fileName;
		return ruleKey;
	}

	/* Standard Getters and Setters */
	public String getRuleString() {
		return ruleString;
	}

	/**
	 * Changing the text does not parse it again, so sid, rev, message and validity keep their
	 * values from construction.
	 */
	public void setRuleString(String ruleString) {
		this.ruleString = ruleString;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = (enabled != null) ? enabled : false;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getRuleFileName() {
		return ruleFileName;
	}

	public void setRuleFileName(String ruleFileName) {
		this.ruleFileName = ruleFileName;
	}

	public Boolean isValid() {
		return isValid;
	}

	public void setIsValid(Boolean isValid) {
		this.isValid = (isValid != null) ? isValid : false;
	}

	public Boolean isUserOverride() {
		return isUserOverride;
	}

	public void setIsUserOverride(Boolean isUserOverride) {
		this.isUserOverride = (isUserOverride != null) ? isUserOverride : false;
	}

	public Boolean isDeletable() {
		return isDeletable;
	}

	public void setIsDeletable(Boolean isDeletable) {
		this.isDeletable = (isDeletable != null) ? isDeletable : true;
	}

    public String getRev() { return this.rev; }
    public void setRev(String rev) { this.rev = rev; }
}
