/*
 * Checks whether text describes IPv4 addresses. The whole text may be ALL or ANY, or a list
 * separated by commas or newlines. Each entry in that list must be a dash range, a CIDR block or a
 * single address. isValid picks one of the three checks per entry by looking for a dash or a
 * slash. The range and single-address checks rely on IpConversion.toIpNbr throwing
 * IllegalArgumentException for bad input, and the class keeps no per-call state.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpRange implements ElementRangeInterface
{

    private static String delimiter = ",\n";

    public boolean isValid(String range)
    {
        StringTokenizer elements = new StringTokenizer(range, delimiter);
        // ok stays false when the text yields no tokens, so an empty or delimiter-only string is
        // rejected.
        boolean ok = false;


        if ((range.trim().equalsIgnoreCase("ALL")) || ((range.trim().equalsIgnoreCase("ANY"))))
            return true;

        while (elements.hasMoreTokens())
        {
            String element = elements.nextToken().trim();

            int dashDex = element.indexOf("-");
            int slashDex = element.indexOf("/");

            // A dash or slash at index 0 does not count, so such entries fall through to the
            // single-address check.
            if (dashDex > 0)
            {
                ok = isValidCommaDelimitedRange(element, dashDex);
            } else if (slashDex > 0)
            {
                ok = isValidCIDR(element);
            } else
            {
                ok = isValidElement(element);
            }
            // The first failing entry stops the scan and decides the result.
            if (!ok)
                break;

        }

        return ok;
    }

    /**
     * Both sides of the dash must convert, and the two ends are not compared with each other.
     */
    public boolean isValidCommaDelimitedRange(String range, int dash)
    {
        try
        {
            IpConversion.toIpNbr(range.substring(0, dash).trim());
            IpConversion.toIpNbr(range.substring(dash + 1).trim());
            return true;
        } catch (IllegalArgumentException e)
        {
        } // we expected this
        return false;
    }

    private static String REGEX = "([0-9]+)\\.([0-9]+)\\.([0-9]+)\\.([0-9]+)/([0-9]+)";

    public static boolean isValidCIDR(String cidr)
    {
        // needs at least four dot-separated parts
        StringTokenizer list = new StringTokenizer(cidr, ".");
        // Fewer than four dot-separated pieces fail before the regex runs.
        if (list.countTokens() < 4)
            return false;

        Matcher m = Pattern.compile(REGEX).matcher(cidr);
        boolean okFormat = m.matches() && m.groupCount() == 5;
        if (!okFormat)
            return false;
        try
        {
            int b1 = new Integer(m.group(1)).intValue();
            int b2 = new Integer(m.group(2)).intValue();
            int b3 = new Integer(m.group(3)).intValue();
            int b4 = new Integer(m.group(4)).intValue();
            int mask = new Integer(m.group(5)).intValue();

            boolean ok = true;
            ok &= b1 >= 0 && b1 < 256;
            ok &= b2 >= 0 && b2 < 256;
            ok &= b3 >= 0 && b3 < 256;
            ok &= b4 >= 0 && b4 < 256;
            ok &= mask >= 0 && mask <= 32;
            return ok;
        } catch (NumberFormatException e)
        {
        } // digits past the int range
        return false;
    }

    public boolean isValidElement(String element)
    {
        String el = "";

        // A single leading '!' is dropped only when something follows it.
        if ((element.length() > 1) && (element.charAt(0) == '!'))
        {    //if the first character is a !, remove it
            el = element.substring(1, element.length());
        } else
            el = element;
        // Fifteen characters fit the longest dotted address, 255.255.255.255.
        if (el.length() > 15)
        { //more than 15 char for IP Range element
            return false;
        }
        // Cannot be a period as the last character
        if (el.lastIndexOf(".") == el.length() - 1)
        {
            return false;
        }
        // An empty el has already failed above, since lastIndexOf returns -1 and length - 1 is
        // also -1. From here the conversion decides.
        try
        {
            IpConversion.toIpNbr(el);
            return true;

        } catch (IllegalArgumentException e)
        {
        }
        return false;

    }
}
