package org.fusesource.web.console.client.common.util;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A line of a log file that matched a search
 */
public class LogMessage implements IsSerializable {
    private int lineNumber;
    private String text;

    public LogMessage() {
    }

    public LogMessage(int lineNumber, String text) {
        this.lineNumber = lineNumber;
        this.text = text;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getText() {
        return text;
    }
}
