/*
 * Declares two no-argument callbacks, one for each IP version toggle.
 */
package net.talvomex.cml.NPMPlugin.network;

public interface IPv4OrIPv6Toggle
{
	public void IPv6Toggled();
	public void IPv4Toggled();
}
