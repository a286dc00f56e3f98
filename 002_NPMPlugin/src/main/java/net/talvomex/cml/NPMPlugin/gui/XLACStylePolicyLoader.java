/*
 * Loads a policy file through the plugin context's loadCpePanel and keeps the child elements of
 * one named root element. getPolicy must run before getAttributes or getElement, which read those
 * children and return null until a load has succeeded. getAttributes gathers one named value from
 * each child; getElement finds a child by name.
 */
package net.talvomex.cml.NPMPlugin.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.talvomex.cpe.NullCpePanelProgressTracker;
import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.PolicyDescriptor;
import net.talvomex.cpe.RefreshableComponent;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.domadapter.CompositePolicyElementDomAdapter;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;

/** Uses CPE to load a policy XML file and keeps the children of its root element
 */
public class XLACStylePolicyLoader implements RefreshableComponent {
	/**
	 * NameSpace, Version and FileName together make up the PolicyDescriptor that identifies the
	 * policy to load.
	 */
	String NameSpace;
	String Version;
	String FileName;
	String RootElement = ".policy";
	ArrayList theChildren = null;
	public XLACStylePolicyLoader( final String inname, final String inversion, final String infile, final String rootelement ) {
		super();
		NameSpace = inname;
		Version = inversion;
		FileName = infile;
		// A null or empty root name keeps the ".policy" default.
		if ( ( rootelement != null ) && ( rootelement.length() > 0 ) )
			RootElement = rootelement;
	}

	@Override
	public boolean getPolicy(PluginContext context, boolean suppresMessages) throws Exception {
		PolicyDomPolicy polDom;
		// Passes this object as the RefreshableComponent and uses a progress tracker that reports
		// nothing.
		polDom = context.loadCpePanel( this, new PolicyDescriptor( NameSpace, Version, FileName ), new NullCpePanelProgressTracker() ).getPolicyDomPolicy();
		//reset all the current values
		ArrayList rootChildren = null;
		try {
			// The cast requires the children list to be an ArrayList.
			rootChildren = (ArrayList )polDom.getPolicyDomElement( RootElement ).getChildren();
		} catch (PolicyDomException e) {
			System.out.println( "XLACStylePolicyLoader.XLACStylePolicyLoader Exception: " + e.getMessage() );
			e.printStackTrace();
			// The exception is rethrown, and theChildren is assigned only after success, so a
			// failed load leaves the children from any earlier load in place.
			throw e;
		}
		theChildren = rootChildren;
		return true;
	}

	@Override
	public boolean getPolicy(TypeInstance p_typeInstance, boolean suppresMessages) throws Exception {
		PluginContext context;
		context = p_typeInstance.getContext();
		return getPolicy( context, suppresMessages );
	}
	/** Collects the values of the type instance with the given name from each child element.
	 * 
	 * @param name
	 * @return
	 */
	public List getAttributes( String name ) {
		// null means nothing has been loaded or the root has no children. An empty list means
		// there are children but none has a type instance with this name. With three children of
		// which two hold "x", getAttributes("x") returns two strings in child order.
		if ( theChildren == null )
			return null;
		CompositePolicyElementDomAdapter childDom = null;
		CompositePolicyElement child = null;
		TypeInstance foundInstance = null;
		Iterator iter = theChildren.iterator();
		if ( iter.hasNext() == false )
			return null;
		ArrayList dataList = new ArrayList();
		while ( iter.hasNext() == true ) {
			Object adapter = iter.next();
			// Children that are not CompositePolicyElementDomAdapter instances are skipped.
			if ( adapter instanceof CompositePolicyElementDomAdapter ) {
				childDom = (CompositePolicyElementDomAdapter )adapter;
				child = childDom.getCompositePolicyElement();
				foundInstance = child.getTypeInstance( name );
				if ( null != foundInstance )
					dataList.add( foundInstance.getValue().toString() );
			}
		}
		return dataList;
	}
	/** Returns the child element whose name matches, ignoring case.
	 */
	public CompositePolicyElement getElement(String name) {
		// Returns the first match in child order, or null.
		if ( theChildren == null )
			return null;
		CompositePolicyElementDomAdapter childDom = null;
		CompositePolicyElement child = null;
		Iterator iter = theChildren.iterator();
		if ( iter.hasNext() == false )
			return null;
		while ( iter.hasNext() == true ) {
			Object adapter = iter.next();
			if ( adapter instanceof CompositePolicyElementDomAdapter ) {
				childDom = (CompositePolicyElementDomAdapter )adapter;
				child = childDom.getCompositePolicyElement();
				if ( child.getName().equalsIgnoreCase( name ) == true )
					return child;
			}
		}
		return null;
	}

	@Override
	public void refresh(PolicyDescriptor pd) {
	}

	@Override
	public void forceCheck(PolicyDescriptor pd) {
	}
}
