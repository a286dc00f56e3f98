/*
 * Tests the list attribute chooser, whose combo offers the names of rows in a source list and
 * which guards those rows while they are chosen. Rules reference sources or hosts; the tests check
 * that a chosen source cannot be removed, renamed or duplicated, that choices follow the source
 * list as it changes, and that hosts come from a hosts.xml beside the policy and are saved back
 * into it. The link bar under the combo is driven to add, edit, remove and configure source rows.
 * Modal dialogs are answered by WindowDriver handlers or by the Messages polling thread.
 */
package net.talvomex.cml.NPMPlugin.fromCpeSrc;

import static net.talvomex.cpe.Rows.get;
import static net.talvomex.cpe.Rows.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Namespace;
import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.MultipleCompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.view.PolicyView;

public class ListAttributeChooserTest {

    /**
     * Creates a new row with one attribute set but does not add it to the list.
     */
    static CompositePolicyElement row(ListPolicyElement list, String attribute, String value) throws Exception {
        CompositePolicyElement row = list.createNewElement(null, 'A');
        set(row, attribute, value);
        return row;
    }

    /** The choices that the chooser's combo offers. */
    static List<Object> choices(JComponent widgets) {
        JComboBox combo = WindowDriver.find(widgets, JComboBox.class, null);
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    /**
     * Each call builds a new component for the instance, reporting into the instance's own error
     * tracker.
     */
    static JComponent widgets(TypeInstance instance) {
        return instance.getAttribute().type.createTypeComponent(instance, instance.getErrorTracker()).getComponent();
    }

    /**
     * Fails when the action runs without a veto, and otherwise requires the veto's exact message.
     */
    static void assertVetoed(String message, Veto veto) {
        try {
            veto.run();
            fail("not vetoed: " + message);
        } catch (PolicyDomVetoException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Lets a lambda throw the checked PolicyDomVetoException, which a Runnable cannot.
     */
    interface Veto {
        void run() throws PolicyDomVetoException;
    }

    @Test
    public void chosenSourceCannotBeRemovedRenamedOrDuplicated() throws Exception {
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", null);
        final ListPolicyElement sources = Rows.list(document, "Sources.Source");
        ListPolicyElement rules = Rows.list(document, "Rules.Rule");
        sources.add(row(sources, "name", "web"));
        sources.add(row(sources, "name", "db"));
        CompositePolicyElement rule = rules.createNewElement(null, 'A');
        JComponent widgets = widgets(rule.getTypeInstance("source"));
        // Choices are sorted, db before web, not kept in the order the sources were added.
        assertEquals(List.of("db", "web"), choices(widgets));
        WindowDriver.find(widgets, JComboBox.class, null).setSelectedItem("web");
        assertEquals("web", rule.getTypeInstance("source").getValue());
        rules.add(rule);

        // Row 0 is web, which the added rule holds, so removing it is refused.
        assertVetoed("web is in use and cannot be removed.", () -> sources.remove(new int[] { 0 }));
        final CompositePolicyElement renamed = sources.createNewElement(sources.getRows().get(0).toXml(Namespace.NO_NAMESPACE), 'A');
        set(renamed, "name", "www");
        // Renaming a held source is vetoed; the duplicate checks that follow apply to names
        // whether they are held or not.
        assertVetoed("web is in use and cannot be renamed.", () -> sources.edit(0, renamed));
        final CompositePolicyElement duplicate = row(sources, "name", "db");
        assertVetoed("The name db is already in use.", () -> sources.add(duplicate));
        final CompositePolicyElement clash = sources.createNewElement(sources.getRows().get(1).toXml(Namespace.NO_NAMESPACE), 'A');
        set(clash, "name", "web");
        assertVetoed("The name web is already in use.", () -> sources.edit(1, clash));

        // An edit through an element spanning both rows may change a field other than the name.
        MultipleCompositePolicyElement both = new MultipleCompositePolicyElement(sources, sources.getRows());
        both.lastChanceInit();
        set(both, "address", "10.0.0.9");
        sources.edit(new int[] { 0, 1 }, both);
        assertEquals("10.0.0.9", get(sources.getRows().get(1), "address"));
        final MultipleCompositePolicyElement same = new MultipleCompositePolicyElement(sources, sources.getRows());
        same.lastChanceInit();
        set(same, "name", "any");
        // Giving both rows one name would make them clash with each other, so it is vetoed even
        // though no other row holds that name.
        assertVetoed("The name any is already in use.", () -> sources.edit(new int[] { 0, 1 }, same));

        sources.remove(new int[] { 1 });
        // db is not held, so its removal passes, and the open combo drops it at once.
        assertEquals(List.of("web"), choices(widgets));
        // Once the rule's source instance is disabled, web no longer counts as in use: its removal
        // passes and the rule's value becomes empty.
        rule.getTypeInstance("source").setEnabled(false);
        sources.remove(new int[] { 0 });
        assertEquals("", rule.getTypeInstance("source").getValue());
        sources.add(row(sources, "name", "ftp"));
        // A newly added source appears in the combo that was already built.
        assertEquals(List.of("ftp"), choices(widgets));
    }

    @Test
    public void anInstanceBuiltWithAScopeCarriesItsName() throws Exception {
        CompositePolicyElement rule = Rows.list(PolicyDocument.open("listChooser.schema.xml", null), "Rules.Rule").createNewElement(null, 'A');
        // Built with the scope Rules and the name source, the instance reports that name.
        assertEquals("source", new ListAttributeChooserTypeInstance(rule, rule.getTypeInstance("source").getAttribute(), "Rules", "source").getName());
    }

    @Test
    public void hostsComeFromTheHostDocumentBesideThePolicyAndAreSavedWithIt() throws Exception {
        // The policy file is not written before opening; the chooser reads hosts.xml from the
        // directory of the policy path.
        File dir = Files.createTempDirectory("chooser").toFile();
        File hosts = new File(dir, "hosts.xml");
        Files.write(hosts.toPath(), ("<policy xmlns='http://www.talvomex.net/cml/NetProtectModule/hosts'>"
                + "<Host name='mail' address='10.1.1.25'/><Host name='dns' address='10.1.1.53'/></policy>").getBytes("UTF-8"));
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", new File(dir, "policy.xml").getPath());
        CompositePolicyElement rule = Rows.list(document, "Rules.Rule").createNewElement(null, 'A');
        TypeInstance host = rule.getTypeInstance("host");
        JComponent widgets = widgets(host);
        // Host names are offered sorted, although the file lists mail first.
        assertEquals(List.of("dns", "mail"), choices(widgets));
        WindowDriver.find(widgets, JComboBox.class, null).setSelectedItem("mail");
        Rows.list(document, "Rules.Rule").add(rule);

        // The host instance is a ListAttributeChooserTypeInstance whose source list is the host
        // list; row 0 there is mail, in file order, which the rule holds.
        final ListPolicyElement hostList = (ListPolicyElement) ((ListAttributeChooserTypeInstance) host).getSourceListElement();
        assertVetoed("mail is in use and cannot be removed.", () -> hostList.remove(new int[] { 0 }));
        hostList.add(row(hostList, "name", "ntp"));
        assertEquals(List.of("dns", "mail", "ntp"), choices(widgets));
        // Saving the policy also writes the host list back into hosts.xml.
        document.save(new File(dir, "policy.xml"));
        assertTrue(new String(Files.readAllBytes(hosts.toPath()), "UTF-8").contains("name=\"ntp\""));
    }

    /**
     * Finds a link bar button by its action's name; a missing button is an assertion failure.
     */
    private static JButton linkButton(JComponent widgets, String name) {
        for (JButton button : buttons(WindowDriver.find(widgets, LinkToBar.class, null))) {
            if (name.equals(button.getAction().getValue(Action.NAME))) {
                return button;
            }
        }
        throw new AssertionError("no button " + name);
    }

    /**
     * Collects buttons depth first; a JButton is itself a Container, so the else keeps the search
     * from going inside buttons.
     */
    private static List<JButton> buttons(Container container) {
        List<JButton> found = new ArrayList<JButton>();
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof JButton) {
                found.add((JButton) child);
            } else if (child instanceof Container) {
                found.addAll(buttons((Container) child));
            }
        }
        return found;
    }

    /** Answers the row dialog: types the text into its first field, then OK (then Cancel when vetoed). */
    private static void answerRowDialog(final String text) {
        WindowDriver.whenShown(JDialog.class, dialog -> {
            JTextField field = WindowDriver.find(dialog.getContentPane(), JTextField.class, null);
            field.setText(text);
            field.postActionEvent();
            WindowDriver.button(dialog.getContentPane(), "OK").doClick();
            // Cancel only when OK was refused, so the dialog always closes and the click that
            // opened it returns.
            if (dialog.isShowing()) {
                WindowDriver.button(dialog.getContentPane(), "Cancel").doClick();
            }
        });
    }

    /** Until stopped, answers each message shown with OK and keeps its text. */
    private static final class Messages extends Thread {
        /**
         * Written by the polling thread and read by the test thread, hence a copy-on-write list.
         */
        final List<Object> shown = new CopyOnWriteArrayList<Object>();
        /**
         * Volatile so the test thread's stop request is seen by the polling loop.
         */
        volatile boolean stopped;

        Messages() {
            // A daemon, so a poller left running cannot keep the JVM alive; it starts as soon as
            // it is built.
            setDaemon(true);
            start();
        }

        public void run() {
            // Each dialog is answered once, even though it stays in Window.getWindows() across
            // several polls.
            Set<Window> answered = new HashSet<Window>();
            while (!stopped) {
                for (Window window : Window.getWindows()) {
                    final JOptionPane pane = window instanceof JDialog && window.isShowing()
                            ? WindowDriver.find(((JDialog) window).getContentPane(), JOptionPane.class, null) : null;
                    if (pane != null && answered.add(window)) {
                        // Taking and releasing the tree lock waits until no other thread holds it
                        // before the pane's message is read.
                        synchronized (window.getTreeLock()) {
                        }
                        // The message is recorded before OK is clicked; the click itself runs on
                        // the event dispatch thread.
                        shown.add(pane.getMessage());
                        SwingUtilities.invokeLater(() -> WindowDriver.button(pane, "OK").doClick());
                    }
                }
                try {
                    // Polls every 50 ms; an interrupt ends the thread.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Test
    public void linkBarAddsEditsAndShowsTheSourceList() throws Exception {
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", null);
        ListPolicyElement sources = Rows.list(document, "Sources.Source");
        // Building the root panel places the sources list's content panel inside this view, which
        // the configure check at the end relies on.
        Container sourcesPlace = new PolicyView(document.getErrorTracker()).createPanel(document.getRoot());
        TypeInstance source = Rows.list(document, "Rules.Rule").createNewElement(null, 'A').getTypeInstance("source");
        JComponent widgets = widgets(source);
        // With no value chosen, Edit is off and Add is on.
        assertTrue(!linkButton(widgets, "Edit").isEnabled() && linkButton(widgets, "Add").isEnabled());

        answerRowDialog("mail");
        // Add opens the row dialog, adds the typed source and selects it in the chooser, which
        // enables Edit.
        linkButton(widgets, "Add").doClick();
        assertEquals("mail", get(sources.getRows().get(0), "name"));
        assertEquals("mail", source.getValue());
        assertTrue(linkButton(widgets, "Edit").isEnabled());

        answerRowDialog("mail");
        // Editing without changing the name leaves the chooser's value as it was.
        linkButton(widgets, "Edit").doClick();
        assertEquals("mail", source.getValue());

        // Remembers the current parent of the sources' content panel; once the configure dialog is
        // closed the panel must be back under that same parent inside the root view.
        Container place = sources.getController().getContentPanel().getParent();
        WindowDriver.whenShown(JDialog.class, dialog -> WindowDriver.button(dialog.getContentPane(), "Close").doClick());
        linkButton(widgets, "Configure list...").doClick();
        assertSame(place, sources.getController().getContentPanel().getParent());
        assertTrue(sourcesPlace.isAncestorOf(place));
    }

    @Test
    public void aDisabledLinkBarOffersNoAction() throws Exception {
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", null);
        LinkToBar bar = WindowDriver.find(widgets(Rows.list(document, "Rules.Rule").createNewElement(null, 'A').getTypeInstance("source")), LinkToBar.class, null);
        // Disabling the bar must disable every button in it, whatever each one's own state was.
        bar.setEnabled(false);
        for (JButton button : buttons(bar)) {
            assertTrue(button.getAction().getValue(Action.NAME).toString(), !button.isEnabled());
        }
    }

    @Test
    public void linkBarRenamesAndRemovesTheSourceThatItsOwnChooserHolds() throws Exception {
        PolicyDocument document = PolicyDocument.open("listChooser.schema.xml", null);
        ListPolicyElement sources = Rows.list(document, "Sources.Source");
        ListPolicyElement rules = Rows.list(document, "Rules.Rule");
        TypeInstance source = rules.createNewElement(null, 'A').getTypeInstance("source");
        JComponent widgets = widgets(source);
        // The poller answers the message that a refused Remove shows and keeps its text.
        Messages messages = new Messages();
        try {
            answerRowDialog("src-new");
            linkButton(widgets, "Add").doClick();
            answerRowDialog("src-renamed");
            // A rename through the link bar's own Edit is allowed, and the chooser's value follows
            // the new name.
            linkButton(widgets, "Edit").doClick();
            assertEquals("src-renamed", get(sources.getRows().get(0), "name"));
            assertEquals("src-renamed", source.getValue());

            CompositePolicyElement other = rules.createNewElement(null, 'A');
            set(other, "source", "src-renamed");
            // other is a new rule never added to the list, yet while it exists and holds the
            // source, Remove is refused.
            linkButton(widgets, "Remove").doClick();
            assertEquals(1, sources.getRows().size());
            other.dispose();
            // Once other is disposed, Remove goes through; the chooser's value becomes empty and
            // is reported as not offered.
            linkButton(widgets, "Remove").doClick();
            assertEquals(0, sources.getRows().size());
            assertEquals("", source.getValue());
            assertEquals("The value  is not one of the values offered.", source.getErrorTracker().getError(source));
            // Exactly one message was shown, the one for the refused Remove.
            assertEquals(List.of("src-renamed is in use and cannot be removed."), messages.shown);
        } finally {
            // Stops the poller even when an assertion failed.
            messages.stopped = true;
        }
    }
}
