package net.talvomex.centralResponses.plugins.responses;

import java.util.StringTokenizer;

import net.talvomex.cpe.type.ValidationException;

/**
 * Provides convenience methods to perform various validation checks on IP
 * address inputs as well as operations on various IP data.
 */
public final class IPUtilities {
	
	/**
	 * Validate FQDN address.
	 * 
	 * @param address
	 *            hostname address
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateFQDNHostnameAddress(String address)
			throws ValidationException {
		String errorMsg = null;
		int charCount = -1;

		if (address == null) {
			errorMsg = " (address is null)";
			throw new ValidationException("Invalid hostname" + errorMsg);
		}
		// The null check above must come first, because isValidFQDNCharacters calls
		// address.toCharArray() and would throw on null.
		if (isValidFQDNCharacters(address) == false) {
			errorMsg = " (invalid character)";
			throw new ValidationException("Invalid hostname" + errorMsg);
		}

		// Counts dots, not labels: 62 dots (63 labels) still passes, and 63 dots is rejected.
		charCount = charCount(address, ".");
		if (charCount > 62) {
			errorMsg = " (63 octets max )";
			throw new ValidationException("Exceeded max number of octets"
					+ errorMsg);
		}

	}

	/**
	 * Returns true if the specified address contains only digits, letters,
	 * dots and hyphens, does not start with a dot or hyphen, and contains at
	 * least one letter or hyphen.
	 * 
	 * @param address
	 *            Argument to validate
	 * @return true if the String contains only valid hostname characters
	 */
	public static boolean isValidFQDNCharacters(String address) {
		// address must not be null. Only the first character is checked for a leading dot or
		// hyphen, so a trailing dot or hyphen passes.
		char c[] = address.toCharArray();
		boolean mustHaveLetter = false;
		for (int i = 0; i < c.length; i++) {
			if (Character.isDigit(c[i]) || c[i] == '.' || c[i] == '-'
					|| Character.isLowerCase(c[i]) || Character.isUpperCase(c[i])) {
				// ok
				if (i == 0 && (c[i] == '.' || c[i] == '-')) {
					return false;
				}
				if (c[i] == '-' || Character.isLowerCase(c[i])
						|| Character.isUpperCase(c[i])) {
					mustHaveLetter = true;
				}

			} else {
				return false;
			}
		}
		if (mustHaveLetter) {
			return true;
		}
		return false;
	}

	/**
	 * Validate IPv4 range address.
	 * 
	 * @param address
	 *            IP range address
	 * @param indexOfDash
	 *            index of separating dash
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateIPv4Range(String address, int indexOfDash)
			throws ValidationException {
		String firstAddress = null;
		String lastAddress = null;
		boolean returnValue = false;
		String errorMsg = null;
		int length = -1;

		// indexOfDash must be inside address, and address must not be null. A larger index makes
		// substring throw StringIndexOutOfBoundsException.
		if (indexOfDash <= 0) {
			errorMsg = " (range separator position is invalid)";
			throw new ValidationException("Invalid IPv4 Range" + errorMsg);
		}
		if (indexOfDash == 0) {
			errorMsg = " (missing address before '-')";
			throw new ValidationException("Invalid IPv4 Range" + errorMsg);
		}

		length = address.length();
		if (indexOfDash == length) {
			errorMsg = " (missing address after '-')";
			throw new ValidationException("Invalid IPv4 Range" + errorMsg);
		}

		firstAddress = address.substring(0, indexOfDash);
		lastAddress = address.substring(indexOfDash + 1, length);

		returnValue = isValidIPv4Address(firstAddress);
		if (returnValue == false) {
			errorMsg = " (first address is invalid)";
			throw new ValidationException("Invalid IPv4 Range" + errorMsg);
		}

		returnValue = isValidIPv4Address(lastAddress);
		if (returnValue == false) {
			errorMsg = " (last address is invalid)";
			throw new ValidationException("Invalid IPv4 Range" + errorMsg);
		}

		returnValue = isValidIPv4AddressRange(firstAddress, lastAddress);
		if (returnValue == false) {
			errorMsg = " (first address greater than or equal to last address)";
			throw new ValidationException("Invalid IPv4 Range" + errorMsg);
		}

	}

	/**
	 * Validate IPv4 CIDR address.
	 * 
	 * @param address
	 *            IP CIDR address
	 * @param indexOfSlash
	 *            index of separating slash
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateIPv4CIDR(String address, int indexOfSlash)
			throws ValidationException {
		String ip = null;
		String initialBits = null;
		boolean returnValue = false;
		String errorMsg = null;
		int length = -1;

		if (indexOfSlash <= 0) {
			errorMsg = " (CIDR separator position is invalid)";
			throw new ValidationException("Invalid IPv4 CIDR" + errorMsg);
		}
		if (indexOfSlash == 0) {
			errorMsg = " (missing address before '/')";
			throw new ValidationException("Invalid IPv4 CIDR" + errorMsg);
		}

		length = address.length();
		if (indexOfSlash == length) {
			errorMsg = " (missing address after '/')";
			throw new ValidationException("Invalid IPv4 CIDR" + errorMsg);
		}

		ip = address.substring(0, indexOfSlash);
		// A trailing slash leaves initialBits empty, and isValidStringRange then rejects it.
		initialBits = address.substring(indexOfSlash + 1, length);

		returnValue = isValidIPv4Address(ip);
		if (returnValue == false) {
			errorMsg = " (address is invalid)";
			throw new ValidationException("Invalid IPv4 CIDR" + errorMsg);
		}

		// Accepts "0" to "32" with no leading zeros. "24" passes, while "024" and "33" fail.
		returnValue = isValidStringRange(initialBits, 0, 32);
		if (returnValue == false) {
			errorMsg = " (number of initial shared bits is invalid)";
			throw new ValidationException("Invalid IPv4 CIDR" + errorMsg);
		}
	}

	/**
	 * Validate IPv4 address
	 * 
	 * @param address
	 *            IP address
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateIPv4SingleAddress(String address)
			throws ValidationException {
		boolean returnValue = false;

		returnValue = isValidIPv4Address(address);
		if (returnValue == false) {
			String errorMsg = " (single address is invalid)";
			throw new ValidationException("Invalid IPv4 Address" + errorMsg);
		}
	}

	/**
	 * Returns true if the specified String is a valid dotted IPv4 address.
	 * 
	 * @param inputString
	 *            dotted IPv4 address
	 * @return true if valid IPv4 address else false
	 */
	public static boolean isValidIPv4Address(String inputString) {
		int ret = -1;
		StringTokenizer st = null;

		if (inputString == null) {
			return false;
		}

		// StringTokenizer skips empty tokens, so counting the dots as tokens is what rejects
		// "1..3.4" (6 tokens) and "1.2.3.4." (8 tokens).
		st = new StringTokenizer(inputString, ".", true);
		ret = st.countTokens();
		if (ret != 7) {
			// 7 tokens: 4 octets and 3 dots
			return false;
		}

		st = new StringTokenizer(inputString, ".");
		ret = st.countTokens();
		if (ret != 4) {
			// 4 octets without the dots
			return false;
		}

		String currentToken = null;
		while (st.hasMoreTokens()) {
			currentToken = st.nextToken();
			// Only tokens longer than three characters are refused for a leading zero. "010" and
			// "001" pass and parse as decimal 10 and 1, while "0001" fails.
			if ((currentToken.startsWith("0")) && (currentToken.length() > 3)) {
				// leading zeros are not valid IP addr
				return false;
			}
			int x = -1;
			try {
				x = Integer.parseInt(currentToken);
			} catch (NumberFormatException e) {
				// NOT an integer value
				return false;
			}
			// parseInt accepts a leading sign, so this bound is what rejects octets such as "-1".
			if ((x < 0) || (x > 255)) {
				// NOT an integer value within range 0 to 255
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true if the range specified is a valid IPv4 range.
	 * 
	 * @param firstAddress
	 *            first IP address of range
	 * @param lastAddress
	 *            last IP address of range
	 * @return true if valid IPv4 address range else false
	 */
	public static boolean isValidIPv4AddressRange(String firstAddress,
			String lastAddress) {
		boolean rc = false;
		rc = isValidIPv4Address(firstAddress);
		if (rc == false) {
			return false;
		}
		rc = isValidIPv4Address(lastAddress);
		if (rc == false) {
			return false;
		}
		rc = isFirstLessThanOrEqualToLastIPv4Address(firstAddress, lastAddress);
		if (rc == false) {
			return false;
		}
		return true;
	}

	/*
	 * Description: Given a valid IPv4 address, it creates an int array of
	 * tokens (delimited by dot). Parameters: IPv4 address Return: An int array
	 * of tokens
	 */
	private static int[] IPv4StringToIntArray(String inputString) {
		int ret = -1;
		StringTokenizer st = null;

		if (inputString == null) {
			return null;
		}

		st = new StringTokenizer(inputString, ".", true);
		ret = st.countTokens();
		if (ret != 7) {
			// 7 tokens: 4 octets and 3 dots
			return null;
		}

		// Octets are stored left to right, most significant first, which is the order the
		// comparison below relies on.
		int[] retIntArray = new int[4];
		st = new StringTokenizer(inputString, ".");
		ret = st.countTokens();
		if (ret != 4) {
			// 4 octets without the dots
			return null;
		}

		String currentToken = null;
		int x = -1;
		int index = 0;

		while (st.hasMoreTokens()) {
			currentToken = st.nextToken();
			try {
				x = Integer.parseInt(currentToken);
			} catch (NumberFormatException e) {
				return null;
			}
			if ((x < 0) || (x > 255)) {
				// NOT an integer within range 0 to 255
				return null;
			}
			retIntArray[index] = x;
			index++;
		}
		if (index != 4) {
			return null;
		}
		return retIntArray;
	}

	/*
	 * Description: Compares two valid IPv4 arguments to ensure that the first
	 * is less than or equal to the second Parameters: two IPv4 addresses
	 * Return: True if the first address is less than or equal to the second.
	 * False otherwise.
	 */
	private static boolean isFirstLessThanOrEqualToLastIPv4Address(
			String firstAddress, String lastAddress)
			throws NumberFormatException {
		if (firstAddress == null || lastAddress == null) {
			return false;
		}

		int[] firstIntArray = IPv4StringToIntArray(firstAddress);
		int[] lastIntArray = IPv4StringToIntArray(lastAddress);
		if (firstIntArray == null || lastIntArray == null) {
			return false;
		}

		for (int i = 0; i < 4; i++) {
			if (firstIntArray[i] > lastIntArray[i])
				return false;
			else if (firstIntArray[i] < lastIntArray[i])
				return true;
		}
		return true;
	}

	/*
	 * Description: Same as Integer.parseInt. Parameters: numberString - String
	 * object representation of an integer Return: the parsed integer
	 */
	private static int getIntFromString(String numberString)
			throws NumberFormatException {
		return Integer.parseInt(numberString);
	}

	/**
	 * Returns true if the specified String is a decimal integer without
	 * leading zeros that lies within the given bounds.
	 *
	 * @param inputString
	 *            integer string
	 * @param lowerBound
	 *            smallest value acceptable in the range
	 * @param upperBound
	 *            highest value acceptable in the range
	 * @return true if the value is within the range, false otherwise
	 */
	private static boolean isValidStringRange(String inputString,
			int lowerBound, int upperBound) {
		if (inputString == null) {
			return false;
		}

		int length = inputString.length();
		if (length == 0) {
			return false;
		}
		// "0" is accepted, but "00" and "08" are rejected.
		if ((inputString.startsWith("0")) && (length > 1)) {
			// leading zeros are not valid
			return false;
		}
		int x = -1;
		try {
			x = getIntFromString(inputString);
		} catch (NumberFormatException e) {
			return false;
		}
		if ((x < lowerBound) || (x > upperBound)) {
			return false;
		}
		return true;
	}

	/* IPv6 Algorithms go Here */
	/*
	 * Description: Given a valid and compressed IPv6 address, it creates an
	 * uncompressed ip6 address Parameters: ip6 address (valid and compressed)
	 * Return: An uncompressed IPv6 address in string format
	 */
	private static String uncompress(String ip6) {
		// Expects at most one "::", which callers check first. The result always has 8 groups, for
		// example "::1" becomes "0:0:0:0:0:0:0:1".
		int position = ip6.indexOf("::");
		if (position < 0) {
			return ip6;
		} else {
			int numberOfColons = charCount(ip6, ":");
			StringBuffer sb = new StringBuffer();

			sb.append(ip6.substring(0, position));
			if (position == 0) {
				// since it starts with the double colons the total numberof
				// colons that should be returned is 2
				// + 7 (maxColons normally expected in an ip6 addr) - # of
				// colons in ip6String
				int numberOfReplacementZeros = 2 + 7 - numberOfColons;
				// "::1" has 2 colons, so 9 - 2 = 7 "0:" groups are written before "1".
				for (int i = 0; i < numberOfReplacementZeros; i++) {
					sb.append("0" + ":");
				}
				sb.append(ip6.substring(position + 2));
				// For "::" the loop ends on "0:", so one more "0" completes the 8th group.
				if (ip6.compareTo("::") == 0) {
					// append a zero in case ip6 address was "::"
					sb.append("0");
				}
			} else if (position == (ip6.length() - 2)) {
				// since it ends with the double colons the total numberof
				// colons that should be returned is 2
				// + 7 (maxColons normally expected in an ip6 addr) - # of
				// colons in ip6String
				int numberOfReplacementZeros = 2 + 7 - numberOfColons;
				// "1::" has 2 colons, so 7 ":0" groups follow "1", giving "1:0:0:0:0:0:0:0".
				for (int i = 0; i < numberOfReplacementZeros; i++) {
					sb.append(":" + "0");
				}
			} else {
				// since it has the double colons in the middle the total
				// numberof colons that should be returned is 1
				// + 7 (maxColons normally expected in an ip6 addr) - # of
				// colons
				int numberOfReplacementZeros = 2 + 7 - numberOfColons - 1;
				// "1:2::3" has 3 colons, so 9 - 3 - 1 = 5 ":0" groups are added, and
				// substring(position + 1) supplies ":3": "1:2:0:0:0:0:0:3".
				for (int i = 0; i < numberOfReplacementZeros; i++) {
					sb.append(":" + "0");
				}
				sb.append(ip6.substring(position + 1));
			}
			return sb.toString();
		}
	}

	/*
	 * Description: Given a valid and compressed IPv6 prefix of an IPv6/IPv4
	 * hybrid address, it creates an uncompressed prefix Parameters: ip6 prefix
	 * (valid and compressed) Return: An uncompressed IPv6 prefix in string
	 * format
	 */
	private static String uncompressHybrid(String ip6) {
		// Same as uncompress but for 6 groups. "::" becomes "0:0:0:0:0:0", and "1::2" becomes "1"
		// + 4 × ":0" + ":2".
		int position = ip6.indexOf("::");
		if (position < 0) {
			return ip6;
		} else {
			int numberOfColons = charCount(ip6, ":");
			StringBuffer sb = new StringBuffer();

			sb.append(ip6.substring(0, position));
			if (position == 0) {
				// since it starts with the double colons the total numberof
				// colons that should be returned is 2
				// + 5 (maxColons normally expected in a hybrid prefix) - # of
				// colons in ip6String
				int numberOfReplacementZeros = 2 + 5 - numberOfColons;
				for (int i = 0; i < numberOfReplacementZeros; i++) {
					sb.append("0" + ":");
				}
				sb.append(ip6.substring(position + 2));
				if (ip6.compareTo("::") == 0) {
					// append a zero in case ip6 address was "::"
					sb.append("0");
				}
			} else if (position == (ip6.length() - 2)) {
				// since it ends with the double colons the total numberof
				// colons that should be returned is 2
				// + 5 (maxColons normally expected in a hybrid prefix) - # of
				// colons in ip6String
				int numberOfReplacementZeros = 2 + 5 - numberOfColons;
				for (int i = 0; i < numberOfReplacementZeros; i++) {
					sb.append(":" + "0");
				}
			} else {
				// since it has the double colons in the middle the total
				// numberof colons that should be returned is 1
				// + 5 (maxColons normally expected in a hybrid prefix) - # of
				// colons
				int numberOfReplacementZeros = 2 + 5 - numberOfColons - 1;
				for (int i = 0; i < numberOfReplacementZeros; i++) {
					sb.append(":" + "0");
				}
				sb.append(ip6.substring(position + 1));
			}
			return sb.toString();
		}
	}

	/*
	 * Description: Compares two valid IPv6 arguments to ensure that the first
	 * is less than or equal to the second Parameters: two IPv6 addresses
	 * Return: True if the first address is less than or equal to the second.
	 * False otherwise.
	 */
	private static boolean isFirstLessThanOrEqualToLastIPv6Address(
			String firstAddress, String lastAddress)
			throws NumberFormatException {
		if (firstAddress == null || lastAddress == null) {
			return false;
		}

		// don't need to check for validity since they've been validated
		String tmpFirstAddr = uncompress(firstAddress);
		String tmpLastAddr = uncompress(lastAddress);

		int[] firstIntArray = IPv6StringToIntArray(tmpFirstAddr);
		int[] lastIntArray = IPv6StringToIntArray(tmpLastAddr);
		if (firstAddress == null || lastIntArray == null) {
			return false;
		}

		// Groups compare most significant first, and the first unequal group decides. Equal
		// addresses return true.
		for (int i = 0; i < 8; i++) {
			if (firstIntArray[i] > lastIntArray[i])
				return false;
			else if (firstIntArray[i] < lastIntArray[i])
				return true;
		}
		return true;
	}

	/*
	 * Description: Given a valid IPv6 prefix of an IPv6/IPv4 hybrid address,
	 * it creates an int array of tokens (delimited by colon). Parameters:
	 * IPv6 prefix of a hybrid address Return: An int array of tokens
	 */
	private static int[] IPv6HybridStringToIntArray(String ipAddress) {
		int ret = -1;
		StringTokenizer st = null;

		if (ipAddress == null) {
			return null;
		}

		// Empty groups are skipped by the tokenizer, so a leftover "::" changes the token count
		// and is rejected here.
		st = new StringTokenizer(ipAddress, ":", true);
		ret = st.countTokens();
		if (ret != 11) {
			// 6 hex strings and 5 colons
			return null;
		}

		int[] retIntArray = new int[6];
		st = new StringTokenizer(ipAddress, ":");
		ret = st.countTokens();
		if (ret != 6) {
			// 6 hex strings without the colons
			return null;
		}

		String currentToken = null;
		int x = -1;
		int index = 0;

		while (st.hasMoreTokens()) {
			currentToken = st.nextToken();
			// A group of five or more characters is refused only when it starts with "0". Longer
			// groups such as "12345" are caught by the 0xFFFF bound below.
			if ((currentToken.startsWith("0")) && (currentToken.length() > 4)) {
				// leading zeros are not valid IP6
				return null;
			}
			try {
				x = Integer.parseInt(currentToken, 16);
			} catch (NumberFormatException e) {
				return null;
			}
			if ((x < 0) || (x > 0xFFFF)) {
				// NOT a hexdecimal within range 0 to 0xFFFF
				return null;
			}
			retIntArray[index] = x;
			index++;
		}
		if (index != 6) {
			return null;
		}
		return retIntArray;
	}

	/*
	 * Description: Given a valid IPv6 address, it creates an int array of
	 * tokens (delimited by colon). Parameters: IPv6 address Return: An int
	 * array of tokens
	 */
	private static int[] IPv6StringToIntArray(String ipAddress) {
		int ret = -1;
		StringTokenizer st = null;

		if (ipAddress == null) {
			return null;
		}

		// After uncompress a valid address has 8 groups and 7 colons, so any other count means the
		// compressed form was malformed.
		st = new StringTokenizer(ipAddress, ":", true);
		ret = st.countTokens();
		if (ret != 15) {
			// 2 * 8 - 1 = 8 hex strings and 7 colons
			return null;
		}

		int[] retIntArray = new int[8];
		st = new StringTokenizer(ipAddress, ":");
		ret = st.countTokens();
		if (ret != 8) {
			// 8 hex strings without the colons
			return null;
		}

		String currentToken = null;
		int x = -1;
		int index = 0;

		while (st.hasMoreTokens()) {
			currentToken = st.nextToken();
			if ((currentToken.startsWith("0")) && (currentToken.length() > 4)) {
				// leading zeros are not valid IP6
				return null;
			}
			try {
				x = Integer.parseInt(currentToken, 16);
			} catch (NumberFormatException e) {
				return null;
			}
			if ((x < 0) || (x > 0xFFFF)) {
				// NOT a hexdecimal within range 0 to 0xFFFF
				return null;
			}
			retIntArray[index] = x;
			index++;
		}
		if (index != 8) {
			return null;
		}
		return retIntArray;
	}

	/**
	 * Validate IPv6 range address.
	 *
	 * @param address
	 *            IP range address
	 * @param indexOfDash
	 *            index of separating dash
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateIPv6Range(String address, int indexOfDash)
			throws ValidationException {
		String firstAddress = null;
		String lastAddress = null;
		boolean returnValue = false;
		String errorMsg = null;
		int length = -1;

		if (indexOfDash <= 0) {
			errorMsg = " (range separator position is invalid)";
			throw new ValidationException("Invalid IPv6 Range" + errorMsg);
		}
		if (indexOfDash == 0) {
			errorMsg = " (missing address before '-')";
			throw new ValidationException("Invalid IPv6 Range" + errorMsg);
		}

		length = address.length();
		if (indexOfDash == length) {
			errorMsg = " (missing address after '-')";
			throw new ValidationException("Invalid IPv6 Range" + errorMsg);
		}

		firstAddress = address.substring(0, indexOfDash);
		lastAddress = address.substring(indexOfDash + 1, length);

		returnValue = isValidIPv6Address(firstAddress);
		if (returnValue == false) {
			errorMsg = " (first address is invalid)";
			throw new ValidationException("Invalid IPv6 Range" + errorMsg);
		}

		returnValue = isValidIPv6Address(lastAddress);
		if (returnValue == false) {
			errorMsg = " (last address is invalid)";
			throw new ValidationException("Invalid IPv6 Range" + errorMsg);
		}

		returnValue = isValidIPv6AddressRange(firstAddress, lastAddress);
		if (returnValue == false) {
			errorMsg = " (first address greater than or equal to last address)";
			throw new ValidationException("Invalid IPv6 Range" + errorMsg);
		}
	}

	/**
	 * Validate IPv6 CIDR address.
	 *
	 * @param address
	 *            IPv6 address
	 * @param indexOfSlash
	 *            position of separating slash
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateIPv6CIDR(String address, int indexOfSlash)
			throws ValidationException {
		String ip = null;
		String initialBits = null;
		boolean returnValue = false;
		String errorMsg = null;
		int length = -1;

		if (address == null) {
			throw new ValidationException(
					"Invalid IPv6 CIDR Address (IP string is null)");
		}
		length = address.length();
		// "::/0" is the shortest form with 4 characters.
		if (length < 4) {
			throw new ValidationException(
					"Invalid IPv6 CIDR Address (insufficient min IP string length)");
		}

		if (indexOfSlash <= 0) {
			errorMsg = " (CIDR separator position is invalid)";
			throw new ValidationException("Invalid IPv6 CIDR" + errorMsg);
		}
		if (indexOfSlash == 0) {
			errorMsg = " (missing address before '/')";
			throw new ValidationException("Invalid IPv6 CIDR" + errorMsg);
		}

		// A trailing slash here points at the last character. Any later index makes substring
		// throw.
		if (indexOfSlash == length - 1) {
			errorMsg = " (missing address after '/')";
			throw new ValidationException("Invalid IPv6 CIDR" + errorMsg);
		}

		ip = address.substring(0, indexOfSlash);
		initialBits = address.substring(indexOfSlash + 1, length);

		returnValue = isValidIPv6Address(ip);
		if (returnValue == false) {
			errorMsg = " (address is invalid)";
			throw new ValidationException("Invalid IPv6 CIDR" + errorMsg);
		}

		// Prefix length "0" to "128", with no leading zeros.
		returnValue = isValidStringRange(initialBits, 0, 128);
		if (returnValue == false) {
			errorMsg = " (number of initial shared bits is invalid)";
			throw new ValidationException("Invalid IPv6 CIDR" + errorMsg);
		}
	}

	/**
	 * Validate IPv6/IPv4 native hybrid address.
	 *
	 * @param address
	 *            hybrid address
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateIPv6Hybrid(String address)
			throws ValidationException {
		String errorMsg = null;
		int length = -1;
		int charCount = -1;
		int charCountDouble = -1;

		if (address == null) {
			throw new ValidationException(
					"Invalid IPv6/IPv4 Hybrid Address (IP string is null)");
		}
		length = address.length();
		if (length < 9) {
			throw new ValidationException(
					"Invalid IPv6/IPv4 Hybrid Address (insufficient min IP string length)");
		}

		final String NOTVALID = "Invalid IPv6/IPv4 Hybrid Address ";

		// Split the string into two parts.  The first will contain the IPv6
		// address portion; the second will contain the IPv4 address portion.
		int lastColonIndex = address.lastIndexOf(":");
		// The position of the first dot.
		int dotIndex = address.indexOf(".");
		// The IPv4 part must come after the last colon, so a dot appearing before it is rejected.
		if (lastColonIndex < 0 || dotIndex < 0 || dotIndex < lastColonIndex) {
			errorMsg = "(missing or out of order ':' & '.')";
			throw new ValidationException(NOTVALID + errorMsg);
		}

		// Verify that the IPv6 string contains the correct number of colons
		// and at most one set of double colons
		charCount = charCount(address, ":");
		// charCount counts overlapping matches, so ":::" counts as two "::" and is rejected.
		charCountDouble = charCount(address, "::");
		if (charCountDouble > 1) {
			errorMsg = "(cannot have more than one set of double colons)";
			throw new ValidationException(NOTVALID + errorMsg);
		}
		int doubleColonIndex = address.indexOf("::");

		if (charCountDouble == 0) {
			// Without a double colon there must be exactly 6 colons.
			if (charCount != 6) {
				errorMsg = "(cannot have more or less than 6" +
						" single colons if no set of double colons present)";
				throw new ValidationException(NOTVALID + errorMsg);
			}
		} else if (doubleColonIndex == 0) {
			// beginning of address
			if (charCount > 7) {
				errorMsg = "(cannot have more than 1 double colon" +
						" at beginning of IPv6 string and 5" +
						" single colons)";
				throw new ValidationException(NOTVALID + errorMsg);
			}
		} else if (doubleColonIndex == lastColonIndex - 1) {
			// end of address
			if (charCount > 6) {
				errorMsg = "(cannot have more than 1 double colon" +
						" at end of IPv6 string and 4" +
						" single colons)";
				throw new ValidationException(NOTVALID + errorMsg);
			}
		} else {
			// middle of address
			if (charCount > 6) {
				errorMsg = "(cannot have more than 1 double colon" +
						" in middle of IPv6 string and 4" +
						" single colons)";
				throw new ValidationException(NOTVALID + errorMsg);
			}
		}

		// Parse the two parts and validate separately.
		if (dotIndex > 0) {
			String part1IP6String = address.substring(0, lastColonIndex);

			if (doubleColonIndex == 0 && part1IP6String.length() == 1) {
				// If the first character in the string is a colon and there is only
				// one character, then we need to add a colon
				// for validation since there will be a corresponding colon in the
				// second half of the string
				part1IP6String += ":";
			} else if (doubleColonIndex == lastColonIndex - 1) {
				// If the last character in the IPv6 string is a colon, we need to
				// add a colon for validation since there
				// will be a corresponding colon in the second half of the string
				part1IP6String += ":";
			}

			// Everything after the last colon must be a plain dotted IPv4 address.
			String part2IP4String = address.substring(lastColonIndex + 1, length);

			if (!(isValidIPv6HybridAddressPrefix(part1IP6String))) {
				errorMsg = "(invalid IPv6 address)";
				throw new ValidationException(NOTVALID + errorMsg);
			}
			if (!(isValidIPv4Address(part2IP4String))) {
				errorMsg = "(invalid IPv4 address)";
				throw new ValidationException(NOTVALID + errorMsg);
			}
		} else {
			errorMsg = "(missing '.')";
			throw new ValidationException(NOTVALID + errorMsg);
		}
	}

	/**
	 * Validate IPv6 address.
	 *
	 * @param address
	 *            IPv6 address
	 * @throws ValidationException
	 *             Thrown if address value is invalid.
	 */
	public static void validateIPv6SingleAddress(String address)
			throws ValidationException {
		boolean returnValue = false;

		returnValue = isValidIPv6Address(address);
		if (returnValue == false) {
			String errorMsg = " (single address is invalid)";
			throw new ValidationException("Invalid IPv6 Address" + errorMsg);
		}
	}

	/**
	 * Returns true if the specified address contains only hex digits and
	 * colons.
	 *
	 * @param address
	 *            Argument to validate
	 * @return true if the String address contains only valid IPv6 characters
	 */
	public static boolean isValidIPv6Characters(String address) {
		// address must not be null. Empty input returns true, and dots are not allowed, so hybrid
		// input fails here.
		char c[] = address.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (Character.isDigit(c[i]) || c[i] == ':' || (c[i] >= 'A' && c[i] <= 'F')
					|| (c[i] >= 'a' && c[i] <= 'f')) {
				// ok
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the number of occurrences of substring in a string.
	 *
	 * @param string
	 *            String object to search
	 * @param substring
	 *            substring to search for
	 * @return number of occurrences of substring in a string.
	 */
	public static int charCount(String string, String substring) {
		int numColons = 0;
		int currIndex = -1;

		if ((string == null) || (string.length() == 0)) {
			return 0;
		}

		boolean done = false;
		while (!done) {
			// String.indexOf treats the starting index -1 as 0. Moving on by one character after
			// each match makes overlapping matches count, for example charCount(":::", "::") is 2.
			currIndex = string.indexOf(substring, currIndex);
			if (currIndex >= 0) {
				currIndex++;
				numColons++;
			} else {
				done = true;
			}
		}
		return numColons;
	}

	/**
	 * Returns true if the specified String is a valid IPv6 prefix of an
	 * IPv6/IPv4 hybrid address.
	 *
	 * @param inputString
	 *                    IPv6 prefix of a hybrid address
	 * @return true if valid IPv6 prefix of a hybrid address else false
	 */
	public static boolean isValidIPv6HybridAddressPrefix(String inputString) {
		if (inputString == null) {
			return false;
		}

		int length = inputString.length();
		if (length <= 1) {
			return false;
		}
		if (isValidIPv6Characters(inputString) == false) {
			return false;
		}

		// Verify that the IPv6 string contains the correct number of colons
		int charCount = charCount(inputString, ":");
		// At most one "::" is allowed. Overlapping counting also rejects three colons in a row.
		int charCount2 = charCount(inputString, "::");
		if (charCount2 > 1) {
			return false;
		}
		// Without "::" the prefix has 6 groups and 5 colons, as in "1:2:3:4:5:6".
		if (charCount2 == 0) {
			// Without a double colon the prefix must have exactly 5 colons.
			if (charCount != 5) {
				return false;
			}
		} else {
			int doubleColonIndex = inputString.indexOf("::");
			int lastColonIndex = inputString.lastIndexOf(":");

			if (doubleColonIndex == 0) {
				// beginning of address
				if (charCount > 7) {
					return false;
				}
			} else if (doubleColonIndex == lastColonIndex - 1) {
				// end of address
				if (charCount > 6) {
					return false;
				}
			} else {
				// middle of address
				if (charCount > 6) {
					return false;
				}
			}
		}

		// The final group count decides. The catch turns any exception from the expansion into
		// false.
		try {
			String tmpAddr = uncompressHybrid(inputString);
			int[] intArray = IPv6HybridStringToIntArray(tmpAddr);
			if (intArray == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the specified String is a valid IPv6 address.
	 *
	 * @param inputString
	 *            colon-separated IPv6 address
	 * @return true if valid IPv6 address else false
	 */
	public static boolean isValidIPv6Address(String inputString) {
		if (inputString == null) {
			return false;
		}
		int length = inputString.length();
		if (length <= 1) {
			return false;
		}
		if (isValidIPv6Characters(inputString) == false) {
			return false;
		}

		// Verify that the IPv6 string contains the correct number of colons
		int charCount = charCount(inputString, ":");
		int charCount2 = charCount(inputString, "::");
		if (charCount2 > 1) {
			return false;
		}
		// Without "::" the address needs exactly 8 groups and 7 colons.
		if (charCount2 == 0) {
			// if you don't have a double colon then you should have 7 colons
			if (charCount != 7) {
				return false;
			}
		} else {
			// A "::" at either end adds one colon. "::1:2:3:4:5:6:7" has 8 colons and expands to 8
			// groups, while a middle "::" allows at most 7 colons.
			int index = inputString.indexOf("::");
			if (index == 0 || (index == inputString.length() - 1 - 1)) {
				// double colon at the beginning or end of the address
				if (charCount > 8) {
					return false;
				}
			} else if (charCount > 7) {
				// double colon in the middle of the address
				return false;
			}
		}
		// The colon checks above are only upper bounds. Expanding and parsing 8 groups is what
		// rejects short or oversized addresses.
		try {
			String tmpAddr = uncompress(inputString);
			int[] intArray = IPv6StringToIntArray(tmpAddr);
			if (intArray == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true if the range specified is a valid IPv6 range.
	 *
	 * @param firstAddress
	 *            first IP address of range
	 * @param lastAddress
	 *            last IP address of range
	 * @return true if valid IPv6 address range else false
	 */
	public static boolean isValidIPv6AddressRange(String firstAddress,
			String lastAddress) {
		boolean rc = false;
		// The same address as both ends passes, because the comparison accepts equality.
		rc = isValidIPv6Address(firstAddress);
		if (rc == false) {
			return false;
		}
		rc = isValidIPv6Address(lastAddress);
		if (rc == false) {
			return false;
		}
		rc = isFirstLessThanOrEqualToLastIPv6Address(firstAddress, lastAddress);
		if (rc == false) {
			return false;
		}
		return true;
	}
}
