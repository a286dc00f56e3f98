package net.talvomex.centralResponses.plugins.responses;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A document filter that limits the number of characters in a document,
 * beeping when an edit would exceed the limit.
 *
 */

public class DocumentSizeFilter extends DocumentFilter {

	int maximumCharacters;

	public DocumentSizeFilter(int maximumCharacters) {
		this.maximumCharacters = maximumCharacters;
	} // DocumentSizeFilter

	@Override
	public void insertString(FilterBypass fb, int offset,
			String string, AttributeSet attr)
			throws BadLocationException {
		// The limit applies to the whole document after the edit, not to a single insert.
		if ((fb.getDocument().getLength() + string.length()) <= maximumCharacters) {
			super.insertString(fb, offset, string, attr);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	} // insertString

	@Override
	public void replace(FilterBypass fb, int offset, int length,
			String text, AttributeSet attrs)
			throws BadLocationException {
		// The resulting length is the current length plus the new text minus the replaced span.
		// For example, with a length of 8 and a limit of 10, replacing 3 characters with 5 gives
		// 10 and is allowed. Null text (setText(null)) adds nothing.
		if ((fb.getDocument().getLength() + (text == null ? 0 : text.length()) - length) <= maximumCharacters) {
			super.replace(fb, offset, length, text, attrs);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	} // replace
}
