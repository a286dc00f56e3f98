/*
 * Schema type for the security-events check name, which picks the editing component for each row
 * and hands out one list listener per type. The constructor compares the schema version with 5.1.0
 * only when the target namespace is the security-events one. For a newer version it creates the
 * listener with false. Otherwise the listener is created lazily with the no-argument constructor
 * on first request. Each instance this type creates fetches that listener and attaches it to its
 * DOM attribute.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.regex.PatternSyntaxException;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class SecurityEventsCheckNameSimpleType extends SimpleType {
	SecurityEventsProcessorListener theListener = null;
	public SecurityEventsCheckNameSimpleType(String name)
    {
    	super (name);
    }

    public SecurityEventsCheckNameSimpleType(Element e, SchemaHeader header)
							throws InvalidSchemaException
    {
        super(e, header);
        if ( header.getTargetNs().getURI().equals(
    					"http://www.talvomex.net/cml/NetProtectModule/securityEvents")) {
        	String ver = header.getVersion();
            if ( ver == null ) {
        		System.out.println("Lack of schema version. Assume no xdefault schema.");
        	} else {
        		// versions above 5.1.0 get a listener created with false
        		boolean allowed = false;
        		try {
       				int[] allowedVer = { 5, 1, 0 };
        			String[] vers = ver.split("[.]");

        			for ( int i = 0; i < vers.length; ++i) {
        				int v = Integer.parseInt(vers[i]);
        				if ( i >= allowedVer.length ) {
        					if ( v > 0) {
        						allowed = true;
        					}
        				} else if (v < allowedVer[i]) {
        					break;
        				} else if (v > allowedVer[i]) {
        					allowed = true;
        				}
        				if ( allowed ) break;
        			}

        			if ( allowed ) {
        				theListener = new SecurityEventsProcessorListener(false);
        			}
        		} catch ( PatternSyntaxException pe ) {
        			// Do nothing
        		} catch (NumberFormatException ne ) {
        			// A non-numeric part such as "5.x" leaves theListener null, so the getter
        			// later builds the default listener.
        			System.out.println("Invalid schema version: "+ver+". Assume no xdefault schema.");
        		}
        	}
        }
    }


    /**
     * The rules are checked in order. Multi-edit always gives a plain label, and a row with
     * neither a non-empty checkName nor a noDelete of "true" gets the editable processor
     * component. All other rows get a read-only label with a help button.
     */
    public TypeComponent createTypeComponent(TypeInstance instance,
					     ErrorTracker errorTracker)
    {
		boolean checkNameSet    = false;
		boolean noDelete        = false;

		PolicyDomElement el           = instance.getPolicyDomAttribute().getParentListRowElement();
		PolicyDomAttribute noDeleteAttr = el.getAttribute("noDelete");
		PolicyDomAttribute checkNameAttr = el.getAttribute("checkName");
		String condVal = null;
		if ( checkNameAttr != null ) {
			condVal = checkNameAttr.getValue();
			if ( (condVal != null) && ( condVal.length() > 0) ) {
				checkNameSet = true;
			}
		}
		String noDeleteVal = null;
		if ( noDeleteAttr != null ) {
			noDeleteVal = noDeleteAttr.getValue();
			// "true" is matched case-insensitively; a null value is not "true".
			if ( (noDeleteVal != null) && noDeleteVal.equalsIgnoreCase("true") ) {
				noDelete = true;
			}
		}
	
		// == MULTIEDIT ==
		if ( instance.isMultiEdit() ) {
			return new LabelTypeComponent(instance);
		} else if ( !checkNameSet && !noDelete ) {
		    return new SecurityEventsProcessorTypeComponent(instance, errorTracker);
		} else {
			return new LabelAndHelpButtonTypeComponent(instance);
		}
    }
    
    /**
     * Creates the listener on first request and then returns the same object, so every instance of
     * this type shares it.
     */
    public SecurityEventsProcessorListener getSecurityEventsProcessorListener() {
    	if ( theListener == null )
    		theListener = new SecurityEventsProcessorListener();
    	return theListener;
    }

	@Override
	public TypeInstance createTypeInstance(PolicyElement parent,
			ComplexTypeAttribute attribute, String name,
			String value) throws InvalidSchemaException {
		// The value argument is not passed on; the instance's constructor registers the shared
		// listener.
		return new SecurityEventsCheckNameTypeInstance(parent, attribute, name);
	}
	
	/**
	 * After dispose, the next getter call creates a fresh default listener instead of the
	 * version-based one.
	 */
	public void dispose() {
		theListener = null;
    }

    public void validate(Object obj) throws ValidationException {
    }
}
