/*
 * Obtains a list item importer from the management context and merges chosen items into a
 * comma-separated attribute in the policy DOM. The value lives in the paramAttr attribute of the
 * listName children of the element two levels above this attribute. addValues reads the existing
 * tokens, appends new ones without duplicates and writes the joined string back to each such
 * child. A leading "!" marks an exclusion list and is kept across merges.
 */
package net.talvomex.cml.NPMPlugin.appscan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.ListItemImportHandler;
import net.talvomex.cpe.plugins.ListItemImporter;
import net.talvomex.cpe.plugins.ManagementContext;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.type.ValidationException;

public class ImportListTypeInstance extends TypeInstance {
	private static final String MANAGEMENT_CONTEXT_KEY = "managementContext";
	private ListItemImporter importer;
	private String listName;
	private String paramAttr;
	private String listLoaderKey;
	private boolean bIsExclude = false;

	public ImportListTypeInstance(PolicyElement parent, ComplexTypeAttribute attribute, String attributePath, String listName, String paramAttr, String listLoaderKey){
		super(parent, attribute, attributePath);
		this.listName = listName;
		this.paramAttr = paramAttr;
		// A missing loader key falls back to the list name.
		this.listLoaderKey = (listLoaderKey == null)?listName:listLoaderKey;
	}
	
	public void initImporter() {
		try {
			// An IOException clears the importer, while a null context leaves any earlier importer
			// in place.
			Object context = getContext().loadSupportObject(MANAGEMENT_CONTEXT_KEY, new Object[0]);
			if(context != null) {
				importer = ((ManagementContext) context).getListItemImporter(listLoaderKey);
			}
		} catch (IOException ioe) {
			importer = null;
		}
	}
	
	/**
	 * True if this object has an importer for loading items
	 * @return true if this object can load items
	 */
	public boolean hasImporter() {
		return importer != null;
	}
	
	public void loadItems(Object handler) {
		// Handlers of any other type are ignored without a message.
		if(handler instanceof ListItemImportHandler) {
			importer.loadData((ListItemImportHandler) handler);
		}
	}
	
	public String getListName() {
		return listName;
	}
	public void setListName(String listName) {
		this.listName = listName;
	}
	public String getParamAttr() {
		return paramAttr;
	}
	public void setParamAttr(String paramAttr) {
		this.paramAttr = paramAttr;
	}
	
	public void addValues(List items) {
		PolicyDomElement elm = getPolicyDomAttribute().getParent().getParent();
		// Reset before reading, so the exclusion flag reflects only the value read now.
		bIsExclude = false;
		List list = getExistingValues(elm);
		for(Iterator it = items.iterator();it.hasNext();) {
			Object o = it.next();
			if(!list.contains(o)) {
				list.add(o);
			}
		}
		updateExistingValues(elm,list);
	}
	
	private void updateExistingValues(PolicyDomElement elm, List list) {
		List listElements = elm.getChildren(getListName());
		for(Iterator it = listElements.iterator();it.hasNext();) {
			try {
				PolicyDomElement pdom = (PolicyDomElement)it.next();
				PolicyDomAttribute attr = pdom.getAttribute(getParamAttr());
				// List.toString gives "[a, b]". Stripping brackets, spaces and "!" yields "a,b",
				// or "!a,b" when the flag is set. Spaces inside items are removed too.
				String values = list.toString().replaceAll("[!\\[\\] ]","");
				if(bIsExclude){
					values = "!"+values;
				}
				attr.setValue(values);
			} catch (ValidationException e) {
				e.printStackTrace();
			}
		}
	}
	
	private List getExistingValues(PolicyDomElement elm) {
		List listElements = elm.getChildren(getListName());
		String text = "";
		for(Iterator it = listElements.iterator();it.hasNext();) {
			PolicyDomElement pdom = (PolicyDomElement)it.next();
			// When there are several children, the value of the last one is the one kept.
			text = pdom.getAttribute(getParamAttr()).getValue();
		}
		text = text.replaceAll("[\\[\\]]","");
		// Any "!" sets the exclusion flag and every "!" is removed. For example, "!a, b" becomes
		// the tokens [a, b] with the flag set.
		if (text.contains("!")){
			bIsExclude = true;
			text = text.replaceAll("[!]","");
		}
		List list = new ArrayList();
		
		StringTokenizer st = new StringTokenizer(text,",");
		while(st.hasMoreTokens()) {
			list.add(st.nextToken().trim());
		}
		return list;
	}
}
