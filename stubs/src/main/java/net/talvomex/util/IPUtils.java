/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

import com.google.common.net.InetAddresses;

public class IPUtils {

    private IPUtils() {
    }

    /** True for an IPv4 address in dotted decimal form: four numbers 0..255 joined by dots. */
    public static boolean isValid(String address) {
        return address != null && address.indexOf(':') < 0 && InetAddresses.isInetAddress(address);
    }
}
