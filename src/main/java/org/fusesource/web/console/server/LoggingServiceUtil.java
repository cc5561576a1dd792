/*
 * Collects the files of each log4j FileAppender on the root logger and current loggers, and reads
 * them line by line to search. getLogFileNames is recomputed on each call, so listing and
 * searching both follow the live log4j configuration. A search is allowed only on a file that is
 * currently listed.
 */
package org.fusesource.web.console.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.fusesource.web.console.client.common.util.LogFile;
import org.fusesource.web.console.client.common.util.LogMessage;
import org.fusesource.web.console.client.common.util.SearchResults;

/**
 * Lists and searches the log files written by the log4j file appenders
 */
public class LoggingServiceUtil {

    public static LogFile[] getLogFiles() {
        Set<String> names = getLogFileNames();
        LogFile answer[] = new LogFile[names.size()];
        int i = 0;
        for (String name : names) {
            // The size comes from the file system, and a listed file that does not exist yet gives
            // 0.
            answer[i++] = new LogFile(name, new File(name).length());
        }
        return answer;
    }

    /**
     * Returns at most maxSize lines of the log file which contain the search phrase, with the
     * number of all matching lines. A file which is not a listed log file gives no lines.
     */
    public static SearchResults getMatchingItems(String file, String searchPhrase, int maxSize, boolean caseInsensitive) {
        List<LogMessage> answer = new ArrayList<LogMessage>();
        int count = 0;
        // Only names taken from the appenders are opened, so any other path reads nothing and
        // gives a count of 0.
        if (getLogFileNames().contains(file)) {
            String phrase = caseInsensitive ? searchPhrase.toLowerCase() : searchPhrase;
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    int lineNumber = 0;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Line numbers start at 1.
                        lineNumber++;
                        if ((caseInsensitive ? line.toLowerCase() : line).contains(phrase)) {
                            // count keeps rising past maxSize, so the result reports all matches.
                            // With maxSize 50 and 120 matching lines, the first 50 lines are kept
                            // and count is 120.
                            if (count++ < maxSize) {
                                answer.add(new LogMessage(lineNumber, line));
                            }
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                // IO failures become unchecked exceptions with the file name in the message.
                throw new RuntimeException("Failed to read " + file + ": " + e, e);
            }
        }
        return new SearchResults(count, answer.toArray(new LogMessage[answer.size()]));
    }

    protected static Set<String> getLogFileNames() {
        // A LinkedHashSet drops a file shared by several appenders and keeps the order of first
        // appearance, root logger first.
        Set<String> answer = new LinkedHashSet<String>();
        addLogFileNames(LogManager.getRootLogger(), answer);
        Enumeration loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            addLogFileNames((Logger) loggers.nextElement(), answer);
        }
        return answer;
    }

    protected static void addLogFileNames(Logger logger, Set<String> names) {
        Enumeration appenders = logger.getAllAppenders();
        while (appenders.hasMoreElements()) {
            Appender appender = (Appender) appenders.nextElement();
            if (appender instanceof FileAppender && ((FileAppender) appender).getFile() != null) {
                names.add(((FileAppender) appender).getFile());
            }
        }
    }
}
