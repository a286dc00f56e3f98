/*
 * Value type for event-filter check names. Each instance it creates is an
 * EventFiltersCheckNameTypeInstance, and that instance attaches one lazily built
 * EventFiltersProcessorListener shared across the type. The type also remembers the last editor it
 * built, so issue lookups by filter name are routed to that editor. Validation accepts every
 * value.
 */
package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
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

public class EventFiltersCheckNameSimpleType extends SimpleType
{
   EventFiltersProcessorListener theListener = null;
   PolicyDomAttribute _policyAttr = null;
   /**
    * Holds only the most recently created editor, which is the one getIssueObj consults.
    */
   private EventFiltersProcessorTypeComponent typeComp = null;

   public EventFiltersCheckNameSimpleType(String value)
   {
      super(value);
   }

   public EventFiltersCheckNameSimpleType(Element schemaNode, SchemaHeader header)
      throws InvalidSchemaException
   {
      super(schemaNode, header);
   }

   public TypeComponent createTypeComponent(TypeInstance typeInstance,
                                            ErrorTracker errTracker)
   {
      // return the typeComponent
      typeComp =
       new EventFiltersProcessorTypeComponent(typeInstance, errTracker);
      // Each call replaces typeComp, so earlier editors are no longer reached through getIssueObj.
      return typeComp;
   }

   /*
    * getEventsFiltersProcessorListener() @returns a (new) PolicyDomListener
    * Creates the listener if none exists. Otherwise returns existing
    * listener.
    */
   public EventFiltersProcessorListener getEventsFiltersProcessorListener()
   {
      // Builds one listener per type object. Every instance that installs it gets the same object,
      // until dispose clears it and the next call builds a new one.
      if (theListener == null)
         theListener = new EventFiltersProcessorListener(this);
      return theListener;
   }

   /* (non-Javadoc)
    * @see net.talvomex.cpe.type.SimpleType#createTypeInstance(net.talvomex.cpe.model.PolicyElement, net.talvomex.cpe.schema.ComplexTypeAttribute, java.lang.String, java.lang.String)
    */
   public TypeInstance createTypeInstance(PolicyElement parent,
                                          ComplexTypeAttribute attribute,
                                          String name,
                                          String value)
      throws InvalidSchemaException
   {
     // The value argument is not passed on; the instance attaches the shared listener from its own
     // constructor.
     return new EventFiltersCheckNameTypeInstance(parent, attribute, name);
   }

   /*
    * (non-Javadoc)
    * @see net.talvomex.cpe.type.IType#dispose()
    */
   public void dispose()
   {
      // Only drops references here; each instance's dispose is what detaches the listener from its
      // attribute.
      theListener = null;
      _policyAttr = null;
   }

   public void validate(Object object) throws ValidationException
   {
   }

   public IssueObject getIssueObj(String filterName)
   {
     if (typeComp != null)
        return typeComp.getIssueObj(filterName);
     // Returns null until createTypeComponent has been called at least once.
     return null;
   }
}
