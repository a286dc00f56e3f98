package net.talvomex.cml.NPMPlugin.fromCpeSrc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.talvomex.cpe.CpePanel;
import net.talvomex.cpe.I18n;
import net.talvomex.cpe.NullCpePanelProgressTracker;
import net.talvomex.cpe.PolicyDescriptor;
import net.talvomex.cpe.RefreshableComponent;
import net.talvomex.cpe.StartupParameters;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.domadapter.TypeInstanceDomAdapter;
import net.talvomex.cpe.model.DirtyBit;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.ComplexTypeAttribute;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.ResourceLoadingException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.SingleLineStringTypeComponent;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

/**
 * Simple type whose values are the listAttributeName attribute of every listName child under
 * listParent in a source policy dom. That dom may be loaded from an external document. External
 * components and instances are tracked so they can be refreshed when the source changes.
 */
public class ListAttributeChooserSimpleType extends SimpleType 
	implements RefreshableComponent, ExternalDocumentListener 
{
	// The name of the element to become the parent to the list of choices
	private String listParent;

	// The name of the child of the parent element which has a list of available values for the type
	private String listName;

	// The name of the attribute under each of the above listName elements which has value for the type
	private String listAttributeName;

	// This is a refernce to the actual PolicyDomPolicy of the document in which the
	// elements in the source list of available values resides
	protected PolicyDomPolicy listPolicyDom = null;

	// Listener class that gets notified when items are added to that source list 
	// so new elements in the list don't have the same value for the attribute selected.
	protected PolicyDomListener duplicateListener;

	// Document that is used to gather the list
	private String listDocument;

	// Namespace of the document used to gather the list
	private String namespace;

	// Version to use for the document used to gather the list
	private String schemaVersion;
	
	// Type of document that is to be tracked.
	private String targetElement;
	
	// If the document is being navigated with tabbed browsing, a value of "NAVIGATION" means that it should be opened in the current window with
	// navigation enabled.  Otherwise it should be "TOP" to open in a new window using the dialog mode.
	private String tabbedNavigation;
	
	// Whether to enable linking the selected list item to it's controller in the external document.
	private boolean allowLink;
	
	// Type components that are attached to me.  They will be maintained in an external document dies
	// That way the components can be enabled/disabled depending on the state.
	protected List components = new ArrayList();

	// Type instances that are attached to me.  They will be maintained in an external document dies
	//  That way the components can be re-validated when the documents state changes.
	protected List instances = new ArrayList();
	
	// Panel for the external document
	private CpePanel cpePanel;
	
	/**
	 * Constructor for the simple type.
	 * 
	 * @param element
	 *            org.jdom.Element The <listAttributeChooser> element with parameters that describe
	 *            the type.
	 * @param header
	 *            net.talvomex.cpe.schema.SchemaHeader The schema header from which the type definition
	 *            was loaded.
	 */
	public ListAttributeChooserSimpleType( Element element, SchemaHeader header ) 
	{
		super( element, header );

		// All parameters are read in the cpe namespace. A missing attribute leaves the field null.
		listParent = element.getAttributeValue( "listParent", header.getCpeNs() );
		listName = element.getAttributeValue( "listName", header.getCpeNs() );
		listAttributeName = element.getAttributeValue( "listAttributeName", header.getCpeNs() );
		
		
		String urlString;

		// Built here but attached only in setListPolicyDom, once a source dom exists.
		duplicateListener = new DuplicateListener();

		/* Parse the external resource register ID information */
		urlString = element.getAttributeValue( "listDocument", header.getCpeNs() );

		listDocument = urlString;
		
		namespace = element.getAttributeValue( "namespace", header.getCpeNs() );
		schemaVersion = element.getAttributeValue( "schemaVersion", header.getCpeNs() );
		// "TOP" is used when the attribute is absent.
		tabbedNavigation = element.getAttributeValue( "tabbedNavigation", header.getCpeNs(), "TOP" );
		String allowLinkString = element.getAttributeValue( "allowLink", header.getCpeNs() );
		targetElement = element.getAttributeValue( "targetElement", header.getCpeNs() );
		
		// Absent means true. Otherwise Boolean.valueOf applies, so only "true" in any letter case
		// enables linking and any other text disables it.
		allowLink = ( allowLinkString == null ) ? true : Boolean.valueOf( allowLinkString ).booleanValue();
	}
	/**
	 * Returns whether this type maps to an external document.
	 * 
	 * @return boolean true if this type refers to a policy element in an external document.
	 */
	public boolean isExternal() 
	{
		// Both namespace and schemaVersion must be set. listDocument alone does not make the type
		// external.
		return getNamespace() != null && getSchemaVersion() != null;
	}
	
	/**
	 * Validates an instance of the type with a given value. ListAttributeChooserSimpleType instances
	 * have String values.
	 * 
	 * @param value
	 *            java.lang.Object The value to be validated.
	 * @exception net.talvomex.cpe.type.ValidationException
	 *                Thrown if the value fails validation for any reason.
	 */
	public void validate( Object value ) throws ValidationException 
	{
		// There really shouldn't be any validation necessary for this type.  If the generation
		// of the values in a combobox is correct, there should be no bad values to choose from.
	}
	
	/**
	 * Creates a type component for an instance of this type to appear in a character policy file.
	 * 
	 * @param instance
	 *            net.talvomex.cpe.model.TypeInstance The instance to which the component should be
	 *            attached.
	 * @param errTrack
	 *            net.talvomex.cpe.view.ErrorTracker The tracker through which errors reported by the
	 *            component should be passed.
	 * @return net.talvomex.cpe.type.TypeComponent The created type component
	 */
	public TypeComponent createTypeComponent( TypeInstance instance, ErrorTracker errTrack ) 
	{
		/*
		 * If we are in UNKNOWN mode, we want to create a string type component. Otherwise create a
		 * ListAttributeChooserTypeComponent.
		 */
		if ( isExternal() && cpePanel == null ) 
		{
			// An external type whose panel is not loaded yet gets a plain string editor. That
			// component is not added to components, so it is never refreshed or checked.
			return new SingleLineStringTypeComponent( instance, errTrack );
		}

		ListAttributeChooserTypeComponent tc = constructTypeComponent(	
				( ListAttributeChooserTypeInstance ) instance, errTrack, allowLink );
			
		/*
		 * If external, we need to add the component to the list of components to be enabled and
		 * disabled
		 */
		if ( isExternal() ) 
		{
			// Only external components are tracked for validity checks and combo refreshes.
			components.add( tc );
		}

		return tc;
	}

	/** 
	 * This method does the actual work of creating the TypeComponent
	 * 
	 * @param instance TypeInstance The ListAttributeChooserTypeInstance to display
	 * @param errTrack ErrorTracker The tracker through which errors reported by the
	 * 	component should be passed.
	 * @return net.talvomex.cpe.type.TypeComponent The created type component
	 */
	protected ListAttributeChooserTypeComponent constructTypeComponent( 
		ListAttributeChooserTypeInstance instance, ErrorTracker errTrack, boolean allowLink )
	{
		return new ListAttributeChooserTypeComponent( instance, errTrack, allowLink );	
	}
	
	/**
	 * Create a type instance.
	 * 
	 * @param itemElement
	 *            PolicyElement the policy element attached to the node-tree for this instance.
	 * @param type
	 *            ComplexTypeAttribute The parent complex type attribute.
	 * @param logicalName
	 *            java.lang.String The logical name.
	 * @param initialValue
	 *            java.lang.String The initial value, if available.
	 * @return net.talvomex.cpe.type.TypeInstance The created TypeInstance.
	 * @exception net.talvomex.cpe.schema.InvalidSchemaException.
	 *                Thrown if the initial value or the default value fail validation for any reason.
	 */
	public TypeInstance createTypeInstance( PolicyElement itemElement,
			ComplexTypeAttribute type, String logicalName, String initialValue )
						throws InvalidSchemaException 
	{						
		ListAttributeChooserTypeInstance result = constructTypeInstance( itemElement, type, logicalName );

		/*
		 * If external, we need to add the instance to the list of instances whose values should be
		 * revalidated when the external document is saved.
		 */
		if ( isExternal() ) 
		{
			// Only external instances are tracked for listener moves and revalidation.
			instances.add( result );
		}

		return result;
	}

	/** 
	 * This method does the actual work of creating the TypeInstance
	 * 
	 * @param PolicyElement itemElement
	 *            PolicyElement the policy element attached to the node-tree for this instance.
	 * @param ComplexTypeAttribute type
	 *            ComplexTypeAttribute The parent complex type attribute.
	 * @param logicalName
	 *            java.lang.String The logical name.
	 * @return net.talvomex.cpe.type.TypeInstance The created TypeInstance.
	 */
	protected ListAttributeChooserTypeInstance constructTypeInstance( 
				PolicyElement itemElement, ComplexTypeAttribute type, String logicalName )
	{
		return new ListAttributeChooserTypeInstance( itemElement, type, logicalName );
	}
	
	/** 
	 * Returns the list attribute name
	 * @return String The name of the attribute to be displayed in the combobox
	 */
	public String getListAttributeName()
	{
		return listAttributeName;
	}
	
	/**
	 * Returns the list name.
	 * @return String The name of the element in the source list.
	 */
	public String getListName()
	{
		return listName;
	}
	/**
	 * Returns the parent element that contains the list of attributes to generate the values in the combobox
	 * @return String The name of the element to get the values (attributes) from.
	 */
	public String getListParent()
	{
		return listParent;
	}
	/**
	 * Returns the location of the document
	 * @return The location of the document
	 */
	public String getListDocument()
	{
		return listDocument;
	}
	
	/**
	 * Returns the namespace
	 * @return The namespace
	 */
	public String getNamespace()
	{
		return namespace;
	}
	
	/** 
	 * Returns the schema version.
	 * @return The schema version
	 */
	public String getSchemaVersion()
	{
		return schemaVersion;
	}
	
	/**
	 * Returns the target element (document type) that is being tracked.
	 * @return String The document type
	 */
	public String getTargetElement()
	{
		return targetElement;
	}
	
	/**
	 * Initialize the source list Policy Dom Policy
	 * @param newPolicyDom PolicyDomPolicy  The policy dom that the source list is in
	 */
	public void initSourceListPolicyDom( PolicyDomPolicy newPolicyDom )
	{
		// The first dom given wins and later calls are ignored. setListPolicyDom replaces it
		// unconditionally.
		if ( listPolicyDom == null )
		{
			setListPolicyDom( newPolicyDom );

		}
	}
	
	/**
	 * Set the policy dom policy
	 * @param newPolicyDom PolicyDomPolicy
	 */
	public void setListPolicyDom( PolicyDomPolicy newPolicyDom )
	{
		// Detach from the old dom's parent before switching, or the duplicate check would stay on
		// the old list. Re-attaching is a no-op when the new dom is null.
		removeListenerFromSourceList( duplicateListener );

		listPolicyDom = newPolicyDom;

		addListenerToSourceList( duplicateListener );

		// Added so when source list changes all attributes reflect said chage.
		refreshInstances();
	}
	
	/**
	 * Gets the element that the list is contained under.
	 *
	 * @return The parent element to be used
	 */
	private PolicyDomElement getParentElement()
	{		
		if ( listPolicyDom == null )
		{
			// No source dom yet. Callers treat this as an empty source list.
			return null;
		}
		else
		{
			try
			{				
				return listPolicyDom.getPolicyDomElement( getListParent() );	
			}
			catch ( PolicyDomException pde )
			{
				// The lookup failure is rethrown unchecked, since this method declares no
				// exceptions, with the parent name as the argument.
				throw new InvalidSchemaException( 
						pde, I18n.getEx( "BadSchema.ListAttributeChooser.BadParent" ), getListParent() );
			}
		}	
	}
	/**
	 * Obtains a list of String representation of values for the elements provided from the source list.
	 * @return List The list of values that are contained in the source list.
	 */
	public List getAvailableValues( ListAttributeChooserTypeInstance instance )
	{		
		// Display values are sorted, so positions here follow alphabetical order, not the source
		// order used by getAvailableAttributes.
		List stringValues = new ArrayList();
		
		Iterator values = getAvailableAttributes( instance ).iterator();
		
		while ( values.hasNext() )
		{			
			PolicyDomAttribute parameterItem = ( PolicyDomAttribute ) values.next();
			// Use getDisplay Value so if it is an <interface> element, it can use the child value
			// rather than the <interface> value.
			stringValues.add( parameterItem.getDisplayValue() );
		}
		
		// Sort the contents so they will display in alphabetical order
		Collections.sort( stringValues );
		
		return stringValues;
	}	
	
	/**
	 * Obtains a list of values for the elements provided from the source list.
	 * @return List The list of values that are contained in the source list.
	 */
	public List getAvailableAttributes( ListAttributeChooserTypeInstance instance )
	{		
		// Get the parent element that contains the list of things to build the list
		PolicyDomElement parent = getParentElement();

		if ( parent == null )
		{
			// Shared immutable empty list. Callers must not add to it.
			return Collections.EMPTY_LIST;
		}
							
		return getFilteredAttributesFromList( parent, getListName(), getListAttributeName(), instance );
	}	

	/**
	 * Obtains a list of values for the elements provided from the source list.
	 * @return List The list of values that are contained in the source list.
	 */
	public List getAllAvailableAttributes()
	{		
		// Get the parent element that contains the list of things to build the list
		PolicyDomElement parent = getParentElement();

		if ( parent == null )
		{
			return Collections.EMPTY_LIST;
		}
							
		return getUnfilteredAttributesFromList( parent, getListName(), getListAttributeName() );
	}
	
	/**
	 * Obtains a list of parameter items that are contained in the source list.
	 * @param PolicyDomElement parent  The parent element to extract the attributes from.
	 * @param String listName  The name of the elements in the list
	 * @param String attributeName
	 * @return List The list of PolicyDomElements that is contained in the source list.
	 */
	private List getFilteredAttributesFromList( PolicyDomElement parent, String listName, String attributeName, ListAttributeChooserTypeInstance instance )
	{		
		List attributes = new ArrayList();
		
		Iterator sourceList = parent.getChildren( listName ).iterator();		
		
		while ( sourceList.hasNext() )
		{			
			PolicyDomElement item = ( PolicyDomElement ) sourceList.next();
			PolicyDomAttribute attribute = item.getAttribute( attributeName );
			// The instance decides which source attributes it offers.
			if ( instance.shouldInclude( attribute ) )
			{			
				// Get the attribute in the listName element that has the desired value
				attributes.add( attribute );				
			}
		}
		
		return attributes;
	}
	/**
	 * Obtains a list of parameter items that are contained in the source list.
	 * @param PolicyDomElement parent  The parent element to extract the attributes from.
	 * @param String listName  The name of the elements in the list
	 * @param String attributeName
	 * @return List The list of PolicyDomElements that is contained in the source list.
	 */
	private List getUnfilteredAttributesFromList( PolicyDomElement parent, String listName, String attributeName )
	{		
		List attributes = new ArrayList();
		
		Iterator sourceList = parent.getChildren( listName ).iterator();		
		
		while ( sourceList.hasNext() )
		{			
			PolicyDomElement item = ( PolicyDomElement ) sourceList.next();
			// Every element is included, in source order. The duplicate checks rely on these
			// positions.
			attributes.add( item.getAttribute( attributeName ) );
		}
		
		return attributes;
	}
	/**
	 * Find the first item in the list that has a given value for the given attribute/
	 * @param  Object itemValue  The value to search for.
	 * @param  int[] startAt  The index of the value that is being edited
	 * @return PolicyDomElement  The first element in the list that contains the given value for the given attribute
	 */
	private PolicyDomAttribute getFirstAttributeEqualToValue( String itemValue, int[] startAt )
	{		
		// Index of the item that is being tracked
		int position = 0;
		
		// position counts in source-list order. startAt must be sorted ascending for binarySearch.
		// Any position it holds is skipped, so the element being edited is not matched against
		// itself. With {-1} nothing is skipped.
		Iterator attributes = getAllAvailableAttributes().iterator();		
		
		// Loop through the listName elements in the source list
		while ( attributes.hasNext() )
		{			
			PolicyDomAttribute  item = ( PolicyDomAttribute ) attributes.next();
			// Get the attribute in the listName element that has the desired value
			if ( item.getValue().equals( itemValue ) && Arrays.binarySearch( startAt, position ) < 0 )
			{								
				return item;
			}
			
			position++;
		}
		
		return null;
	}
	
	/**
	 * Find the first item in the list that has a given value for the given attribute/
	 * @param  Object itemValue  The value to search for.
	 * @param int startAt  The index of the value that is being edited
	 * @return PolicyDomElement  The first element in the list that contains the given value for the given attribute
	 */
	public PolicyDomAttribute getFilteredFirstAttributeEqualToValue( Object itemValue, int startAt, ListAttributeChooserTypeInstance instance )
	{		
		// Index of the item that is being tracked
		int position = 0;
		
		Iterator attributes = getAvailableAttributes( instance ).iterator();		
		
		// Loop through the listName elements in the source list
		while ( attributes.hasNext() )
		{			
			PolicyDomAttribute  item = ( PolicyDomAttribute ) attributes.next();
			// Get the attribute in the listName element that has the desired value
			if ( item.getValue().equals( itemValue) && position!=startAt)
			{								
				return item;
			}
			
			position++;
		}
		
		return null;
	}
	
	/**
	 * Reloads the target document and refreshes the instances against it.
	 *
	 */
	public void refresh()
	{
		refresh( getPolicyDescriptor() );
	}
	
	/**
	 * Refresh this object.
	 * @param descriptor  PolicyDescriptor  The document to refresh against
	 */
	public void refresh( PolicyDescriptor descriptor )
	{	
		// Remove the listeners that were previously attached to the source list
		removeInstanceListenersFromSourceList();

		// Get the policyDomPolicy for the related document
		setListPolicyDom( loadSourceListPolicyDomFromExternalPolicy() );
			
		// Attach the listeners to each of the attributes so I'll know when the source list is changed
		addInstanceListenersToSourceList();
		
	}
	
	/**
	 * Used to attach a listener to a specific element in the source list.
	 * @param listener PolicyDomListener  The listener to add
	 */
	public void addListenerToSourceList( PolicyDomListener listener )
	{
		PolicyDomElement parent = getParentElement();
		if ( parent != null)
		{			
			// The listener is registered on the parent under listName. Nothing happens while no
			// dom is loaded.
			parent.addListener( getListName(), listener );
		}
	}
	
	/**
	 * Remove the source list listeners
	 * @param listener  PolicyDomListener
	 */
	public void removeListenerFromSourceList( PolicyDomListener listener )
	{
		PolicyDomElement parent = getParentElement();
		if ( parent != null )
		{			
			parent.removeListener( getListName() , listener );			
		}				
	}

	/**
	 * Attach a listener to each of the instances to the attribute in the source list based on the source table and value
	 */	
	private void addInstanceListenersToSourceList()
	{
		Iterator instanceListIterator = instances.iterator();
		while ( instanceListIterator.hasNext() )
		{
			ListAttributeChooserTypeInstance instance = ( ListAttributeChooserTypeInstance ) instanceListIterator.next();
			
			instance.addListenersToSourceList();
		}
	}
	
	/**
	 * Detach the listeners of each of the instances from the source list
	 */	
	private void removeInstanceListenersFromSourceList()
	{
		Iterator instanceListIterator = instances.iterator();
		while ( instanceListIterator.hasNext() )
		{
			ListAttributeChooserTypeInstance instance = ( ListAttributeChooserTypeInstance ) instanceListIterator.next();
			
			instance.removeListenersFromSourceList();
		}
		
	}

	/**
	 * Checks to see whether the external document has been saved.  This will not cause the external
	 * document to be re-loaded.  It will just see if there is any error or if the document needs to
	 * be saved and marks the parent element accordingly.
	 */
	public void forceCheck( PolicyDescriptor descriptor )
	{
		checkExternalDocument();
	}

	/**
	 * Checks the state of the external document and marks the elements of the attached components
	 * accordingly: errors are posted or cleared depending on validity, and dirtiness is propagated
	 * when allowed.
	 */
	public void checkExternalDocument() 
	{
		// Nothing to check until an external panel has been loaded.
		if ( ( cpePanel == null ) || ( !isExternal() ) ) 
		{
			return;
		}

		boolean isValid = cpePanel.isPolicyValid();
		boolean isDirty = cpePanel.isPolicyDirty();

		Iterator it = components.iterator();
		while ( it.hasNext() ) 
		{
			TypeComponent tc = ( TypeComponent ) it.next();
			PolicyElement pe = tc.getPolicyElement();
			if ( isValid ) 
			{
				// The error is keyed by this type, so clearing removes only what this type posted.
				pe.getErrorTracker().clearError( this );
			} 
			else 
			{
				pe.getErrorTracker().postError( this,
					I18n.getEx( "ExternalDocument.inError" ) );
			}

			DirtyBit db = pe.getDirtyBitRef();
			// Dirtiness is only ever set here, never cleared.
			if ( db != null && isDirty && shouldPropagateExternalDocumentDirtiness() ) 
			{
				db.set();
			}
		}
	}

	/**
	 * Construct a PolicyDescriptor that can be used to load an external card file
	 * @return PolicyDescriptor  The file to load into a CpePanel
	 */
	public PolicyDescriptor getPolicyDescriptor() 
	{
		if ( isExternal() ) 
		{
			// Non-external types have no descriptor, and callers get null.
			return new PolicyDescriptor( getNamespace(), getSchemaVersion(), getListDocument() );
		}

		return null;
	}

	/**
	 * Asks the support document data store whether external document dirtiness should propagate
	 * to map elements.
	 * @return boolean True if external card dirtiness should propagate to map elements, false otherwise.
	 */
	private boolean shouldPropagateExternalDocumentDirtiness() 
	{
		return getContext().getResouceLoader().getSupportDocumentDataStore().shouldPropagateExternalDocumentDirtiness();
	}
	
	/**
	 * Gets the panel of the external document, loading it if necessary
	 */
	public CpePanel getCpePanel() 
	{
		if ( cpePanel == null ) 
		{
			// Loading also replaces the list dom, moves the duplicate listener and refreshes
			// instances. If loading fails, cpePanel stays null and the next call tries again.
			setListPolicyDom( loadSourceListPolicyDomFromExternalPolicy() );
		}

		return cpePanel;
	}

	/**
	 * Loads the panel of the external document and returns its policy dom
	 * @return PolicyDomPolicy The policy dom of the external document, or null if it could not be loaded
	 */
	public PolicyDomPolicy loadSourceListPolicyDomFromExternalPolicy() 
	{
		// Without a context, cpePanel is left unchanged and null is returned.
		if ( getContext() != null ) 
		{
			try {
				cpePanel = getContext().loadCpePanel( this, getPolicyDescriptor(),
					new NullCpePanelProgressTracker(), getExternalStartUpParameters() );
				if ( cpePanel == null ) 
				{
					// Some kind of error occurred
					return null;
				}
				return cpePanel.getPolicyDomPolicy();
			} 
			catch ( ResourceLoadingException rle ) 
			{
				// Checked load failures are rethrown as InvalidSchemaException.
				throw new InvalidSchemaException( rle, rle.getMessage() );
			} 
			catch ( IOException ioe ) 
			{
				throw new InvalidSchemaException( ioe, ioe.getMessage() );
			}
		} 
		else 
		{
			return null;
		}
	}

	/**
	 * Obtains the start up parameters for an external card file editor
	 * @return net.talvomex.cpe.StartupParameters An editor startup params object.
	 */
	private StartupParameters getExternalStartUpParameters() 
	{
		StartupParameters startupParams = null;
		
		//
		// Only the navigation parameter is changed from the context's parameters.
		//
		startupParams = ( StartupParameters ) getContext().getStartupParameters().clone();
		// The change is made on a clone so that the context's own parameters object is not
		// modified.
		startupParams.setTabbedNavigation( tabbedNavigation );
		return startupParams;
	}
	/**
	 * Revalidate all of the instances and refresh all of the components
	 */
	private void refreshInstances()
	{
		// Loop through all of the instances and revalidate the instance
		Iterator instanceIterator = instances.iterator();
		while ( instanceIterator.hasNext() )
		{
			TypeInstance instance = ( TypeInstance ) instanceIterator.next();
			try
			{
				// An instance that fails is left as it is, and the rest are still revalidated and
				// the components refreshed.
				instance.reValidate();
			}
			catch ( ValidationException ve )
			{
				// Invalid instances are left as they are
			}
		}		
		
		Iterator componentIterator = components.iterator();
		while ( componentIterator.hasNext() )
		{
			ListAttributeChooserTypeComponent component = 
				( ListAttributeChooserTypeComponent ) componentIterator.next();
			// The cast holds because createTypeComponent adds only
			// ListAttributeChooserTypeComponent instances.
			component.refreshComboBox();
		}		
	}
	
	/**
	 * Removes a type component from the list of known components.
	 *
	 * @param component ListAttributeChooserTypeComponent The component to be removed.
	 */
	public void removeComponent( ListAttributeChooserTypeComponent component )
	{
		components.remove( component );		
	}
	
	/**
	 * Removes a TypeInstance from the list of known instances.
	 *
	 * @param instance ListAttributeChooserTypeInstance The instance to be removed.
	 */
	public void removeInstance( ListAttributeChooserTypeInstance instance )
	{
		// Matches by identity and removes only the first occurrence.
		Iterator instanceIterator = instances.iterator();
		
		while ( instanceIterator.hasNext() )
		{
			// Make the cast the right type
			ListAttributeChooserTypeInstance currentInstance = ( ListAttributeChooserTypeInstance ) instanceIterator.next();
			// Remove the instance from the list if it is the correct instance
			if ( currentInstance == instance )
			{
				instanceIterator.remove();
				break;
			}
		}
		
		// When the last instance is gone, the type is removed from the context's document map
		// under its descriptor. The descriptor is null for a non-external type.
		if ( instances.size() == 0 )
		{
			/*
			 * No instances left, so remove this type from the context's document map
			 */
			getContext().removeFromDocumentMap( getPolicyDescriptor(), this );
		}
		
	}	
		
	/**
	 * Vetoes additions and edits in the source list that would create a duplicate value
	 *
	 */
	private class DuplicateListener extends PolicyDomListenerAdapter
	{		
		/**
		 * Called when an item has been added to the list.  The user should not be allowed to add 
		 * unless this value is unused in the list.
		 * @param element PolicyDomElement  The element that I am about to be add to the list
		 */
		public void aboutToAdd( PolicyDomElement element ) throws PolicyDomVetoException
		{
			// Check to see whether the newly added element has the attribute that matches one of the
			// the ones in the list
			checkForDuplicate( element, -1 );
		}
		
		/**
		 * Called when an item is about to be edited.  Verifies that the edit does not
		 * create a duplicate value in the list.
		 */
		public void aboutToEdit( PolicyDomElement element, List editedChildren, int[] indices ) 
			throws PolicyDomVetoException
		{
			// Vetoes by throwing PolicyDomVetoException before the edit is applied.
			checkForDuplicate( element, editedChildren, indices );
		}
		
		/**
		 * The specified element has a new value for a specific attribute.  Search the source list and verify that 
		 * the value is not contained in the list.  If it is, use that attribute and post an error.
		 * @param element PolicyDomElement  The element that has been added.
		 */
		private void checkForDuplicate( PolicyDomElement element, int editingIndex ) throws PolicyDomVetoException
		{
			// -1 matches no real position, so a newly added element is compared with every element
			// in the list.
			checkForDuplicate( element.getAttribute( getListAttributeName() ), new int[] { editingIndex } );
		}
		
		/**
		 * The specified element has a new value for a specific attribute.  Search the source list and verify that 
		 * the value is not contained in the list.  If it is, use that attribute and post an error.
		 * @param element PolicyDomElement  The element that has been added.
		 * @param editedChildren List  A set of policy dom elements that I am about to edit
		 */
		private void checkForDuplicate( PolicyDomElement element, List editedChildren, int[] indices ) throws PolicyDomVetoException
		{
			// The list attribute must be a TypeInstanceDomAdapter for this cast.
			TypeInstance instance = ( ( TypeInstanceDomAdapter ) element.getAttribute( getListAttributeName() )).getTypeInstance();
			Object duplicateValue = getDuplicateValue( instance, editedChildren );
			
			if ( duplicateValue != null )
			{
				// Editing several children at once with a single, non-mixed value would give them
				// all the same value, so it is vetoed. For example, two children both set to the
				// same value are refused.
				throwDuplicateException( duplicateValue.toString(), instance.getPolicyDomAttribute() );
			}
			
			// Don't check if the instance is mixed
			if ( instance.isMixed() )
			{
				// A mixed instance has no single value to look up in the source list.
				return;
			}
			
			// Search the source list for the attribute and make sure the value is not being used in the list of available things
			checkForDuplicate( instance.getPolicyDomAttribute(), indices );
		}
		
		/**
		 * Get the first duplicate value that will be found. Return null if nothing is duplicated.
		 * @param instance TypeInstance  The instance that will consume the values
		 * @param attributes List  The set of attributes that are about to be edited
		 * @return Object  The first duplicate value to be found
		 */
		private Object getDuplicateValue( TypeInstance instance, List attributes ) 
		{
			// If there is only one then there is no way a duplicate entry will occur
			if ( attributes.size() > 1 && !instance.isMixed() )
			{
				// Any multi-child, non-mixed edit counts as a duplicate of the shared value.
				return instance.getValue();
			}
		
			// No duplicates were encountered
			return null;
		}
		
		
		/**
		 * The specified attribute has a new value.  Search the source list and verify that the value is not
		 * contained in the list.  If it is, use that attribute and post an error.
		 * @param newAttribute The PolicyDomAttribute that has a new value.
		 */
		private void checkForDuplicate( PolicyDomAttribute newAttribute, int[] startAt ) throws PolicyDomVetoException
		{
			// See if the new value is unique in the source list
			PolicyDomAttribute  duplicateAttribute = getFirstAttributeEqualToValue( 
					newAttribute.getValue().toString(), startAt );			
			
			// If there was any next then there was a match
			if ( duplicateAttribute != null )
			{
				// Just return the first duplicate found
				throwDuplicateException( duplicateAttribute.getValue().toString(), newAttribute );
			}						
		}
		
		/**
		 * Throw the duplicate naming exception
		 * @param duplicateValue  The duplicate value that was found
		 * @param attributeToPutFocus The attribute that should receive the focus in the event of the exception being
		 * 	handled.
		 */
		private void throwDuplicateException( String duplicateValue, PolicyDomAttribute attributeToPutFocus ) 
			throws PolicyDomVetoException
		{
			// Focus goes to the attribute that carries the conflicting value.
			throw new PolicyDomVetoException( I18n.getEx( "UI.ListAttributeChooser.NameInUse.Message",  duplicateValue ), 
					false, attributeToPutFocus );			
		}		
	}

}
