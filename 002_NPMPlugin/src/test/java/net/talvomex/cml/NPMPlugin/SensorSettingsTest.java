/*
 * Exercises the clock settings and the CSV reader. The date-time tests type text into the field of
 * the clock's dateTime component and check that accepted text is stored in schema form while the
 * field shows locale form, and that refused text is undone. The combo test checks that time zones
 * and contexts are listed from their support documents and that choosing one writes the value and
 * clears its error. The CSV tests feed in-memory text through CsvReader.CsvRecordRead, one record
 * per call, until it returns null.
 */
package net.talvomex.cml.NPMPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdom.output.XMLOutputter;
import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

public class SensorSettingsTest {

    /**
     * JUnit 4 builds a new instance for each test method, so every test starts from a freshly
     * opened document and clock element.
     */
    private final PolicyDocument document;
    private final CompositePolicyElement clock;

    public SensorSettingsTest() throws Exception {
        document = PolicyDocument.open("sensorSettings.schema.xml", null);
        clock = (CompositePolicyElement) document.getRoot().getChildElement("clock");
    }

    /**
     * Builds a new type component for the instance through its attribute's type, reporting into
     * the instance's own error tracker; each call yields a separate component.
     */
    private static TypeComponent component(TypeInstance instance) {
        return instance.getAttribute().type.createTypeComponent(instance, instance.getErrorTracker());
    }

    /**
     * Copies the combo's items in display order, so the tests compare both content and order.
     */
    private static Object[] items(JComboBox box) {
        Object[] items = new Object[box.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = box.getItemAt(i);
        }
        return items;
    }

    @Test
    public void aDateTypedInTheLocalePatternIsStoredInSchemaFormAndABadOneRefused() throws Exception {
        TypeInstance when = clock.getTypeInstance("dateTime");
        JTextField field = WindowDriver.find(component(when).getComponent(), JTextField.class, null);
        assertEquals(when.getDisplayValue(), field.getText());
        // Dates are typed in the pattern that the date-time component publishes as its help
        // string, so the text matches what the field parses.
        SimpleDateFormat pattern = new SimpleDateFormat(NpDateTimePopupTypeComponent.getDateTimeFormatHelpString());
        String shown = field.getText();
        // Calendar months are zero-based, so this formats the 28th of February; swapping 28 for 30
        // gives day 30 in February, which the field must refuse.
        field.setText(pattern.format(new GregorianCalendar(2024, 1, 28, 9, 30).getTime()).replace("28", "30"));
        field.postActionEvent();
        // A refused entry puts back the text shown before and leaves the stored value at its
        // opening value.
        assertEquals(shown, field.getText());
        assertEquals("2024-01-15T09:30:00", when.getValue());

        // Month 2 is March; an accepted entry is stored in schema form with the seconds set to 00.
        field.setText(pattern.format(new GregorianCalendar(2024, 2, 1, 14, 45).getTime()));
        field.postActionEvent();
        assertEquals("2024-03-01T14:45:00", when.getValue());
        // Serialising the whole document shows that the schema form, not the locale text, is what
        // gets written out.
        String xml = new XMLOutputter().outputString(document.toDocument());
        assertTrue(xml, xml.contains("dateTime=\"2024-03-01T14:45:00\""));
        try {
            // Setting the schema form directly runs the same date check and throws, with a message
            // that quotes an example of a valid value.
            when.setValue("2024-02-30T10:00:00");
            fail("30 February accepted");
        } catch (ValidationException e) {
            assertEquals("2024-02-30T10:00:00 is not a date and time such as 2024-01-15T09:30:00.", e.getMessage());
        }
    }

    @Test
    public void aDateSetBackToTheValueItOpenedWithIsStored() throws Exception {
        TypeInstance when = clock.getTypeInstance("dateTime");
        JTextField field = WindowDriver.find(component(when).getComponent(), JTextField.class, null);
        String first = field.getText();
        field.setText(new SimpleDateFormat(NpDateTimePopupTypeComponent.getDateTimeFormatHelpString())
                .format(new GregorianCalendar(2024, 2, 5, 14, 45).getTime()));
        field.postActionEvent();
        assertEquals("2024-03-05T14:45:00", when.getValue());
        // Typing back the text the field opened with, after another value was accepted, must be
        // stored again rather than skipped as unchanged.
        field.setText(first);
        field.postActionEvent();
        assertEquals("2024-01-15T09:30:00", when.getValue());
    }

    @Test
    public void timeZonesAndContextsComeFromTheSupportDocuments() throws Exception {
        TypeInstance zone = clock.getTypeInstance("timeZone");
        component(zone).getComponent();
        JComboBox box = WindowDriver.find(component(zone).getComponent(), JComboBox.class, null);
        // The zones keep the order of the support document; they are not sorted.
        assertEquals(Arrays.asList("GMT", "Europe/London", "America/New_York", "Asia/Tokyo"), Arrays.asList(items(box)));
        box.setSelectedItem("Asia/Tokyo");
        assertEquals("Asia/Tokyo", zone.getValue());

        TypeInstance context = ((CompositePolicyElement) document.getRoot().getChildElement("context")).getTypeInstance("name");
        box = WindowDriver.find(component(context).getComponent(), JComboBox.class, null);
        assertEquals(Arrays.asList("Office", "Lab", "Guest"), Arrays.asList(items(box)));
        // Priming makes the empty context report its error at once; no item is preselected, and
        // choosing one clears the error.
        context.primeErrors();
        assertEquals("Please select a context.", context.getErrorTracker().getError(context));
        assertNull(box.getSelectedItem());
        box.setSelectedItem("Lab");
        assertEquals("Lab", context.getValue());
        assertNull(context.getErrorTracker().getError(context));
    }

    @Test
    public void csvRecordsWithQuotesEscapesLineBreaksAndBlankLines() throws Exception {
        BufferedReader in = new BufferedReader(new StringReader(
                "a, b ,\"c,d\",\"say \"\"hi\"\"\"\r\n\nx,\"two\nlines\",\n"));
        CsvRecord record = CsvReader.CsvRecordRead(in);
        assertEquals(4, record.CsvRecordFields());
        assertEquals(Arrays.asList("a", " b ", "c,d", "say \"hi\""), Arrays.asList(record.CsvRecordField(0),
                record.CsvRecordField(1), record.CsvRecordField(2), record.CsvRecordField(3)));
        // Asking for a field past the last one gives null.
        assertNull(record.CsvRecordField(4));
        record = CsvReader.CsvRecordRead(in);
        assertEquals(1, record.CsvRecordFields());
        assertEquals("", record.CsvRecordField(0));
        record = CsvReader.CsvRecordRead(in);
        assertEquals(Arrays.asList("x", "two\nlines", ""), Arrays.asList(record.CsvRecordField(0),
                record.CsvRecordField(1), record.CsvRecordField(2)));
        // At end of input the reader returns null instead of an empty record.
        assertNull(CsvReader.CsvRecordRead(in));
    }

    /**
     * JUnit fails the test after 10000 ms, so a reader that keeps reading instead of returning
     * fails rather than hangs.
     */
    @Test(timeout = 10000)
    public void csvLastLineWithoutNewlineIsReadAndAReadErrorReachesTheCaller() throws Exception {
        BufferedReader in = new BufferedReader(new StringReader("a,b\nc,d"));
        assertEquals("a", CsvReader.CsvRecordRead(in).CsvRecordField(0));
        CsvRecord record = CsvReader.CsvRecordRead(in);
        assertEquals(Arrays.asList("c", "d"), Arrays.asList(record.CsvRecordField(0), record.CsvRecordField(1)));
        assertNull(CsvReader.CsvRecordRead(in));
        in = new BufferedReader(new StringReader("x,\"unclosed\n"));
        // A quote that is never closed runs to end of input and keeps the line break inside the
        // field; the next call then returns null.
        assertEquals("unclosed\n", CsvReader.CsvRecordRead(in).CsvRecordField(1));
        assertNull(CsvReader.CsvRecordRead(in));
        in = new BufferedReader(new StringReader("a,b") {
            boolean readOnce;
            public int read(char[] buffer, int offset, int length) throws IOException {
                if (readOnce)
                    throw new IOException("disk read failed");
                readOnce = true;
                return super.read(buffer, offset, length);
            }
        });
        try {
            CsvReader.CsvRecordRead(in);
            fail("read error taken as end of input");
        } catch (IOException e) {
            assertEquals("disk read failed", e.getMessage());
        }
    }
}
