package org.fusesource.web.console.client.common;

import java.io.Serializable;

/**
 * A logging event of the server, as shown in the browser
 */
public class LogEvent implements Serializable {
    private long id;
    private long timestamp;
    private LogLevel level;
    private String logger;
    private String message;
    /**
     * The lines of the exception's stack trace, or null when the event has no exception.
     */
    private String[] exception;

    public LogEvent() {
    }

    public LogEvent(long id, long timestamp, LogLevel level, String logger, String message, String[] exception) {
        this.id = id;
        this.timestamp = timestamp;
        this.level = level;
        this.logger = logger;
        this.message = message;
        this.exception = exception;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getLogger() {
        return logger;
    }

    public String getMessage() {
        return message;
    }

    public String[] getException() {
        return exception;
    }
}
