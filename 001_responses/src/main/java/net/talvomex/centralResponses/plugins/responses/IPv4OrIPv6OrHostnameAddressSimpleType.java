/*
 * Validates one text value as an IPv6 address, an IPv4 address or a hostname, delegating each
 * check to IPUtilities, and supplies a single-line text component for editing it. validate trims
 * the value and picks one path: any colon sends it to IPv6; exactly three dots try IPv4, then
 * hostname; anything else goes to hostname. The disable methods must be called before validate to
 * take effect.
 */
package net.talvomex.centralResponses.plugins.responses;

import net.talvomex.cml.NPMPlugin.network.SingleLineStringWithAnyAndExcludeTypeComponent;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 *
 * Type accepting an IPv4 address, an IPv6 address or a hostname.
 *
 *
 */

public class IPv4OrIPv6OrHostnameAddressSimpleType extends SimpleType {

	final int IPv4 = 4;
	final int IPv6 = 6;
	SingleLineStringWithAnyAndExcludeTypeComponent typeComp = null;
	/**
	 * These flags start false and are only ever set to true; no method clears them.
	 */
	boolean IPV4_DISABLED = false;
	boolean IPV6_DISABLED = false;
	boolean HOSTNAME_DISABLED = false;

	public IPv4OrIPv6OrHostnameAddressSimpleType(String modelName) {
		super(modelName);
	}

	public IPv4OrIPv6OrHostnameAddressSimpleType(Element element, SchemaHeader header)
			throws InvalidSchemaException {
		super(element, header);
	}

	public void disableIPv4() {
		IPV4_DISABLED = true;
	}

	public void disableIPv6() {
		IPV6_DISABLED = true;
	}

	public void disableHostname() {
		HOSTNAME_DISABLED = true;
	}

	/**
	 * The error tracker is ignored.
	 */
	public TypeComponent createTypeComponent(TypeInstance typeInstance,
			ErrorTracker errorTracker) {
		return createTypeComponent(typeInstance);
	}

	/**
	 * Each call builds a new component and overwrites typeComp, so the field holds only the most
	 * recent one.
	 */
	public TypeComponent createTypeComponent(TypeInstance typeInstance) {
		typeComp = new SingleLineStringWithAnyAndExcludeTypeComponent(
				typeInstance);
		typeComp.disableExcludeCheckbox();
		typeComp.disableAnyCheckbox();
		typeComp.setIndentation(0);

		return typeComp;
	}

	/**
	 * Validates the value as an IPv4 address, an IPv6 address or a hostname.
	 * The value must not be null.
	 */
	public void validate(Object value) throws ValidationException {

		if (value == null) {
			throw new ValidationException("Invalid Address (null)");
		}
		String inputString = (String) value;
		inputString = inputString.trim();

		// The check runs after trimming, so " any " is rejected as well.
		if (inputString.compareToIgnoreCase("ANY") == 0) {
			throw new ValidationException("Invalid Address (ANY is not allowed)");
		}
		int colonCount = 0;
		if (IPV6_DISABLED == false)
			colonCount = IPUtilities.charCount(inputString, ":");
		int periodCount = 0;
		if (IPV4_DISABLED == false)
			periodCount = IPUtilities.charCount(inputString, ".");

		if (colonCount > 0) {
			// assume IPv6
			validateIPv6(inputString);
		} else {
			// assume IPv4 or hostname
			if (periodCount == 3) {
				try {
					// IPv4
					validateIPv4(inputString);
				} catch (ValidationException ve) {
					if (HOSTNAME_DISABLED)
						throw ve;
					else
						validateHostname(inputString);
				}
			} else {
				// assume hostname
				if (HOSTNAME_DISABLED == false) {
					validateHostname(inputString);
				} else {
					throw new ValidationException("Invalid Address");
				}
			}
		}
		return;
	}

	private void validateIPv4(String ipv4Address) throws ValidationException {
		IPUtilities.validateIPv4SingleAddress(ipv4Address);
		return;
	}

	private void validateIPv6(String ipv6Address) throws ValidationException {
		IPUtilities.validateIPv6SingleAddress(ipv6Address);
		return;
	}

	private void validateHostname(String hostname) throws ValidationException {
		IPUtilities.validateFQDNHostnameAddress(hostname);
	}

}
