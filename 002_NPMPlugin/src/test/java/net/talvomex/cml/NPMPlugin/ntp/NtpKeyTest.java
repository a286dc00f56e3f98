/*
 * Tests the NTP key-file import: contents read from a file or set directly are parsed from their
 * first header line into file name, link name, identity type, group and time stamp. A valid import
 * fills those fields and records the file path. A bad file is shown with a "Key file formation
 * error" dialog, clears the derived fields and adds a tracker error. Each test runs in UTC and
 * restores the default zone afterwards.
 */
package net.talvomex.cml.NPMPlugin.ntp;

import static net.talvomex.cpe.Rows.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.talvomex.cpe.CpeFrame;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;

public class NtpKeyTest {

    /**
     * Captured when the instance is built, before open switches to UTC, so restore can put the
     * default back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PolicyDocument document;
    private CompositePolicyElement keyFile;

    @Before
    public void open() throws Exception {
        // The time stamps are asserted as UTC text: the suffix 3345678901 gives
        // 2006-01-08T03:15:01, and 3345678960, 59 higher, gives 03:16:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        document = PolicyDocument.open("ntpKeys.schema.xml", null);
        keyFile = (CompositePolicyElement) ((CompositePolicyElement) document.getRoot().getChildElement("NtpKey"))
                .getChildElement("KeyFile");
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /**
     * Joins the five derived fields with "|", so an empty field shows as adjacent bars, as in
     * "||(no valid key file)||" where only IdentityType has text.
     */
    private String fields() {
        return get(keyFile, "FileName") + "|" + get(keyFile, "LinkName") + "|" + get(keyFile, "IdentityType") + "|"
                + get(keyFile, "Group") + "|" + get(keyFile, "TimeStamp");
    }

    private static File write(String text) throws Exception {
        File file = File.createTempFile("ntpkey", "");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void importedKeyFileFillsTheFieldsAndABadOneIsRefusedWithItsMessage() throws Exception {
        CpeFrame frame = new CpeFrame(document);
        // The file uses CRLF endings; the stored Contents at 267 have LF only.
        File key = write("# ntpkey_MD5key_host1.3345678901\r\n# Sun Jan  8 03:15:01 2006\r\n 1 MD5 secret\r\n");
        WindowDriver.chooseFiles(WindowDriver.button(frame.getContentPane(), "Import key file..."), key);
        assertEquals("# ntpkey_MD5key_host1.3345678901\n# Sun Jan  8 03:15:01 2006\n 1 MD5 secret\n", get(keyFile, "Contents"));
        // The link name is the file name without its trailing dot and number, the group is the
        // part after the type token, and MD5key maps to "MD5 symmetric keys".
        assertEquals("ntpkey_MD5key_host1.3345678901|ntpkey_MD5key_host1|MD5 symmetric keys|host1|2006-01-08T03:15:01", fields());
        assertEquals(key.getCanonicalPath(), get(document.getRoot(), "NtpKey.KeyImportFile"));
        assertTrue(document.getErrorTracker().getErrors().isEmpty());

        File bad = write("just some text\n");
        final String[] details = new String[1];
        // Both handlers are registered before the click at 284. The first picks the bad file in
        // the chooser and approves it; the nested one reads the details from the second tab of the
        // error dialog and closes it.
        WindowDriver.whenShown(JDialog.class, dialog -> {
            JFileChooser chooser = WindowDriver.find(dialog, JFileChooser.class, null);
            chooser.setSelectedFile(bad);
            chooser.approveSelection();
            WindowDriver.whenShown(JDialog.class, error -> {
                JTabbedPane tabs = WindowDriver.find(error, JTabbedPane.class, null);
                details[0] = WindowDriver.find((Container) tabs.getComponentAt(1), JTextArea.class, null).getText();
                WindowDriver.button(error, "OK").doClick();
            });
        });
        WindowDriver.button(frame.getContentPane(), "Import key file...").doClick();
        assertEquals("Key file formation error", details[0]);
        assertEquals("||(no valid key file)||", fields());
        // The refused file does not replace the recorded import path, though its text is shown in
        // the text area.
        assertEquals(key.getCanonicalPath(), get(document.getRoot(), "NtpKey.KeyImportFile"));
        assertEquals("just some text\n", WindowDriver.find(frame.getContentPane(), JTextArea.class, null).getText());
        assertEquals("[Key file formation error]", document.getErrorTracker().getErrors().values().toString());
        frame.dispose();
        key.delete();
        bad.delete();
    }

    /**
     * Requires setValue to throw ValidationException with exactly the given message, and requires
     * the derived fields to be left cleared.
     */
    private void assertRefused(TypeInstance contents, String text, String message) {
        try {
            contents.setValue(text);
            fail("accepted: " + text);
        } catch (ValidationException e) {
            assertEquals(message, e.getMessage());
            assertEquals("||(no valid key file)||", fields());
        }
    }

    @Test
    public void headerRules() throws Exception {
        TypeInstance contents = keyFile.getTypeInstance("Contents");
        // A header starting "##" with no space is taken, and a dotted host name becomes the group.
        contents.setValue("##ntpkey_RSAkey_ntp.example.com.3345678960\nrest");
        assertEquals("ntpkey_RSAkey_ntp.example.com.3345678960|ntpkey_RSAkey_ntp.example.com|RSA host key|ntp.example.com"
                + "|2006-01-08T03:16:00", fields());
        assertRefused(contents, "ntpkey_MD5key_host1.3345678901", "Key file formation error");
        assertRefused(contents, "# ntpkey_MD5key_host1", "Key file formation error");
        assertRefused(contents, "", "Key file formation error");
        assertRefused(contents, "# ntpkey_FOOkey_host1.3345678901", "Unknown identity type: FOOkey");
        // The refused values leave Contents at the last accepted text.
        assertEquals("##ntpkey_RSAkey_ntp.example.com.3345678960\nrest", contents.getValue());
    }
}
