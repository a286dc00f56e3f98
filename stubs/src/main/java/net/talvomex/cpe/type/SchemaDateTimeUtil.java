/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.type;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the XML Schema dateTime form, such as 2024-01-15T09:30:00, 2024-01-15T09:30:00.5Z or
 * 2024-01-15T09:30:00+02:00. A value without a zone is taken as GMT.
 */
public class SchemaDateTimeUtil {

    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?(Z|[+-]\\d{2}:\\d{2})?");

    private SchemaDateTimeUtil() {
    }

    public static Calendar parseDateTime(String text) throws ParseException {
        Matcher m = DATE_TIME.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            throw new ParseException("Not a date and time: " + text, 0);
        }
        String zone = m.group(8);
        Calendar calendar = new GregorianCalendar(
                TimeZone.getTimeZone(zone == null || zone.equals("Z") ? "GMT" : "GMT" + zone));
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        if (m.group(7) != null) {
            calendar.set(Calendar.MILLISECOND, (int) (Double.parseDouble("0" + m.group(7)) * 1000));
        }
        try {
            calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            throw new ParseException("Not a date and time: " + text, 0);
        }
        return calendar;
    }
}
