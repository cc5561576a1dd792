/*
 * Exercises the service's log access: getLogEvents returns captured log4j events newer than a
 * given id at or above a level, while getLogFiles and getLogs list and search the console's log
 * file. The tests write through their own logger and keep only its events, since other code in the
 * JVM may log at the same time. Each query starts from the last id seen before logging, so earlier
 * events stay out of the results.
 */
package org.fusesource.web.console.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.fusesource.web.console.client.common.LogEvent;
import org.fusesource.web.console.client.common.LogFilter;
import org.fusesource.web.console.client.common.LogLevel;
import org.fusesource.web.console.client.common.LogResults;
import org.fusesource.web.console.client.common.util.LogFile;
import org.fusesource.web.console.client.common.util.SearchResults;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log events and log files of the agent service.
 */
public class LoggingTest {

    static LocalAgentServiceImpl service;
    static final Logger LOG = Logger.getLogger("console.test");

    @BeforeClass
    public static void createService() {
        service = new LocalAgentServiceImpl();
    }

    /**
     * Drops events from other loggers that fall in the same id range.
     */
    static List<LogEvent> ours(LogResults results) {
        List<LogEvent> answer = new ArrayList<LogEvent>();
        for (LogEvent event : results.getEvents()) {
            if (event.getLogger().equals(LOG.getName())) {
                answer.add(event);
            }
        }
        return answer;
    }

    /**
     * Gives text such as [INFO one, WARN two], one entry per event of the test logger.
     */
    static String messages(LogResults results) {
        List<String> answer = new ArrayList<String>();
        for (LogEvent event : ours(results)) {
            answer.add(event.getLevel() + " " + event.getMessage());
        }
        return answer.toString();
    }

    @Test
    public void getLogEventsAfterAnIdByLevel() {
        // Takes the last id before logging, so the queries below see only the new events.
        long start = service.getLogEvents(new LogFilter(0, LogLevel.ALL)).getLastId();
        LOG.info("one");
        LOG.warn("two");
        LOG.error("three", new IllegalStateException("broken"));

        LogResults all = service.getLogEvents(new LogFilter(start, LogLevel.ALL));
        assertEquals("[INFO one, WARN two, ERROR three]", messages(all));
        List<LogEvent> events = ours(all);
        assertTrue(all.getLastId() >= events.get(2).getId());
        // The exception comes as lines of text whose first holds its message; an event without one
        // has null.
        assertTrue(events.get(2).getException()[0].contains("broken"));
        assertNull(events.get(1).getException());

        assertEquals("[WARN two, ERROR three]", messages(service.getLogEvents(new LogFilter(start, LogLevel.WARN))));
        // The id is an exclusive lower bound: starting from the WARN event's id leaves only the
        // later ERROR event.
        assertEquals("[ERROR three]", messages(service.getLogEvents(new LogFilter(events.get(1).getId(), LogLevel.ALL))));
        // Nothing is newer than the last id, so the list is empty.
        assertEquals("[]", messages(service.getLogEvents(new LogFilter(all.getLastId(), LogLevel.ALL))));
    }

    @Test
    public void getLogsSearchesAListedLogFile() {
        LogFile[] files = service.getLogFiles();
        assertEquals(1, files.length);
        String file = files[0].getName();
        assertTrue(file, file.endsWith("fuse-console.log"));

        // nanoTime makes the phrase unique, so lines written by earlier runs into the same file
        // don't match.
        String phrase = "Needle-" + System.nanoTime();
        LOG.info("a " + phrase);
        LOG.info("b " + phrase.toUpperCase());
        LOG.info("c " + phrase.toLowerCase());
        assertTrue(service.getLogFiles()[0].getSize() > 0);

        // With a limit of 2 and the flag true, the lower-case phrase matches all three case
        // variants: the row count is 3 while only 2 rows come back, earliest first.
        SearchResults found = service.getLogs(file, phrase.toLowerCase(), 2, true);
        assertEquals(3, found.getRowCount());
        assertEquals(2, found.getResults().length);
        assertTrue(found.getResults()[0].getText().endsWith("a " + phrase));
        assertTrue(found.getResults()[0].getLineNumber() < found.getResults()[1].getLineNumber());

        // With the flag false only the line of the exact case, a, matches.
        assertEquals(1, service.getLogs(file, phrase, 10, false).getRowCount());
        // A file that is not the listed log file yields no rows.
        assertEquals(0, service.getLogs("pom.xml", "project", 10, true).getRowCount());
    }
}
