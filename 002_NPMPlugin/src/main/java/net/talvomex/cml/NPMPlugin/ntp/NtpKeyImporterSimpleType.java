/*
 * Defines a type whose value is a file path: validate rejects a path with no existing file. The
 * editor is an NtpKeyImporterTypeComponent, which receives the dotted target path read from the
 * schema's "target" attribute and writes the chosen file's content there.
 */
package net.talvomex.cml.NPMPlugin.ntp;

import java.io.File;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class NtpKeyImporterSimpleType extends SimpleType
{
    /**
     * Stays null when the schema element has no target attribute or the name-only constructor is
     * used; the component then stores no file content.
     */
    private String contentAttrName = null;

    public NtpKeyImporterSimpleType(String name)
    {
        super(name);
    }

    public NtpKeyImporterSimpleType(Element elem, SchemaHeader header)
            throws InvalidSchemaException
    {
        super(elem, header);
        contentAttrName = elem.getAttributeValue("target", header.getCpeNs());
    }

    public void validate(Object value)
            throws ValidationException
    {
        // A relative path is resolved by File against the JVM working directory.
        File file = new File((String)value);
        if (!file.exists())
        {
            throw new ValidationException("File '" + value + "' does not exist");
        }
    }

    public TypeComponent createTypeComponent(TypeInstance pTypeInstance,
                                             ErrorTracker errorTracker)
    {
        return new NtpKeyImporterTypeComponent(pTypeInstance, errorTracker, contentAttrName);
    }
}
