/*
 * Tests the password editors of the Passwords schema. answer registers a handler for the next
 * JDialog and counts it in dialogs. The handler fills the two PasswordPanel fields when a password
 * is given, picks an option, and can then register the handler for the following dialog, so a
 * chain of dialogs is answered in order. type fills the inline panel and sends focus-lost from the
 * confirm field to run validation. Tests reset dialogs before each sequence they count.
 */
package net.talvomex.centralResponses.plugins.responses.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.event.FocusEvent;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.Test;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class PasswordTest {

    /**
     * The counter is static so the dialog handlers can reach it. Each test sets it to 0 before a
     * sequence and then asserts how many dialogs appeared.
     */
    private static final AtomicInteger dialogs = new AtomicInteger();

    private static TypeInstance open(String name) throws Exception {
        return PolicyDocument.open("Passwords.schema.xml", null).getRoot().getTypeInstance(name);
    }

    private static void assertRsaBlock(Object stored) {
        // The stored value must be Base64 text that decodes to exactly 256 bytes. This shows it is
        // not the typed password.
        assertEquals(256, Base64.getDecoder().decode((String) stored).length);
    }

    /** Answers the next option pane: types the passwords when given, then picks the option. */
    private static void answer(final String first, final String second, final int option, final Runnable next) {
        WindowDriver.whenShown(JDialog.class, dialog -> {
            dialogs.incrementAndGet();
            JOptionPane pane = WindowDriver.find(dialog.getContentPane(), JOptionPane.class, null);
            // A null first password means the dialog is answered with an option only, as for the
            // follow-up dialog in a chain.
            if (first != null) {
                ((PasswordPanel) pane.getMessage()).pwdField.setText(first);
                ((PasswordPanel) pane.getMessage()).confirmPwdField.setText(second);
            }
            // Setting a value on the option pane closes its dialog with that option. The next
            // handler is registered only after this, so it cannot catch the current dialog.
            pane.setValue(Integer.valueOf(option));
            if (next != null) {
                next.run();
            }
        });
    }

    /** Types the two inline passwords and leaves the second field. */
    private static void type(TypeComponent component, GPasswordPanel panel, String first, String second) {
        panel.pwdField.setText(first);
        panel.confirmPwdField.setText(second);
        // Validation runs from the component's focus listener, so the test calls focusLost itself
        // on the confirm field instead of moving focus.
        component.getValidationListener().focusLost(new FocusEvent(panel.confirmPwdField, FocusEvent.FOCUS_LOST));
    }

    private static void clickChange(TypeComponent component) {
        WindowDriver.button(component.getComponent(), I18n.get("GUI", "UI.Password.button.text")).doClick();
    }

    @Test
    public void inlinePasswordIsStoredEncryptedAndMismatchOrPatternFailureIsRefused() throws Exception {
        TypeInstance inline = open("inline");
        TypeComponent component = inline.getAttribute().type.createTypeComponent(inline, inline.getErrorTracker());
        GPasswordPanel panel = WindowDriver.find(component.getComponent(), GPasswordPanel.class, null);

        // Two matching passwords are stored as a 256-byte block, and no error is recorded.
        type(component, panel, "secret1", "secret1");
        Object stored = inline.getValue();
        assertNotEquals("secret1", stored);
        assertRsaBlock(stored);
        assertNull(inline.getErrorTracker().getError(inline));

        // A mismatch and a two-letter password each record their own message. Neither changes the
        // block stored by the first entry.
        type(component, panel, "secret1", "secret2");
        assertEquals(I18n.get("GUI", "UI.Password.dialog.error.match"), inline.getErrorTracker().getError(inline));
        type(component, panel, "ab", "ab");
        assertEquals(I18n.getEx("UI.Validate.DidntMatchRegEx", "ab"), inline.getErrorTracker().getError(inline));
        assertEquals(stored, inline.getValue());
    }

    @Test
    public void dialogPasswordIsStoredEncryptedMismatchIsAskedAgainAndBlankIsConfirmed() throws Exception {
        TypeInstance password = open("dialog");
        TypeComponent component = password.getAttribute().type.createTypeComponent(password, password.getErrorTracker());

        // A single dialog with matching passwords answered with OK stores the block.
        answer("secret1", "secret1", JOptionPane.OK_OPTION, null);
        clickChange(component);
        Object stored = password.getValue();
        assertNotEquals("secret1", stored);
        assertRsaBlock(stored);
        assertNull(password.getErrorTracker().getError(password));

        dialogs.set(0);
        // After a mismatch a second dialog appears, and cancelling it keeps the old block, so
        // exactly two dialogs are counted.
        answer("secret1", "secret2", JOptionPane.OK_OPTION, () -> answer(null, null, JOptionPane.CANCEL_OPTION, null));
        clickChange(component);
        assertEquals(2, dialogs.get());
        assertEquals(stored, password.getValue());

        dialogs.set(0);
        // Blank passwords bring a second dialog. Closing it keeps the old value. Answering YES in
        // the next case stores a new 256-byte block, so a blank password is stored only when
        // confirmed.
        answer("", "", JOptionPane.OK_OPTION, () -> answer(null, null, JOptionPane.CLOSED_OPTION, null));
        clickChange(component);
        assertEquals(2, dialogs.get());
        assertEquals(stored, password.getValue());

        dialogs.set(0);
        answer("", "", JOptionPane.OK_OPTION, () -> answer(null, null, JOptionPane.YES_OPTION, null));
        clickChange(component);
        assertEquals(2, dialogs.get());
        assertNotEquals(stored, password.getValue());
        assertRsaBlock(password.getValue());
    }

    @Test
    public void readOnlyPasswordFieldTakesThePasswordOfTheBaseAction() throws Exception {
        TypeInstance password = open("dialog");
        // Built directly rather than through the schema type, this component stores the typed
        // password as plain text, and its getValue returns it.
        PasswordTypeComponent component = new PasswordTypeComponent(password, password.getErrorTracker());
        answer("secret1", "secret1", JOptionPane.OK_OPTION, null);
        clickChange(component);
        assertEquals("secret1", password.getValue());
        assertEquals("secret1", component.getValue());
    }

    @Test
    public void networkPasswordComponentsTakeThePasswordOfTheBaseActions() throws Exception {
        TypeInstance password = open("dialog");
        // The first network component stores plain text. The second, given the schema type's
        // encryption strategy, stores a 256-byte block.
        TypeComponent field = new net.talvomex.cml.NPMPlugin.crypto.PasswordTypeComponent(password, password.getErrorTracker());
        answer("secret1", "secret1", JOptionPane.OK_OPTION, null);
        clickChange(field);
        assertEquals("secret1", password.getValue());

        TypeComponent encrypted = new net.talvomex.cml.NPMPlugin.crypto.PasswordTypeComponent2(password, password.getErrorTracker(),
                ((NonblankPasswordSimpleType) password.getAttribute().type).getEncryptionStrategy());
        answer("secret2", "secret2", JOptionPane.OK_OPTION, null);
        clickChange(encrypted);
        assertRsaBlock(password.getValue());
    }

    private static void assertRefused(NonblankPasswordSimpleType type, String... values) {
        for (String value : values) {
            try {
                type.validate(value);
                fail("accepted: '" + value + "'");
            } catch (ValidationException expected) {
                // refused
            }
        }
    }

    @Test
    public void nonblankPasswordRulesCheckBlankLengthAndSpaces() throws Exception {
        // A hand-made schema header lets each type be built from a bare element whose attributes
        // are in the cpe namespace.
        Namespace cpe = Namespace.getNamespace("cpe", "http://www.talvomex.net/cpe");
        SchemaHeader header = new SchemaHeader(Namespace.getNamespace("urn:passwords"), cpe, "1.0");
        String fifty = "abcdefghij".repeat(5);

        NonblankPasswordSimpleType defaults = new NonblankPasswordSimpleType(new Element("type"), header);
        defaults.validate("abcdef");
        defaults.validate(fifty);
        // Defaults accept 6 to 50 characters. They refuse the empty string, 5 and 51 characters,
        // and a leading or trailing space.
        assertRefused(defaults, "", "abcde", fifty + "x", " abcdef", "abcdef ");

        NonblankPasswordSimpleType noMinimum = new NonblankPasswordSimpleType(
                new Element("type").setAttribute("minPasswordLength", "0", cpe).setAttribute("maxPasswordLength", "x", cpe), header);
        noMinimum.validate("");
        assertRefused(noMinimum, fifty + "x");

        NonblankPasswordSimpleType nonblank = new NonblankPasswordSimpleType(
                new Element("type").setAttribute("minPasswordLength", "0", cpe).setAttribute("pwValidate", "false", cpe), header);
        nonblank.validate("a");
        assertRefused(nonblank, "");

        // A header version of "1" instead of "1.0" still yields a type that accepts a
        // six-character password.
        new NonblankPasswordSimpleType(new Element("type"), new SchemaHeader(Namespace.getNamespace("urn:passwords"), cpe, "1"))
                .validate("abcdef");
    }
}
