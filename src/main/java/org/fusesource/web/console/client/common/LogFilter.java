package org.fusesource.web.console.client.common;

import java.io.Serializable;

/**
 * Selects the log events a client asks for: those after the last one it has seen, at or above a
 * level
 */
public class LogFilter implements Serializable {
    /**
     * Zero asks for every event still kept.
     */
    private long lastId;
    private LogLevel level = LogLevel.ALL;

    public LogFilter() {
    }

    public LogFilter(long lastId, LogLevel level) {
        this.lastId = lastId;
        this.level = level;
    }

    public long getLastId() {
        return lastId;
    }

    public LogLevel getLevel() {
        return level;
    }
}
