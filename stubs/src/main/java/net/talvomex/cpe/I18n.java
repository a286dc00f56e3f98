/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The editor's own strings: bundle "GUI" for labels, "Exceptions" for messages. A missing key
 * gives the key itself.
 */
public class I18n {

    private static final String BUNDLE_PREFIX = "net.talvomex.cpe.";
    private static final String EXCEPTIONS = "Exceptions";

    private I18n() {
    }

    public static String get(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_PREFIX + bundle).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String get(String bundle, String key, String arg) {
        return MessageFormat.format(get(bundle, key), arg);
    }

    public static String getWithEllipse(String bundle, String key) {
        return appendEllipse(get(bundle, key));
    }

    public static String getEx(String key) {
        return get(EXCEPTIONS, key);
    }

    public static String getEx(String key, Object... args) {
        return MessageFormat.format(getEx(key), args);
    }

    public static String appendColon(String text) {
        return text + ":";
    }

    public static String appendEllipse(String text) {
        return text + "...";
    }
}
