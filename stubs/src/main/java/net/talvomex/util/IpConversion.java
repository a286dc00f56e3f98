/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Turns the text of an IP address into an address, without looking any name up.
 */
public class IpConversion {

    private IpConversion() {
    }

    /** The address of an IPv4 or IPv6 literal; any other text throws UnknownHostException. */
    public static InetAddress toInetAddress(String address) throws UnknownHostException {
        byte[] bytes = address == null ? null
                : address.indexOf(':') >= 0 ? toIPv6Bytes(address) : toIPv4Bytes(address);
        if (bytes == null) {
            throw new UnknownHostException("Not an IP address: " + address);
        }
        return InetAddress.getByAddress(bytes);
    }

    /** The four bytes of a dotted decimal IPv4 address, or null. */
    static byte[] toIPv4Bytes(String address) {
        String[] parts = address == null ? new String[0] : address.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255) {
                return null;
            }
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    /**
     * The sixteen bytes of an IPv6 address: eight groups of 1 to 4 hex digits, one "::" standing
     * for one or more groups of zeros, and the last two groups optionally written as IPv4; or null.
     */
    static byte[] toIPv6Bytes(String address) {
        int lastColon = address.lastIndexOf(':');
        byte[] ipv4 = null;
        if (address.indexOf('.', lastColon) >= 0) {
            ipv4 = toIPv4Bytes(address.substring(lastColon + 1));
            address = address.substring(0, address.startsWith("::", lastColon - 1) ? lastColon + 1 : lastColon);
            if (ipv4 == null) {
                return null;
            }
        }
        int groupCount = ipv4 == null ? 8 : 6;
        int gap = address.indexOf("::");
        if (gap != address.lastIndexOf("::")) {
            return null;
        }
        String[] head = groups(gap < 0 ? address : address.substring(0, gap));
        String[] rest = groups(gap < 0 ? "" : address.substring(gap + 2));
        if (head == null || rest == null
                || (gap < 0 ? head.length != groupCount : head.length + rest.length >= groupCount)) {
            return null;
        }
        byte[] bytes = new byte[16];
        fill(bytes, head, 0);
        fill(bytes, rest, 2 * (groupCount - rest.length));
        if (ipv4 != null) {
            System.arraycopy(ipv4, 0, bytes, 12, 4);
        }
        return bytes;
    }

    private static String[] groups(String text) {
        if (text.isEmpty()) {
            return new String[0];
        }
        String[] groups = text.split(":", -1);
        for (String group : groups) {
            if (!group.matches("[0-9a-fA-F]{1,4}")) {
                return null;
            }
        }
        return groups;
    }

    private static void fill(byte[] bytes, String[] groups, int offset) {
        for (int i = 0; i < groups.length; i++) {
            int value = Integer.parseInt(groups[i], 16);
            bytes[offset + 2 * i] = (byte) (value >> 8);
            bytes[offset + 2 * i + 1] = (byte) value;
        }
    }
}
