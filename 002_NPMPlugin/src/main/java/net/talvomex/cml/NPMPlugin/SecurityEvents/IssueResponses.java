package net.talvomex.cml.NPMPlugin.SecurityEvents;

import net.talvomex.cml.NPMPlugin.CsvRecord;

/**
 * <p>
 * Title: IssueResponses
 * </p>
 * <p>
 * Description: Class containing the fields of a responses relationship.
 * </p>
 */
public class IssueResponses extends IssueBase {

    // the fields of the reference table Issues_Responses

    boolean m_bDropPacket;
    boolean m_bBlockConnection;
    boolean m_bBlockTraffic;
    boolean m_bBlockICMPTraffic;
    boolean m_bResetVictim;
    boolean m_bResetIntruder;
    boolean m_bRejectIntruder;
    boolean m_bRewriteVictim;
    boolean m_bRewriteIntruder;

    // the notify react flag
    boolean m_bNotifyResponse;

    // loads up an instance of this class from the values contained in record.
    IssueResponses(CsvRecord record) {
        // Field 0 goes to the base class, and fields 1 to 10 are the flags in the order they are
        // declared.
        super(record.CsvRecordField(0));

        m_bDropPacket = BoolFromCSVString(record.CsvRecordField(1));
        m_bBlockConnection = BoolFromCSVString(record.CsvRecordField(2));
        m_bBlockTraffic = BoolFromCSVString(record.CsvRecordField(3));
        m_bBlockICMPTraffic = BoolFromCSVString(record.CsvRecordField(4));
        m_bResetVictim = BoolFromCSVString(record.CsvRecordField(5));
        m_bResetIntruder = BoolFromCSVString(record.CsvRecordField(6));
        m_bRejectIntruder = BoolFromCSVString(record.CsvRecordField(7));
        m_bRewriteVictim = BoolFromCSVString(record.CsvRecordField(8));
        m_bRewriteIntruder = BoolFromCSVString(record.CsvRecordField(9));
        // The notify flag is not one of the block flags; only ShouldEnable() takes it into
        // account.
        m_bNotifyResponse = BoolFromCSVString(record.CsvRecordField(10));
    }// end IssueResponses()

    /**
     * Determines if the "quarantine" block check box should be checked. If any
     * of the following flags are enabled:
     * <ul>
     * <li>m_bDropPacket</li>
     * <li>m_bBlockConnection</li>
     * <li>m_bBlockTraffic</li>
     * <li>m_bBlockICMPTraffic</li>
     * <li>m_bResetVictim</li>
     * <li>m_bResetIntruder</li>
     * <li>m_bRejectIntruder</li>
     * <li>m_bRewriteVictim</li>
     * <li>m_bRewriteIntruder</li>
     * </ul>
     * 
     * @return boolean True is returned if the "Quarantine" block check box
     *         should be checked. False is returned otherwise.
     */
    public boolean ShouldBlock() {
        // return true if any of the flags are set
        return (m_bDropPacket || m_bBlockConnection || m_bBlockTraffic
                || m_bBlockICMPTraffic || m_bResetVictim || m_bResetIntruder
                || m_bRejectIntruder || m_bRewriteVictim || m_bRewriteIntruder);
    }// end ShouldBlock

    // returns the current setting of the "notify response" back to the caller.
    public boolean ShouldNotify() {
        return m_bNotifyResponse;
    }// end ShouldNotify()

    /**
     * If the "RewriteVictim" OR "Rewrite Intruder" boolean is set true, true is
     * returned.
     * 
     * @return boolean
     */
    public boolean ShouldRewrite() {
        // Both rewrite flags are also block flags, so whenever this is true ShouldBlock() is true
        // too.
        return m_bRewriteVictim || m_bRewriteIntruder;
    }// end ShouldRewrite()

    @Override
    /**
     * @return "<<Quarantine>>" if ShouldBlock() is true, else empty string.
     */
    public String toString() {
        // SecurityEvent.putIssuesResponses() appends this text, so a response that does not block
        // adds nothing.
        if (ShouldBlock()) {
            return "<<Quarantine>>";
        }
        // else
        return "";
    }// end toString()

    /**
     * SecurityEvent.AsElement() sets the event's Enabled attribute from this, so notify alone is
     * enough to enable the event.
     */
    public boolean ShouldEnable() {
        return (ShouldBlock() || ShouldNotify());
    }
}// end class IssueResponses
