/*
 * Offers a combo box of contexts taken from the first comma-separated field of each line of the
 * support document user-defined.csv. The list is filled on the first call and reused by later
 * calls while it is non-empty. validate requires a non-empty string.
 */
package net.talvomex.cml.NPMPlugin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.ComboTypeComponent;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class UserDefinedContextSimpleType extends SimpleType
{
  ArrayList list = new ArrayList();

  public UserDefinedContextSimpleType(String name) {
    super(name);
  }
  
  public UserDefinedContextSimpleType(Element el, SchemaHeader hdr) throws InvalidSchemaException {
    super(el, hdr);
  }

  public net.talvomex.cpe.typecomponent.TypeComponent createTypeComponent(TypeInstance tinst, ErrorTracker e) {
    // A non-empty list means a load has already happened, so the document is not read again.
    if (list != null && list.size() > 0) {
      return new ComboTypeComponent(tinst, e, list);
    }
    // Try-with-resources closes the stream whether reading ends normally or with an exception.
    try (InputStream stream = tinst.getContext().loadSupportDocument("user-defined.csv", new Object[]{"user-defined.csv", ""}))
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      String line = "";
      while(true){
    	line = reader.readLine();  
        if (line == null) break;
        // Only the first field is kept: the line "Sales,10,x" adds Sales. A line that is empty or
        // holds only commas has no tokens and is skipped.
        StringTokenizer st = new StringTokenizer(line, ",");
        if(st != null && st.hasMoreTokens())
        {
          list.add(st.nextToken());
        }
      }
    }
    catch (Exception ex)
    {
      // The message becomes a selectable choice. Because the list is then non-empty, later calls
      // reuse it instead of reading the document again.
      list.add("Error reading context info from support folder");
    }
    return new ComboTypeComponent(tinst, e, list);
  }
  
  public void dispose() {
	list.clear();
	list = null;
	  
  }
  
  public void validate(Object o) throws ValidationException
    {
    if (o == null) {
        throw new ValidationException("Please select a context.");
      }
      if (((String)o).length() == 0) {
        throw new ValidationException("Please select a context.");
      }
    
    }
  
}
