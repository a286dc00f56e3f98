package net.talvomex.cml.NPMPlugin;

import java.util.Vector;

public class CsvRecord
{

  // the number of newlines read for this record.
  int lineCount;

  // the number of fields in the line;
  int fieldCount;

  // each of the columns data values.
  Vector fieldBuffer=new Vector();

  public int CsvRecordFields()
  {
    return fieldCount;
  }
  public int CsvRecordLines()
  {
    return lineCount;
  }
   public String CsvRecordField(int fieldNumber)
   {
     // Indexes at or beyond fieldCount give null. For "a,b", fieldCount is 2, so field 2 is null.
     if(fieldNumber >= fieldCount)
       return null;
    
     return  fieldBuffer.elementAt(fieldNumber).toString();
   }
     

}
