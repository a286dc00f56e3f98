/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins.network;

import org.jdom.Element;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;

/**
 * A number or a range "low-high" within the type's bounds, or the ANY of an All check box. An
 * empty value passes here; a type that needs one checks it in its own dataFieldValidate.
 */
public abstract class SingleAndRangeSimpleType extends SimpleType {

    /** Separates the values of a list. */
    public static final String LIST_SEPARATOR = ",";

    public static final String ANY = "ANY";

    private final int minimum;
    private final int maximum;

    protected SingleAndRangeSimpleType(Element schemaElement, SchemaHeader header, int minimum, int maximum)
            throws InvalidSchemaException {
        super(schemaElement, header);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public void validate(Object value) throws ValidationException {
        if (value == null) {
            throw new ValidationException(I18n.getEx("UI.SingleAndRangeSimpleType.ValidationFailed", "null",
                    String.valueOf(minimum), String.valueOf(maximum)));
        }
        if (!ANY.equalsIgnoreCase(value.toString())) {
            dataFieldValidate(value);
        }
    }

    /** The text of the number or range in a value. */
    protected String getRange(Object value) {
        return value.toString();
    }

    /** Checks the value's text as a number or range "low-high", low at most high, within the bounds. */
    protected void dataFieldValidate(Object value) throws ValidationException {
        String text = value.toString().trim();
        if (text.length() == 0) {
            return;
        }
        if (text.matches("[0-9]{1,9}(-[0-9]{1,9})?")) {
            int dash = text.indexOf('-');
            int low = Integer.parseInt(dash < 0 ? text : text.substring(0, dash));
            int high = dash < 0 ? low : Integer.parseInt(text.substring(dash + 1));
            if (low >= minimum && low <= high && high <= maximum) {
                return;
            }
        }
        throw new ValidationException(I18n.getEx("UI.SingleAndRangeSimpleType.ValidationFailed", text,
                String.valueOf(minimum), String.valueOf(maximum)));
    }
}
