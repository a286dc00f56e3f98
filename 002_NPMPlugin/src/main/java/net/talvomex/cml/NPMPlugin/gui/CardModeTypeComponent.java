package net.talvomex.cml.NPMPlugin.gui;

import java.util.List;

import net.talvomex.cpe.PolicyDescriptor;
import net.talvomex.cpe.RefreshableComponent;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.ComboTypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class CardModeTypeComponent extends ComboTypeComponent 
									implements RefreshableComponent 
{	
	/** 
	 * Constructor
	 * @param instance The parent TypeInstance of this component.
	 * @param errTracker The ErrorTracker classs to register the component as a tracked TypeComponent.
	 * @param mode - Card mode
	 * @param list - items
	 */
	public CardModeTypeComponent(TypeInstance instance, ErrorTracker errTracker, int mode, List list) {
		super(instance,errTracker,list);
		// The list is refilled after the superclass has received it, so the combo and the list are
		// the same object.
		PopulateListCtrl(mode, list);
	}

	/**
	 * The mode is ignored. The list is always cleared and filled with the same three entries, and
	 * the method always returns true.
	 */
	protected boolean PopulateListCtrl(int mode, List list) {
		list.clear();
  	list.add("InlineProtection");
  	list.add("InlineSimulation");
  	list.add("Monitoring");
    return true;
	}
  
	/**
	 * Cleans up.
	 */
	public void dispose() {
		super.dispose();
	}
	
	
	   public void forceCheck(PolicyDescriptor descriptor) {
	   }
	   public void refresh(PolicyDescriptor descriptor) {
	   }
  
}
