/*
 * Single shared registry keyed by device object. ipVersionMap stores each device's chosen IP
 * version, and subscriberMap stores the objects registered for that device. getSubscriberMap
 * returns the live map itself, so callers see later additions and can change it.
 */
package net.talvomex.cml.NPMPlugin.network;

import java.util.HashMap;
import java.util.Vector;

public class IPv4OrIPv6ToggleSubscribers
{
	public static final IPv4OrIPv6ToggleSubscribers INSTANCE = new IPv4OrIPv6ToggleSubscribers();

	private static final int IPv4_MODE = 4;
	private static final int IPv6_MODE = 6;

	private HashMap<Object, Vector<Object>> subscriberMap = new HashMap<Object, Vector<Object>>();
	private HashMap<Object, Integer> ipVersionMap = new HashMap<Object, Integer>();

	private IPv4OrIPv6ToggleSubscribers(){}

	public void setIPVersion(Object device, Integer version)
	{
		// Any value other than 4 or 6 is ignored, and the stored version stays as it was.
		if(version.intValue() == IPv4_MODE || version.intValue() == IPv6_MODE)
		ipVersionMap.put(device,version);
	}

	public Integer getIPVersion(Object device)
	{
		if(device != null)
		{
			Integer version = ipVersionMap.get(device);
			if(version != null) return version;
		}

		// Null or unregistered devices report IPv4.
		return new Integer(IPv4_MODE);
	}

	public void addSubscriber(Object device, Object subscriber)
	{
		if(device == null || subscriber == null) return;

		// The same subscriber added twice is stored twice.
		if(subscriberMap.containsKey(device))
		{
			Vector subscribers = subscriberMap.get(device);
			subscribers.add(subscriber);
			subscriberMap.put(device,subscribers);
		}
		else
		{
			Vector subscribers = new Vector();
			subscribers.add(subscriber);
			subscriberMap.put(device,subscribers);
		}
	}

	public HashMap<Object, Vector<Object>> getSubscriberMap(){return subscriberMap;}
}
