/*
 * Defines a VLAN value type whose editor has no Any checkbox and whose validation accepts an
 * optional leading "!" followed by text that IntegerRange must accept.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cml.NPMPlugin.IntegerRange;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class VLanSingleOrRangeOrListWithExcludeSimpleType extends SimpleType
{

	public VLanSingleOrRangeOrListWithExcludeSimpleType(String typeName) { super(typeName); }
	public VLanSingleOrRangeOrListWithExcludeSimpleType(Element rootElement, SchemaHeader schemaHeader) throws InvalidSchemaException 
	{
		super(rootElement, schemaHeader);
	}
	
	public TypeComponent createTypeComponent(TypeInstance relatedInstance)
	{
		SingleLineStringWithAnyAndExcludeTypeComponent c=new SingleLineStringWithAnyAndExcludeTypeComponent(relatedInstance);
		c.disableAnyCheckbox();
		// The model is synced after the checkbox is disabled, once configuration is complete.
		c.getValidationListener().syncModel();
		return c;
	}

	public TypeComponent createTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker)
	{
		return createTypeComponent(relatedInstance);
	}
	
	public void validate(Object value) throws ValidationException
	{	
		// Checks run in order: null, empty after trimming, a leading or trailing comma, a lone
		// "!", then any further "!".
		if(value==null) throw new ValidationException("Invalid  (null)");
		String port=((String)value).trim();
		int length=port.length();
		if(length<1) throw new ValidationException("Invalid VLan detected (empty string).");
		if(port.endsWith(",") || port.startsWith(",")) throw new ValidationException("Invalid VLan detected (missing VLan).");
		if(port.startsWith("!"))
		{
			// The string "!" alone is rejected here, before the prefix is stripped.
			if(length<2) throw new ValidationException("Invalid VLan (missing VLan or VLan range with exclude)");
			port=port.substring(1);
		}
		// For example "!5!" fails here, because only a leading "!" was removed.
		if(port.contains("!")) throw new ValidationException("Invalid VLan detected (exclude at wrong position).");
		
		IntegerRange ir=new IntegerRange();
		if(!ir.isValid(port))  throw new ValidationException("Invalid VLan detected.");	
	}
	
}
