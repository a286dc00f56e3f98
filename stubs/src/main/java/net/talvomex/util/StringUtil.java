/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

public class StringUtil {

    private StringUtil() {
    }

    /** The text without its carriage returns and line feeds. */
    public static String stripCRLF(String text) {
        return text.replace("\r", "").replace("\n", "");
    }
}
