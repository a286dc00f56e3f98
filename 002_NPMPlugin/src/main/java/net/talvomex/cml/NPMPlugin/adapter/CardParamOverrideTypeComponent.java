/*
 * Narrows the inherited related instance to the card-aware instance type, so the card-aware
 * chooser type can read the resolved CardID from the component it built.
 */
package net.talvomex.cml.NPMPlugin.adapter;

import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserTypeComponent;
import net.talvomex.cml.NPMPlugin.fromCpeSrc.ListAttributeChooserTypeInstance;
import net.talvomex.cpe.view.ErrorTracker;

public class CardParamOverrideTypeComponent extends
		ListAttributeChooserTypeComponent {

	public CardParamOverrideTypeComponent(	ListAttributeChooserTypeInstance relatedInstance,
												ErrorTracker errorTracker,
												boolean ignoreValidation)
	{
		super(relatedInstance, errorTracker, ignoreValidation);
	}
	public CardParamOverrideTypeInstance getRelatedInstance()
	{
		return (CardParamOverrideTypeInstance)relatedInstance;
	}
}
