/*
 * Supplies the editor for a list row's virtual sensor field, choosing the component from the row's
 * virtualSensor, oldVirtualSensor and virtualSensorsVersion attributes. The sensor list and the
 * policy version are fields shared by every component this type creates. A row whose version
 * differs from the stored one starts a new list. validate rejects a missing or empty value and the
 * placeholder --Select--.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.Vector;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class VirtualSensorSimpleType extends SimpleType {
	/**
	 * Handed to every VirtualSensorTypeComponent created here, so they share one list until a
	 * version change replaces it.
	 */
	Vector theVSList  = new Vector();
	protected int    NumberOfPortsSupported= Constants.MAX_PORTS_SUPPORTED2_X;
	protected String VSPolicyMajorVersion= "5.0";
	
	public VirtualSensorSimpleType(String aName) {
		super(aName);
	}
	
	public VirtualSensorSimpleType(Element anElement, SchemaHeader aHeader) throws InvalidSchemaException {
		super(anElement, aHeader);
		aHeader.getVersion();
		// Types built from a schema element use MAX_PORTS_SUPPORTED3_X; types built from a name
		// keep the MAX_PORTS_SUPPORTED2_X default.
		NumberOfPortsSupported= Constants.MAX_PORTS_SUPPORTED3_X/* the number of ports to support */;
		VSPolicyMajorVersion= "5.0";
	}
	
	public TypeComponent createTypeComponent(TypeInstance tinst, ErrorTracker e) {
		// read the selected virtual sensor from the parent list row element
		PolicyDomElement aListRowElement= tinst.getPolicyDomAttribute().getParentListRowElement();
		String selectedSensor= aListRowElement.getAttribute("virtualSensor").getValue();
		PolicyDomAttribute anOldValueAttr= aListRowElement.getAttribute("oldVirtualSensor");

		String anOldValue= "";
		PolicyDomAttribute aVersionAttr= aListRowElement.getAttribute("virtualSensorsVersion");
		// When present, the row's version overwrites the field. The new value stays for later
		// calls on this type; a row of another version reads its own list.
		if( aVersionAttr!= null ){
			if( !VSPolicyMajorVersion.equals( aVersionAttr.getValue() ) )
				theVSList = new Vector();
			VSPolicyMajorVersion= aVersionAttr.getValue();
		}
		
		if (anOldValueAttr != null)
		{
			anOldValue = anOldValueAttr.getValue();
		}
		
		// A null sensor is treated as empty, so it reaches the empty-value branch below.
		if (selectedSensor == null) {
			selectedSensor = "";
		}
		
		// The placeholder --Select-- gets an editor that also receives the old value. An empty
		// value gets an editor without it unless the instance is multi-edited. Any other value,
		// including an empty one under multi-edit, gets a LabelTypeComponent.
		if (selectedSensor.equals("--Select--")) {
			return  new VirtualSensorTypeComponent(tinst, e, selectedSensor, anOldValue, theVSList, VSPolicyMajorVersion, false);
		}
		else if (selectedSensor.length() == 0 && 
			!tinst.isMultiEdit())  
		{
			return new VirtualSensorTypeComponent(tinst, e, selectedSensor, theVSList, VSPolicyMajorVersion, false);
		}
		else return new LabelTypeComponent(tinst);
	}
	
	public void validate(Object o) throws ValidationException {
		if( o == null ){
			throw new ValidationException("Unexpected empty Protection Domain");			
		}else if( ((String)o).length() == 0 ){
			throw new ValidationException("Unexpected empty Protection Domain");			
		}else if( "--Select--".equals( o ) ){
			throw new ValidationException("User MUST change this value.");						
		}
		
	}

	/*
	 * Method to clean up some object references
	 */
	public void displose(){
		theVSList.clear();
		theVSList = null;
	}
	
}
