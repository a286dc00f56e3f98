/*
 * Checks and builds ICMPv6 type-and-code values for a schema type. Values are IcmpTypeAndCode
 * objects built from strings, and the implicit default is one built from an empty string.
 * Validation runs the parent's single-and-range check on the code part only, then rejects any
 * value whose type or code is empty. Editing is done through an Icmpv6TypeAndCodeTypeComponent.
 */
package net.talvomex.cml.NPMPlugin.ICMPv6;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.network.IcmpTypeAndCode;
import net.talvomex.cpe.plugins.network.ZeroThroughTwoHundredFiftyFiveSingleAndRangeSimpleType;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class Icmpv6TypeAndCodeSingleAndRangeSimpleType extends ZeroThroughTwoHundredFiftyFiveSingleAndRangeSimpleType {
    String dependsAttr = null;
    String dependsValueAttr = null;

    public Icmpv6TypeAndCodeSingleAndRangeSimpleType(Element element, SchemaHeader schemaHeader)
        throws InvalidSchemaException
    {
        super(element, schemaHeader);
    }

    /**
     * Supplies the code part as the text the parent range check sees. The value must be an
     * IcmpTypeAndCode, or the cast throws ClassCastException.
     */
    protected String getRange(Object value) {
        return ((IcmpTypeAndCode) value).getCode();
    }

    public Object createValueObject(String value) {
        if (value == null) {
            return null;
        } else {
            return new IcmpTypeAndCode(value);
        }
    }

    protected Object getImplicitDefaultValue() {
        // An empty string still yields an object rather than null, so it reaches the blank check
        // in dataFieldValidate and fails there.
        return createValueObject("");
    }

    protected void dataFieldValidate(Object value) throws ValidationException {
        // The code is range-checked before the blank check, so a malformed code reports the
        // parent's error first.
        super.dataFieldValidate(getRange(value));

        if (isTypeOrCodeBlank((IcmpTypeAndCode) value)) {
            throw new ValidationException(I18n.getEx(
                    "UI.SingleAndRangeSimpleType.ValidationFailed.IcmpError"));
        }
    }

    private boolean isTypeOrCodeBlank(IcmpTypeAndCode icmpTypeCode) {
        // Either part being exactly "" counts as blank. Whitespace-only parts pass this test.
        return "".equals(getRange(icmpTypeCode)) || "".equals(icmpTypeCode.getType());
    }

    public TypeComponent createTypeComponent(TypeInstance instance, ErrorTracker errorTracker) {
        return new Icmpv6TypeAndCodeTypeComponent(instance, errorTracker);
    }
}
