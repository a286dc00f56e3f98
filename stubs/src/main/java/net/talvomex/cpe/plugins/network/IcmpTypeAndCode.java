/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins.network;

/**
 * An ICMP type and code, written "type:code" ("1:4"), or "type:low-type:high" for a range of
 * codes ("128:0-128:255"); "" leaves both blank.
 */
public class IcmpTypeAndCode {

    private final String text;
    private final String type;
    private final String code;

    public IcmpTypeAndCode(String text) {
        this.text = text;
        int dash = text.indexOf('-');
        String first = dash < 0 ? text : text.substring(0, dash);
        int colon = first.indexOf(':');
        this.type = colon < 0 ? first : first.substring(0, colon);
        String low = colon < 0 ? "" : first.substring(colon + 1);
        if (dash < 0) {
            this.code = low;
        } else {
            String last = text.substring(dash + 1);
            this.code = low + "-" + last.substring(last.indexOf(':') + 1);
        }
    }

    public IcmpTypeAndCode(String type, String code) {
        this.type = type;
        this.code = code;
        int dash = code.indexOf('-');
        this.text = type.length() == 0 && code.length() == 0 ? ""
                : dash < 0 ? type + ":" + code
                : type + ":" + code.substring(0, dash) + "-" + type + ":" + code.substring(dash + 1);
    }

    public String getType() {
        return type;
    }

    /** A single code, or a range "low-high". */
    public String getCode() {
        return code;
    }

    public boolean equals(Object o) {
        return o instanceof IcmpTypeAndCode && text.equals(o.toString());
    }

    public int hashCode() {
        return text.hashCode();
    }

    public String toString() {
        return text;
    }
}
