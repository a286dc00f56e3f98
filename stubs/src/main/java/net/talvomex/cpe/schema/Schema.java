/*
 * Part of the stand-in policy editor: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.XmlUtil;
import net.talvomex.cpe.type.RegExSimpleType;
import net.talvomex.cpe.type.SimpleType;

/**
 * Reads the stand-in's schema format (see the README): the header, the types, built by
 * reflection from their plug-in class, and the element tree.
 */
public class Schema {

    public static final String DEFAULT_CPE_NAMESPACE = "http://www.talvomex.net/cpe";

    private final SchemaHeader header;
    private final PluginContext context;
    private final Map<String, SimpleType> types = new HashMap<String, SimpleType>();
    private final SimpleType stringType;
    private final ElementDecl root;

    public Schema(InputStream in) throws IOException, JDOMException {
        Element schema = XmlUtil.parseWithDefaultEncoding(in).getRootElement();
        Namespace cpeNs = schema.getNamespace("cpe");
        header = new SchemaHeader(Namespace.getNamespace(schema.getAttributeValue("targetNamespace", "")),
                cpeNs != null ? cpeNs : Namespace.getNamespace("cpe", DEFAULT_CPE_NAMESPACE),
                schema.getAttributeValue("version"));
        context = new PluginContext(loadStrings(schema.getAttributeValue("i18n")));
        stringType = new RegExSimpleType("string", null);
        for (Iterator i = schema.getChildren("type").iterator(); i.hasNext();) {
            Element typeElement = (Element) i.next();
            types.put(typeElement.getAttributeValue("name"), createType(typeElement));
        }
        root = readElement(schema.getChild("element"));
    }

    public SchemaHeader getHeader() {
        return header;
    }

    public PluginContext getContext() {
        return context;
    }

    public ElementDecl getRoot() {
        return root;
    }

    /** Tells the types that the schema is closed. */
    public void dispose() {
        for (SimpleType type : types.values()) {
            type.dispose();
        }
    }

    private static Properties loadStrings(String resource) throws IOException {
        Properties strings = new Properties();
        if (resource != null) {
            InputStream in = Schema.class.getClassLoader().getResourceAsStream(resource);
            if (in == null) {
                throw new IOException("No such i18n file: " + resource);
            }
            try {
                strings.load(in);
            } finally {
                in.close();
            }
        }
        return strings;
    }

    private SimpleType createType(Element typeElement) {
        String className = typeElement.getAttributeValue("class");
        SimpleType type;
        try {
            type = (SimpleType) Class.forName(className).getConstructor(Element.class, SchemaHeader.class)
                    .newInstance(typeElement, header);
        } catch (InvocationTargetException e) {
            throw new InvalidSchemaException(e.getCause(), "Cannot build type " + typeElement.getAttributeValue("name"),
                    String.valueOf(e.getCause()));
        } catch (ReflectiveOperationException e) {
            throw new InvalidSchemaException(e, "Cannot build type " + typeElement.getAttributeValue("name"), className);
        }
        type.setContext(context);
        type.init();
        return type;
    }

    private ElementDecl readElement(Element element) {
        ElementDecl.Kind kind = element.getName().equals("list") ? ElementDecl.Kind.LIST
                : element.getName().equals("choice") ? ElementDecl.Kind.CHOICE : ElementDecl.Kind.ELEMENT;
        ElementDecl decl = new ElementDecl(kind, element.getAttributeValue("name", "choice"),
                element.getAttributeValue("key"), element.getAttributeValue("loader"));
        for (Iterator i = element.getChildren().iterator(); i.hasNext();) {
            Element child = (Element) i.next();
            if (child.getName().equals("attribute")) {
                decl.getAttributes().add(readAttribute(child));
            } else if (child.getName().equals("element") || child.getName().equals("list")
                    || child.getName().equals("choice")) {
                decl.getChildren().add(readElement(child));
            }
        }
        return decl;
    }

    private ComplexTypeAttribute readAttribute(Element attribute) {
        String typeName = attribute.getAttributeValue("type");
        SimpleType type = typeName == null ? stringType : types.get(typeName);
        if (type == null) {
            throw new InvalidSchemaException(null, "Unknown type", typeName);
        }
        return new ComplexTypeAttribute(attribute.getAttributeValue("name"), type,
                attribute.getAttributeValue("default"), attribute.getAttributeValue("label"),
                "true".equals(attribute.getAttributeValue("hidden")));
    }
}
