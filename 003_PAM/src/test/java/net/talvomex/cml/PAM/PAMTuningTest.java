/*
 * Checks that the tuning field is edited in a PAMPolicyEditor window. OK stores the editor's text,
 * Cancel leaves the field as it was, and the value is saved as an attribute of the policy XML and
 * read back when the file is reopened.
 */
package net.talvomex.cml.PAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class PAMTuningTest {

    /**
     * The handler is registered before the field's button is clicked because the click shows the
     * editor. The handler puts the text in the editor and presses the named button, which decides
     * whether the text reaches the instance.
     */
    private static void edit(TypeInstance instance, final String text, final String button) {
        TypeComponent component = instance.getAttribute().type.createTypeComponent(instance, instance.getErrorTracker());
        JComponent widgets = component.getComponent();
        WindowDriver.whenShown(PAMPolicyEditor.class, editor -> {
            editor.setPolicyBlob(text);
            WindowDriver.button(editor.getContentPane(), button).doClick();
        });
        WindowDriver.button(widgets, PAMTuningContextTypeComponent.BUTTON_TITLE).doClick();
    }

    @Test
    public void okWritesTheEditedTextAndCancelKeepsIt() throws Exception {
        PolicyDocument document = PolicyDocument.open("PAMTuning.schema.xml", null);
        TypeInstance tuning = document.getRoot().getTypeInstance("tuning");
        // With no policy file named, the value is the schema default.
        assertEquals("# PAM tuning policy", tuning.getValue());

        edit(tuning, "auth required pam_unix.so", "OK");
        assertEquals("auth required pam_unix.so", tuning.getValue());

        edit(tuning, "discarded", "Cancel");
        assertEquals("auth required pam_unix.so", tuning.getValue());

        // Saving to a temporary file shows that the edited value is written as the tuning
        // attribute, read here as UTF-8. Reopening that path shows the value comes back unchanged.
        File saved = File.createTempFile("pam", ".xml");
        document.save(saved);
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("tuning=\"auth required pam_unix.so\""));
        assertEquals("auth required pam_unix.so",
                PolicyDocument.open("PAMTuning.schema.xml", saved.getPath()).getRoot().getTypeInstance("tuning").getValue());
        saved.delete();
    }
}
