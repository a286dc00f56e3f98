package net.talvomex.cml.NPMPlugin.snort;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.type.ValidationException;

/**
 * Handle the creator of custom Snort Rules
 * 
 */
public class SnortRuleListListener extends PolicyDomListenerAdapter {

	public void aboutToAdd(PolicyDomElement pdEl) throws PolicyDomVetoException {
		// if the user is creating the new rule, clear its file name
		try {
			// Only elements whose creator is 'P' have their file name cleared, so their rule key
			// gets no file part.
			if (pdEl.getCreator() == 'P') {
				PolicyDomAttribute pdAttr = pdEl.getAttribute("FileName");
				String fileName = pdAttr.getValue();
				if ((fileName != null) && (fileName.length() > 0))
					pdAttr.setValue("");
			}
		} catch (ValidationException ve) {
		}
	}
}
