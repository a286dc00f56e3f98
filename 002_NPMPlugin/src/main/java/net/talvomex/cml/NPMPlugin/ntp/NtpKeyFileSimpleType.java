/*
 * Defines the schema type for the text of a key file. The schema-element constructor reads five
 * attribute names (filename, linkname, identType, group, fstamp) from the CPE namespace.
 * createTypeInstance hands those names to an NtpKeyFileTypeInstance, which parses the text and
 * writes the parsed parts to the attributes they name. Editing uses a plain
 * MultiLineStringTypeComponent, and the type's own validate accepts anything, so all checking
 * happens in the instance.
 */
package net.talvomex.cml.NPMPlugin.ntp;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.MultiLineStringTypeComponent;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class NtpKeyFileSimpleType extends SimpleType
{
    /**
     * Each holds a dotted path such as "a.b.c", resolved by the instance from the parent of its
     * own attribute; it is null when the schema element lacks that attribute, and that part is
     * then never written.
     */
    private String filenameAttrName;
    private String linknameAttrName;
    private String identTypeAttrName;
    private String groupAttrName;
    private String fstampAttrName;

    /**
     * Built from a name alone, all five paths stay null, so instances created by this type write
     * no parsed parts.
     */
    public NtpKeyFileSimpleType(String name)
    {
        super(name);
    }

    public NtpKeyFileSimpleType(Element elem, SchemaHeader header)
            throws InvalidSchemaException
    {
        super(elem, header);
        this.filenameAttrName =
                elem.getAttributeValue("filename", header.getCpeNs());
        this.linknameAttrName =
                elem.getAttributeValue("linkname", header.getCpeNs());
        this.identTypeAttrName =
                elem.getAttributeValue("identType", header.getCpeNs());
        this.groupAttrName = elem.getAttributeValue("group", header.getCpeNs());
        this.fstampAttrName = elem.getAttributeValue("fstamp", header.getCpeNs());
    }

    public void validate(Object value)
            throws ValidationException
    {
    }

    public TypeComponent createTypeComponent(TypeInstance pTypeInstance,
                                             ErrorTracker errorTracker)
    {

        return new MultiLineStringTypeComponent(pTypeInstance, errorTracker);
    }

    public TypeInstance createTypeInstance(PolicyElement element,
                                           ComplexTypeAttribute pComplexTypeAttribute,
                                           String instanceName,
                                           String pSchemaDefaultValue)
    {
        return new NtpKeyFileTypeInstance(element, pComplexTypeAttribute,
                instanceName, filenameAttrName, linknameAttrName,
                identTypeAttrName, groupAttrName, fstampAttrName);
    }
}
