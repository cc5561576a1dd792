/*
 * Every level goes through log, which puts the level name in front of the message and writes it to
 * the GWT log. Only compiled script also writes to the browser console, and only when the window
 * has a console object.
 */
package org.fusesource.web.console.client.util;

import com.google.gwt.core.client.GWT;

/**
 * Logs to the GWT development log and, in compiled code, to the browser console.
 */
public class Log {

    public static void debug(String message) {
        log("DEBUG", message, null);
    }

    public static void info(String message) {
        log("INFO", message, null);
    }

    public static void error(String message) {
        log("ERROR", message, null);
    }

    public static void error(Throwable e) {
        log("ERROR", String.valueOf(e), e);
    }

    public static void error(String message, Throwable e) {
        // The throwable's string form follows a colon, e.g. "Save failed: java.io.IOException:
        // disk full".
        log("ERROR", message + ": " + e, e);
    }

    protected static void log(String level, String message, Throwable e) {
        GWT.log(level + " " + message, e);
        if (GWT.isScript()) {
            console(level + " " + message);
        }
    }

    private static native void console(String text) /*-{
        if ($wnd.console) {
            $wnd.console.log(text);
        }
    }-*/;
}
