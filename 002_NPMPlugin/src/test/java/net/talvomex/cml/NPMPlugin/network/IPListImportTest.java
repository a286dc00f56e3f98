/*
 * Tests importing IP addresses from a text file into an address field, both through the editor's
 * Import button with its file chooser and through IPListImporter directly. With IPListImporter, a
 * file of several lines opens a dialog whose table offers each line as a checkable row. Every
 * dialog is answered by a WindowDriver.whenShown handler registered before the action that opens
 * it.
 */
package net.talvomex.cml.NPMPlugin.network;

import static net.talvomex.cml.NPMPlugin.network.NetworkFields.edit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.Test;

import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class IPListImportTest {

    /**
     * Writes the text as UTF-8 to a temporary file that is deleted when the JVM exits.
     */
    private static File file(String text) throws Exception {
        File file = File.createTempFile("ips", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void importReadsTheAddressesOfAFileIntoTheField() throws Exception {
        CompositePolicyElement lists = NetworkFields.open("NetworkAddresses.schema.xml", "lists");
        TypeInstance imported = lists.getTypeInstance("importedOrExcluded");
        TypeComponent component = edit(imported);
        // The repeated address, the spaces and the trailing comma are dropped, leaving two
        // addresses in first-seen order joined by bare commas.
        final File file = file("10.1.1.1, 10.1.1.2,10.1.1.1,\n");
        WindowDriver.whenShown(JDialog.class, dialog -> {
            JFileChooser chooser = WindowDriver.find(dialog.getContentPane(), JFileChooser.class, null);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        WindowDriver.button(component.getComponent(), "Import").doClick();
        component.synchronizeModelAndValidate();
        assertEquals("10.1.1.1,10.1.1.2", imported.getValue());
    }

    /**
     * Registers a handler that, when uncheckedRow >= 0, clears the first-column box of that table
     * row. It then clicks the named button, or disposes the dialog when button is null. Finally it
     * runs the import and returns its result.
     */
    private static String importLines(TypeInstance instance, File file, final String button, final int uncheckedRow) {
        WindowDriver.whenShown(JDialog.class, dialog -> {
            if (uncheckedRow >= 0) {
                WindowDriver.find(dialog.getContentPane(), JTable.class, null).setValueAt(Boolean.FALSE, uncheckedRow, 0);
            }
            if (button == null) {
                dialog.dispose();
            } else {
                WindowDriver.button(dialog.getContentPane(), button).doClick();
            }
        });
        return new IPListImporter(instance).importFile(file);
    }

    @Test
    public void severalLinesAreOfferedAndJoinedWithoutDuplicates() throws Exception {
        TypeInstance imported = NetworkFields.open("NetworkAddresses.schema.xml", "lists").getTypeInstance("imported");
        File lines = file("10.1.1.1,10.1.1.2\n\n , \n10.1.1.2 ,10.3.3.3\n10.4.4.4\n");
        assertEquals("10.1.1.1,10.1.1.2,10.3.3.3,10.4.4.4", importLines(imported, lines, "OK", -1));
        assertEquals("10.1.1.1,10.1.1.2,10.4.4.4", importLines(imported, lines, "OK", 1));
        // Cancel and closing the dialog both return null. The blank-only file is imported with no
        // handler registered, so it is expected to give "" without opening a dialog.
        assertNull(importLines(imported, lines, "Cancel", -1));
        assertNull(importLines(imported, lines, null, -1));
        assertEquals("", new IPListImporter(imported).importFile(file(" \n")));
    }
}
