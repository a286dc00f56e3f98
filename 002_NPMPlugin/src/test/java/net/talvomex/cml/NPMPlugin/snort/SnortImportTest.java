/*
 * Tests the Snort rules editor: importing rules files through the frame's button, reimporting to
 * update and remove rules, and cancelling a reimport. It also covers the attributes derived when
 * rules are added, edited or pasted, the reuse of the rules file chooser and the import of a
 * configuration file. Each import's results dialog is read by results, which waits on a latch
 * because the dialog can appear after the button click returns. Rules are keyed by RuleId, shown
 * as sid and file name, e.g. "1001:web.rules".
 */
package net.talvomex.cml.NPMPlugin.snort;

import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.After;
import org.junit.Test;

import net.talvomex.cpe.CpeFrame;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class SnortImportTest {

    /**
     * JUnit builds these for each test, so every test gets its own document, frame and temporary
     * directory.
     */
    private final PolicyDocument document;
    private final ListPolicyElement rules;
    private final CpeFrame frame;
    private final File dir;

    public SnortImportTest() throws Exception {
        document = PolicyDocument.open("snortRules.schema.xml", null);
        rules = Rows.list(document, "SnortRules.Rule");
        frame = new CpeFrame(document);
        dir = Files.createTempDirectory("snort").toFile();
    }

    @After
    public void close() {
        frame.dispose();
        // The directory holds only flat files written by write, so deleting them empties it before
        // it is removed.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** Imports the files through the Browse button; returns the text of the results dialog. */
    private String importRules(File... files) throws Exception {
        WindowDriver.chooseFiles(WindowDriver.button(frame.getContentPane(), "Import rules files..."), files);
        return results();
    }

    /**
     * Registers a handler for the next dialog that copies its text and clicks OK. The latch makes
     * the test thread wait for it, and the 20-second limit turns a missing dialog into a failure
     * rather than a hang.
     */
    private String results() throws Exception {
        final String[] results = new String[1];
        final CountDownLatch closed = new CountDownLatch(1);
        WindowDriver.whenShown(JDialog.class, dialog -> {
            results[0] = WindowDriver.find(dialog, JTextArea.class, null).getText();
            WindowDriver.button(dialog, "OK").doClick();
            closed.countDown();
        });
        assertTrue(closed.await(20, TimeUnit.SECONDS));
        return results[0];
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<String>();
        for (CompositePolicyElement row : rules.getRows()) {
            keys.add(get(row, "RuleId"));
        }
        return keys;
    }

    @Test
    public void importAddsTheRulesOfAFileAndReimportUpdatesAndRemovesThem() throws Exception {
        // Of these lines, the var line and "not a rule" are skipped, the commented-out rule is
        // imported disabled, and the backslash joins the last rule across two lines, giving 3
        // rules.
        File file = write("web.rules", "var HOME_NET 10.0.0.0/8\n"
                + "alert tcp any any -> any 80 (msg:\"cgi\"; sid:1001; rev:2;)\n"
                + "# alert tcp any any -> any 81 (msg:\"off \\; probe\"; sid:1002;)\n"
                + "alert tcp any any -> any 443 (msg:\"joined\"; \\\n"
                + "    content:\"GET\"; sid:1003;)\n"
                + "not a rule\n");
        final List<Boolean> onEventThread = new ArrayList<Boolean>();
        // Records, for each table-model event, whether it came on the event thread; exactly one
        // event, on that thread, is expected at 594.
        rules.getController().getTableModel().addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        assertEquals("web.rules: 3 rules imported or updated\n", importRules(file));
        assertEquals("[true]", onEventThread.toString());
        assertEquals("[1001:web.rules, 1002:web.rules, 1003:web.rules]", keys().toString());
        CompositePolicyElement disabled = rules.getRows().get(1);
        assertEquals("false", get(disabled, "Enabled"));
        // The escaped semicolon in the message becomes a plain one.
        assertEquals("off ; probe", get(disabled, "RuleName"));
        assertEquals("Imported from 'web.rules'", get(disabled, "Comment"));
        // The continuation is joined by dropping the backslash, the line break and the
        // indentation, keeping the single space before the backslash.
        assertEquals("alert tcp any any -> any 443 (msg:\"joined\"; content:\"GET\"; sid:1003;)",
                get(rules.getRows().get(2), "RuleString"));
        assertEquals(file.getCanonicalPath(), Rows.get(document.getRoot(), "SnortRules.RulesFile"));
        assertTrue(document.getDirtyBit().isSet());

        set(rules.getRows().get(0), "Comment", "kept");
        // Rule 1002 is left out, so the reimport removes it; 1001 takes the new name but keeps the
        // comment set just before.
        write("web.rules", "alert tcp any any -> any 80 (msg:\"cgi v2\"; sid:1001; rev:3;)\n"
                + "alert tcp any any -> any 443 (msg:\"joined\"; content:\"GET\"; sid:1003;)\n");
        assertEquals("web.rules: 2 rules imported or updated\n", importRules(file));
        assertEquals("[1001:web.rules, 1003:web.rules]", keys().toString());
        assertEquals("cgi v2", get(rules.getRows().get(0), "RuleName"));
        assertEquals("kept", get(rules.getRows().get(0), "Comment"));
        assertEquals(2, rules.getController().getTableModel().getRowCount());
    }

    @Test
    public void cancellingAReimportKeepsTheRulesNotReadYet() throws Exception {
        String text = "alert tcp any any -> any 80 (msg:\"a\"; sid:1001;)\nalert tcp any any -> any 81 (msg:\"b\"; sid:1002;)\n";
        File file = write("web.rules", text);
        importRules(file);
        assertTrue(file.delete());
        // The rules file is replaced by a named pipe made with mkfifo, so the import blocks on
        // reading it until the test writes to it.
        assertEquals(0, new ProcessBuilder("mkfifo", file.getPath()).start().waitFor());
        // The import waits on the pipe until it is written: the user cancels before its first line.
        WindowDriver.chooseFiles(WindowDriver.button(frame.getContentPane(), "Import rules files..."), file);
        // Swaps the importer's progress monitor for one that always reports cancel, so the import
        // stops after its first line.
        for (TypeComponent component : frame.getView().getComponents()) {
            if (component instanceof SnortRulesImporterTypeComponent) {
                ((SnortRulesImporterTypeComponent) component).progressMonitor = new ProgressMonitor(null, "", "", 0, 100) {
                    public boolean isCanceled() {
                        return true;
                    }
                };
            }
        }
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        // Only 1001 is read before the cancel, and 1002, not yet read, stays rather than being
        // removed.
        assertEquals("web.rules: 1 rules imported or updated\n", results());
        assertEquals("[1001:web.rules, 1002:web.rules]", keys().toString());
    }

    @Test
    public void addedEditedAndPastedRulesGetTheirDerivedAttributes() throws Exception {
        CompositePolicyElement added = rules.createNewElement(null, 'A');
        try {
            set(added, "RuleString", "alert tcp any any");
            fail("invalid rule accepted");
        } catch (ValidationException e) {
            assertEquals("Invalid Snort rule definition.", e.getMessage());
        }
        set(added, "RuleString", "alert tcp any any -> any 22 (msg:\"ssh\";)");
        rules.add(added);
        // Without a sid both ids are -1, the name comes from msg, and the rule is marked as a user
        // override.
        assertEquals("-1", get(added, "RuleId"));
        assertEquals("-1", get(added, "SnortRuleId"));
        assertEquals("ssh", get(added, "RuleName"));
        assertEquals("true", get(added, "isUserOverride"));

        CompositePolicyElement edited = rules.createNewElement(added.toXml(Namespace.NO_NAMESPACE), 'A');
        set(edited, "RuleString", "alert tcp any any -> any 22 (msg:\"ssh v2\"; sid:7;)");
        // The edited rule string adds sid 7, so RuleId is derived again from it.
        rules.edit(0, edited);
        assertEquals("7", get(rules.getRows().get(0), "RuleId"));
        assertEquals("ssh v2", get(rules.getRows().get(0), "RuleName"));

        Element imported = new SnortRule("alert tcp any any -> any 80 (msg:\"cgi\"; sid:1001;)").asElement();
        imported.setAttribute("FileName", "web.rules");
        // Pasting drops the FileName of the copied element but keeps the RuleId taken from sid.
        CompositePolicyElement pasted = rules.createNewElement(imported, 'P');
        rules.add(pasted);
        assertEquals("", get(pasted, "FileName"));
        assertEquals("1001", get(pasted, "RuleId"));
    }

    @Test
    public void aReusedRulesFileChooserAppendsAsItsDialogShows() throws Exception {
        SnortRulesFileChooser chooser = new SnortRulesFileChooser();
        JDialog first = chooser.createDialog(null);
        // Choosing Replace on the first dialog clears m_append; the second dialog of the same
        // chooser starts on Append again.
        WindowDriver.find(first, JRadioButton.class, "Replace existing rules").doClick();
        assertFalse(chooser.m_append);
        first.dispose();
        JDialog second = chooser.createDialog(null);
        assertTrue(WindowDriver.find(second, JRadioButton.class, "Append to existing rules").isSelected());
        assertTrue(chooser.m_append);
        second.dispose();
    }

    @Test
    public void confImportPutsTheTextOfTheFileIntoTheConfiguration() throws Exception {
        File conf = write("snort.conf", "var HOME_NET 10.0.0.0/8\r\ninclude web.rules\r\n");
        WindowDriver.chooseFiles(WindowDriver.button(frame.getContentPane(), "Import configuration file..."), conf);
        // CRLF endings in the configuration file are stored and shown as LF.
        assertEquals("var HOME_NET 10.0.0.0/8\ninclude web.rules\n", Rows.get(document.getRoot(), "SnortConfig.ConfFile.Contents"));
        assertEquals(conf.getCanonicalPath(), Rows.get(document.getRoot(), "SnortConfig.ConfImportFile"));
        JTextArea shown = WindowDriver.find(frame.getContentPane(), JTextArea.class, null);
        assertEquals("var HOME_NET 10.0.0.0/8\ninclude web.rules\n", shown.getText());
        assertEquals(12, shown.getRows());
    }
}
