/*
 * Schema type for the rule-processing attribute: it builds a DBTRuleProcessorTypeInstance for each
 * attribute, gives a blank label component for display, and its validate accepts every value. Each
 * instance asks this type for its listener, which is created on the first request and returned on
 * every later one. All instances of one type object therefore register the same listener.
 */
package net.talvomex.cml.NPMPlugin.quarantine;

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

public class DBTRuleProcessorSimpleType extends SimpleType
{
    /**
     * Stays null until the first call to getDBTRuleProcessorListener, then holds the single
     * listener handed to every caller.
     */
    DBTRuleProcessorListener theListener = null;
    
    public DBTRuleProcessorSimpleType(String name)
    {
        super(name);    
    }
    
    public DBTRuleProcessorSimpleType(Element e, SchemaHeader h) throws InvalidSchemaException 
    {
        super(e, h);
    }

    public TypeComponent createTypeComponent(TypeInstance typeInstance)
    {
        return new DBTRuleProcessorTypeComponent(typeInstance);
    }

    public TypeComponent createTypeComponent(TypeInstance typeInstance,
                                             ErrorTracker errorTracker)
    {
        // The error tracker is not used, so both overloads give the same component.
        return createTypeComponent(typeInstance);
    }

    public void validate(Object obj) throws ValidationException
    {
    }
    
    public DBTRuleProcessorListener getDBTRuleProcessorListener()
    {
        if (theListener == null)
            theListener =  new DBTRuleProcessorListener();
        return theListener;
    }
    
    public TypeInstance createTypeInstance(PolicyElement parent, 
                                        ComplexTypeAttribute schemaTypeAttr,
                                        String uniqueName,                                        
                                        String value) throws InvalidSchemaException
                                        {
      // The value argument is not passed on, so the new instance does not receive it.
      return new DBTRuleProcessorTypeInstance(parent, schemaTypeAttr, uniqueName);
                                        }
}
