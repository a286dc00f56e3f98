/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import com.google.common.net.InetAddresses;

/**
 * Turns the text of an IP address into an address, without looking any name up.
 */
public class IpConversion {

    private IpConversion() {
    }

    /** The address of an IPv4 or IPv6 literal; any other text throws UnknownHostException. */
    public static InetAddress toInetAddress(String address) throws UnknownHostException {
        try {
            return InetAddresses.forString(address);
        } catch (IllegalArgumentException e) {
            throw new UnknownHostException(e.getMessage());
        }
    }
}
