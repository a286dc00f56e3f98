package net.talvomex.cml.NPMPlugin.SecurityEvents;

import net.talvomex.cpe.PluginContext;

/**
 * Uses version 1.1 of the ipmConfig support document.
 */
public class SecurityEventDOMBuilderV2 extends SecurityEventDOMBuilder
{
	

	/**
	 * Same loading, but from the version 1.1 ipmConfig document.
	 */
	public SecurityEventDOMBuilderV2(PluginContext pc)
	{
		super(pc);
		this.m_ipmConfigPolicy = "ipmConfig1_1.xml";
		this.m_ipmConfigVersion = "1.1";
	}

}
