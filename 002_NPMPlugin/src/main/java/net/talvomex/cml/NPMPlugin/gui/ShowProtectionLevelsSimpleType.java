package net.talvomex.cml.NPMPlugin.gui;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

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
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

// --- CLASS DESCRIPTION ---

/**
 * This class represents the simpleType of the Protection Level
 * TypeComponent created
 */
public class ShowProtectionLevelsSimpleType extends SimpleType
{

    /**
     * Shared by all instances and keyed by sort order, so values() come back in ascending order. A
     * second level with the same order replaces the first. Entries are never removed, so levels
     * loaded earlier stay in the map on later builds.
     */
    static  TreeMap<Integer,ProtectionLevel>     m_ProtectionLevelsMap = new TreeMap();
   
   /**
    * The Ctor for the super type must defer to the super.  This will capture the node and prepare it for
    * processing into the constructed TypeComponent.
    * @param node the schema element
    * @param header the schema header
    */
   public ShowProtectionLevelsSimpleType( Element node, SchemaHeader header)
   {
      super( node, header);
   }

   /**
    * Unimplemented Method, but can be used for creating a validate routine
    */
   public void validate( Object value ) throws ValidationException { }

   /**
    * Method to construct the TypeComponent created above
    * which needs the model and the error tracker
    * @param  model    the TypeModel used for the data model
    * @param  tracker  the ErrorTracker used for content validation
    * @return the TypeComponent construct
    */
   public TypeComponent createTypeComponent( TypeInstance model, ErrorTracker tracker )
   {
       // Each call re-reads security_modes.csv and translations_en.xml.
       return new ProtectionLevelsComboTypeComponent( model, tracker,
               buildProtectionLevelsVector());
   }
   
   private Vector<ProtectionLevel> buildProtectionLevelsVector()
   {
      // Loaded before the read so the warning text is available if the file cannot be read.
      ResourceBundle      bundle = ResourceBundle.getBundle( "net.talvomex.cml.NPMPlugin.npm_resource");
      Vector<ProtectionLevel>  vector = new Vector();
      ProtectionLevel     cur_protection_level = null;       
      IOException         ex_load = null;
      
      try( InputStream    instream = getContext().loadSupportDocument( 
                              "security_modes.csv", new Object[]{ "security_modes.csv", ""}))
      {
         long                readcount = 0;
         // Built per load; with no translations every name and description key maps to "".
         ProtectionLevelTranslation translate = new ProtectionLevelTranslation();
         InputStreamReader      inchars = new InputStreamReader( instream);
         BufferedReader         inlines = new BufferedReader( inchars);
         CsvRecord               record = CsvReader.CsvRecordRead( inlines);
       
         // CsvRecordRead returns null at end of input, which ends the loop.
         while( record != null)
         {
            cur_protection_level = new ProtectionLevel( record);
            // An untranslated name becomes "", and name() then falls back to the id. An
            // untranslated description becomes "<html></html>".
            cur_protection_level.setName( translate.getLabel( cur_protection_level.nameIndex()));
            cur_protection_level.setDescription( translate.getLabel( cur_protection_level.descriptionIndex()));
            m_ProtectionLevelsMap.put( cur_protection_level.order(), cur_protection_level);
            readcount++;
            record = CsvReader.CsvRecordRead( inlines);
         }
         
         // Copies the whole shared map, not just this file's rows, in sort order.
         Iterator<ProtectionLevel> iter = m_ProtectionLevelsMap.values().iterator();
         cur_protection_level = null;
         
         while(iter.hasNext())
         {
            cur_protection_level = iter.next();
            vector.add( cur_protection_level);
         }
                
      }catch( IOException ex)
      {
         ex_load = ex;
      }

      // The copy into the vector happens after the read loop. An IOException therefore leaves the
      // vector empty and the fallback below is used, while levels read before the failure stay in
      // the map.
      if( ex_load != null)
      {
         JOptionPane.showMessageDialog( null, 
                     bundle.getString( "UI.ipmConfig.warning.missingfile.securitymode"),
                     bundle.getString( "UI.ipmConfig.title"),
                     JOptionPane.WARNING_MESSAGE);
      }
      // Use hard-coded name if we couldn't get anything from file.
      if( vector.isEmpty()) vector.add( new ProtectionLevel( "moderate", "Moderate", ""));
      
      return vector;
   }
   

   
   public class ProtectionLevelTranslation
 {
   private static final String LABEL_TAG = "Label";
   private static final String ID_TAG = "ID";
   private static final String TEXT_TAG = "LabelText";
   private Element tmsRoot = null;
   ProtectionLevelTranslation()
   {
     Exception ee = null;
     try
     {
        // getRoot reports its own load errors and leaves tmsRoot null.
        tmsRoot = getRoot();
     }
     catch(IOException e)
     {
       ee = e;
     }
     catch(JDOMException e)
     {
       ee = e;
     }
     if (ee != null)
     {
       Logger.getLogger( "net.talvomex.cpe").log( Level.ERROR, ee);
       ThreeTabbedExceptionDialog.showDialog( null,
                                               I18n.getEx("UI.RecoverableError.title"),
                                               I18n.getEx("UI.RecoverableError.text"),
                                               ee.getMessage(),
                                               ee);
       
     }
     
     
     
   }
   
   public String getLabel(String s)
   {
     String retStr = "";
     // With no root every lookup returns "".
     if ( tmsRoot != null )
     {

       List<Object> objList = tmsRoot.getChildren(ProtectionLevelTranslation.LABEL_TAG);
       for ( int i = 0; i < objList.size(); i++ )
       {
         Element e = ((Element)objList.get(i));
         // IDs match ignoring case, and the first match wins. Each Label element needs an ID
         // attribute, since a missing one gives null and this call throws NullPointerException.
         if ( e.getAttributeValue(ProtectionLevelTranslation.ID_TAG).equalsIgnoreCase(s))
         {
           return e.getChildText(ProtectionLevelTranslation.TEXT_TAG);
         }
       }

     }
     return retStr;
   }
   
   private Element getRoot() throws IOException, JDOMException
   {
     if ( tmsRoot == null )
     {
       try( InputStream fin = getContext().loadSupportDocument( "translations_en.xml", new Object[]{ "translations_en.xml", ""}))
       {
         SAXBuilder builder = new SAXBuilder(false);
         // do not resolve external entities
         builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
         builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // set the EntityResolver
         builder.setEntityResolver(new EntityResolver()
         {
            public InputSource resolveEntity(String publicId, String systemId)
            {
               // A DTD is never loaded: any system id ending in .dtd is answered with empty input.
               if ((systemId != null) && systemId.endsWith(".dtd"))
                 return new InputSource(new StringReader("")); // returns empty stream
               return null; // use default resolution
            }
          });

          Document doc = builder.build(fin);
          // Cached; the file is read only while tmsRoot is null.
          tmsRoot = doc.getRootElement();
       }
       catch (JDOMException e )
       {
         e.printStackTrace();
         JOptionPane.showMessageDialog(null, e.getMessage(), "LoadProtectionLevelLabel", JOptionPane.ERROR_MESSAGE);
       }
       catch (java.io.IOException e)
       {
         e.printStackTrace();
         JOptionPane.showMessageDialog(null, e.getMessage(), "LoadProtectionLevelLabel", JOptionPane.ERROR_MESSAGE);
       }
     }
     return tmsRoot;
   }
   
   
 } // end of class ProtectionLevelTranslation
   
      
    /**
     * Inner class for the TypeComponent creator.  All it's really doing is extending
     * the <code>ComboTypeComponent</code> class using the ResourceBundle so we can
     * internationalize the label for the box.  The layout of the panel will format
     * with that label, followed by the actual combo box and the description of the selection.
     */
    public class ProtectionLevelsComboTypeComponent extends ComboTypeComponent
    {
      private final ResourceBundle resources = ResourceBundle.getBundle("net.talvomex.cml.NPMPlugin.npm_resource");
      private boolean bInit = false;
      private JPanel  mainPanel = new JPanel();
      private JPanel  modePanel = new JPanel();
      private JLabel  descLabel = new JLabel();

      /**
       * Ctor for the ComboType Component.  This implementation uses the standard
       * constructor for the superclass.
       * @param model the TypeModel representing the data
       * @param tracker the ErrorTracker used for validation
       * @param values the protection levels offered in the combo box
       */
      public ProtectionLevelsComboTypeComponent(TypeInstance model, ErrorTracker tracker, List values )
      {
        super( model, tracker, values );
      }

      /**
       * Creates the GUI components
       */
      protected void createComponent()
      {
         // Create the basic combo box
         createCombo( values );
         
         // Set the entire component to a GridBagLayout Panel
         getPanel().add(mainPanel);
         GridBagLayout      gridbag = new GridBagLayout();
         GridBagConstraints c = new GridBagConstraints(); 
         mainPanel.setLayout( gridbag);
         
         // Add the mode panel as a full row
         c.fill = GridBagConstraints.BOTH;
         c.weightx = 1.0;                   //request any extra horizontal space
         // REMAINDER ends the row after each add, so the mode panel and the description label each
         // take a full row, in that order.
         c.gridwidth = GridBagConstraints.REMAINDER;     //end row
         mainPanel.add( modePanel, c);

         // Add the label and combo box
         modePanel.setLayout( new FlowLayout( FlowLayout.LEFT));
         modePanel.add(new JLabel( resources.getString( "UI.ipmConfig.ProtectionLevel.label")));
         modePanel.add(valuesCombo);

         // The description row does not claim extra horizontal space.
         c.weightx = 0.0;
         mainPanel.add( descLabel, c);

         // Show the description for the selected protection level
         valuesCombo.addActionListener( new ActionListener()
         {
            // Keeps the description in step with the selection after the first setValue.
            public void actionPerformed( ActionEvent evt)
            {
               ProtectionLevel modeItem = (ProtectionLevel) valuesCombo.getSelectedItem();
               if( modeItem != null)
               {
                  descLabel.setText( modeItem.description());
               }
            }
         });
      }

      
      public void setValue( Object value)
      {
         // Listeners are notified before the new selection is made.
         fireStateChanged();
         String name = (String) value;
         boolean found = false;
         if( (value != null) && (name.length() >= 1))
         {
            // Looks up the id, ignoring case, in the shared map. The combo holds the same objects,
            // so setSelectedItem matches them.
            Iterator<ProtectionLevel> iter = m_ProtectionLevelsMap.values().iterator();
            ProtectionLevel cur_protection_level = null;
            while( iter.hasNext())
            {
               cur_protection_level = iter.next();
               if( name.equalsIgnoreCase( cur_protection_level.id()))
               {
                  valuesCombo.setSelectedItem( cur_protection_level);
                  found = true;
                  // The description is set directly only on the first call; later changes rely on
                  // the combo's action listener.
                  if( !bInit)
                  {
                     bInit = true;
                     descLabel.setText( cur_protection_level.description());
                  }
                  break;
               }
            }
         }
         // A null, empty or unknown id selects the first level.
         if( !found && (valuesCombo.getItemCount() > 0))
         {
            valuesCombo.setSelectedIndex(0);
            if( !bInit)
            {
               Object obj = valuesCombo.getItemAt( 0);
               ProtectionLevel modeItem = (ProtectionLevel) obj;
               if( modeItem != null)
               {
                  descLabel.setText( modeItem.description());
               }
               bInit = true;
            }
         }
      }

   /**
    * Convenience Method for retrieving the value of the underlying data
    * @return an id for the ProtectionLevel as a String
    */
   public Object getValue()
   {
      // Returns the id, not the displayed name; "" when nothing is selected.
      Object obj = valuesCombo.getSelectedItem();
      if( obj == null)
      {
         return "";
      } else
      {
         ProtectionLevel item = (ProtectionLevel) obj;
         return item.id();
      }
   }

   } // end of inner class ProtectionLevelsComboTypeComponent

} // end of class ShowProtectionLevelsSimpleType
