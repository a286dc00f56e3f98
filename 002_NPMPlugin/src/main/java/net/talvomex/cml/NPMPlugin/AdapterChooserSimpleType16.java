/*
 * Adapter type for 16-adapter systems. It raises the trimming limit from 8 to 16 and builds its
 * editor asking for 16 adapters.
 */
package net.talvomex.cml.NPMPlugin;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * This class is used to process the 3.x virtual sensors, which support
 * up to 16 adapters.
 */
public class AdapterChooserSimpleType16 extends AdapterChooserSimpleType
{
   public AdapterChooserSimpleType16 (String value)
   {
      super(value);
   }

   public AdapterChooserSimpleType16(Element schemaNode, SchemaHeader header) 
      throws InvalidSchemaException
   {
      super(schemaNode, header);
      // Only the schema constructor raises the limit, so objects built from a string keep the
      // inherited limit of 8 for trimming.
      PortsWhenCreated=Constants.MAX_PORTS_SUPPORTED3_X;
   }

   /*
    * (non-Javadoc)
    * @see net.talvomex.cml.NPMPlugin.AdapterChooserSimpleType#createTypeComponent(net.talvomex.cpe.model.TypeInstance, net.talvomex.cpe.view.ErrorTracker)
    */
   public TypeComponent createTypeComponent(TypeInstance typeInstance,
                                            ErrorTracker errTracker)
   {
     // Passes the 16 constant instead of PortsWhenCreated, so the editor asks for 16 adapters
     // whichever constructor was used.
     return  new AdapterChooserTypeComponent(typeInstance,errTracker,Constants.MAX_PORTS_SUPPORTED3_X);
   }

}
