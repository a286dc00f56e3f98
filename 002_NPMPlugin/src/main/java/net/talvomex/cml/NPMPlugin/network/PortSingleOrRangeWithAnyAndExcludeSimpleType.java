/*
 * Validates one port or one low-high range in 0..65535, optionally prefixed with '!' for
 * exclusion, or the word ANY. There is no list splitting, so "80,90" is parsed as a single number,
 * fails, and is rejected. The editor component is created without changing its checkboxes.
 * RANGE_DISABLED lets subclasses such as PortSingleWithAnySimpleType refuse ranges.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class PortSingleOrRangeWithAnyAndExcludeSimpleType extends SimpleType     
{
	final int MIN_VALUE = 0;
	final int MAX_VALUE = 65535;
	/**
	 * Set by subclasses; when true, any '-' in the value is refused before the range is parsed.
	 */
	boolean RANGE_DISABLED = false; 

	public PortSingleOrRangeWithAnyAndExcludeSimpleType(String n){super(n);}
	public PortSingleOrRangeWithAnyAndExcludeSimpleType(Element e,SchemaHeader i) throws InvalidSchemaException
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
		if(o == null) throw new ValidationException("Invalid Port (null)");

		// An empty or blank value passes no early check and ends at isValidPort, which rejects the
		// empty string with the out-of-range message.
		String port = ((String) o).trim();

		if(port.compareToIgnoreCase("ANY") == 0) return;

		// A bare "!" is refused; for "!80" only "80" is checked further.
		if(port.startsWith("!"))
		{
			if(port.length() < 2)
			throw new ValidationException("Invalid Port (missing port or port range with exclude)");

			port = port.substring(1);
		}

		// Example: "!1024-2048" is stripped to "1024-2048", split at the first '-' into 1024 and
		// 2048, and accepted since 1024 < 2048.
		int index = port.indexOf("-");
		if(index != -1)
		{
			if(RANGE_DISABLED) throw new ValidationException("Invalid Port (range separator '-' found where range is disallowed)");

			if(index == 0) throw new ValidationException("Invalid Port Range (missing port before '-')");

			int length = port.length();
			if(index == length - 1) throw new ValidationException("Invalid Port Range (missing port after '-')");

			String portFrom = port.substring(0, index);
			String portTo   = port.substring(index + 1, length);

			if(!isValidPort(portFrom)) throw new ValidationException("Invalid Port Range (first port is out of range:  0..65535)");
         
			if(!isValidPort(portTo)) throw new ValidationException("Invalid Port Range (last port is out of range:  0..65535)");
         
			if(!isValidPortRange(portFrom, portTo)) throw new ValidationException("Invalid Port Range (first port greater than or equal to last port)");
		}
		else 
		{
			if(!isValidPort(port)) throw new ValidationException("Invalid Port (port is out of range:  0..65535)");
		}
	}

	private int getIntFromString(String portCandidate)
	{
		int portNum = -1;
		try
		{
			// Unparsable text maps to -1, which lies below MIN_VALUE, so isValidPort turns it into
			// a failure.
			portNum = Integer.parseInt(portCandidate);
		}catch(NumberFormatException nfe){}
      
		return portNum;
	}

	private boolean isValidPort(String portCandidate)
	{
		if(portCandidate == null) return false;

		int length = portCandidate.length();

		if(length == 0) return false;
		// A zero-led number such as "080" is refused even though it parses to 80.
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
