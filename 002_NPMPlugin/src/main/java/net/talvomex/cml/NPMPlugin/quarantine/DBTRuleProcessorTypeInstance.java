/*
 * Attribute instance that registers its type's shared rule listener on its policy DOM attribute
 * when it is built, and removes that listener again in dispose.
 */
package net.talvomex.cml.NPMPlugin.quarantine;

import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

public class DBTRuleProcessorTypeInstance extends TypeInstance
{
    PolicyDomListener theListener = null;

    public DBTRuleProcessorTypeInstance(PolicyElement parent, 
                                        ComplexTypeAttribute att, 
                                        String instanceName)
    {
       super(parent, att, instanceName);
       installListener();
    }
    
    private void installListener()
    {
       // The cast requires the attribute's schema type to be a DBTRuleProcessorSimpleType; any
       // other type throws ClassCastException.
       theListener = ((DBTRuleProcessorSimpleType)attribute.type).getDBTRuleProcessorListener();
       getPolicyDomAttribute().addListListener(theListener);
    }

    
    public void dispose()
    {
      // Removes the same listener object that was stored at install time, before the base class
      // disposes.
      getPolicyDomAttribute().removeListListener(theListener);
      super.dispose();             
    }   
}
