package net.talvomex.centralResponses.plugins.responses;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.regex.Pattern;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.SingleLineStringTypeComponent;
import net.talvomex.util.IPUtils;
import net.talvomex.util.IpConversion;

/**
 * Single line string type component for an IPv4 address, an IPv6 address or
 * a hostname.
 */
public class IPv4OrIPv6OrHostnameAddressTypeComponent extends
		SingleLineStringTypeComponent {
	
	/**
	 * Total length is 1 to 254. Each label is 1 to 63 letters, digits, '_' or '-', and may not
	 * start or end with '-'. A label of only digits followed by a dot is refused. The name must
	 * end with at least two letters, so a dotted quad never matches.
	 */
	private static final Pattern fqdnPattern = Pattern.compile("(?=^.{1,254}$)(^(?:(?!\\d+\\.|-)[a-zA-Z0-9_\\-]{1,63}(?<!-)\\.?)+(?:[a-zA-Z]{2,})$)");

	/**
	 * Constructor to create the type component of data type String
	 * 
	 * @param typeInstance
	 *            - The type instance for this component
	 */
	public IPv4OrIPv6OrHostnameAddressTypeComponent(TypeInstance typeInstance) {
		super(typeInstance);
	}

	/**
	 * Validate IPv4 or IPv6 or hostname address.
	 * 
	 * @param newValue
	 *            Is the String value to be validated.
	 * @return boolean true if the value is a valid address, false otherwise
	 */
	public static boolean validate(Object newValue) throws ValidationException {
		// Null returns false instead of throwing. A non-String value throws ClassCastException.
		if (newValue == null)
			return false;

		String s = ((String) newValue).trim();
		
		if(validateAddress(s))
			return true;

		return false;
	}
	
	/**
	 * Tried in order: hostname, IPv4, IPv6. The first match wins.
	 */
	private static boolean validateAddress(String s) {
		//try hostname
		if(validateFQDNHostnameAddress(s)) {
			return true;
		}
		//try IPv4
		if(IPUtils.isValid(s)) {
			return true;
		}
		//try IPv6
		if(isValidIPv6Format(s)) {
			return true;
		}
		
		return false;
	}

	public static boolean validateFQDNHostnameAddress(String address) {
		// address must not be null, because Pattern.matcher throws on null input.
		if(fqdnPattern.matcher(address).matches()) {
			return true;
		}
		return false;
	}

	/**
	 * Verify that the given IP address is a valid IPv6 address.
	 * 
	 * @param ip6 IPv6 address
	 * @return boolean true if valid
	 */
	public static boolean isValidIPv6Format(String ip6) {
		if (ip6 == null)
			return false;
		try {
			InetAddress addr = IpConversion.toInetAddress(ip6);
			if (addr instanceof Inet6Address) {
				// If addr evaluates to 0:0:0:0:0:0:0:0, then it's not valid
				InetAddress realAddress = InetAddress
						.getByName("0:0:0:0:0:0:0:0");
				// InetAddress.equals compares address bytes, so "::" is rejected as well as
				// "0:0:0:0:0:0:0:0".
				if (addr.equals(realAddress)) {
					return false;
				}

				// This is a valid address
				return true;
			} else {
				// This isn't an IPv6 address.
				return false;
			}
		} catch (Exception e) {
			// Invalid address. Exception details aren't needed on the UI.
			return false;
		}
	}
}
