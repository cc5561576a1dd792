/*
 * Batch of log events returned by a log-event query, paired with a long lastId. The no-arg
 * constructor leaves lastId at 0 and events null, which callers must allow for.
 */
package org.fusesource.web.console.client.common;

import java.io.Serializable;
import java.util.List;

public class LogResults implements Serializable {
    private long lastId;
    private List<LogEvent> events;

    public LogResults() {
    }

    public LogResults(long lastId, List<LogEvent> events) {
        this.lastId = lastId;
        this.events = events;
    }

    public List<LogEvent> getEvents() {
        return events;
    }

    public void setEvents(List<LogEvent> events) {
        this.events = events;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }
}
