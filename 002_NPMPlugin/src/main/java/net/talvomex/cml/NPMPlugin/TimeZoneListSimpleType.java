/*
 * Supplies a combo box of time zones read from the support document tzones.lst. Each call to
 * createTypeComponent clears the list and reads the document again before building the combo.
 * validate accepts any value.
 */
package net.talvomex.cml.NPMPlugin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.ComboTypeComponent;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class TimeZoneListSimpleType extends SimpleType
{
	/**
	 * The same Vector object is handed to every combo this type creates, and it is refilled on
	 * each createTypeComponent call.
	 */
	private Vector<String> m_timeZones = new Vector<String>();
	
	public TimeZoneListSimpleType(String name)
	{
		super(name);
	}
	
	public TimeZoneListSimpleType(Element el, SchemaHeader hdr) throws InvalidSchemaException 
	{
		super(el, hdr);
	}
	
	public void validate(Object o) throws ValidationException
	{
	}
	
	public TypeComponent createTypeComponent(TypeInstance tinst, ErrorTracker e)
	{
		readTimeZones(tinst);	
        return new ComboTypeComponent(tinst, e, m_timeZones);
	}
	
	/*
	 * Reads the non-empty lines of the support document tzones.lst into the time zone list.
	 */
	private void readTimeZones(TypeInstance tinst)
	{
		DataInputStream ds;
		BufferedReader reader;
		String doc_name = "tzones.lst";
		// Cleared first so that repeated calls do not append the zones a second time.
		m_timeZones.clear();
		try
		{
			// Loaded through the context of the type instance. Lines are decoded with the platform
			// default charset, and the loop stops at the end of the stream.
			InputStream stream = tinst.getContext().loadSupportDocument(doc_name, new Object[]{"tzones.lst", ""});
			ds = new DataInputStream(stream);
			reader = new BufferedReader(new InputStreamReader(ds));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Blank lines are skipped; every other line is kept exactly as read, including any
				// surrounding spaces.
				if (line.length() > 0)
				{
					m_timeZones.add(line);
				}
			}
			ds.close();
		}
		catch (Exception ex)
		{
			// Any failure while loading or reading is logged and shown in a recoverable-error
			// dialog. Lines read before the failure stay in the list, and the combo is still
			// built.
			Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, ex);
			String msgPlusStacktrace = "Error reading tzones.lst:  " + ex.getMessage();
			ThreeTabbedExceptionDialog.showDialog(null, 
					I18n.getEx("UI.RecoverableError.title"), I18n.getEx("UI.RecoverableError.text"),
					msgPlusStacktrace, ex);
		}
	}
}
