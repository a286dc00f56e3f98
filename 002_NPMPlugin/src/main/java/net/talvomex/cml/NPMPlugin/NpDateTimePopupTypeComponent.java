/*
 * Shows a date-time value in a calendar popup and keeps the model's string value in step with it.
 * The popup is built with the current date, and this component registers as its listener, so each
 * date change calls dateChanged and then updateModel. updateModel reads the popup through getValue
 * and writes the result only when it differs from the model. setValue goes the other way: it
 * parses a schema date-time string and shows it in the popup as short-format text in GMT.
 */
package net.talvomex.cml.NPMPlugin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.type.SchemaDateTimeUtil;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.gui.calendar.CalendarListener;
import net.talvomex.gui.calendar.CalendarPopup;

public class NpDateTimePopupTypeComponent extends TypeComponent implements CalendarListener
{
    private static final ResourceBundle resources =ResourceBundle.getBundle(
											  "net.talvomex.cml.NPMPlugin.DateTimePopup");

    private CalendarPopup calendarPopup;

	private boolean bFirstSetValueComplete = false;

    public NpDateTimePopupTypeComponent(TypeInstance instance, ErrorTracker errorTracker)
    {
	super(instance, errorTracker);
    }

    /**
     * Adds the popup to the panel. The format pattern shown in the popup comes from the default
     * locale. A MissingResourceException raised during construction is rethrown as an
     * InvalidSchemaException.
     */
    protected void createComponent()
    {
	try {
	    calendarPopup =
		new CalendarPopup(new GregorianCalendar(),
				  getDateTimeFormatHelpString(), true);

			calendarPopup.addCalendarListener(this);
			getPanel().add(calendarPopup);
	} catch (MissingResourceException e) {
	    throw new InvalidSchemaException (e, e.getMessage(),
					      "Missing resource exception while parsing resource file  '" +
					      resources.toString() +
					      "' for resource 'GMTDisplayName'");
	}
    }



    /**
     * Returns the pattern of the default locale's SHORT date and SHORT time format, such as the
     * pattern for "1/2/24 3:04 PM". The cast assumes the JDK factory returns a SimpleDateFormat.
     */
    public static String getDateTimeFormatHelpString()
    {
	SimpleDateFormat sdf =
	    (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(
							   SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
	return sdf.toPattern();
    }

		public void dateChanged()
		{
			updateModel();
		}

    public int getFill()
    {
	return 0;
    }

    /**
     * Formats the popup's calendar in the default time zone with no zone suffix. A moment of
     * 3:04:05 PM on 2 January 2024 becomes "2024-01-02T15:04:05".
     */
    public Object getValue()
    {
	Calendar calendar = calendarPopup.getValue();

	SimpleDateFormat formatter =
	    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	formatter.setTimeZone(TimeZone.getDefault());
	return formatter.format(calendar.getTime());

    }

    private void updateModel()
    {
	try {

	    // Get the existing value (in the model) of this instance,
		// and the (potential) new value just set for the component
		String instanceValue = (String)relatedInstance.getValue();
		String componentValue = (String) getValue();

		// Only a value that the model does not hold already is written
		if (!componentValue.equals(instanceValue))
		{
			relatedInstance.setValue(componentValue);
		}
	} catch (ValidationException e) {
	    throw new InvalidSchemaException (e, e.getMessage(),
					      "Validation exception for DateTimePopupTypeComponent in during updateModel to '" +calendarPopup.getValue()+"'");
	}
    }


    public void setValue(Object obj)
    {
	String dateStr = (String)obj;
	if ( dateStr.length() == 0 ) {
	    calendarPopup.getText();
	}
	else {
	    try {
		// A string that cannot be parsed becomes an InvalidSchemaException that names the string.
		Calendar calendar = SchemaDateTimeUtil.parseDateTime(dateStr);
		// display in GMT
		DateFormat sdf =
		    DateFormat.getDateTimeInstance(
									   DateFormat.SHORT, DateFormat.SHORT);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String text = sdf.format(calendar.getTime());
					
		calendarPopup.setText(sdf.format(calendar.getTime()));
	    } catch (ParseException e) {
		throw new InvalidSchemaException (e, e.getMessage(),
						  "Parse exception for DateTimePopupTypeComponent during setValue to '" +dateStr+ "'");
	    }
	}


    }


}
