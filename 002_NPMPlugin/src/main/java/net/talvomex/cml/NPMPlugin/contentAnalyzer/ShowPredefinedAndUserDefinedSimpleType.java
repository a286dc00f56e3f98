/*
 * Supplies a single-choice combo whose entries are predefined content-analyzer events followed by
 * user-defined ones. Each call to createTypeComponent rebuilds one shared list. It clears the
 * list, appends names from the featureCategory.xml support document, then appends names from the
 * policy's UserDefinedEvents element, and hands the list to a new combo component. Type instances
 * fetch a listener from here, created on first request and then reused by all instances of this
 * type.
 */
package net.talvomex.cml.NPMPlugin.contentAnalyzer;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.XmlUtil;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Content Analyzer Event. A SimpleType for showing predefined 
 * events followed by any user defined events. The type component extends from the combo type component because
 * the attribute requires only one value selected from the list.
 * Each type instance has a corresponding ShowPredefinedAndUserDefinedTypeComponent constructed by this simple type.
 */
public class ShowPredefinedAndUserDefinedSimpleType extends SimpleType {

    protected ShowPredefinedAndUserDefinedListener theListener = null;

    /**
     * Creates a new instance of ShowPredefinedAndUserDefinedSimpleType.
     */
    public ShowPredefinedAndUserDefinedSimpleType(Element e, SchemaHeader sch) {
      super(e, sch);
    }

    /**
     * @see net.talvomex.cpe.type.SimpleType#validate(Object)
     */
    public void validate(Object obj) throws ValidationException {
    }

    /**
     * Owned by this type and reused across calls; its content reflects the most recent
     * createTypeComponent call.
     */
    protected Vector<String> m_PreDefAndUserDefCAEventVec = new Vector<String>();
    
    /**
    *  Creates a new TypeComponent.
    *
    * @return TypeComponent
    */
    public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker) {
    	  
    	  // Clearing first keeps entries from an earlier call from being repeated. The order of
    	  // the two loads fixes the combo order: predefined X and Y with user-defined Z give X, Y,
    	  // Z.
    	  m_PreDefAndUserDefCAEventVec.clear();
          addPredefinedEvents();
          addUserDefinedEvents(typeInstance);
          return new ShowPredefinedAndUserDefinedTypeComponent(typeInstance, errorTracker, m_PreDefAndUserDefCAEventVec, this);
    }

    /**
     * Get the listener for this component
     * @return ShowPredefinedAndUserDefinedListener
     */
    public ShowPredefinedAndUserDefinedListener getShowPredefinedAndUserDefinedListener() {
    	// Lazy creation gives one listener per simple-type object.
    	if (theListener== null)
    		theListener = new ShowPredefinedAndUserDefinedListener(this);
    	
        return theListener;
    }

    /**
    * Creates a new TypeInstance.
    */
    public TypeInstance createTypeInstance(PolicyElement pe, ComplexTypeAttribute cta, String name, String value) throws InvalidSchemaException {
      return new ShowPredefinedAndUserDefinedTypeInstance(pe, cta, name);
    }

    /**
    * Loads predefined events from featureCategory.xml
    */
    private void addPredefinedEvents(){
        Exception ex = null;
        try{
            Element rootElement = XmlUtil.parseWithDefaultEncoding( getContext().loadSupportDocument("featureCategory.xml", new Object[]{"featureCategory.xml",""}) ).getRootElement();
            Iterator list_children_iterator = rootElement.getChildren().iterator();
            while(list_children_iterator.hasNext()) {
               Element child = (Element)list_children_iterator.next();
               // Only children whose category is Predefined and whose feature is ca contribute
               // their name attribute; others are skipped.
               if(child.getAttributeValue("category").equals("Predefined") && child.getAttributeValue("feature").equals("ca"))
                  m_PreDefAndUserDefCAEventVec.add(child.getAttributeValue("name")); 
            }
       }
       catch(IOException ioe){
	        ex = ioe;
       }
       catch(JDOMException jde){
            ex = jde;
       }
       // A load or parse failure is logged and reported in a dialog rather than thrown, so the
       // component is still built with whatever names were collected before the failure.
       if (ex != null) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, ex);
            ThreeTabbedExceptionDialog.showDialog(null,
               I18n.getEx("UI.RecoverableError.title"),
               I18n.getEx("UI.RecoverableError.text"),
               ex.getMessage(), ex);
       }       
    }

    /**
    *    Loads user defined events from the main configuration tree
    *
    */    
    private void addUserDefinedEvents(TypeInstance typeInstance){
        PolicyDomPolicy rootele;
        rootele = typeInstance.getPolicyDomPolicy();
        try {
            PolicyDomElement PDer = rootele.getPolicyDomElement(".policy");
            // Each child of UserDefinedEvents contributes its Name attribute value, in child
            // order.
            PDer = rootele.getPolicyDomElement(".policy.ContentAnalyzerEvents.UserDefinedEvents");
            
            List UserDefinedEventsList = PDer.getChildren();
            Iterator li = UserDefinedEventsList.iterator();
            while (li.hasNext()) {
               PolicyDomElement pde = (PolicyDomElement)li.next();
               PolicyDomAttribute pda = pde.getAttribute("Name");
               String name = pda.getValue();
               m_PreDefAndUserDefCAEventVec.add(name);
            }
        }
        catch ( PolicyDomException pe ) {
            Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, pe);
            ThreeTabbedExceptionDialog.showDialog(null,
               I18n.getEx("UI.RecoverableError.title"),
               I18n.getEx("UI.RecoverableError.text"),
               pe.getMessage(), pe);
        }
    }
}
