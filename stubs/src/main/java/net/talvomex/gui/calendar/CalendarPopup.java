/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.gui.calendar;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A date and time typed in a text field in the given pattern. Enter or leaving the field takes
 * the text: a text that does not read as a date in the pattern is refused (the field shows the
 * last date again); a new date is kept and the listeners are told.
 */
public class CalendarPopup extends JPanel {

    private static final long serialVersionUID = 1L;

    private final SimpleDateFormat format;
    private final JTextField field;
    private final List<CalendarListener> listeners = new ArrayList<CalendarListener>();
    private Calendar value;

    /** {@code editable} false shows the date without letting the user type. */
    public CalendarPopup(Calendar initial, String pattern, boolean editable) {
        super(new BorderLayout());
        format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        value = (Calendar) initial.clone();
        field = new JTextField(format.format(value.getTime()), 16);
        field.setName("DateTimeField");
        field.setToolTipText(pattern);
        field.setEditable(editable);
        field.addActionListener(e -> takeText());
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                takeText();
            }
        });
        add(field);
    }

    public void addCalendarListener(CalendarListener listener) {
        listeners.add(listener);
    }

    /** The date last taken. */
    public Calendar getValue() {
        return (Calendar) value.clone();
    }

    public String getText() {
        return field.getText();
    }

    /** Shows the text; one that reads as a date becomes the value, without telling the listeners. */
    public void setText(String text) {
        field.setText(text);
        Date date = parse(text);
        if (date != null) {
            value.setTime(date);
        }
    }

    private void takeText() {
        Date date = parse(field.getText());
        if (date == null) {
            field.setText(format.format(value.getTime()));
        } else if (date.getTime() != value.getTimeInMillis()) {
            value.setTime(date);
            for (CalendarListener listener : new ArrayList<CalendarListener>(listeners)) {
                listener.dateChanged();
            }
        }
    }

    /** The date that the whole text gives in the pattern, or null. */
    private Date parse(String text) {
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text.trim(), position);
        return date != null && position.getIndex() == text.trim().length() ? date : null;
    }
}
