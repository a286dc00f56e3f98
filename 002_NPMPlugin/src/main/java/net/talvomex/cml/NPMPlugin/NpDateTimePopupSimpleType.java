/*
 * Schema date-time type that validates values by parsing them with SchemaDateTimeUtil and edits
 * them through NpDateTimePopupTypeComponent. For display, getRenderingValue reparses the stored
 * text and formats it in the locale's short date and time style, always in GMT.
 */
package net.talvomex.cml.NPMPlugin;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SchemaDateTimeUtil;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * Overrides the default getRenderingValue method of the simple type to convert dateTime to a neutral format.
 *
 */
public class NpDateTimePopupSimpleType extends SimpleType
{

    public NpDateTimePopupSimpleType(Element schemaElement, SchemaHeader schemaHeader)
    {
        super(schemaElement, schemaHeader);
    }

    /**
     * Only whether the value parses is checked, and the parsed Calendar is not kept. A
     * ParseException becomes a ValidationException with a localized message that includes the
     * value.
     */
    public void validate(Object o) throws ValidationException
    {
        try
        {
            Calendar cal = SchemaDateTimeUtil.parseDateTime((String) o);
        } catch (ParseException e)
        {
            throw new ValidationException(I18n.getEx("UI.Validate.InvalidDateTime", o));
        }
    }

    public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker)
    {
        return new NpDateTimePopupTypeComponent(typeInstance, errorTracker);
    }

    public Object getRenderingValue(Object o)
    {
        String n = (String) o;
        // Null values and strings of length 0 or 1 are returned unchanged without parsing.
        if (n != null && n.length() > 1)
        {
            try
            {
                Calendar nCal = SchemaDateTimeUtil.parseDateTime(n);
                DateFormat neutralDF = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                // Fixing the zone to GMT makes the shown time independent of the machine's zone.
                // The layout still follows the default locale.
                neutralDF.setTimeZone(TimeZone.getTimeZone("GMT"));
                return neutralDF.format(nCal.getTime());
            }
            catch (ParseException e)
            {
                // A stored value that fails to parse escapes as InvalidSchemaException, which must
                // be unchecked since no throws clause declares it.
                throw new InvalidSchemaException(e, e.getMessage(), "Parse exception for DateTimePopupTypeComponent during setValue to '" + o + "'");
            }
        }
        else
        {
            return o;
        }
    }
}
