package net.talvomex.cml.NPMPlugin.gui;

import java.util.Vector;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class CardModeSimpleType extends SimpleType {

	/**
	 * This one list is shared by every component this type creates. Each CardModeTypeComponent
	 * clears and refills it.
	 */
	Vector theList = new Vector();

	public CardModeSimpleType(String name) {
	  super(name);
	}

	public CardModeSimpleType(Element element, 
	                             SchemaHeader header) 
	                             throws InvalidSchemaException {
	  super( element, header );
	}

	 /** 
		* Called by TypeComponents to create an appropriate editing
	  * component to display for this SimpleType.
	 * @param instance the TypeInstance being edited.
	 * @param et the ErrorTracker the new TypeComponent should refer to.
	 */
	 public TypeComponent createTypeComponent( TypeInstance instance,  ErrorTracker et ) {
    	
     	TypeComponent comp;     	
     	int mode = SensorModeReader.UnknownMode;
     	// If the sensor mode cannot be read, an editable combo with UnknownMode is returned
     	// instead.
     	try {
     		mode = SensorModeReader.SensorMode(instance);	 
     	} catch (Exception exc) {     		
     		return comp = new CardModeTypeComponent(instance, et,SensorModeReader.UnknownMode,theList);
     	}
  		

      // Only NormalMode is editable. Every other mode is shown as a read-only label.
      if (SensorModeReader.NormalMode == mode)
    		comp = new CardModeTypeComponent(instance, et,mode,theList);
    	else
    		comp = new LabelTypeComponent(instance); 	
    	  	    
   		return comp;
	 }
		
	 /**
	 * @param value the value to validate
	 * @exception ValidationException if a problem occurs with the value.
	 */
	 public void validate(Object value) throws ValidationException {}
		
}
