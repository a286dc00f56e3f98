/*
 * Defines the adapter-selection value type. It builds the table editor for choosing adapters,
 * trims a comma-separated adapter list to the port limit, and rejects "none", which is the value
 * the editor reports when nothing is ticked.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.StringTokenizer;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class AdapterChooserSimpleType extends SimpleType
{
  /**
   * Port limit used both to trim parsed values and to size the editor. It defaults to 8, and
   * subclass constructors may overwrite it.
   */
  protected int PortsWhenCreated=Constants.MAX_PORTS_SUPPORTED2_X;

  public AdapterChooserSimpleType(String value)
  {
    super(value);
  }

  public AdapterChooserSimpleType(Element schemaNode, SchemaHeader header)
   throws InvalidSchemaException
  {
    super(schemaNode, header);
  }

  public TypeComponent createTypeComponent
   (TypeInstance typeInstance, ErrorTracker errTracker)
  {
    return new AdapterChooserTypeComponent(typeInstance, errTracker,PortsWhenCreated);
  }

  public Object createValueObject(String str)
  {
    // ANY is matched case-insensitively and passed to the superclass unchanged, so it is never
    // trimmed.
    if(str.equalsIgnoreCase(Constants.ANY))// if the value is 'any' then return it
      return super.createValueObject(str);

    StringTokenizer stringTokenizer=new StringTokenizer(str,",");
    int numberTokens=0;

    // only grab the max number of ports for that system.
   String newStr="";
   // Keeps at most PortsWhenCreated tokens: with limit 8, "A,B,C,D,E,F,G,H,I" yields
   // "A,B,C,D,E,F,G,H". StringTokenizer skips empty tokens, so "A,,B" becomes "A,B".
   while(stringTokenizer.hasMoreTokens() && numberTokens < PortsWhenCreated)
    {
      String token= stringTokenizer.nextToken();

      newStr += token;

      // A comma is added only when another token will follow, so the result never ends with a
      // comma, even when the input is cut at the limit.
      if(++numberTokens < PortsWhenCreated && stringTokenizer.hasMoreElements())
          newStr += ",";
    }

    return newStr;
  }

  public void validate(Object value) throws ValidationException
 {
   // Any other string, including an empty one, passes validation.
   if(value.toString().equalsIgnoreCase("none"))
     throw new ValidationException("You must choose at least one adapter.");
 }


}
