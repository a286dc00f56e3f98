/*
 * Type instance that attaches its type's shared event-filter listener to its policy DOM attribute
 * when it is constructed, and detaches it when it is disposed.
 */
package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;

public class EventFiltersCheckNameTypeInstance extends TypeInstance
{
   private PolicyDomListener theListener = null;

   public EventFiltersCheckNameTypeInstance(PolicyElement parent,
                                            ComplexTypeAttribute attribute,
                                            String name)
   {
      super(parent, attribute, name);
      // Runs from the constructor, so the listener is attached as soon as the instance exists,
      // provided a DOM policy is present.
      installListener();
   }

   public void installListener()
   {
      // we won't install it if no dom exists
      if (getPolicyDomPolicy() == null)
         return;

      PolicyDomAttribute pda = this.getPolicyDomAttribute();
      // The cast expects the attribute's type to be EventFiltersCheckNameSimpleType. Every
      // instance of that type receives the same listener object.
      theListener =((EventFiltersCheckNameSimpleType) this.attribute.type).getEventsFiltersProcessorListener();
      pda.addListListener(theListener);
   }

   /* (non-Javadoc)
    * @see net.talvomex.cpe.model.TypeInstance#dispose()
    */
   public void dispose()
   {
     // Detaches the listener first, then clears the reference, then lets the superclass dispose
     // the rest.
     getPolicyDomAttribute().removeListListener(theListener);
     theListener=null;
      super.dispose();
   }

}
