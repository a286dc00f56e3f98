/*
 * Reads a line-based protocol list and keeps the entries from the sections headed by one topic
 * line. Lines starting with "#" are skipped, a line equal to the topic opens a section, and an
 * empty line closes it. Each line inside a section becomes an IcmpEntry for the "[ICMP]" and
 * "[ICMPv6]" topics, or a plain Entry otherwise. Lines that fail to parse are dropped without
 * notice. Entries compare equal by their value string, which lets a pick list find the entry that
 * matches a current value.
 */
package net.talvomex.cml.NPMPlugin.ICMPv6;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.talvomex.cpe.plugins.network.IcmpTypeAndCode;

public class Protocolv6CsvParser {
    private static final String ICMP_TOPIC = "[ICMP]";
    private static final String ICMPV6_TOPIC = "[ICMPv6]";

    private static final String COMMENT_INDICATOR = "#";

    private List entries;

    /**
     * The stream is read to its end but not closed here, so the caller must close it.
     */
    public Protocolv6CsvParser(InputStream input, String topic) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));


 		entries = new ArrayList();

        String line = null;
        boolean foundTopic = false;

        while ((line = bufferedReader.readLine()) != null) {
            if (line.startsWith(COMMENT_INDICATOR)) {
                continue;
            }

            if (line.equals("")) {
                // An empty line ends the current section. A later line equal to the topic starts a
                // new one, and its entries are added too.
                foundTopic = false;
            }

            // This test comes before the topic test, so the topic line itself never becomes an
            // entry.
            if (foundTopic) {
                createEntry(line, topic);
            }

            if (line.equals(topic)) {
                foundTopic = true;
            }
        }
    }

    private void createEntry(String line, String topic) {
        // A line that makes the entry parser throw IllegalArgumentException is skipped, and
        // parsing goes on.
        try {
            // The topic must match exactly, including case, to get ICMP parsing.
            if (topic.equals(ICMP_TOPIC) || topic.equals(ICMPV6_TOPIC)) {
                entries.add(new IcmpEntry(line));
            } else {
                entries.add(new Entry(line));
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public Entry[] getEntries() {
        return (Entry[]) entries.toArray(new Entry[0]);
    }

    public static class IcmpEntry extends Entry {
        public IcmpEntry(String line) {
            super(line);
        }

        /**
         * "Echo,128" gives value "128:0-128:255", which covers every code of that type.
         * "Echo,128,0" gives "128:0". Any other part count throws.
         */
        protected void parseLine(String line) {
            String[] parts = line.split(",");

            if (parts.length == 2) {
                display = parts[0];
                value = parts[1] + ":0-" + parts[1] + ":255";
            } else if (parts.length == 3) {
                display = parts[0];
                value = parts[1] + ":" + parts[2];
            } else {
                throw new IllegalArgumentException();
            }

        }

        public Object getValue() {
            // Builds a new IcmpTypeAndCode from the value string on each call.
            return new IcmpTypeAndCode(value);
        }

        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (o instanceof IcmpEntry) {
                return value.equals(((IcmpEntry) o).value);
            } else if (o instanceof IcmpTypeAndCode) {
                // An IcmpTypeAndCode matches when its toString text equals this entry's value
                // string.
                return value.equals(o.toString());
            } else {
                return value.equals(o);
            }
        }
    }

    public static class Entry {
        protected String value;
        protected String display;

        public Entry(String line) {
            parseLine(line);
        }

        protected void parseLine(String line) {
            // "HTTP,80" gives display "HTTP" and value "80". Parts after the second are ignored.
            // One part, or a value containing '-', throws, so ranges are rejected.
            String[] parts = line.split(",");

            if (parts.length > 1) {
                display = parts[0];
                value = parts[1];

                if (value.indexOf('-') != -1) {
                    throw new IllegalArgumentException();
                }
            } else {
                throw new IllegalArgumentException();
            }
        }

        public Object getValue() {
            return value;
        }

        public String toString() {
            // "HTTP,80" shows as "HTTP [80]". For an IcmpEntry, the bracketed part is the
            // IcmpTypeAndCode's own text.
            return display + " [" + getValue().toString() + "]";
        }

        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (o instanceof Entry) {
                return value.equals(((Entry) o).value);
            } else {
                // Any other object matches only if String.equals accepts it, which in practice
                // means an equal String.
                return value.equals(o);
            }
        }
    }
}
