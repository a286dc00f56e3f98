package net.talvomex.cml.NPMPlugin;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Static state-machine parser that returns one CSV record per call. The private constructor
 * prevents instances.
 */
public class CsvReader
{
  private static final int State__StartRecord = 0;
  private static final int State__StartField = 1;
  private static final int State__QuotedField = 2;
  private static final int State__QuotedField_FoundQuote = 3;
  private static final int State__QuotedField_IgnoreTrailing = 4;
  private static final int State__UnquotedField = 5;
  private static final int State__EndField = 6;
  private static final int State__EndRecord = 7;
  private static final int State__FoundCR = 8;
  private static final int State__EmptyField = 9;

  private static final char[] Quote = new char[] {'"'};
  private static final char[] Comma= new char[] {','};
  private static final char[] Newline = new char[] {'\n'};
  private static final char[] CarriageReturn = new char[] {'\r'};

  /**
   * The value read(char[]) returns at end of stream.
   */
  private static final int EOF = -1;

  private CsvReader()
  {

  }
  
  /*
   * Reads one record from the reader. Returns null once the end of the
   * input has been reached; a read error is thrown to the caller.
   * A state change that must look at the same character again uses
   * 'continue'; 'break' reads the next character.
   */
  public static CsvRecord CsvRecordRead(BufferedReader reader) throws IOException
  {
    if(reader ==null)
       return null;
 
    CsvRecord currentRecord= new CsvRecord();
    if(currentRecord == null)
    {
      return currentRecord;
    }
 
    currentRecord.lineCount = 0;
    // Starts at 1 because every record has at least one field. Each separating comma adds one.
    currentRecord.fieldCount = 1;
 
    // One-character buffer. A read at end of stream leaves the previous character in it, so end of
    // input is tested through nextCharactedInt and never through the buffer.
    char [] currentCharacted= new char[1];
    int nextCharactedInt=0;
    StringBuffer newField = new StringBuffer(80);
    int lexerState = State__StartRecord;
 
    try
    {
      nextCharactedInt=reader.read(currentCharacted);
      // Counts every newline read, including the one that ends the record.
      if ((int)currentCharacted[0] == (int)Newline[0])
          { currentRecord.lineCount++; }
      
      while( lexerState != State__EndRecord )
      {
        switch (lexerState)
        {
          case State__StartRecord:
             if (nextCharactedInt ==EOF)
             {
                 lexerState = State__EndRecord;
                 continue;
             }
             lexerState = State__StartField;
             continue;
          /* the default assumption for this state is we have a comma, newline
           * or EOF. State__StartField is an unquoted field or the distorted
           * state of having started with a comma and then reading EOF or
           * newline
           */
          case State__StartField:
             // A comma, newline or end of input at the start of a field gives an empty field. On a
             // blank line the record holds one "" field.
             if (((int)currentCharacted[0] == (int)Comma[0])
                 || ((int)currentCharacted[0] == (int)Newline[0])
                     || nextCharactedInt == EOF)
                  { lexerState = State__EmptyField; continue; }
             else
               if ((int)currentCharacted[0] == (int)Quote[0])
                   { lexerState = State__QuotedField; }
               else
                 if((int)currentCharacted[0] == (int)CarriageReturn[0])
                 {
                   /* a '\r' at the start of the field */
                   lexerState = State__FoundCR;
                 }
                 else
                 {
                   /* lexer_start string assumption. This method allows for
                    * leading whitespace but it isn't pretty
                    */
                   lexerState = State__UnquotedField;
                   // Uses continue so UnquotedField examines the same first character again and
                   // stores it.
                   continue;
                 }
             break;
          /* the default assumption for the lexer_start of a quoted field is we
           * can have quotes, commas, and newlines
           */
          case State__QuotedField:
             // Inside quotes, commas and newlines are kept as data. End of input closes an
             // unclosed quote.
             if (nextCharactedInt == EOF)
                 { lexerState = State__EndField; continue; }
             if ((int)currentCharacted[0] == (int)Quote[0]) // found quote
                 { lexerState = State__QuotedField_FoundQuote; }
             else
               newField = newField.append(currentCharacted);
             break;
          /* the default assumption for this state is a comma, newline, a
           * quote (escaped quote) or EOF. This state machine might need
           * tweaking for left over items
           */
          case State__QuotedField_FoundQuote:
             if ((int)currentCharacted[0] == (int)Comma[0]
                 || (int)currentCharacted[0] == (int)Newline[0]
                     || nextCharactedInt ==EOF)
               { lexerState = State__EndField; continue; }
             else
             { if ((int)currentCharacted[0] == (int)Quote[0])
                 {
                  // A doubled quote inside quotes yields a single quote, so "a""b" reads as a"b.
                  newField = newField.append(currentCharacted);
                  lexerState = State__QuotedField;
                 }
               else
               {
                 if((int)currentCharacted[0] == (int)CarriageReturn[0])
                 { lexerState = State__FoundCR; }
                 else
                 {
                   // Characters after a closing quote are dropped, so "ab"x reads as ab.
                   lexerState = State__QuotedField_IgnoreTrailing;
                 }
               }
             }
             break;
          /* the default assumption for this state is a comma, newline, or
           * EOF. This state is reached when the closing quote of a quoted
           * field is followed by other characters, which are dropped. This
           * state allows for error recovery
           */
          case State__QuotedField_IgnoreTrailing:
             if (((int)currentCharacted[0] == (int)Comma[0])
                 || ((int)currentCharacted[0] == (int)Newline[0])
                     || nextCharactedInt ==EOF)
                 { lexerState = State__EndField; continue; }
             else
             { if ((int)currentCharacted[0] == (int)CarriageReturn[0])
               { lexerState = State__FoundCR; }
             }
             break;
          /* the default assumption for unquoted fields are commas, newlines,
           * and EOF. wehen in this state only other thing to be concerned
           * with is the occurrence of a carriage return
           */
          case State__UnquotedField:
             if (((int)currentCharacted[0] ==(int)Comma[0] )
                 || ((int)currentCharacted[0] ==(int)Newline[0] )
                     || nextCharactedInt == EOF)
                 { lexerState = State__EndField; continue; }
             else
             { if ((int)currentCharacted[0] ==(int)CarriageReturn[0])
                 { lexerState = State__FoundCR; }
               else
                 newField = newField.append(currentCharacted);
             }
             break;
          /* the default assumptions for this state are commas, newlines, and
           * EOF. also perform field checking here
           */
          case State__EndField:
             /*
              * edit custom field check and conversion if needed would be
              * performed here, then we add it to the record
              */
             currentRecord.fieldBuffer.addElement(newField.toString());
             // A newline or end of input completes the record. The next call starts just after
             // this newline.
             if( ((int)currentCharacted[0] == (int)Newline[0]) || nextCharactedInt == EOF)
                 { lexerState = State__EndRecord; continue; }
             else
               { if ((int)currentCharacted[0] != (int)CarriageReturn[0]) { currentRecord.fieldCount++; 
               newField.delete(0, newField.length());
               // reset the field buffer
               lexerState = State__StartField; }
                 else
                   { lexerState = State__FoundCR; }
               }
             break;
          /* default behavior of the state is any character is valid except
           * a comma, newline, or EOF
           */
          case State__FoundCR:
             if (((int)currentCharacted[0] ==(int)Comma[0] )
                 || ((int)currentCharacted[0] ==(int)Newline[0] )
                     || nextCharactedInt == EOF)
                 { lexerState = State__EndField; continue; }
             else
               newField = newField.append(currentCharacted);
             break;
          case State__EmptyField:
             lexerState = State__EndField;
             continue;
          default:
             break;
        }
        
        // Every break reads one character. A continue looks at the same character again in the new
        // state.
        nextCharactedInt=reader.read(currentCharacted);
        if ((int)currentCharacted[0] == (int)Newline[0])
            { currentRecord.lineCount++; }
     
      }
    } // try
    catch(IOException ie)
    {
      throw ie;
    }
    
    // End of input before any field means there is no record left. A last line without a
    // trailing newline is still returned.
    if(nextCharactedInt == EOF && currentRecord.fieldBuffer.isEmpty())
       currentRecord = null;
   
    return currentRecord;
  }

}
