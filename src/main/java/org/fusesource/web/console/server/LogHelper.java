/*
 * Attaches the shared BrowserAppender to the log4j root logger so getLogEvents can read logged
 * events.
 */
package org.fusesource.web.console.server;

import org.apache.log4j.LogManager;
import org.fusesource.web.console.server.logging.BrowserAppender;

public class LogHelper {

    public static void install() {
        LogManager.getRootLogger().addAppender(BrowserAppender.getInstance());
    }

}
