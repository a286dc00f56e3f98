/*
 * Validates key-file text and copies details parsed from its first line into related attributes of
 * the policy DOM. internalValidate parses that line, turns its numeric stamp into a date string
 * and its identity type into a localized label. It then calls updateInfo, which resolves each
 * configured dotted path through findRelatedChildAttribute and findChildElement and sets the
 * attribute it finds. When parsing fails, the attributes are blanked and the ident attribute gets
 * the invalid-ident label before the exception is rethrown.
 */
package net.talvomex.cml.NPMPlugin.ntp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.type.ValidationException;

public class NtpKeyFileTypeInstance extends TypeInstance
{
    private String      filenameAttrName;
    private String      linknameAttrName;
    private String      identTypeAttrName;
    private String      groupAttrName;
    private String      fstampAttrName;
    private ValidationException validationException;

    public NtpKeyFileTypeInstance(PolicyElement element,
                                  ComplexTypeAttribute pComplexTypeAttribute,
                                  String instanceName,
                                  String pFilenameAttrName,
                                  String pLinknameAttrName,
                                  String pIdentTypeAttrName,
                                  String pGroupAttrName,
                                  String pFstampAttrName)
    {
        super(element, pComplexTypeAttribute, instanceName);
        filenameAttrName = pFilenameAttrName;
        linknameAttrName = pLinknameAttrName;
        identTypeAttrName = pIdentTypeAttrName;
        groupAttrName = pGroupAttrName;
        fstampAttrName = pFstampAttrName;
        validationException = null;
    }

    /**
     * Scans the children in order and returns the first one whose name matches exactly; null when
     * none does, which ends the caller's walk.
     */
    private PolicyDomElement findChildElement(PolicyDomElement element, String name)
    {
        for (PolicyDomElement ch : (List<PolicyDomElement>) element.getChildren())
            if (ch.getName().compareTo(name) == 0) {
                return ch;
            }
        return null;
    }

    /**
     * For "a.b.c" it steps from the given element to child "a", then "b", and returns attribute
     * "c" of that element; a one-part name reads the attribute on the element itself. A null name
     * or any missing step gives null.
     */
    private PolicyDomAttribute findRelatedChildAttribute(PolicyDomElement element, String name)
    {
        if (name != null) {
            String[] elementPath = name.split("[.]");
            int len = elementPath.length - 1;
            int ind = 0;
            while (element != null && ind < len) {
                element = findChildElement(element, elementPath[ind]);
                ind++;
            }
            if (element != null) {
                return element.getAttribute(elementPath[len]);
            }
        }
        return null;
    }

    private void updateInfo(String filename, String linkname, String identType, String group, String fstamp)
        throws ValidationException
    {
        // Paths are resolved from the parent element of this instance's own attribute, not from
        // the document root.
        PolicyDomElement element = getPolicyDomAttribute().getParent();
        PolicyDomAttribute filenameAttr = findRelatedChildAttribute(element, filenameAttrName);
        PolicyDomAttribute linknameAttr = findRelatedChildAttribute(element, linknameAttrName);
        PolicyDomAttribute groupAttr = findRelatedChildAttribute(element, groupAttrName);
        PolicyDomAttribute identTypeAttr = findRelatedChildAttribute(element, identTypeAttrName);
        PolicyDomAttribute fstampAttr = findRelatedChildAttribute(element, fstampAttrName);

        // An attribute is written only when its path resolved and a value was given; null leaves
        // it unchanged, while "" blanks it.
        if (filenameAttr != null && filename != null) {
            filenameAttr.setValue(filename);
        }
        if (linknameAttr != null && linkname != null) {
            linknameAttr.setValue(linkname);
        }
        if (groupAttr != null && group != null) {
            groupAttr.setValue(group);
        }
        if (identTypeAttr != null && identType != null) {
            identTypeAttr.setValue(identType);
        }
        if (fstampAttr != null && fstamp != null) {
            fstampAttr.setValue(fstamp);
        }
    }

    public void setValue(Object value)
            throws ValidationException
    {
        super.setValue(value);
    }

    protected void internalValidate(Object value)
            throws ValidationException
    {
        String[] firstLine = null;
        String key = null;
        String linkname = null;
        String identType = null;
        String group = null;
        String fstamp = null;
        try
        {
            try
            {
                // A null value fails the cast-and-split and becomes the empty-file error; an empty
                // string splits to [""] and instead fails the pattern below.
                firstLine = ((String)value).split("\\n");
                key = firstLine[0];
            }
            catch (Exception ne)
            {
                throw new ValidationException("Key file is empty");
            }
            // Example: "# ntpkey_abc_host.3500000000" gives key "ntpkey_abc_host.3500000000",
            // linkname "ntpkey_abc_host", identType "abc", group "host" and stamp "3500000000";
            // the greedy group backtracks to the last dot followed by digits, so
            // "ntpkey_abc_a.b.12" gives group "a.b".
            Pattern pattern = Pattern.compile("^\\s*#+\\s*((ntpkey_([^_]+)_(.+))[.](\\d+))$");
            Matcher matcher = pattern.matcher(key);
            if (!matcher.matches())
            {
                throw new ValidationException("Key file formation error");
            }
            key = matcher.group(1);
            linkname = matcher.group(2);
            identType = matcher.group(3);
            group = matcher.group(4);
            String unixFstamp = matcher.group(5);
            SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The fixed constant is subtracted from the stamp, and the result times 1000 gives
            // Date's milliseconds; the date is formatted in the JVM default time zone with no zone
            // suffix.
            fstamp = dateFormat.format(new Date((Long.parseLong(unixFstamp)-2208988800L)*1000L));
            // The lowercased type becomes an i18n key, for example ".ident.abc"; a missing or
            // empty label rejects the type, so only types that have a label pass.
            identType =
                    getOptionalI18nValue(".ident." + identType.toLowerCase());
            if (identType == null || identType.length() == 0)
            {
                throw new ValidationException("Unknown identity type: " + matcher.group(3));
            }
        }
        catch (ValidationException ve)
        {
            try
            {
                // Clears previously parsed values and shows the invalid-ident label; any error
                // from this clean-up is ignored, so the original exception is the one that reaches
                // the caller.
                updateInfo("", "", getI18nValue(".invalidIdent"), "", "");
            }
            catch(Exception ie)
            {
            }
            throw ve;
        }
        try
        {
            updateInfo(key, linkname, identType, group, fstamp);
        }
        catch (Exception e)
        {
            // Errors while writing attributes are rewrapped as ValidationException with the same
            // message.
            throw new ValidationException(e.getMessage());
        }
        // The superclass check runs only after parsing and the attribute update have both
        // succeeded.
        super.internalValidate(value);
    }
}
