package net.talvomex.cml.NPMPlugin.SecurityEvents;

import java.util.ArrayList;

import net.talvomex.cml.NPMPlugin.CsvRecord;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * <p>
 * Title: IssueICMPBlocks
 * </p>
 * <p>
 * Description: Class containing the fields of an ICMP blocks relationship.
 * </p>
 */
public class IssueICMPBlocks extends IssueBase {
    // m_sRuleName is read from the record. If custom responses are made then
    // this will key into them.
    public String m_sRuleName;

    // quarantine information
    boolean m_bBlockByIntruderAddress;
    boolean m_bBlockByVictimAddress;
    boolean m_bBlockByICMPType;
    boolean m_bBlockByICMPCode;
    int m_iBlockDuration;// in seconds
    int m_iBlockPercentage;
    // rate limit, the record's value divided by 1024
    int m_iBlockCounterLimit;
    // the quarantine's counter type; only "B" keeps the rate limit
    String m_sBlockCounterType;
    boolean m_bBlockFlood;

    String QuarantineNameFromPolicy;

    // whether the XForce default quarantine settings are trusted
    private boolean m_bTrustXForceDefaults = true;

    // loads up an instance of this class from the values contained in record.
    IssueICMPBlocks(CsvRecord record) {
        // Field 1 goes to the base class and field 0 is the rule name, the reverse of the order
        // IssueResponses uses.
        super(record.CsvRecordField(1));

        // read the source text string
        m_sRuleName = record.CsvRecordField(0);

        // read the other fields
        m_bBlockByIntruderAddress = BoolFromCSVString(record.CsvRecordField(2));
        m_bBlockByVictimAddress = BoolFromCSVString(record.CsvRecordField(3));
        m_bBlockByICMPType = BoolFromCSVString(record.CsvRecordField(4));
        m_bBlockByICMPCode = BoolFromCSVString(record.CsvRecordField(5));
        m_iBlockDuration = IntFromCSVString(record.CsvRecordField(6));
        m_iBlockPercentage = IntFromCSVString(record.CsvRecordField(7));

        // Integer division truncates toward zero: 2048 gives 2, 1500 gives 1, and anything below
        // 1024 gives 0.
        m_iBlockCounterLimit = ((IntFromCSVString(record.CsvRecordField(8))) / 1024);

        // Upper-casing makes the "B" test below case-insensitive, so "b" keeps the rate limit too.
        m_sBlockCounterType = record.CsvRecordField(9).toUpperCase();
        m_bBlockFlood = BoolFromCSVString(record.CsvRecordField(10));

        /* remove rate limit if the counter isn't bytes-based */
        if (!m_sBlockCounterType.equals("B")) {
            // Runs after the division, so any other counter type, including an empty one, ends
            // with a zero limit.
            m_iBlockCounterLimit = 0;
        }

        /* the duration shouldn't be zero */
        if (m_iBlockDuration == 0) {
            // Only an exact zero is replaced with 3600 seconds; a negative duration is kept as
            // read.
            m_iBlockDuration = 3600;
        }
        // An empty name makes toString() fall back to the rule-name labels, and asElement() and
        // asList() emit an empty name.
        QuarantineNameFromPolicy = "";
    }

    /**
     * Checks the members that define the contents of the Block Group. The
     * method returns true if all of the following are false:
     * <ul>
     * <li>m_bBlockByIntruderAddress</li>
     * <li>m_bBlockByICMPType</li>
     * <li>m_bBlockByVictimAddress</li>
     * <li>m_bBlockByICMPCode</li>
     * <li>m_bBlockFlood</li>
     * </ul>
     * 
     * @return boolean true if none of the block flags is set, false otherwise.
     */
    public boolean AllFlagsZero() {
        // return false if any of the flags are set to be set to true
        return (!m_bBlockByIntruderAddress && !m_bBlockByICMPType
                && !m_bBlockByVictimAddress && !m_bBlockByICMPCode && !m_bBlockFlood);
    }

    public void SetQuarantineName(String name) {
        QuarantineNameFromPolicy = name;
    }

    /**
     * Allows the overriding of XForce Default Quarantine settings
     * 
     * @param flag boolean true will trust the XForce defaults, false
     *        overrides them
     */
    public void putTrustXForceDefaults(boolean flag) {
        // SecurityEvent.AsElement() sets this from the event's own flag before it builds the
        // element, replacing any earlier value.
        m_bTrustXForceDefaults = flag;
    }

    /**
     * Returns the override flag for the XForce Default
     * 
     * @return boolean True (default) if the XForce defaults are trusted
     */
    public boolean getTrustXForceDefaults() {
        return m_bTrustXForceDefaults;
    }

    @Override
    /**
     * overrides toString().
     * @return the quarantine Name.
     */
    public String toString() {
        // The limit is printed as "kbits/s". Example: name "Q1", 50%, 3600 s and a raw limit of
        // 2048 give "Q1 50% 3600s 2kbits/s".
        if (QuarantineNameFromPolicy.length() > 0) {
            return QuarantineNameFromPolicy + " " + m_iBlockPercentage + "% "
                    + m_iBlockDuration + "s " + m_iBlockCounterLimit + "kbits/s";
        }

        // fallbacks when no quarantine name was set from the policy
        if (m_sRuleName.toLowerCase().contains("block_intruder")) {
            return "Quarantine-Intruder (Error)";
        }
        if (m_sRuleName.toLowerCase().contains("block_trojan")) {
            return "Quarantine-Trojan (Error)";
        }
        if (m_sRuleName.toLowerCase().contains("block_worm")) {
            return "Quarantine-Worm (Error)";
        }
        if (m_sRuleName.toLowerCase().contains("block_ddos")) {
            return "Quarantine-DDOS (Error)";
        }

        return "Unknown: " + m_sRuleName;
    }// end toString()

    public Element asElement() {
        Element ele = null;
        // Returns null when no block flag is set, so callers get no element in that case.
        if (!AllFlagsZero()) {

            // block attack via responses element
            Namespace ns = Namespace.getNamespace(
                    "http://www.talvomex.net/cml/NetProtectModule/securityEvents");
            ele = new Element("quarantineResponse", ns);

            // Trust XForce??
            if (m_bTrustXForceDefaults) {
                // enabled and xdefault always take the same value, both from the trust flag.
                ele.setAttribute("enabled", "true");
                ele.setAttribute("xdefault", "true");
            } else {
                ele.setAttribute("enabled", "false");
                ele.setAttribute("xdefault", "false");
            }

            ele.setAttribute("name", QuarantineNameFromPolicy);
            ele.setAttribute("duration", Integer.toString(m_iBlockDuration));
            ele.setAttribute("rateLimit",
                    Integer.toString(m_iBlockCounterLimit));
        }//if()

        return ele;
    }// end asElement()

    public ArrayList asList() {
        // 4 columns returned, [trust XForce defaults, {response name field},
        // duration, block rate]
        ArrayList l = new ArrayList(4);

        // Trust XForce??
        if (m_bTrustXForceDefaults) {
            // Always four entries in this fixed order, and unlike asElement() it is built even
            // when every block flag is false.
            l.add(0, "true");
        } else {
            l.add(0, "false");
        }

        l.add(1, QuarantineNameFromPolicy);
        l.add(2, Integer.toString(m_iBlockDuration));
        l.add(3, Integer.toString(m_iBlockCounterLimit));

        return l;
    }// end asList()
}// end class IssueICMPBlocks
