/*
 * Log4j appender that turns each event into a LogEvent with a rising id and keeps at most maxSize
 * (1000) of the newest in memory. Callers pass the last id they saw to getLogEvents to get only
 * newer events. Both methods synchronize on the appender, so appends and reads do not interleave.
 */
package org.fusesource.web.console.server.logging;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.fusesource.web.console.client.common.LogEvent;
import org.fusesource.web.console.client.common.LogFilter;
import org.fusesource.web.console.client.common.LogLevel;
import org.fusesource.web.console.client.common.LogResults;

/**
 * A log4j appender which keeps the latest events for the browser
 */
public class BrowserAppender extends AppenderSkeleton {

    private static final BrowserAppender INSTANCE = new BrowserAppender();

    private int maxSize = 1000;
    private long lastId;
    private final LinkedList<LogEvent> events = new LinkedList<LogEvent>();

    public static BrowserAppender getInstance() {
        return INSTANCE;
    }

    protected synchronized void append(LoggingEvent event) {
        // Ids start at 1 and are not reused, even after old events drop off the front.
        LogEvent logEvent = new LogEvent(++lastId, event.getTimeStamp(), LogLevel.valueOf(event.getLevel().toString()),
                event.getLoggerName(), event.getRenderedMessage(), event.getThrowableStrRep());
        events.add(logEvent);
        // Dropping one event per append once past maxSize keeps the buffer at most maxSize long.
        if (events.size() > maxSize) {
            events.removeFirst();
        }
    }

    /**
     * Returns the events after the filter's last id whose level the filter matches, with the
     * newest id.
     */
    public synchronized LogResults getLogEvents(LogFilter filter) {
        List<LogEvent> answer = new ArrayList<LogEvent>();
        for (LogEvent event : events) {
            if (event.getId() > filter.getLastId() && filter.getLevel().matches(event.getLevel())) {
                answer.add(event);
            }
        }
        // lastId is returned even when no event matches, so the caller can pass it back next time.
        // With a filter last id of 0, every buffered event of a matching level is returned.
        return new LogResults(lastId, answer);
    }

    public void close() {
    }

    public boolean requiresLayout() {
        return false;
    }
}
