/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.type;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jdom.Element;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.typecomponent.SingleLineStringTypeComponent;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * A text type, checked against the pattern that its type element gives in its
 * {@code pattern} attribute; without one every text passes. The editor also uses it for the
 * attributes that name no type.
 */
public class RegExSimpleType extends SimpleType {

    private final String patternText;
    private Pattern pattern;

    public RegExSimpleType(String name, String patternText) {
        super(name);
        this.patternText = patternText;
    }

    public RegExSimpleType(Element schemaElement, SchemaHeader header) throws InvalidSchemaException {
        super(schemaElement, header);
        this.patternText = schemaElement.getAttributeValue("pattern");
    }

    public void init() throws InvalidSchemaException {
        try {
            pattern = patternText == null ? null : Pattern.compile(patternText);
        } catch (PatternSyntaxException e) {
            throw new InvalidSchemaException(e, getName(), patternText);
        }
    }

    public boolean shouldValidate() {
        return pattern != null;
    }

    public void validate(Object value) throws ValidationException {
        if (shouldValidate() && pattern != null
                && !pattern.matcher(value == null ? "" : value.toString()).matches()) {
            throw new ValidationException(I18n.getEx("UI.Validate.DidntMatchRegEx", value));
        }
    }

    public TypeComponent createTypeComponent(TypeInstance instance, ErrorTracker errorTracker) {
        return new SingleLineStringTypeComponent(instance, errorTracker);
    }
}
