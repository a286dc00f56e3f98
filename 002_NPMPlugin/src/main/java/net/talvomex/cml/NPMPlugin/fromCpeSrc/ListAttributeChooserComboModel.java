package net.talvomex.cml.NPMPlugin.fromCpeSrc;

import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomListener;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;

/**
 * Combo model whose choices are recomputed from the source list on every call, so it keeps no copy
 * of the list and only has to announce changes.
 */
public class ListAttributeChooserComboModel extends AbstractListModel implements ComboBoxModel 
{
	//	The ListAttributeChooserTypeInstance whose available choices are managed by this model
	private ListAttributeChooserTypeInstance instance; 
	
	// Listener to add to the sourceList to watch children of that source list
	private PolicyDomListener sourceListListener;
	
	// Listener to add to each attribute in the source list to re-generate all lists when those values change
	// Do this to reflect new values for previously displayed values
	private PolicyDomListener attributeListener; 
	
	// Selected item
	private Object selectedItem;
	
	// Listener attached to the corresponding instance to repaint the combo box when something external changes the attribute
	// that is being operated on
	private PolicyDomListenerAdapter instanceListener;

	/** 
	 * Constructor
	 * @param instance The ListAttributeChooserTypeInstance that will own the chosen value
	 */
	public ListAttributeChooserComboModel(ListAttributeChooserTypeInstance instance) 
	{
		super();
		this.instance = instance;
		
		sourceListListener = new PolicyDomListenerAdapter()
		{
			public void itemChanged()
			{
				// Reports the whole range as changed so the combo redraws every row. With an empty
				// list the range is 0..0.
				fireContentsChanged( this, 0, getLastIndex() );
			}
			
		};
		
		// Does nothing while no source list is loaded, because the type finds no parent element to
		// attach it to.
		this.instance.getType().addListenerToSourceList( sourceListListener );
		
		attributeListener = new PolicyDomListenerAdapter()
		{
			public void itemChanged()
			{
				fireContentsChanged( this, 0, getLastIndex() );
			}			
		};
		
		Iterator attributes = this.instance.getType().getAvailableAttributes( this.instance ).iterator();
		while ( attributes.hasNext() )
		{
			( ( PolicyDomAttribute ) attributes.next() ).addListener( attributeListener );
		}
		
		instanceListener = new PolicyDomListenerAdapter()
		{
			public void itemChanged()
			{
				// A value changed from outside is pushed into the selection. setSelectedItem fires
				// only when the value differs, so an unchanged value does not notify again.
				setSelectedItem( ListAttributeChooserComboModel.this.instance.getValue() );
			}
		};
		
		this.instance.addListener( instanceListener );
		
	}
	
	/**
	 * Clean everything, all listeners
	 */
	private void removeAllListeners()
	{
		// Walks only the attributes currently offered to the instance.
		Iterator attributes = instance.getType().getAvailableAttributes( instance ).iterator();
		
		while ( attributes.hasNext() )
		{
			PolicyDomAttribute attribute = ( PolicyDomAttribute ) attributes.next();
			attribute.removeListener( attributeListener );
		}		
	}
		
	/**
	 * The number of choices available for the value.  While an instance is selected the 
	 * value must be selected from a list.
	 * @return int The number of choices available for the value.
	 */
	public int getSize( )
	{
		// Call to the ListAttributeChooserSimpleType to get the number of choices
		return instance.getType().getAvailableValues( instance ).size();
	}
	
	/**
	 * Returns the last index in the list.
	 * @return int The last index in the list;
	 */
	private int getLastIndex()
	{
		// Clamped so an empty list gives 0 rather than -1. For example, size 3 gives 2 and size 0
		// gives 0.
		return Math.max( 0, getSize() - 1 );
	}
	
	/** 
	 * Gets a specific element in a specific spot in the list
	 * @param int index The index of spot to find
	 * @return Object The value to be used at the specified index
	 */
	public Object getElementAt( int index )
	{
		// Call to ListAttributeChooserSimpleType to get the value from the list
		return instance.getType().getAvailableValues( instance ).get( index );	
	}

	/**
	 * Set the selected item for the model.
	 * @param anItem Object The selected item
	 */
	public void setSelectedItem( Object anItem )
	{
		// If the values are different or one is null (not both null) then make the change
		if ( ( this.selectedItem != null && !this.selectedItem.equals( anItem ) ) 
			 || ( this.selectedItem == null && anItem != null ) )
		{
			// Selecting null when nothing is selected counts as no change and fires nothing.
			selectedItem = anItem;
			
			fireContentsChanged( this, 0, getLastIndex() );
		}
	}

	/**
	 * Gets the selected item
	 * @return Object the selected item
	 */
	public Object getSelectedItem()
	{
		return selectedItem;
	}
	
	/**
	 * Stop listening to list of appropriate policy attributes
	 *
	 */
	public void dispose()
	{
		// The instance and source-list listeners are detached first, then each available attribute
		// is cleared.
		instance.getType().removeListenerFromSourceList( sourceListListener );		
		instance.removeListener( instanceListener );
		
		removeAllListeners();		
	}
}
