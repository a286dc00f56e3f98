package net.talvomex.centralResponses.plugins.responses.crypto;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Text field for passwords.  Keeps the entered text separately from the
 * displayed text; text set programmatically is shown as a fixed-length mask
 * so that its length is not revealed.
 */
public class PasswordField extends JPasswordField {

    /** Generated Serial Id. */
    private static final long serialVersionUID = 1L;

    /** Number of astericks used to mask out the password length. */
    private static int PASSWORD_MASK_LENGTH = 5;
    
    /** Text actually entered instead of displayed. */
    private String storedValue = ""; //$NON-NLS-1$

    /** Constructor.  */
    public PasswordField() {
      // Keeps storedValue in step with whatever is typed into the document.
      createDocListener();
    }
    
    /** Creates the document listener to be notified of changed in the underlying text field. */
    public void createDocListener() {
        this.getDocument().addDocumentListener(new PasswordDocListener());
    }

    /**
     * Returns the actual typed characters used for password.
     * @see javax.swing.JPasswordField#getPassword()
     */
    public char[] getPassword() {
        // Returns the stored text, not the document, so text set through setText comes back as
        // given rather than as the mask.
        return storedValue.toCharArray();
    }

    /**
     * Sets the text value for the password fields.
     * @see javax.swing.text.JTextComponent#setText(java.lang.String)
     */
    public void setText(String t) {
        // Order matters. Writing the mask fires the document listener, which stores the mask text;
        // setStoredText must run afterwards to replace it with the real value.
        setViewableText(t);
        setStoredText(t);
    }
    
    /**
     * Places the masking text typed into the password forms.
     * @param t The text value created in the password textfield.
     */
    private void setViewableText(String t) {
        StringBuffer sb = new StringBuffer();
        // Null or empty shows nothing. Any other text shows exactly five echo characters, so "ab"
        // and a 40-character value look the same.
        if (t != null && t.length() > 0) {
            for (int i = 0; i < PASSWORD_MASK_LENGTH; i++) {
                sb.append(getEchoChar()); 
            }
        }
        super.setText(sb.toString());
    }
    
    /** Stores the user-entered password text behind the masking feature. */
    private void setStoredText(String t) {
        // Null is stored as "", so getPassword never returns null.
        storedValue = (t == null) ? "" : new String(t); //$NON-NLS-1$
    }
    
    /**
     * Indicates that a change has occurred in the underlying document used for the password field.
     */
    private class PasswordDocListener implements DocumentListener {

        /** Constructor, no-op.  */
        public PasswordDocListener() {
            super();
        }

        /** {@inheritDoc}. */
        public void insertUpdate(DocumentEvent e) {
            setTextFromDoc(e);
        }

        /** {@inheritDoc}. */
        public void removeUpdate(DocumentEvent e) {
            setTextFromDoc(e);
        }

        /** {@inheritDoc}. */
        public void changedUpdate(DocumentEvent e) {
            setTextFromDoc(e);
        }
        
        /** Stores the text value within the text document. */
        private void setTextFromDoc(DocumentEvent e) {
            try {
                // Replaces the stored value with the whole document text on every insert, remove
                // or attribute change.
                setStoredText(new String(e.getDocument().getText(0, e.getDocument().getLength())));
            } catch (BadLocationException ex) {
                // do nothing
            }
        }

    }
}
