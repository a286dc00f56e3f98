/*
 * Schema type that reads list settings from cpe-namespace attributes of its schema element and
 * hands them to each instance and component it creates. The instance gets the list name, parameter
 * attribute and loader key; the component gets only the filter flag.
 */
package net.talvomex.cml.NPMPlugin.appscan;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.CmlUtils;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class ImportListSimpleType extends SimpleType
{
	private String listName;
	private String paramAttr;
	
	// code to fetch the loading populated list
	private String listLoaderKey;
	
	//  true if the import list dialog should have a filter field.
	private boolean useFilter;
	public ImportListSimpleType(Element element, SchemaHeader schemaHeader) throws InvalidSchemaException {
		super(element, schemaHeader);
		listName = element.getAttributeValue("listName", schemaHeader.getCpeNs());
		paramAttr = element.getAttributeValue("paramAttr", schemaHeader.getCpeNs());
		listLoaderKey = element.getAttributeValue("listLoaderKey", schemaHeader.getCpeNs());
		// useFilter defaults to false when the attribute is absent; the other three fields stay
		// null if missing, and the instance uses listName in place of a null loader key.
		useFilter = CmlUtils.getCpeBooleanAttribute(element, schemaHeader, "useFilter", false);

	}

	/**
	 * The passed value is not forwarded; the instance reads and writes its values through the
	 * policy DOM instead.
	 */
	public TypeInstance createTypeInstance(PolicyElement parent, ComplexTypeAttribute attribute, String policyPath, String value) throws InvalidSchemaException {
		return new ImportListTypeInstance(parent, attribute, policyPath, listName, paramAttr, listLoaderKey);
	}
	
	public TypeComponent createTypeComponent(TypeInstance typeInstance) {
		return new ImportListTypeComponent(typeInstance, useFilter);
	}

	public TypeComponent createTypeComponent(TypeInstance instance, ErrorTracker errorTracker) {
		return createTypeComponent(instance);
	}
	
	public void validate(Object aValue) throws ValidationException {
		
	}

}
