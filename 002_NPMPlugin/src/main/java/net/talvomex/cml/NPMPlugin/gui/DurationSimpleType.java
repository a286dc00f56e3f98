/*
 * Validates and renders durations written in the XML Schema P...T... form. validate splits the
 * value at T and matches the date and time halves against two Perl5Util patterns.
 * getRenderingValue turns the first number and its unit into text with a localized unit label.
 * Editing uses DurationTypeComponent.
 */
package net.talvomex.cml.NPMPlugin.gui;

import java.util.StringTokenizer;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.apache.oro.text.perl.Perl5Util;
import org.jdom.Element;

public class DurationSimpleType extends SimpleType {

	public DurationSimpleType() {}
	
	public DurationSimpleType(String name) {
	  super(name);
	}

	public DurationSimpleType(Element element, 
	                             SchemaHeader header) 
	                             throws InvalidSchemaException {
	  super( element, header );
	}

	/**
	 * @param value the value to validate
	 * @exception ValidationException if a problem occurs with the value.
	 */
	public void validate(Object value ) throws ValidationException {
    // The value must be a String; an empty string is accepted as no duration.
    String duration = (String) value;
    Perl5Util util = new Perl5Util();
    if (duration.equals(""))
      return;
    // A trailing T with no time fields, as in "P1DT", is rejected.
    if (duration.endsWith(SCHEMA_DURATION_TIME_PART_PREFIX) || duration.equals("")) {
      throw new ValidationException(I18n.getEx("UI.Validate.InvalidDuration", duration));
    }
    // "P1DT2H30M" splits into "P1D" and "2H30M"; "PT5M" gives "P" and "5M", and a bare "P" passes
    // the date pattern.
    StringTokenizer st = new StringTokenizer(duration, SCHEMA_DURATION_TIME_PART_PREFIX);
    if (!util.match(SCHEMA_DURATION_DATE_PART, st.nextToken()))
          throw new ValidationException(I18n.getEx("UI.Validate.InvalidDuration", duration));
    if (!st.hasMoreTokens())
      return;
    if (!util.match(SCHEMA_DURATION_TIME_PART, st.nextToken()))
          throw new ValidationException(I18n.getEx("UI.Validate.InvalidDuration", duration));
    return;
	}

	/**
	 * Called by TypeComponents to create an appropriate editing
	 * component to display for this SimpleType.
	 * @param instance the TypeInstance being edited.
	 * @param et the ErrorTracker the new TypeComponent should refer to.
	 */
	public TypeComponent createTypeComponent(TypeInstance instance, ErrorTracker et) {
	  return new DurationTypeComponent(instance, et);
	}

  public Object getRenderingValue(Object value) {
    String qualifier = "";
    // Delimiters are returned as tokens, so "P3D" yields "P", "3", "D" and renders as "3" plus the
    // label for key UI.Duration.D.
    StringTokenizer st = new StringTokenizer(value.toString(), "PYMDTHS", true);
    if (!st.hasMoreTokens())
      return "";
    st.nextToken();
    String token = getNextSafeToken(st);
    // For "PT5M" the T becomes the qualifier, giving key UI.Duration.TM, which keeps minutes apart
    // from months (UI.Duration.M).
    if (token.equals(SCHEMA_DURATION_TIME_PART_PREFIX)) {
      qualifier = SCHEMA_DURATION_TIME_PART_PREFIX;
      token = getNextSafeToken(st);
    }
    try {
      Integer.parseInt(token);
    } catch (NumberFormatException ex) {
      // A non-numeric token renders with a blank number.
      token = "";
    }
    String timeSlot = qualifier + getNextSafeToken(st);
    String timeSlotValue = I18n.get("GUI", DURATION_PROPERTY_KEYBASE + timeSlot);
    // A lookup result that still starts with the key base is treated as having no label.
    if (timeSlotValue.startsWith(DURATION_PROPERTY_KEYBASE))
      timeSlotValue = "";
    return (token + " " + timeSlotValue);
  }

  /**
   * Returns "" rather than throwing when the tokens run out, so short or empty values still
   * render.
   */
  private String getNextSafeToken(StringTokenizer st) {
    if (st.hasMoreTokens())
      return st.nextToken();
    else
      return "";
  }

  
	/**
	 * Perl5Util patterns are written between slashes; years, months and days are each optional and
	 * must appear in that order.
	 */
	private final static String SCHEMA_DURATION_DATE_PART = "/^P(\\d+Y)?(\\d+M)?(\\d+D)?$/";
  /**
   * Seconds may carry a decimal fraction, e.g. "1.5S".
   */
  private final static String SCHEMA_DURATION_TIME_PART = "/^(\\d+H)?(\\d+M)?(\\d+(\\.\\d+)?S)?$/";
  public final static String SCHEMA_DURATION_TIME_PART_PREFIX = "T";
  public final static String SCHEMA_DURATION_PREFIX = "P";
  private final static String DURATION_PROPERTY_KEYBASE = "UI.Duration.";

}
