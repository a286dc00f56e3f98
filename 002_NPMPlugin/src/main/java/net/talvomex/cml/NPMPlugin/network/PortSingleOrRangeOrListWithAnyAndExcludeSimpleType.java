/*
 * Validates port text that is either ANY, or an optional leading '!' followed by a list of single
 * ports or low-high ranges in 0..65535, separated by commas or newlines. validate checks and
 * strips the whole string, then passes each trimmed list item to validateListItem. That method
 * relies on isValidPort and isValidPortRange, which both convert text through getIntFromString; it
 * yields -1 for anything it can't parse, so such text fails the range test.
 */
package net.talvomex.cml.NPMPlugin.network;

import java.util.StringTokenizer;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class PortSingleOrRangeOrListWithAnyAndExcludeSimpleType extends SimpleType
{
	final int MIN_VALUE = 0;
	final int MAX_VALUE = 65535;
	boolean RANGE_DISABLED = false;

	/**
	 * StringTokenizer treats every character here as a separator, and since the field is static,
	 * changing it changes splitting for every instance.
	 */
	public static String delimiter = ",\n";

	public PortSingleOrRangeOrListWithAnyAndExcludeSimpleType(String n){super(n);}
	public PortSingleOrRangeOrListWithAnyAndExcludeSimpleType(Element e,SchemaHeader i) throws InvalidSchemaException
	{
		super(e,i);
	}

	public TypeComponent createTypeComponent(TypeInstance ti)
	{
		return new SingleLineStringWithAnyAndExcludeTypeComponent(ti);
	}

	public TypeComponent createTypeComponent(TypeInstance ti, ErrorTracker et) 
	{  
		return createTypeComponent(ti); 
	}

	public void validate(Object o) throws ValidationException
	{
		if(o == null) throw new ValidationException("Invalid port (null)");

		String port = ((String) o).trim();
      
		if(port.length() < 1) throw new ValidationException("Invalid port detected (empty string).");

		// Checked on the trimmed text before the '!' is removed.
		if(port.endsWith(",") || port.startsWith(",")) throw new ValidationException("Invalid port detected (missing port).");

		if(port.compareToIgnoreCase("ANY") == 0) return;

		if(port.startsWith("!"))
		{
			if(port.length() < 2)
			throw new ValidationException("Invalid Port (missing port or port range with exclude)");

			port = port.substring(1);
		}

		// After the leading '!' is stripped, any remaining '!', as in "80,!90", is rejected.
		if(port.contains("!")) throw new ValidationException("Invalid port detected (exclude at wrong position).");

		// StringTokenizer skips empty tokens, so "80,,90" is checked as 80 and 90.
		StringTokenizer st = new StringTokenizer(port,delimiter);
		while(st.hasMoreTokens()) validateListItem(st.nextToken().trim());
	}

	private void validateListItem(String portCandidate) throws ValidationException
	{
		// The first '-' splits the item: "10-20-30" gives "10" and "20-30", and the second part
		// fails to parse, so the last-port error is raised.
		int index = portCandidate.indexOf("-");
		if(index != -1)
		{
			if(RANGE_DISABLED) throw new ValidationException("Invalid Port (range separator '-' found where range is disallowed)");

			if(index == 0) throw new ValidationException("Invalid Port Range (missing port before '-')");

			int length = portCandidate.length();
			if(index == length - 1) throw new ValidationException("Invalid Port Range (missing port after '-')");

			String portFrom = portCandidate.substring(0, index);
			String portTo   = portCandidate.substring(index + 1, length);

			if(!isValidPort(portFrom)) throw new ValidationException("Invalid Port Range (first port is out of range:  0..65535)");
      
			if(!isValidPort(portTo)) throw new ValidationException("Invalid Port Range (last port is out of range:  0..65535)");
         
			// "80-81" passes, but "80-80" and "90-80" fail because the low end must be strictly
			// less than the high end.
			if(!isValidPortRange(portFrom, portTo)) throw new ValidationException("Invalid Port Range (first port greater than or equal to last port)");
		}
		else 
		{
			if(!isValidPort(portCandidate)) throw new ValidationException("Invalid Port (port is out of range:  0..65535)");
		}
	}

	private int getIntFromString(String portCandidate)
	{
		int portNum = -1;
		try
		{
			// Parse failures, including values too large for an int, leave -1.
			portNum = Integer.parseInt(portCandidate);
		}catch(NumberFormatException nfe){}
		return portNum;
	}

	private boolean isValidPort(String portCandidate)
	{
		if(portCandidate == null) return false;

		int length = portCandidate.length();
		if(length == 0) return false;
		// Leading zeros are refused: "0" is valid but "08" is not.
		if(length > 1 && portCandidate.startsWith("0")) return false;

		int portNum = getIntFromString(portCandidate);
		if(portNum < MIN_VALUE || portNum > MAX_VALUE) return false;

		return true;
	}

	private boolean isValidPortRange(String min, String max)
	{
		if(!isValidPort(min)) return false;
		if(!isValidPort(max)) return false;

		int minPort = getIntFromString(min),maxPort = getIntFromString(max);
		if(minPort >= maxPort) return false;

		return true;
	}

}
