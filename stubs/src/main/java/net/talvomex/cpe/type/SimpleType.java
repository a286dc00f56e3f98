/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.type;

import org.jdom.Element;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * A type of the schema. The editor builds each one by reflection with its type element and the
 * schema header, gives it its context, then calls {@link #init()}.
 */
public abstract class SimpleType {

    private String name;
    private PluginContext context;

    protected SimpleType() {
    }

    public SimpleType(String name) {
        this.name = name;
    }

    public SimpleType(Element schemaElement, SchemaHeader header) throws InvalidSchemaException {
        this(schemaElement.getAttributeValue("name"));
    }

    public String getName() {
        return name;
    }

    public PluginContext getContext() {
        return context;
    }

    public void setContext(PluginContext context) {
        this.context = context;
    }

    /** Called once the context is set. */
    public void init() throws InvalidSchemaException {
    }

    public abstract void validate(Object value) throws ValidationException;

    public abstract TypeComponent createTypeComponent(TypeInstance instance, ErrorTracker errorTracker);

    public TypeComponent createTypeComponent(TypeInstance instance) {
        return createTypeComponent(instance, instance.getErrorTracker());
    }

    /**
     * The editor applies the initial value to the returned instance itself.
     */
    public TypeInstance createTypeInstance(PolicyElement parent, ComplexTypeAttribute attribute, String name,
            String initialValue) throws InvalidSchemaException {
        return new TypeInstance(parent, attribute, name);
    }

    /** The value object of an XML text. */
    public Object createValueObject(String xmlText) {
        return xmlText;
    }

    /** The value of an attribute whose schema gives no default. */
    protected Object getImplicitDefaultValue() {
        return "";
    }

    /** The value as shown to the user. */
    public Object getRenderingValue(Object value) {
        return value;
    }

    /** The schema default, or the implicit one when the schema gives none. */
    public Object getDefaultValue(String schemaDefault) {
        return schemaDefault == null ? getImplicitDefaultValue() : createValueObject(schemaDefault);
    }

    public void dispose() {
    }
}
