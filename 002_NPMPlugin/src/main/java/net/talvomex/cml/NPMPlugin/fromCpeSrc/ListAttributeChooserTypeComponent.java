package net.talvomex.cml.NPMPlugin.fromCpeSrc;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JPanel;

import net.talvomex.cpe.ExceptionHandlingAction;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.ComboTypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * Combo editor whose choices come from a ListAttributeChooserComboModel. It can optionally show a
 * link bar to the source element's controller.
 */
public class ListAttributeChooserTypeComponent extends ComboTypeComponent {
	// Link bar to the element in the external document; only present when the
	// source list element has a controller.
	private LinkToBar linkComponent;

	// Tells whether a link to a controller can be added
	private boolean allowLink;

	/**
	 * Constructor Creates a TypeComponent attached to the given TypeInstance and the given
	 * ErrorTracker. Automatically sets the list of choices to an empty list;
	 * 
	 * @param ti
	 *            net.talvomex.cpe.model.TypeInstance The TypeInstance for which this is a component
	 * @param errTrack
	 *            net.talvomex.cpe.view.ErrorTracker The ErrorTracker to be used to report back error
	 *            conditions.
	 */
	public ListAttributeChooserTypeComponent( TypeInstance ti, ErrorTracker errTrack ) {
		// Starts with no choices. The real model is installed in createComponent.
		super( ti, errTrack, Collections.EMPTY_LIST );
	}

	public ListAttributeChooserTypeComponent( ListAttributeChooserTypeInstance ti,
			ErrorTracker errTrack, LinkToBar linkBar ) {
		super( ti, errTrack, Collections.EMPTY_LIST );
		// A supplied link bar is used as is, and createComponent will not build another.
		linkComponent = linkBar;
	}

	/**
	 * Constructor Creates a TypeComponent attached to the given TypeInstance and the given
	 * ErrorTracker. Automatically sets the list of choices to an empty list;
	 * 
	 * @param ti
	 *            net.talvomex.cpe.model.TypeInstance The TypeInstance for which this is a component
	 * @param errTrack
	 *            net.talvomex.cpe.view.ErrorTracker The ErrorTracker to be used to report back error
	 *            conditions.
	 */
	public ListAttributeChooserTypeComponent( ListAttributeChooserTypeInstance ti,
			ErrorTracker errTrack, boolean allowLink ) {
		super( ti, errTrack, Collections.EMPTY_LIST );
		// Read later by createComponent to decide whether a link bar may be created.
		this.allowLink = allowLink;
	}

	/**
	 * Creates the link bar when linking is allowed and the source list element has a controller.
	 * 
	 * @return LinkToBar The link bar, or null if none should be shown
	 */
	protected LinkToBar createLinkComponent( ListAttributeChooserTypeInstance instance,
			boolean allowLink ) {
		try {
			// If there is no linking allowed return null.
			if ( !allowLink ) {
				return null;
			}

			// If the item referenced in the source list has no controller, return null.
			if ( !sourceListHasController( instance ) ) {
				return null;
			}

			return new LinkToBar( instance );
		} catch ( Exception exc ) {
			// Any failure shows a dialog, and the component is left without a link bar.
			ExceptionHandlingAction.showExceptionDialog( exc, getPanel() );
		}
		return null;

	}

	/**
	 * See if the list policy element that is linked to by this component has a controller element.
	 * 
	 * @param instance
	 *            ListAttributeChooserTypeInstance
	 * @return boolean true if there is a controller, false otherwise.
	 * @throws Exception
	 */
	private boolean sourceListHasController( ListAttributeChooserTypeInstance instance )
			throws Exception {
		PolicyElement element = instance.getSourceListElement();
		if ( !( element instanceof ListPolicyElement ) ) {
			// There was no element
			return false;
		}
		ListPolicyElement listElement = ( ListPolicyElement ) element;

		if ( listElement.getController() == null ) {
			return false;
		}

		return true;
	}

	/**
	 * Initializes the component by creating a swing component attached to the appropriate action
	 * listeners, etc.
	 */
	protected void createComponent() {
		// Must run first so that valuesCombo exists before its model is replaced.
		super.createComponent();

		// Set the combo model to use the combo model that tracks the instance specific list choice
		setComboModel();

		// Create the link bar if none was supplied
		if ( linkComponent == null ) {
			linkComponent = createLinkComponent(
					( ListAttributeChooserTypeInstance ) relatedInstance, allowLink );
		}

		/*
		 * If the link button exists, then use a handful of magic to put the link button in next to
		 * the combobox.
		 */
		if ( linkComponent != null ) {
			// Caps only the height, so the horizontal layout does not stretch the combo vertically
			// next to the link. Width stays unbounded.
			setComboboxMaxSize();
			// Keeps a 5-pixel gap between the combo and the link.
			getPanel().add( Box.createHorizontalStrut( 5 ) );
			getPanel().add( linkComponent.getComponent() );
		}
	}

	/**
	 * Sets the ComboBoxModel to use the cardElement specific parameter list
	 */
	protected void setComboModel() {
		// If necessary, remove existing listeners
		javax.swing.ComboBoxModel model = valuesCombo.getModel();
		// The old model is disposed so its listeners come off the instance and the source list
		// before a new one registers.
		if ( model instanceof ListAttributeChooserComboModel ) {
			ListAttributeChooserComboModel comboModel = ( ListAttributeChooserComboModel ) model;
			comboModel.dispose();
		}

		valuesCombo.setModel( new ListAttributeChooserComboModel(
				( ListAttributeChooserTypeInstance ) relatedInstance ) );
	}

	/**
	 * Limits the combobox height to its preferred height so that the list source link button
	 * can be inserted horizontally next to it.
	 *  
	 */
	private void setComboboxMaxSize() {
		java.awt.Dimension size = new java.awt.Dimension( Integer.MAX_VALUE, ( int ) valuesCombo
				.getPreferredSize().getHeight() );
		valuesCombo.setMaximumSize( size );
	}

	/**
	 * Creates an edit component for use in a list.
	 * 
	 * @return The edit component.
	 */
	protected Component createListCellEditComponent() {
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.add( valuesCombo );

		// Again if there is no link model just exit, no link
		if ( linkComponent != null ) {
			panel.add( linkComponent.getComponent() );
		}
		return panel;
	}

	/**
	 * Enables or disables the current component.
	 * 
	 * @param isEnabled
	 *            boolean Flag that represents whether the component should be enabled or disabled.
	 */
	protected void internalSetEnabled( boolean isEnabled ) {
		// Called prior to setting the this component enabled.
		revalidateInstance();
		// The external document is checked first so errors and dirtiness are current when the
		// enabled state changes.
		super.internalSetEnabled( isEnabled );
	}

	/**
	 * Has the type check the state of the external document before the component is enabled
	 * or disabled.
	 */
	private void revalidateInstance() {
		( ( ListAttributeChooserTypeInstance ) relatedInstance ).getType().checkExternalDocument();
	}

	/**
	 * Refresh the combo box. Recalculate what the allowed values should be.
	 */
	public void refreshComboBox() {
		if ( isInitialized() ) {
			// Get the combo model
			ComboBoxModel model = valuesCombo.getModel();

			// Should garbage collect the current list of things in it
			valuesCombo.invalidate();

			// relatedInstance.getValue() must not be null here.
			boolean isSelectedSame = relatedInstance.getValue().equals( model.getSelectedItem() );

			if ( !isSelectedSame ) {
				// The item has changed so force the list to say that nothing is selected.
				// The listeners are disabled so that clearing the item does not cause
				// update of the actual value of the element or attribute.
				ActionListener[] listener = disableActionListeners();

				model.setSelectedItem( null );

				// Replace previously deleted listeners
				enableActionListeners( listener );

				// Set the item
				model.setSelectedItem( relatedInstance.getValue() );
			}
		}
	}

	/**
	 * Re-adds the listeners in the order disableActionListeners returned them.
	 */
	private void enableActionListeners( ActionListener[] listeners ) {
		for ( int i = 0; i < listeners.length; i++ ) {
			valuesCombo.addActionListener( listeners[ i ] );
		}
	}

	/**
	 * Returns the removed listeners so the caller can restore the same set.
	 */
	private ActionListener[] disableActionListeners() {
		// Remove existing listeners so that deleting them does not cause the instance value
		// to change and mess up other hierarchy parts of the other elements.
		ActionListener[] listeners = valuesCombo.getActionListeners();

		for ( int i = 0; i < listeners.length; i++ ) {
			valuesCombo.removeActionListener( listeners[ i ] );
		}

		return listeners;
	}

	/**
	 * Free up memory.
	 */
	public void dispose() {
		/*
		 * If the combo model exists, then make it dispose of itself.
		 */
		if ( valuesCombo != null ) {
			// The cast assumes createComponent installed this model type.
			ListAttributeChooserComboModel model = ( ListAttributeChooserComboModel ) valuesCombo
					.getModel();
			if ( model != null ) {
				model.dispose();
			}
		}

		if ( linkComponent != null ) {
			linkComponent.dispose();
			getPanel().remove( linkComponent );
		}

		// Remove from list of hot components
		( ( ListAttributeChooserTypeInstance ) relatedInstance ).getType().removeComponent( this );
	}
}
