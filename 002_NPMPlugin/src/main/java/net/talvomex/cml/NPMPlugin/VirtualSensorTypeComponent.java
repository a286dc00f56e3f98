/*
 * A combo box editor whose choices are virtual sensor names read from an XML file chosen by policy
 * version. Both constructors call ReadVirtualSensorXMLFile, which loads the file through
 * XLACStylePolicyLoader and adds each "VSName" attribute value. "Global" is left out unless
 * UseGlobalVirtualSensor is set. The first constructor gives the parent an empty Vector, fills the
 * caller's list, and copies it into values without the blank value. The second fills the list the
 * parent was given. refresh and forceCheck do nothing.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.talvomex.cml.NPMPlugin.gui.XLACStylePolicyLoader;
import net.talvomex.cpe.I18n;
import net.talvomex.cpe.PolicyDescriptor;
import net.talvomex.cpe.RefreshableComponent;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.ComboTypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.ThreeTabbedExceptionDialog;

public class VirtualSensorTypeComponent extends ComboTypeComponent implements RefreshableComponent {

    public void dispose( ) {
        super.dispose();
    }
    public void refresh(PolicyDescriptor pd) {
    	//do nothing
    }
    
    public void forceCheck(PolicyDescriptor pd) {
  	  //do nothing
    }

	String VirtualSensorName;
	
	private boolean UseGlobalVirtualSensor = false;
	
	public VirtualSensorTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker,
			String name, String blankValue, List list, String policyVersion, boolean UseGlobalVirtualSensor)
	{
		// The parent gets an empty Vector here, and the choices are added to values after reading.
		super(relatedInstance, errorTracker, new Vector());		

		// Must be set before ReadVirtualSensorXMLFile, whose filter reads it.
		this.UseGlobalVirtualSensor = UseGlobalVirtualSensor;
		
		this.VirtualSensorName = name;

		// Reads into the caller's list, so a list that is already non-empty is used as is, without
		// reading the file.
		ReadVirtualSensorXMLFile(list, relatedInstance, policyVersion);
		values.addAll(list);
		// Removes only the first entry equal to blankValue.
		values.remove(blankValue);
	}
	
    /**
     * Here values goes to the superclass and is filled in place when empty. policyVersion, not
     * VirtualSensorName, picks the file.
     */
    public VirtualSensorTypeComponent(
        TypeInstance relatedInstance,
        ErrorTracker errorTracker,
        String VirtualSensorName,
        List values,
        String policyVersion, boolean UseGlobalVirtualSensor)
    {
        super(relatedInstance, errorTracker, values);

        this.UseGlobalVirtualSensor = UseGlobalVirtualSensor;
        
        this.VirtualSensorName = VirtualSensorName;

        ReadVirtualSensorXMLFile(values, relatedInstance, policyVersion);
    }

    /**
     * Returns true without reading when items already holds entries. Any exception while loading
     * is shown to the user, returns false and keeps whatever was added before it.
     */
    protected boolean ReadVirtualSensorXMLFile(List items, TypeInstance relatedInstance, String policyVersion)
    {       
        boolean returnValue = true;
        if(items != null && items.size() > 0)
            return returnValue;
        String targetNameSpace = policyVersion;
        String PolicyName;
        StringBuffer stringbuffer = new StringBuffer();
        // Dots in the version become underscores, e.g. "a.b" gives "virtualSensorsa_b.xml".
        stringbuffer.append("virtualSensors").append(targetNameSpace.replace('.', '_')).append(".xml");
        PolicyName = stringbuffer.toString();
        // The version has already gone into the file name. From here on a fixed namespace URI is
        // used.
        targetNameSpace = "http://www.talvomex.net/cml/NetProtectModule/virtualSensors";
        XLACStylePolicyLoader loader = new XLACStylePolicyLoader(targetNameSpace, policyVersion, PolicyName, "");
        try
        {
            loader.getPolicy(relatedInstance, true);
            
             // Assumes the loader returns an ArrayList of String for the attribute.
             ArrayList<String> vs_list = (ArrayList<String>) loader.getAttributes("VSName");
             
             for(int i = 0; i < vs_list.size(); i++)
             {
            		String v = vs_list.get(i);
            		// "Global" is matched ignoring case, so "GLOBAL" is also dropped unless
            		// UseGlobalVirtualSensor is set.
            		if(this.UseGlobalVirtualSensor || (!v.equalsIgnoreCase("Global")))
            			items.add(v);
             }

            
        }
        catch(Exception exception)
        {
            // The error dialog has no parent component. It shows the localized recoverable-error
            // text with the exception message.
            ThreeTabbedExceptionDialog.showDialog(null, I18n.getEx("UI.RecoverableError.title"),
                    I18n.getEx("UI.RecoverableError.text"), exception.getMessage(), exception);
            returnValue = false;
        }
        return returnValue;
    }
    
    class SyncListenerAdapter extends PolicyDomListenerAdapter
    {

        public void aboutToAdd(PolicyDomElement policydomelement)
            throws PolicyDomVetoException
        {
            // Before each element is added, asks the validation listener to sync model and GUI. It
            // never vetoes the add.
            getValidationListener().syncModelAndGui();
        }
        
        SyncListenerAdapter()
        {
        }
    }

}
