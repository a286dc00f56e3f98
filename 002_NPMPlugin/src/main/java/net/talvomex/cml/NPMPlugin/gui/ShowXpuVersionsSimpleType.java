package net.talvomex.cml.NPMPlugin.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import net.talvomex.cml.NPMPlugin.CsvReader;
import net.talvomex.cml.NPMPlugin.CsvRecord;
import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.TypeInstance;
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

/**
 * Simple type whose editor is a combo listing the XPU versions found in checkdates.csv, highest
 * first.
 */
public class ShowXpuVersionsSimpleType extends SimpleType {
	public ShowXpuVersionsSimpleType( Element simpleTypeNode, SchemaHeader header ) {
		super( simpleTypeNode, header );
		//values are read from the CSV file and listed highest first
	}

	/**
	 * Every value is accepted; the choice is limited only by the entries in the combo.
	 */
	@Override
	public void validate( Object value ) throws ValidationException {
		//never any wrong values
	}

	@Override
	public TypeComponent createTypeComponent( TypeInstance typeInstance, ErrorTracker errorTracker ) {
		Vector<String> versionsList = buildXpuVersionVector();
		
		return new XpuVersionComboTypeComponent( typeInstance, errorTracker, versionsList );
	}
	
	@SuppressWarnings("unchecked")
	private Vector<String> buildXpuVersionVector(){
		Vector<String> versions = new Vector<String>();
		IOException ioE = null;
		try ( InputStream sStream = getContext().loadSupportDocument( "checkdates.csv", new Object[]{ "checkdates.csv", "" } ) ) {
			InputStreamReader sReader = new InputStreamReader( sStream );
			BufferedReader buffReader = new BufferedReader( sReader );
			CsvRecord versionRecord = CsvReader.CsvRecordRead( buffReader );
			int l = 0;
			while ( versionRecord != null ) {
				String ms = versionRecord.CsvRecordField( 2 ).toUpperCase(); //column 2 holds the XPU version
				// Rows whose version is exactly "2" or "2.0" are skipped, and this test runs
				// before any prefix is stripped.
				if ( ( ms.compareTo( "2" ) != 0 ) && ( ms.compareTo( "2.0") != 0) ) {
					// Every "XPU " is removed, so "xpu 1.5" becomes "1.5". Duplicates are checked
					// after this, so "XPU 1.5" and "1.5" give a single entry.
					if ( ms.contains( "XPU ") == true )
						ms = ms.replace("XPU ", "");
					if ( ( ms.length() > 0 ) && ( versions.contains( ms ) == false ) ) {
						versions.add( ms ); //just the xpu part and only once per xpu version
					}
					l++;
				}
				versionRecord = CsvReader.CsvRecordRead( buffReader ); //get the next line
			}
		}
		catch ( IOException ioE2 ) {
			ioE = ioE2;
		}
		// A read failure is logged and shown, but the entries read before it are still sorted and
		// returned.
		if ( ioE != null ) {
			Logger.getLogger("net.talvomex.cpe").log( Level.ERROR, ioE );
			ThreeTabbedExceptionDialog.showDialog( null
				, I18n.getEx("UI.RecoverableError.title")
				, I18n.getEx( "UI.RecoverableError.text")
				, ioE.getMessage()
				, ioE
			);
		}
		// This is string order, not numeric order, so after the reverse "1.9" comes before "1.10".
		Collections.sort( versions );
		Collections.reverse( versions );
		return versions;
	}
	
	/** Disables ComboBox to check if a value is within a set, should be within the set
	 * but can't hurt to have the option of allowing bad values
	 */
	public class XpuVersionComboTypeComponent extends ComboTypeComponent {
		public XpuVersionComboTypeComponent( TypeInstance typeInstance, ErrorTracker tracker, List values ) {
			super( typeInstance, tracker, values );
		}
		//what should we do if an invalid value needs to be set here
		@Override
		public void setValue( Object value ) {
			fireStateChanged();
			// A null or empty value selects the first entry, which is the highest version, if any.
			String valString = (String )value;
			if ( ( value != null ) && ( valString.length() >= 1 ) )
				valuesCombo.setSelectedItem( value );
			else if ( valuesCombo.getItemCount() > 0 )
				valuesCombo.setSelectedIndex( 0 );
		}
	}
}
