/*
 * Checks the Snort rule helpers by their results alone. It covers the encoding of text, or of a
 * file, to one line and back, and the recognition of a rule's shape. It also covers splitting the
 * option block into a map, and SnortRule objects, whose enabled flag, message and key come from a
 * rule line.
 */
package net.talvomex.cml.NPMPlugin.snort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class SnortRuleUtilTest {

    @Test
    public void encodedTextAndFilesDecodeToTheirText() throws Exception {
        // Forty copies give a text of many lines, so the round trip is tested across line breaks,
        // and the encoded form must hold none of them.
        String text = "alert tcp any any -> any 80 (msg:\"x\"; sid:1;)\n".repeat(40);
        String encoded = SnortRuleUtil.encodeString(text);
        assertFalse(encoded.contains("\n") || encoded.contains("\r"));
        assertEquals(text, SnortRuleUtil.decodeString(encoded));

        // The file is written with the platform default charset and must decode, through
        // encodeFile, to the very text written.
        File file = File.createTempFile("rules", ".rules");
        Files.write(file.toPath(), text.getBytes());
        assertEquals(text, SnortRuleUtil.decodeString(SnortRuleUtil.encodeFile(file)));
        file.delete();
    }

    @Test
    public void ruleShapeOptionsAndKey() {
        // Accepted: an action, a protocol, two address and port pairs joined by -> or <>, then an
        // option block in parentheses, which may be empty or surrounded by spaces. Rejected: a
        // line with no block, the arrow =>, and a var line.
        assertTrue(SnortRuleUtil.looksLikeSnortRule("alert tcp $EXTERNAL_NET any <> $HOME_NET 80 (sid:1;)"));
        assertTrue(SnortRuleUtil.looksLikeSnortRule("  pass udp a b -> c d()  "));
        assertFalse(SnortRuleUtil.looksLikeSnortRule("alert tcp any any -> any 80"));
        assertFalse(SnortRuleUtil.looksLikeSnortRule("alert tcp any any => any 80 (sid:1;)"));
        assertFalse(SnortRuleUtil.looksLikeSnortRule("var HOME_NET (10.0.0.0/8)"));

        // At run time msg is a\;b and content is x\\y\z. The expected values show that a backslash
        // escape is dropped and the escaped character kept, so the quoted semicolon does not end
        // msg. Quotes stay, spaces around a value are trimmed, and an option without a colon maps
        // to the empty string.
        Map<String, String> options = SnortRuleUtil.parseSnortOptions(
                "alert tcp any any -> any 80 (msg:\"a\\;b\"; content:\"x\\\\y\\z\"; flow: to_server ; nocase; sid:12;)");
        assertEquals("\"a;b\"", options.get("msg"));
        assertEquals("\"x\\yz\"", options.get("content"));
        assertEquals("to_server", options.get("flow"));
        assertEquals("", options.get("nocase"));
        assertEquals("12", options.get("sid"));
        assertTrue(SnortRuleUtil.parseSnortOptions("alert tcp any any -> any 80").isEmpty());

        // A leading # marks the rule disabled, yet it is still parsed. The message loses its
        // quotes and escape. The key is the sid alone until a rule file name is set, then
        // sid:file.
        SnortRule disabled = new SnortRule("# alert tcp any any -> any 80 (msg:\"a\\;b\"; sid:12;)");
        assertFalse(disabled.getEnabled());
        assertEquals("a;b", disabled.getMessage());
        assertEquals("12", disabled.getRuleKey());
        disabled.setRuleFileName("web.rules");
        assertEquals("12:web.rules", disabled.getRuleKey());
        // With no sid, both the key and the SnortRuleId attribute use -1; a line that is not a
        // rule gives no element at all.
        SnortRule noSid = new SnortRule("alert tcp any any -> any 80 (msg:\"x\";)");
        noSid.setRuleFileName("web.rules");
        assertEquals("-1:web.rules", noSid.getRuleKey());
        assertEquals("-1", noSid.asElement().getAttributeValue("SnortRuleId"));
        assertEquals(null, new SnortRule("not a rule").asElement());
    }
}
