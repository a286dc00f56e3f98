/*
 * Hooks the row add and edit notifications of the type instance's policy attribute and sends each
 * affected row through validate, so any PolicyDomVetoException raised there propagates back out of
 * the listener callback. The component has no editor or value of its own: getValue yields null,
 * and setValue and createComponent do nothing. The listener is registered in the constructor and
 * stays attached until dispose, which detaches it from the same attribute.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.List;
import java.util.StringTokenizer;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomListenerAdapter;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class EventFiltersValidatorTypeComponent extends TypeComponent {
    private static final String ISSUE_ID = "issueID";
	private static final String VIRTUAL_SENSOR = "virtualSensor";
	private static final String VLANRANGE = "VLanRange";
	private static final String IP_RANGE = "SrcIPRange";
	private static final String INTERFACERANGE = "Interface";
	private static final String VS_NAME = "VSName";
	private static String EVENT_FILTER_NAME = "EventFilterName";
    private static final String VLAN = "VLan";
    private static final String ADDRESS_PORT_CONTROL = "addressPortControl";
    private static final String SOURCE = "source"; 			           //$NON-NLS-1$
    private static final String DESTINATION = "destination";           //$NON-NLS-1$
    private static final String ADDRESS_AND_PORT = "AddressAndPort";   //$NON-NLS-1$
    private static final String SOURCE_ADDRESSES = "SourceIP";         //$NON-NLS-1$
    private static final String TARGET_ADDRESSES = "TargetIP";         //$NON-NLS-1$
    private static final String SOURCE_PORTS = "SourcePort";           //$NON-NLS-1$
    private static final String TARGET_PORTS = "TargetPort";           //$NON-NLS-1$

	private PolicyDomPolicy _policy;
	private PolicyDomAttribute _policyAttr;
	private TypeInstance _instance;
	private StringTokenizer st;
	private PolicyDomListenerAdapter theListener = null;

	/**
	 * The attribute is fetched once here and kept, because dispose has to remove the listener from
	 * the same object it was added to.
	 */
	public EventFiltersValidatorTypeComponent(TypeInstance instance, ErrorTracker errorTracker) {
		super(instance, errorTracker);
		_instance = instance;
		_policy = instance.getPolicyDomPolicy();

		_policyAttr = instance.getPolicyDomAttribute();

		// Only aboutToAdd and aboutToEdit are overridden, and other notifications are left to the
		// adapter. The edit callback ignores the old row copies and indices and checks just the
		// element in its new state.
		theListener = new PolicyDomListenerAdapter() {
			public void aboutToAdd(PolicyDomElement element) throws PolicyDomVetoException {
				validate(element);
			}
			public void aboutToEdit(PolicyDomElement element, List oldRowCopies, int[] indices) throws PolicyDomVetoException {
				validate(element);
			}
		};
		_policyAttr.addListListener(theListener);
	}

	// Validation of event filter entries is currently disabled.
	private void validate(PolicyDomElement element) throws PolicyDomVetoException {
	}

	public Object getValue() {
		return null;
	}

	public void setValue(Object value) {

	}

	public void createComponent() {
	}

	public void dispose() {
		// The listener is removed and its reference cleared before the superclass dispose runs, so
		// a disposed component no longer receives list events.
		_policyAttr.removeListListener(theListener);
		theListener = null;
		super.dispose();
	}
} // public class EventFiltersValidatorTypeComponent extends TypeComponent
