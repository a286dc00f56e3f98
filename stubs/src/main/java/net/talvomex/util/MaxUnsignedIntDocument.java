/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that holds only digits whose value is at most the given maximum; an edit that
 * would break this is refused with a beep.
 */
public class MaxUnsignedIntDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    private final long maximum;

    public MaxUnsignedIntDocument(int maximum) {
        this.maximum = maximum;
    }

    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        String current = getText(0, getLength());
        String result = current.substring(0, offset) + text + current.substring(offset);
        if (result.matches("[0-9]{1,10}") && Long.parseLong(result) <= maximum) {
            super.insertString(offset, text, attributes);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
