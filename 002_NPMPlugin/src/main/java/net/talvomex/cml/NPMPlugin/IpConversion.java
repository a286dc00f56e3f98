/*
 * Converts between dotted IPv4 strings and their numeric value held in a BigInteger, and looks up
 * netmask strings and host-count strings by prefix length. Both lookup tables are static and keyed
 * by Integer prefix length. They are filled once in the static initializer and only read
 * afterwards. getMaskAsBigInteger chains a table lookup into toIpNbr, so the only lengths it can
 * convert are the table's keys, 1 through 32.
 */
package net.talvomex.cml.NPMPlugin;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.StringTokenizer;

public class IpConversion {
	/**
	 * Prefix length to dotted netmask, with one entry for each length from 1 to 32.
	 */
	private static HashMap maskToDot = new HashMap();
	/**
	 * Prefix length to a host-count string, which getNoOfHosts returns exactly as stored.
	 */
	private static HashMap maskToNoOfHosts = new HashMap();

	static {
		maskToDot.put(new Integer(1), "128.0.0.0");
		maskToDot.put(new Integer(2), "192.0.0.0");
		maskToDot.put(new Integer(3), "224.0.0.0");
		maskToDot.put(new Integer(4), "240.0.0.0");
		maskToDot.put(new Integer(5), "248.0.0.0");
		maskToDot.put(new Integer(6), "252.0.0.0");
		maskToDot.put(new Integer(7), "254.0.0.0");
		maskToDot.put(new Integer(8), "255.0.0.0");
		maskToDot.put(new Integer(9), "255.128.0.0");
		maskToDot.put(new Integer(10), "255.192.0.0");
		maskToDot.put(new Integer(11), "255.224.0.0");
		maskToDot.put(new Integer(12), "255.240.0.0");
		maskToDot.put(new Integer(13), "255.248.0.0");
		maskToDot.put(new Integer(14), "255.252.0.0");
		maskToDot.put(new Integer(15), "255.254.0.0");
		maskToDot.put(new Integer(16), "255.255.0.0");
		maskToDot.put(new Integer(17), "255.255.128.0");
		maskToDot.put(new Integer(18), "255.255.192.0");
		maskToDot.put(new Integer(19), "255.255.224.0");
		maskToDot.put(new Integer(20), "255.255.240.0");
		maskToDot.put(new Integer(21), "255.255.248.0");
		maskToDot.put(new Integer(22), "255.255.252.0");
		maskToDot.put(new Integer(23), "255.255.254.0");
		maskToDot.put(new Integer(24), "255.255.255.0");
		maskToDot.put(new Integer(25), "255.255.255.128");
		maskToDot.put(new Integer(26), "255.255.255.192");
		maskToDot.put(new Integer(27), "255.255.255.224");
		maskToDot.put(new Integer(28), "255.255.255.240");
		maskToDot.put(new Integer(29), "255.255.255.248");
		maskToDot.put(new Integer(30), "255.255.255.252");
		maskToDot.put(new Integer(31), "255.255.255.254");
		maskToDot.put(new Integer(32), "255.255.255.255");

		maskToNoOfHosts.put(new Integer(1), new String("2147483392"));
		maskToNoOfHosts.put(new Integer(2), new String("1073741696"));
		maskToNoOfHosts.put(new Integer(3), new String("536870848"));
		maskToNoOfHosts.put(new Integer(4), new String("268435424"));
		maskToNoOfHosts.put(new Integer(5), new String("134217712"));
		maskToNoOfHosts.put(new Integer(6), new String("67108856"));
		maskToNoOfHosts.put(new Integer(7), new String("33554428"));
		maskToNoOfHosts.put(new Integer(8), new String("16777214"));
		maskToNoOfHosts.put(new Integer(9), new String("8388352"));
		maskToNoOfHosts.put(new Integer(10), new String("4194176"));
		maskToNoOfHosts.put(new Integer(11), new String("2097088"));
		maskToNoOfHosts.put(new Integer(12), new String("1048544"));
		maskToNoOfHosts.put(new Integer(13), new String("524272"));
		maskToNoOfHosts.put(new Integer(14), new String("262136"));
		maskToNoOfHosts.put(new Integer(15), new String("131068"));
		maskToNoOfHosts.put(new Integer(16), new String("65024"));
		maskToNoOfHosts.put(new Integer(17), new String("32512"));
		maskToNoOfHosts.put(new Integer(18), new String("16256"));
		maskToNoOfHosts.put(new Integer(19), new String("8128"));
		maskToNoOfHosts.put(new Integer(20), new String("4064"));
		maskToNoOfHosts.put(new Integer(21), new String("2032"));
		maskToNoOfHosts.put(new Integer(22), new String("1016"));
		maskToNoOfHosts.put(new Integer(23), new String("508"));
		maskToNoOfHosts.put(new Integer(24), new String("254"));
		maskToNoOfHosts.put(new Integer(25), new String("124"));
		maskToNoOfHosts.put(new Integer(26), new String("62"));
		maskToNoOfHosts.put(new Integer(27), new String("30"));
		maskToNoOfHosts.put(new Integer(28), new String("14"));
		maskToNoOfHosts.put(new Integer(29), new String("6"));
		maskToNoOfHosts.put(new Integer(30), new String("2"));
		maskToNoOfHosts.put(new Integer(32), new String("1"));
	}

	public static BigInteger toIpNbr(String ip) {
		StringTokenizer st = new StringTokenizer(ip, ".");
		BigInteger retValue = BigInteger.ZERO;

		if (st.countTokens() == 4) {
			BigInteger[] ret = new BigInteger[4];
			BigInteger maxValue = new BigInteger("FF", 16);
			int index = 0;

			// each octet is shifted into place, highest first
			for (int i = 24; st.hasMoreTokens(); i = i - 8)
			{
				ret[index] = new BigInteger(st.nextToken().trim());

				if (ret[index].compareTo(maxValue) > 0 || ret[index].signum() < 0) {
					throw new IllegalArgumentException("Invalid Ip Address: "
							+ ip);
				}

				ret[index] = ret[index].multiply(BigInteger
						.valueOf((long) Math.pow(2, i)));
				++index;
			}

			retValue = retValue.add(ret[0]).add(ret[1]).add(ret[2]).add(ret[3]);

			return retValue;
		}
		throw new IllegalArgumentException("Invalid IP address: " + ip);
	}

	public static String toIp(BigInteger ipNbr) {
		int nbBit = 8;
		BigInteger bitMask = new BigInteger("FF", 16);
		BigInteger[] ret = new BigInteger[4];

		for (int i = ret.length - 1; i >= 0; --i) {
			ret[i] = ipNbr.and(bitMask);
			ipNbr = ipNbr.shiftRight(nbBit);
		}

		StringBuffer retValue = new StringBuffer();
		for (int i = 0; i < ret.length; ++i) {
			retValue.append(ret[i].toString());
			if (i + 1 < ret.length) {
				retValue.append(".");
			}
		}

		return retValue.toString();
	}

	public static BigInteger getMaskAsBigInteger(int maskLength) {
		System.out.println("(String)maskToDot.get(new Integer(mask)): " + (String)maskToDot.get(new Integer(maskLength)));
		return IpConversion.toIpNbr((String) maskToDot
				.get(new Integer(maskLength)));
	}

	/**
	 * Returns null rather than throwing when the length has no entry.
	 */
	public static String getMaskAsIPString(int maskLength) {
		return (String) maskToDot.get(new Integer(maskLength));
	}

	/**
	 * Throws IllegalArgumentException for any maskLength without an entry, including 0, 31 and 33.
	 */
	public static String getNoOfHosts(int maskLength) {
		String returnedValue = null;
		Object tmpObject = null;
		tmpObject = maskToNoOfHosts.get(new Integer(maskLength));
		if (tmpObject != null) {
			returnedValue = (String) tmpObject;
		} else {
			throw new IllegalArgumentException("mask value of " + maskLength
					+ " is not supported");
		}

		return returnedValue;
	}
}
