/*
 * Checks a list of integers and ranges separated by commas or newlines, each value bounded to 0
 * through 4095 inclusive.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.StringTokenizer;

public class IntegerRange implements ElementRangeInterface {
	private static String delimiter = ",\n";

	/**
	 * Stops at the first bad token, and input with no tokens leaves result false. A dash counts as
	 * a range only after the first character, so '-5' is read as a single element and rejected as
	 * negative.
	 */
	public boolean isValid(String rangeString) {
		StringTokenizer st = new StringTokenizer(rangeString, delimiter);
		boolean result = false;
		while (st.hasMoreTokens()) {
			String actualString = st.nextToken().trim();
			int index = actualString.indexOf("-");
			if (index > 0) {
				result = isValidCommaDelimitedRange(actualString, index);
			} else {
				result = isValidElement(actualString);
			}
			if (!result) {
				break;
			}
		}

		return result;
	}

	/**
	 * Bounds must be strictly increasing, so '5-5' fails. '1-2-3' fails because '2-3' does not
	 * parse, and that NumberFormatException is caught as an IllegalArgumentException.
	 */
	public boolean isValidCommaDelimitedRange(String actualString, int index) {
		try {
			Integer integerLow = new Integer(actualString.substring(0, index).trim());
			Integer integerHigh = new Integer(actualString.substring(index + 1).trim());

			if (integerLow.intValue() >= integerHigh.intValue()) {
				return false;
			}

			if (!ValidateRangeOnVLan(integerLow))
				return false;

			return ValidateRangeOnVLan(integerHigh);
		} catch (IllegalArgumentException iae) {
			return false;
		}
	}
	boolean ValidateRangeOnVLan(int rangePart) {
		if (rangePart < 0) {
			return false;
		} else if (rangePart > 4095) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A leading '!' is dropped before parsing only when more characters follow, so '!7' passes and
	 * '!' alone fails to parse.
	 */
	public boolean isValidElement(String actualString) {
		String tmpString = "";
		if (actualString.length() > 1 && actualString.charAt(0) == '!') {
			tmpString = actualString.substring(1, actualString.length());
		} else {
			tmpString = actualString;
		}

		try {
			return ValidateRangeOnVLan(new Integer(tmpString.trim()).intValue());
		} catch (IllegalArgumentException iae) {
			return false;
		}
	}
}
