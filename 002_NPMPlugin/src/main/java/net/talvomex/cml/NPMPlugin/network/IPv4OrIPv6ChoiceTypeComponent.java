/*
 * Shows two radio buttons, IPv4 and IPv6, and keeps one of them selected without a ButtonGroup by
 * using two state fields and a pair of item listeners. When the user switches, or setValue is
 * called, toggleIPForSubscribers records the version for the parent policy element in
 * IPv4OrIPv6ToggleSubscribers. It then tells each registered
 * ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent to switch, and the address simple types
 * later read that same value in getIPVersion. getValue reports "IPv4" or "IPv6" from the buttons.
 * createComponent must run before getValue or setValue because it creates the buttons.
 */
package net.talvomex.cml.NPMPlugin.network;

import java.awt.FlowLayout;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JRadioButton;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * This type component presents the following options:
 * 
 *      
 *      
 *      [ IPv4 ]       [ IPv6 ]
 */

public class IPv4OrIPv6ChoiceTypeComponent
        extends TypeComponent {
    
	private static final long serialVersionUID = 1L;

	/**
	 * True only while createComponent runs initComponents, so building the buttons never notifies
	 * subscribers.
	 */
	private boolean isFirstTime = true;
    
    JRadioButton IPv4RadioButton, IPv6RadioButton;
    
    /**
     * 1 means the button is the selected one and 2 means it is not. Both start at 2 until
     * initComponents marks IPv4 as 1.
     */
    private int IPv4RBState= 2;
    private int IPv6RBState= 2;
        
    private static final String strLabel_IPv4 =  "IPv4";
    private static final String strLabel_IPv6 =  "IPv6";
    
    /**
     * These are the same 4/6 codes the address simple types compare against in getIPVersion.
     */
    private final int IPv4_MODE = 4;
    private final int IPv6_MODE = 6;
    
    public IPv4OrIPv6ChoiceTypeComponent(TypeInstance typeInstance) {
        super(typeInstance);
        
    }
    
    @Override
    public Object getValue()throws RuntimeException {
        String ret = strLabel_IPv4;
        
        // Any state other than IPv6 selected, including neither button selected, yields "IPv4".
        if (IPv6RadioButton.isSelected()){
            ret= strLabel_IPv6;
        }
        
        return ret;
    }
    
    public void setValue(Object typeValue)throws RuntimeException{
        // A null value leaves the buttons untouched.
        if (typeValue==null){return;}
        
        // Matching is case-insensitive: "ipv6" selects IPv6, while "IPv4" or any other string
        // selects IPv4. Subscribers are notified before the button changes.
        if (((String)typeValue).equalsIgnoreCase(strLabel_IPv6)){
            toggleIPForSubscribers(IPv6_MODE);
            IPv6RadioButton.setSelected(true);
        }else{
            toggleIPForSubscribers(IPv4_MODE);
            IPv4RadioButton.setSelected(true);
        }
    }
    
    protected void createComponent(){
        isFirstTime = true;
        initComponents();
        isFirstTime = false;
    }
    
    private void initComponents(){
        getPanel().setLayout( new FlowLayout(FlowLayout.LEFT) );
        
        IPv4RadioButton = new JRadioButton();
        IPv4RadioButton.setText( strLabel_IPv4 );
        
        IPv6RadioButton = new JRadioButton();
        IPv6RadioButton.setText( strLabel_IPv6 );
        
        // initComponents is only called from createComponent, where isFirstTime is true, so IPv4
        // always starts selected. This happens before the listeners are added, so it fires no item
        // event.
        if (isFirstTime){
            IPv4RadioButton.setSelected(true);
            IPv4RBState = 1;
            IPv6RadioButton.setSelected(false);
        }
        
        IPv4RadioButton.addItemListener (new ItemListener(){
            public void itemStateChanged (ItemEvent evt){
                // Trace: the user clicks IPv6 while IPv4 is selected. The IPv6 listener notifies
                // subscribers, sets IPv6RBState to 1 and IPv4RBState to 2, then deselects IPv4.
                // That event reaches this listener with IPv4 unselected and IPv6RBState at 1, so
                // neither branch runs.
                if ( (IPv4RadioButton.isSelected())&&(IPv4RBState != 1) ){
                    
                    if (!isFirstTime){
                        toggleIPForSubscribers(IPv4_MODE);
                    }
                    IPv4RBState = 1;
                    IPv6RBState = 2;
                    IPv6RadioButton.setSelected(false);
                }else if ((IPv6RBState == 2)&&(!IPv4RadioButton.isSelected())){
                    IPv4RadioButton.setSelected(true);
                    IPv4RBState= 1;
                }
            }
        });
    
    	IPv6RadioButton.addItemListener (new ItemListener (){
    	    public void itemStateChanged (ItemEvent evt){ 
    	        // This mirrors the IPv4 listener: switching to IPv6 notifies subscribers unless
    	        // the buttons are being built, updates both states, then clears IPv4.
    	        if ((IPv6RadioButton.isSelected())&&(IPv6RBState != 1)){
    	            
    	            if (!isFirstTime){
                        toggleIPForSubscribers(IPv6_MODE);
                    }
    	            IPv6RBState = 1;
    	            IPv4RBState = 2;
    	            IPv4RadioButton.setSelected(false);
    	        }else if ( (IPv4RBState == 2)&&(!IPv6RadioButton.isSelected()) ){
    	            IPv6RadioButton.setSelected(true);
    	            IPv6RBState= 1;
    	        }
    	    }        
    	});
        
        // Both buttons report focus changes to the validation listener, which must implement
        // FocusListener or the cast throws ClassCastException.
        IPv4RadioButton.addFocusListener( (FocusListener)getValidationListener() );
    	IPv6RadioButton.addFocusListener( (FocusListener)getValidationListener() );
    	
    	getPanel().add(IPv4RadioButton);
    	getPanel().add(IPv6RadioButton);
    }
    
    private void toggleIPForSubscribers(int ipVersion){
        // The version is keyed by the parent policy element, the same key the address simple types
        // read, so every field under one parent shares this toggle.
        PolicyElement polElement = getPolicyElement().getParent();
        IPv4OrIPv6ToggleSubscribers.INSTANCE.setIPVersion(polElement, new Integer(ipVersion));
        
        HashMap ipVerSubMap = IPv4OrIPv6ToggleSubscribers.INSTANCE.getSubscriberMap();
        
        if (ipVerSubMap.containsKey(polElement)){
            // The catch sits inside the loop, so a SecurityException or IllegalArgumentException
            // from one subscriber is swallowed and the remaining subscribers are still told.
            // Subscribers of other types are skipped.
            for (Object subscriber : (Vector)ipVerSubMap.get(polElement)){
                try{
                    if (subscriber instanceof ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent){
                        if (ipVersion == IPv4_MODE){
                            ((ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent)subscriber).IPv4Toggled();
                        }else if (ipVersion == IPv6_MODE){
                            ((ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent)subscriber).IPv6Toggled();
                        }
                    } 
                }catch (SecurityException se){
                }catch (java.lang.IllegalArgumentException iae){
                }
            }
        }
    }

}
