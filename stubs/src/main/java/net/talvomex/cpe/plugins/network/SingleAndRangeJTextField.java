/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins.network;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only a number or a range "low-high" (with a list, several separated by
 * the list separator), of at most the given length (-1: no limit).
 */
public class SingleAndRangeJTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public SingleAndRangeJTextField(int columns, final int maximumLength, boolean allowList) {
        super(columns);
        final String item = "[0-9]*(-[0-9]*)?";
        final String pattern = allowList ? item + "(" + SingleAndRangeSimpleType.LIST_SEPARATOR + item + ")*" : item;
        setDocument(new PlainDocument() {
            private static final long serialVersionUID = 1L;

            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
                if (text == null) {
                    return;
                }
                String current = getText(0, getLength());
                String result = current.substring(0, offset) + text + current.substring(offset);
                if (result.matches(pattern) && (maximumLength < 0 || result.length() <= maximumLength)) {
                    super.insertString(offset, text, attributes);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
    }
}
