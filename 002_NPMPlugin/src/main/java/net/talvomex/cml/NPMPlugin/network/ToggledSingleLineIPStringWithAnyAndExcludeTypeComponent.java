/*
 * Extends the string editor with an IPv4/IPv6 mode that starts at 4, widens the text field to 56
 * columns and registers each instance as a toggle subscriber of its policy element's parent. A
 * toggle stores the new mode and, only when a SimpleType was supplied and the widgets exist,
 * revalidates the related instance.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.SimpleType;

public class ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent extends SingleLineStringWithAnyAndExcludeTypeComponent 
  implements IPv4OrIPv6Toggle
{
	private static final long serialVersionUID=1L;

	private static final int IPv4_MODE=4;
	private static final int IPv6_MODE=6;
	
	private int ip_mode=IPv4_MODE;
	private SimpleType simpleType=null;
	  
	public ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent(TypeInstance ti)
	{
		super(ti);
		PolicyElement parent=getPolicyElement().getParent();
		IPv4OrIPv6ToggleSubscribers.INSTANCE.addSubscriber(parent, this);
		this.setJTextFieldWidth(56);
	}
	
	public ToggledSingleLineIPStringWithAnyAndExcludeTypeComponent(TypeInstance ti,SimpleType simpleType)
	{
		super(ti);
		this.simpleType=simpleType;
		PolicyElement parent=getPolicyElement().getParent();
		IPv4OrIPv6ToggleSubscribers.INSTANCE.addSubscriber(parent, this);
		this.setJTextFieldWidth(56);
	}

	
	public int getIPVersion()
	{
		return ip_mode;
	}
	
	public void IPv4Toggled()
	{
		ip_mode=IPv4_MODE;
		if(simpleType!=null && initialized) validateNow();
	}
	
	public void IPv6Toggled()
	{
		ip_mode=IPv6_MODE;
		if(simpleType!=null && initialized) validateNow();
	}
	
	public boolean initialized()
	{
		return initialized;
	}
}
