/*
 * Validates a VLAN value that is "ANY", a single number or a "start-end" range, each optionally
 * prefixed with "!", against 0..4095, and builds an editor without the Exclude checkbox.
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

public class VLanSingleOrRangeWithAnySimpleType extends SimpleType
{

	final int MIN_VALUE=0;
	final int MAX_VALUE=4095;
	
	public VLanSingleOrRangeWithAnySimpleType(String typeName) { super(typeName); }
	public VLanSingleOrRangeWithAnySimpleType(Element rootElement, SchemaHeader schemaHeader) throws InvalidSchemaException 
	{
		super(rootElement, schemaHeader);
	}
	
	public TypeComponent createTypeComponent(TypeInstance relatedInstance)
	{
		SingleLineStringWithAnyAndExcludeTypeComponent c=new SingleLineStringWithAnyAndExcludeTypeComponent(relatedInstance);
		c.disableExcludeCheckbox();
		c.getValidationListener().syncModel();
		return c;
	}

	public TypeComponent createTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker)
	{
		return createTypeComponent(relatedInstance);
	}
	
	public void validate(Object value) throws ValidationException
	{
		if(value==null) throw new ValidationException("Invalid  (null)");		
		String port=((String)value).trim();
		// "ANY" is matched ignoring case and accepted without further checks.
		if(port.compareToIgnoreCase(SingleLineStringWithAnyAndExcludeTypeComponent.strResult_ANY)==0) return;
		if(port.startsWith(SingleLineStringWithAnyAndExcludeTypeComponent.strResult_EXCLUDE))
		{
			if(port.length()<2) throw new ValidationException("Invalid VLan (missing port or port range with exclude)");
			port=port.substring(1);
		}
		// Only the first '-' splits the range, so "10-20-30" leaves "20-30" as the end, which does
		// not parse and is rejected.
		int minus_idx=port.indexOf("-");		
		if(minus_idx!=-1)
		{
			if(minus_idx==0) throw new ValidationException("Invalid VLan Range (missing port before '-')");
			int port_string_length=port.length();
			if(minus_idx==port_string_length-1) throw new ValidationException("Invalid VLan Range (missing port after '-')");			
			String start=port.substring(0,minus_idx);
			String end=port.substring(minus_idx+1,port_string_length);
			if(!isValidVLan(start)) throw new ValidationException("Invalid VLan Range (first port is out of range: "+' '+MIN_VALUE+".."+MAX_VALUE+')');
			if(!isValidVLan(end)) throw new ValidationException("Invalid VLan Range (last port is out of range: "+' '+MIN_VALUE+".."+MAX_VALUE+')');
			// "!100-200" passes: the "!" is stripped, 100 and 200 are within 0..4095 and 100<200;
			// "200-200" fails because equal bounds are rejected.
			if(!isValidVLanRange(start,end)) throw new ValidationException("Invalid VLan Range (first port greater than or equal to last VLan)");
		}
		else
		{
			if(!isValidVLan(port)) throw new ValidationException("Invalid VLan (vlan is out of range: "+' '+MIN_VALUE+".."+MAX_VALUE+')');
		}
	}	
	
	// returns -1 if the string is not a number
	private int getIntFromString(String s)
	{
		int result=-1;
		try
		{
			result=Integer.parseInt(s);
		}
		catch(NumberFormatException ex){}
		return result;
	}
	
	
	private boolean isValidVLan(String s)
	{
		if(s==null) return false;
		int s_length=s.length();
		if(s_length==0) return false;
		// Leading zeros are refused, so "05" is invalid while "0" alone is valid.
		if(s_length>1 && s.startsWith("0")) return false;
		// A non-numeric string yields -1, which the lower bound of 0 then rejects.
		int value=getIntFromString(s);
		if(value<MIN_VALUE || value>MAX_VALUE) return false;
		return true;
	}
	
	private boolean isValidVLanRange(String first, String last)
	{
		if(!isValidVLan(first)) return false;
		if(!isValidVLan(last)) return false;
		if(getIntFromString(first)>=getIntFromString(last)) return false;
		return true;
	}

	
	
}
