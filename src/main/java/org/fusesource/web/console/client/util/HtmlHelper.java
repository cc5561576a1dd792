package org.fusesource.web.console.client.util;

/**
 * Helper methods for showing values in tables
 */
public class HtmlHelper {

    /**
     * Returns the text of a value for a cell; null gives an empty cell.
     */
    public static String format(Object value) {
        return value == null ? "" : value.toString();
    }
}
