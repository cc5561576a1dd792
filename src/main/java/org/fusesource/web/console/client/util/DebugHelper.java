package org.fusesource.web.console.client.util;

import com.google.gwt.core.client.GWT;

/**
 * Helper methods for finding faults in the client
 */
public class DebugHelper {

    /**
     * Reports any exception the client code does not catch to the user and the log.
     */
    public static void registerErrorHandler() {
        GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {
            public void onUncaughtException(Throwable e) {
                MessageHelper.failed("Unexpected error", e);
            }
        });
    }
}
