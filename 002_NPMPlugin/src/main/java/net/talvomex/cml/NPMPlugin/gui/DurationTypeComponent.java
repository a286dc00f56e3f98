package net.talvomex.cml.NPMPlugin.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.talvomex.common.exceptions.RethrownException;
import net.talvomex.cpe.I18n;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.cpe.view.MappedComboBox;

/**
 * A two piece TypeComponent for Duration
 * Fields include an integer value, and a combo box with units Month, Day, Hour, Minute, Seconds
 *
 */
public class DurationTypeComponent extends TypeComponent {
//the two component containers in the Duration display (as opposed to the duration schema type)
   private MappedComboBox unitCombo;
   private JTextField textField;

   private PolicyDomAttribute _policyAttr;
   private PolicyDomListenerAdapter theListener = null;

   //the set of possible units for this Duration
   private static final String[] unitValues = {"M", "D", "TH", "TM", "TS"};

   /**
    * Ctor.
    */
   public DurationTypeComponent(TypeInstance instance, ErrorTracker errorTracker) {
      super( instance, errorTracker);
      //listen on the PolicyDomAttribute to validate the duration before it is added or edited
      this._policyAttr = instance.getPolicyDomAttribute();
      // Vetoes an add or edit of the attribute before it is applied, so an out-of-range duration
      // never reaches the policy. Both hooks run the same check on the proposed element.
      theListener = new PolicyDomListenerAdapter() {
         public void aboutToAdd(PolicyDomElement pdomElementChild) throws PolicyDomVetoException {
            validateValue(pdomElementChild);
         }
         public void aboutToEdit(PolicyDomElement pdomElementParent, List changes, int[] newData)
                 throws PolicyDomVetoException {
              validateValue(pdomElementParent);
         }
      };
      // Registered in the constructor, so validation applies even before the GUI components are
      // created.
      this._policyAttr.addListListener(theListener);
   } // end of ctor

       /**
         * Create the GUI components.
         */
      protected void createComponent() {
            //init guts
         textField = new JTextField(new JTextFieldIntWithLimit(7), "", 10);
         // The field's document caps input at 7 characters and refuses a leading zero or a
         // non-digit start; see JTextFieldIntWithLimit.
         textField.setName("TextField");
         textField.addFocusListener((FocusListener) getValidationListener());
         getPanel().add(textField);

         unitCombo = createUnitCombo();
         unitCombo.setName("ComboBox");

            //stick a little something on there to copy one data area to another
         unitCombo.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent aE) {
               try {
                  // Changing the unit pushes the combined string (for example "PT5H") straight
                  // into the related instance. actionPerformed cannot throw a checked exception,
                  // so a ValidationException is rethrown unchecked.
                  DurationTypeComponent.this.relatedInstance.setValue(getValue());
               } catch (ValidationException ex) {
                  throw new RethrownException(ex);
               }
            }
         });
         getPanel().add( unitCombo);
      } // end of method createComponent

      /**
       * private helper method to turn the small set of human readable unit values into a MappedComboBox.
       * @return a MappedComboBox with the units as the available choices, and human readable labels from the
       *       resource bundle as the display for those choices
       */
   private MappedComboBox createUnitCombo() {
         // Keys are the model values the combo keeps; labels come from resource keys such as
         // "UI.Duration.TH". The order of unitValues is the order shown.
         List keyList = Arrays.asList( unitValues);
         ArrayList displayList = new ArrayList( keyList.size());
         for (Iterator iter = keyList.iterator(); iter.hasNext();) {
            String nextUnitKey = (String) iter.next();
            displayList.add( I18n.get("GUI","UI.Duration." + nextUnitKey));
         }
         return new MappedComboBox( keyList,displayList);
   }

   //--------------------------- Convenience Methods for Using this Type Component ---------------------------------

   /**
    * Convenience method for setting the value of this type component.
    * @param obj the value to parse out and set to the gui components
    */
   public void setValue(Object obj) {
     
     try {
	// A non-String value fails the cast with ClassCastException, which is not caught here.
	parseAndSetValues((String)obj);
     }
     catch( ParseException e )
     {
	//fall back to 0 when nothing has been entered yet
	if( textField.getText().equals("") || textField.getText() == null ) {
	   // On a parse failure the current text and unit are kept; only an empty field is set to 0.
	   textField.setText( "0");
	}
     }
   } // end of method setValue

   private void parseAndSetValues(String durationString ) throws ParseException {
      try {
	 String timeDate = "";
	 // Delimiters come back as tokens: "PT5H" gives P, T, 5, H and "P3D" gives P, 3, D. Only the
	 // first number and unit are read, so "P1DT2H" shows as 1 day.
	 StringTokenizer durationParser = new StringTokenizer( durationString, "PYMDTHS", true);

	 String lastToken = durationParser.nextToken();
	 if( ! lastToken.equals("P") ) {
	    throw new ParseException("Invalid schema duration built-in simpleType", 0);
	 }
	 String durTokenString = durationParser.nextToken();
	 if( durTokenString.equals("T") ) {
	    timeDate = "T";
	    durTokenString = durationParser.nextToken();
	 }
	try {
	   // Parsed only to reject non-numbers; the field gets the original token text.
	   int i = Integer.parseInt( durTokenString );
	   textField.setText( durTokenString );
	}
	catch( NumberFormatException ex) {
	   throw new ParseException("Invalid schema duration built-in simpleType", 0);
	}
	 // The T prefix rebuilds the model key: T plus H gives "TH". A time unit without T ("P5H"
	 // gives "H") or a date unit after T ("PT5D" gives "TD") is not in unitValues and is rejected.
	 String UnitString = timeDate + durationParser.nextToken();
	 if( isValidUnit( UnitString) ) {
	    unitCombo.setSelectedModelItem( UnitString);
	 }
	 else throw new ParseException("Invalid schema duration built-in simpleType", 0);
      }
      catch( NoSuchElementException nse ) {
	 // Running out of tokens, as in "P" or "P5", is reported as a parse failure.
	 throw new ParseException("Invalid schema duration built-in simpleType", 0);
      }
   } // end of method parseAndSetValues

   /**
    * helper validation method to check the unit against the model type value list
    * @param retString the string to validate
    * @return true if the string is a valid unit
    */
   private boolean isValidUnit(String retString) {
      for( int i = 0; i < unitValues.length; i++ ) {
	 if( unitValues[i].equals( retString) ) return true;
      }
      return false;
   } // end of method isValidUnit

   /**
    * Convenience method for retrieving the value of the type component
    * @return  and Object representing the String value
    */
   public Object getValue() {
      // Inverse of parseAndSetValues: unit "TH" with text 5 gives "PT5H", unit "D" gives "P5D". An
      // empty field yields "PTH" or "PD", which parseAndSetValues rejects.
      StringBuffer retDuration = new StringBuffer( unitCombo.getSelectedModelItem() );
      if( retDuration.toString().startsWith("T") ) {
	 retDuration.insert( 1, textField.getText() );
      } else retDuration.insert( 0, textField.getText() );
      retDuration.insert(0,"P");
      return retDuration.toString();
   } // end of method getValue
   
//------------------------------------------------------------------------------------------------

   /**
    * Special inner class to check to see that the user entered a legal contiguous set of digits
    * (per XML duration schema requirements) into the tiny text box whose value serves as the value for
    * this duration.
    * Checks:
    * - Won't insert a leading 0 into an empty field
    * - Will only insert the string if it is all digits, once trimmed
    * - Won't insert the string if the length is greater than the integer set in the limit property in construction
    */
   public class JTextFieldIntWithLimit extends PlainDocument {
   
     /**
     * Auto-generated unique id.
     */
     private static final long serialVersionUID = 1L;
       //active private variables limit is set at object creation.
   private int limit;
   
   //ctor
   JTextFieldIntWithLimit(int limit) {
     super();
     this.limit = limit;
   }
   
   /**
    * Special assessor for the Document interface's version of adding text to a field
    */
   public void insertString( int offset, String str, AttributeSet attr)
       throws BadLocationException {
     
     //ignore null input
     if (str == null) {
       return;
     }
     //trim the string to avoid pasting in some number that begins with whitespace
     String trimmedStr = str.trim();
     
     /* checks to see if only digits are being inserted (in case there are multiple characters
      * with this insert).
      * A leading zero in an empty field is not inserted, so typing 08 results in 8.
      */
        if ( trimmedStr.length() > 0
              &&  trimmedStr.chars().allMatch( Character::isDigit ) ) {
         int firstNum = Character.getNumericValue( trimmedStr.charAt(0) );
         // The test is on document length, not offset, so a zero is dropped only when the field is
         // empty. Pasting "05" into an empty field inserts nothing.
         if (firstNum == 0 && getLength() == 0) {
          return;
        }
        // With the limit of 7 the largest entry is 9999999.
        if ((getLength() + trimmedStr.length()) <= this.limit ) {
          super.insertString(offset, trimmedStr, attr);
        }
     } // end of if for numeric
   } // end of method insertString
   
   } // end of inner class JTextFieldIntWithLimit

      /**
       * validate the string input from the user against the PolicyDomAtribute's where != 0
       * and sensical values follow an unit's definition of time
       * @param pdomEditBuilder the node proposed by the change
       * @throws PolicyDomVetoException when the duration is invalid or too long
       */
   private void validateValue(PolicyDomElement pdomEditBuilder ) throws PolicyDomVetoException {
     //retrieve the value out of the naked structure returned with the node
     String durationString = pdomEditBuilder.getAttribute("durationInSeconds").getValue() ;;
     String flippedDuration = "";
     boolean isTime = false;
     // Y is not a delimiter, so "P1Y" yields the token "1Y", fails parseInt and is vetoed.
     StringTokenizer parser = new StringTokenizer( durationString, "PMDTHS", true );

      // An empty attribute value produces no tokens and passes with no veto.
      if (parser.hasMoreTokens()) {
        // Skips the leading token without checking that it is P.
        parser.nextToken();
       //catch in case the duration only has units
       String nextVal = getNextSafeToken( parser);
       // isTime is set when T precedes the number, which makes a later M mean minutes.
       if( nextVal.equals("T") ) {
	  nextVal = getNextSafeToken( parser);
	  isTime = true;
       }
       int quantity = -1;
       try {
	 quantity = Integer.parseInt( nextVal );
       }
       catch( NumberFormatException nfe ) {
	 String mainMsg = "Invalid duration is not allowed (internal proposedChange='";
	 String message;
	 if( durationString != null) {
	    message = mainMsg + durationString + "'";
	 } else {
	    message = mainMsg + "null'";
	 }
	 throw new PolicyDomVetoException( message, false );
       }
       // Zero and negative quantities both fall through to the veto at the end.
       if( quantity > 0 ) {
	           //perfectly good value for quantity
	 String unit = getNextSafeToken( parser);

	 //an M before the T is months, after it minutes
	 if(unit.equals("M") && !isTime ) {
	    // Every limit equals 30 days: 1 month, 30 D, 720 H (30 x 24), 43200 M (720 x 60), 2592000
	    // S (43200 x 60).
	    String returnMsg = "Maximum duration may not exceed 30 days or 1 month";
	    if( quantity > 1 ) throw new PolicyDomVetoException( returnMsg, false );
	 } else if(unit.equals("D")) {
	    // D is accepted with or without a preceding T.
	    String returnMsg = "Maximum duration may not exceed 30 days or 1 month";
	    if( quantity > 30 ) throw new PolicyDomVetoException( returnMsg, false );
	 } else if(unit.equals("H")) {
	      String returnMsg = "Maximum duration may not exceed 30 days or 1 month";
	        if( quantity > 720 ) throw new PolicyDomVetoException( returnMsg, false );
	 } else if(unit.equals("M")) {
	      // Reached only for M after T, since M before T is taken by the first branch.
	      String returnMsg = "Maximum duration may not exceed 30 days or 1 month";
		  if( quantity > 43200 ) throw new PolicyDomVetoException( returnMsg, false );
	 } else if(unit.equals("S")) {
	      String returnMsg = "Maximum duration may not exceed 30 days or 1 month";
	      if( quantity > 2592000 ) throw new PolicyDomVetoException( returnMsg, false );
	 } else {
    // Any other unit is rejected, including the "" returned when no unit follows the number.
    throw new PolicyDomVetoException( "Invalid format", false );
	 }
	 
	} else {
   throw new PolicyDomVetoException( "0 duration is not allowed...", false );
	   } // end of if for quantity == 0
      } // end of if for string

   } // end of method validateValue( PolicyDomElement )

   /**
    * helper method to ensure consistency in tokenizing the string, so if any errors pop up for
    * tokens, they pop up in a single, easily debuggable/changeable place.
    * @param tokenizer the tokenzer object currently being used to parse some durationString
    * @return the string value of the next token or "" if none remain
    */
   private String getNextSafeToken( StringTokenizer tokenizer ) {
      // Returns "" rather than throwing, so a missing token becomes a failed parseInt or an
      // unknown unit, and thus a veto instead of an exception.
      if (tokenizer.hasMoreTokens() ) {
	 return tokenizer.nextToken();
      } else return "";
   }

   /**
    * The listener added in the constructor is removed before the component is dropped.
    */
   public void dispose() {
      _policyAttr.removeListListener(theListener);
      theListener = null;
      super.dispose();
   }

}
