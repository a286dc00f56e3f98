package net.talvomex.cml.NPMPlugin.gui;

import net.talvomex.cml.NPMPlugin.CsvRecord;

/**
 * This class represents the Protection Level Type
 */
public class ProtectionLevel
{
   private String      m_id;
   private String      m_name;
   private String      m_name_index;
   private String      m_description;
   private String      m_description_index;
   private Integer     m_order;

   ProtectionLevel( String id, String name, String description)
   {
      m_id = id;
      m_name = name;
      m_description = description;
   }
   
   ProtectionLevel( CsvRecord csv)
   {
      // CSV columns: 0 id, 1 sort order, 3 name key, 4 description key; column 2 is not read. Name
      // and description stay null until setName and setDescription are called.
      String s = csv.CsvRecordField(0);
      m_id = (s == null) ? "" : s.trim();
      s = csv.CsvRecordField(1);
      // A missing order sorts last as 999; a non-numeric one throws NumberFormatException.
      m_order = new Integer( (s == null) ? "999" : s.trim());
      s = csv.CsvRecordField(3);
      m_name_index = (s == null) ? "" : s.trim();
      s = csv.CsvRecordField(4);
      m_description_index = (s == null) ? "" : s.trim();
   }
   
   public String id(){ return m_id;}
   
   public String nameIndex(){ return m_name_index;}
   
   public String name()
   {
      // Requires setName to have been called with a non-null name; an empty name shows the id
      // instead.
      if( m_name.length() > 0)
      {
         return m_name;
      } else
      {
         return id();
      }
   }
   
   public void setName(String name)
   {
      m_name = name;
   }
     
   public Integer order(){ return m_order;}
   
   public String descriptionIndex(){ return m_description_index;}
   
   public String description(){ return m_description;}
   
   public void setDescription( String description)
   {
       // if the description formatted in HTML then do nothing
       if( description.startsWith("<h") || description.startsWith("<H")) 
           m_description = description;
       // otherwise format the description as autosizing HTML 
       else
       {
           // Lines wrap at about 80 characters.
           int segmentLength=80;
           String segment;
           
           // Loop through the description inserting line breaks to fit within the GUI.
           m_description = ("<html>");
           // The loop's own index++ skips the character after each piece, which is the space the
           // line broke on. Example: 100 characters with the last space before column 80 at 75.
           // The first line takes characters 0 to 74, then comes <br>, and the next piece starts
           // at 76.
           for( int index=0 ; index < description.length() ; index++)
           {
               // limit line size to segmentSize or length of string
               segment = description.substring( index, 
                       ((description.length() > (index+segmentLength)) ? index + segmentLength : description.length()));
               
               // if segment falls off end of string OR falls on space, then add to current line. 
               if (description.length() == (index+segment.length()) || 
                   description.charAt( index + segment.length()) == ' ')
               {
                   m_description += segment;
                   index += segment.length();
               }
               else
               // if segment ends with space, then add to current line and advance index past space.
               if(segment.endsWith(" "))
               {
                   m_description += segment;
                   index += segment.length()-1;
               }
               else
               // else break on last space in segment
               {
                   int spaceIndex = segment.lastIndexOf(' ');
                   if(spaceIndex > 0)
                   {
                       m_description += segment.substring( 0, spaceIndex);
                       index += spaceIndex;
                   }
                   else
                   {
                       // if no spaces in segment, then add full segment
                       m_description += segment;
                       index += segment.length()-1;
                   }
               }
               // if not at end of description, then add line break.
               if( index < description.length()) m_description += ("<br>");
           }
           m_description += ("</html>");      
       }
   }
   
   public String toString(){ return name();}
}
