/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.util;

/**
 * The version of the running Java.
 */
public class JavaVersion {

    private JavaVersion() {
    }

    /** The major (feature) version, e.g. 17. */
    public static int getMajorVersion() {
        return Runtime.version().feature();
    }
}
