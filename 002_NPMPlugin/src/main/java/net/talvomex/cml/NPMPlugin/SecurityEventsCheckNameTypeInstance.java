package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

/**
 * Type instance that registers its type's shared security-events listener on its DOM attribute
 * when built and removes it on dispose. attribute.type must be a
 * SecurityEventsCheckNameSimpleType, or the cast in installListener throws.
 */
public class SecurityEventsCheckNameTypeInstance extends TypeInstance {
	
	PolicyDomListener theListener = null;

	public SecurityEventsCheckNameTypeInstance(PolicyElement parent, ComplexTypeAttribute attribute,
			String name) {
		super(parent, attribute, name);
		installListener();
	}

	private void installListener() {
		theListener = ((SecurityEventsCheckNameSimpleType)attribute.type).
	                                                   getSecurityEventsProcessorListener();
		getPolicyDomAttribute().addListListener(theListener);
	}
	
	public void dispose() {
		// The listener is removed before the reference is cleared and before the superclass
		// dispose runs.
		getPolicyDomAttribute().removeListListener(theListener);
		theListener = null;
        super.dispose();
    }

}
