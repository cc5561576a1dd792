/*
 * createWidget builds a new log view on each call and fills it from the agent service. While the
 * view is attached, a repeating timer calls load, which asks for events after lastId at the chosen
 * level. Each returned event is appended as a table row, followed by a row for its stack trace if
 * it has one. Changing the level calls reload, which bumps a generation counter, clears the table
 * and starts again from id zero, so replies to earlier requests are dropped. The loading flag
 * allows at most one request of the current generation in flight.
 */
package org.fusesource.web.console.client.logging;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;
import java.util.List;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.WidgetNode;
import org.fusesource.web.console.client.common.LogEvent;
import org.fusesource.web.console.client.common.LogFilter;
import org.fusesource.web.console.client.common.LogLevel;
import org.fusesource.web.console.client.common.LogResults;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;

/**
 * Shows the server's log events, appending new ones every few seconds while the view is shown
 */
public class LoggingWidgetNode implements WidgetNode {
    /**
     * The delay between fetches of new events, in milliseconds.
     */
    protected int pollPeriod = 3000;

    public void createWidget(TreeItem item, WidgetHandler handler) {
        handler.onWidget(new LogView());
    }

    /**
     * The table of events and the level choice; polls only while attached.
     */
    protected class LogView extends Composite {
        private final DateTimeFormat timeFormat = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
        private final ListBox levelBox = new ListBox();
        private final FlexTable table = new FlexTable();
        private final Timer timer = new Timer() {
            @Override
            public void run() {
                load();
            }
        };
        /**
         * Id of the last event received; each successful reply replaces it with the server's last
         * id.
         */
        private long lastId;
        /**
         * Incremented on each reload, so answers to earlier requests are dropped.
         */
        private int generation;
        private boolean loading;

        public LogView() {
            for (LogLevel level : LogLevel.values()) {
                levelBox.addItem(level.name());
            }
            // The list holds the levels in declaration order, so index i is the level with ordinal
            // i; that lets ALL be selected by its ordinal and lets load turn the selected text
            // back into a level with valueOf.
            levelBox.setSelectedIndex(LogLevel.ALL.ordinal());
            levelBox.addChangeListener(new ChangeListener() {
                public void onChange(Widget sender) {
                    reload();
                }
            });

            HorizontalPanel top = new HorizontalPanel();
            top.setSpacing(4);
            top.add(new Label("Level"));
            top.add(levelBox);

            table.setStyleName("logTable");
            clearTable();

            VerticalPanel panel = new VerticalPanel();
            panel.setWidth("100%");
            panel.add(top);
            panel.add(table);
            initWidget(panel);
        }

        @Override
        protected void onLoad() {
            // Fetches at once instead of waiting one poll period; a view attached again after
            // onUnload restarts the timer and continues from the lastId it kept.
            load();
            timer.scheduleRepeating(pollPeriod);
        }

        @Override
        protected void onUnload() {
            // Stops polling while detached; a reply already in flight still arrives and is
            // applied.
            timer.cancel();
        }

        /**
         * Clears the table and fetches the events again from the start.
         */
        protected void reload() {
            // Bumping the generation makes any pending reply be ignored, and clearing loading lets
            // the new fetch start at once instead of waiting for that reply.
            generation++;
            loading = false;
            lastId = 0;
            clearTable();
            load();
        }

        /**
         * Fetches the events after the last one shown, unless a fetch is still pending.
         */
        protected void load() {
            if (loading) {
                return;
            }
            loading = true;
            // For example, a request sent at generation 2 whose reply comes after a level change
            // has raised the generation to 3 is dropped on arrival.
            final int requestGeneration = generation;
            LogLevel level = LogLevel.valueOf(levelBox.getItemText(levelBox.getSelectedIndex()));
            AgentServiceHelper.getAgentService().getLogEvents(new LogFilter(lastId, level), new AsyncCallbackAdapter<LogResults>() {
                @Override
                public void onSuccess(LogResults results) {
                    if (requestGeneration != generation) {
                        return;
                    }
                    loading = false;
                    // Taken from the results even when no events come back, so the next poll
                    // starts after it.
                    lastId = results.getLastId();
                    List<LogEvent> events = results.getEvents();
                    if (events != null) {
                        for (LogEvent event : events) {
                            addEvent(event);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable caught) {
                    // A stale failure leaves loading alone, since a reload already reset it and a
                    // newer request may be pending; the error is still reported.
                    if (requestGeneration == generation) {
                        loading = false;
                    }
                    super.onFailure(caught);
                }
            });
        }

        protected void clearTable() {
            table.removeAllRows();
            String[] headers = {"Time", "Level", "Logger", "Message"};
            for (int i = 0; i < headers.length; i++) {
                table.setHTML(0, i, "<b>" + headers[i] + "</b>");
            }
        }

        protected void addEvent(LogEvent event) {
            int row = table.getRowCount();
            table.setText(row, 0, timeFormat.format(new Date(event.getTimestamp())));
            table.setText(row, 1, String.valueOf(event.getLevel()));
            table.setText(row, 2, event.getLogger());
            table.setText(row, 3, event.getMessage());
            table.getCellFormatter().setWordWrap(row, 0, false);
            String[] exception = event.getException();
            if (exception != null && exception.length > 0) {
                StringBuilder buffer = new StringBuilder();
                for (String line : exception) {
                    buffer.append(line).append("\n");
                }
                // The stack trace takes its own row under the event and spans all four columns;
                // each line ends with a newline and is escaped, so markup in the trace shows as
                // text.
                row++;
                table.setHTML(row, 0, "<pre>" + SafeHtmlUtils.htmlEscape(buffer.toString()) + "</pre>");
                table.getFlexCellFormatter().setColSpan(row, 0, 4);
            }
        }
    }
}
