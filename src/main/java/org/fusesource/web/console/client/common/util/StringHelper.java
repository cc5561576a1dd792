/*
 * Null-tolerant blank checks, truncation with an ellipsis, and a plural suffix for labels.
 */
package org.fusesource.web.console.client.common.util;

import java.util.Collection;

/**
 * Some simpe helper methods to work with StringFunctions
 * 
 */
public class StringHelper {
    public static boolean isNotBlankOrNull(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Text longer than length is cut to that many characters plus "...", so shrink("abcdef", 3)
     * gives "abc..."; null text throws NullPointerException.
     */
    public static String shrink(String text, int length) {
        if (text.length() <= length) {
            return text;
        } else {
            return text.substring(0, length) + "...";
        }
    }

    /**
     * Returns "s" only for sizes above one, so both 0 and 1 give an empty suffix.
     */
    public static String plural(int size) {
        if (size > 1) {
            return "s";
        } else {
            return "";
        }
    }

    public static String plural(Collection collection) {
        return plural(collection.size());
    }
}
