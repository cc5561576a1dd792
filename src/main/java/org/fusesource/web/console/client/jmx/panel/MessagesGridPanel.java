/*
 * Shows the messages on one destination as a selectable grid, with a detail pane below it and a
 * row of action buttons above it. load asks the agent service for the destination's messages
 * through a callback built by createAsyncCallback. onGridResults keeps the returned list in the
 * messages field and writes one row per message in list order, so a grid row index is also an
 * index into that list. Selection changes choose the message shown in the detail pane and enable
 * the buttons. Each action collects the selected messages, asks for confirmation or a target queue
 * name, calls the agent service by message ID and refreshes on success.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalSplitPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.table.client.FixedWidthGrid;
import com.google.gwt.widgetideas.table.client.ScrollTable;
import com.google.gwt.widgetideas.table.client.overrides.HTMLTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.FuseConsole;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.common.DestinationMessage;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.util.StringHelper;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;
import org.fusesource.web.console.client.util.GridPanelSupport;
import org.fusesource.web.console.client.util.HtmlHelper;
import org.fusesource.web.console.client.util.MessageHelper;
import org.fusesource.web.console.client.util.WidgetHelper;
import org.fusesource.web.console.client.widget.FormSupport;
import org.fusesource.web.console.client.widget.Refreshable;

public class MessagesGridPanel extends GridPanelSupport {
    private MBeanName mbeanName;
    private VerticalSplitPanel splitPanel = new VerticalSplitPanel();
    private MessagePanel messagePanel = new MessagePanel();
    /**
     * List from the last grid load, or null before the first load or after a null result; row N of
     * the grid shows element N.
     */
    private List<DestinationMessage> messages;
    /**
     * First selected message found by onSelectionChanged, or null when nothing valid is selected;
     * it drives the detail pane and the retry button.
     */
    private DestinationMessage selectedMessage;
    private Button refreshButton = new Button("Refresh", new ClickListener() {
        public void onClick(Widget sender) {
            refresh();
        }
    });
    private Button retryButton = new Button("Retry", new ClickListener() {
        public void onClick(Widget sender) {
            retryMessages();
        }
    });
    private Button copyButton = new Button("Copy", new ClickListener() {
        public void onClick(Widget sender) {
            copyMessages();
        }
    });
    private Button moveButton = new Button("Move", new ClickListener() {
        public void onClick(Widget sender) {
            moveMessages();
        }
    });
    private Button deleteButton = new Button("Delete", new ClickListener() {
        public void onClick(Widget sender) {
            deleteMessages();
        }
    });
    private Button purgeButton = new Button("Purge", new ClickListener() {
        public void onClick(Widget sender) {
            purgeQueue();
        }
    });
    private HorizontalPanel buttonPanel;
    /**
     * Three stacked rows (buttons, grid, detail pane) form the whole view returned by getWidget.
     */
    FlexTable topPanel = new FlexTable();

    public MessagesGridPanel(MBeanName mbeanName) {
        // Column order must match the setText and setWidget order in onGridResults, and
        // createDataTable styles columns by these indices.
        super("ID", "Type", "Reply To", "Correlation ID", "Group ID",
                "Group Seq", "Timestamp", "Priority", "Persistent",
                "Redelivered", "Content");
        this.mbeanName = mbeanName;

        refreshButton.setTitle("Refreshes this view");
        retryButton.setTitle("Moves the selected messages from their Dead Letter Queue back to their original destination for reprocessing");
        copyButton.setTitle("Copies the selected messages to another Queue");
        moveButton.setTitle("Moves the selected messages to another Queue");
        deleteButton.setTitle("Deletes the selected messages");
        purgeButton.setTitle("Purges this queue, deleting all the messages on them");

        buttonPanel = WidgetHelper.createHorizontalPanel(refreshButton, retryButton, copyButton, moveButton, deleteButton, purgeButton);

        Widget messageWidget = messagePanel.getWidget();


        // lets set the resize policy for the scroll tables
        scrollTable.setResizePolicy(ScrollTable.ResizePolicy.UNCONSTRAINED);

        topPanel.setSize("100%", "100%");
        topPanel.setWidget(0, 0, buttonPanel);
        topPanel.setWidget(1, 0, scrollTable);
        // The detail pane sits under the grid and shows whichever message onSelectionChanged
        // picks.
        topPanel.setWidget(2, 0, messageWidget);

        // tell the top panel column how big it is.
        topPanel.getColumnFormatter().setWidth(0, "100%");

        // Row heights of 10%, 45% and 45% add up to the full panel height.
        topPanel.getFlexCellFormatter().setHeight(0, 0, "10%");
        topPanel.getFlexCellFormatter().setHeight(1, 0, "45%");
        topPanel.getFlexCellFormatter().setHeight(2, 0, "45%");

        // At construction messages is still null, so this clears the detail pane and passes false
        // for copy, move and delete; retry is disabled because selectedMessage is null.
        onSelectionChanged();
    }

    /**
     * Returns the underlying widget for this View
     */
    @Override
    public Widget getWidget() {
        return topPanel;
    }

    /**
     * Creates a new data table
     */
    @Override
    protected FixedWidthGrid createDataTable() {
        FixedWidthGrid dataTable = super.createDataTable();

        HTMLTable.ColumnFormatter formatter = dataTable.getColumnFormatter();
        // Index 5 is Group Seq and 7 is Priority, so both get the number style; 8 and 9 hold the
        // Persistent and Redelivered checkboxes.
        formatter.setStyleName(5, "column-number");
        formatter.setStyleName(7, "column-number");

        formatter.setStyleName(8, "column-boolean");
        formatter.setStyleName(9, "column-boolean");
        return dataTable;
    }

    @Override
    protected void onSelectionChanged() {
        // Cleared first so that an empty selection, or one that no longer fits the current list,
        // leaves the pane empty.
        selectedMessage = null;
        if (messages != null && dataTable != null) {
            int size = messages.size();
            if (size > 0) {
                Set<Integer> rows = dataTable.getSelectedRows();
                for (Integer row : rows) {
                    // Selected rows can point past the current list, for example after a reload
                    // that returned fewer messages. With 3 messages and selected rows {5, 1}, row
                    // 5 is skipped and message 1 is chosen. "First" means first in the set's
                    // iteration order.
                    if (row >= 0 && row < size) {
                        selectedMessage = messages.get(row);
                        break;
                    }
                }
            }
        }
        messagePanel.setMessage(selectedMessage);
        boolean hasSelection = selectedMessage != null;
        WidgetHelper.setEnabled(hasSelection, copyButton, moveButton, deleteButton);
        // Retry depends only on the one message chosen above, even when several rows are selected.
        retryButton.setEnabled(selectedMessage != null && selectedMessage.isDeadLetterMessage());
    }

    /**
     * Returns every selected message whose row falls inside the current list, in the order the
     * selection set yields them, or an empty list before any load.
     */
    protected List<DestinationMessage> getSelectedMessages() {
        List<DestinationMessage> answer = new ArrayList<DestinationMessage>();
        if (messages != null) {
            int size = messages.size();

            Set<Integer> rows = dataTable.getSelectedRows();
            for (Integer row : rows) {
                // Rows at or past the list size are dropped, so a stale selection after a reload
                // that returned fewer messages adds nothing.
                if (row < size) {
                    DestinationMessage message = messages.get(row);
                    answer.add(message);
                }
            }
        }
        return answer;
    }

    @Override
    public void load(WidgetHandler handler) {
        // Errors thrown while starting the request are printed here instead of being passed on;
        // failures of the remote call itself go to the callback made with the given handler.
        try {
            String name = mbeanName.getCanonicalName();
            System.out.println("Starting to browse messages for: " + name);

            AsyncCallback callback = createAsyncCallback(handler, "Failed to browse queues");
            AgentServiceHelper.getAgentService().getDestinationMessages(name, callback);
        } catch (Exception e) {
            System.out.println("Failed: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected int onGridResults(FixedWidthGrid dataTable, Object gridResults) {
        // The result is expected to be a list of DestinationMessage. A null result writes no rows
        // and leaves messages null, so later selections find nothing.
        messages = (List<DestinationMessage>) gridResults;
        if (messages == null) {
            System.out.println("No message object returned!!!");
            return 0;
        }

        int size = messages.size();
        System.out.println("Loaded " + size + " messages");
        int row = 0;
        int col;
        // Each message fills the 11 columns in header order: nine formatted text cells and two
        // read-only checkboxes.
        for (DestinationMessage message : messages) {
            col = 0;
            dataTable.setText(row, col++, HtmlHelper.format(message.getMessageId()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getType()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getReplyTo()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getCorrelationID()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getGroupID()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getGroupSeq()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getTimestamp()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getPriority()));
            dataTable.setWidget(row, col++, WidgetHelper.createReadOnlyCheckbox(message.isPersistent()));
            dataTable.setWidget(row, col++, WidgetHelper.createReadOnlyCheckbox(message.isRedelivered()));
            dataTable.setText(row, col++, HtmlHelper.format(message.getText()));

            row += 1;
            System.out.println("Added: " + message);
        }
        System.out.println("Message load finished!");
        // The count of rows written equals the list size, for example 3 for three messages.
        return row;
    }

    // operations
    //-------------------------------------------------------------------------
    protected void retryMessages() {
        // The selection is captured when the button is clicked, so the confirm callback acts on
        // those messages even if the selection changes while the dialog is open.
        final List<DestinationMessage> list = getSelectedMessages();
        int size = list.size();
        if (size > 0) {
            // StringHelper.plural gives the suffix appended to "Message" both in the title and in
            // the question.
            String plural = StringHelper.plural(size);
            WidgetHelper.showConfirmDialog("Retry Message" + plural, "Retrying a message will move it from the Dead Letter Queue to its original Queue.<br>Are you sure you want to retry the " + size + " selected message" + plural + "?", new Runnable() {
                public void run() {
                    doRetryMessages(list);
                }
            });
        }

    }

    /**
     * The count shown defaults to the number of IDs sent and is replaced by the server's Integer
     * when one comes back. For example, if 4 IDs are sent and 3 is returned, the status reports 3.
     */
    protected void doRetryMessages(List<DestinationMessage> list) {
        final List<String> messageIDs = getMessageIDList(list);
        System.out.println("Starting to retry " + messageIDs);
        AgentServiceHelper.getAgentService().retryMessages(mbeanName.getCanonicalName(), messageIDs, new AsyncCallbackAdapter<Integer>() {
            public void onSuccess(Integer result) {
                int count = messageIDs.size();
                if (result != null) {
                    count = result.intValue();
                }
                MessageHelper.status("Retried " + count + " message" + StringHelper.plural(count));
                // The grid is refreshed first, and then the whole JMX tree is reloaded so other
                // views show the changed queue contents.
                refresh();

                // force a reload of everything to ensure the JMX tree is updated
                FuseConsole.reloadJmx();
            }
        });
    }

    /**
     * When nothing is selected, no dialog is shown and nothing is deleted.
     */
    protected void deleteMessages() {
        final List<DestinationMessage> list = getSelectedMessages();
        int size = list.size();
        if (size > 0) {
            String plural = StringHelper.plural(size);
            WidgetHelper.showConfirmDialog("Delete Message" + plural, "Are you sure you want to delete the " + size + " selected message" + plural + "?", new Runnable() {
                public void run() {
                    doDeleteMessages(list);
                }
            });
        }
    }

    public void purgeQueue() {
        // Captured outside the Runnable because inside it "this" would be the Runnable, not this
        // panel.
        final Refreshable refreshable = this;
        WidgetHelper.showConfirmDialog("Purge Queue", "Purging a queue will delete all of the messages on the queue.<br>This operation cannot be undone.<br>Are you sure you want to purge the this queue?", new Runnable() {
            public void run() {
                // Purges only this panel's destination, so the flag is true. QueuesButtonPanel
                // passes true only for the last queue of a batch.
                AgentServiceHelper.doPurgeQueue(mbeanName.getCanonicalName(), true, refreshable);
            }
        });
    }

    /**
     * The status line counts the IDs sent, not anything reported back by the server.
     */
    protected void doDeleteMessages(List<DestinationMessage> list) {
        final List<String> messageIDs = getMessageIDList(list);

        AgentServiceHelper.getAgentService().deleteMessages(mbeanName.getCanonicalName(), messageIDs, new AsyncCallbackAdapter() {
            public void onSuccess(Object result) {
                MessageHelper.status("Deleted " + messageIDs.size() + " message" + StringHelper.plural(messageIDs));
                refresh();
            }
        });
    }

    /**
     * Builds a prompt with a label over a text box. The click handler hides the dialog and copies
     * only when a non-blank queue name is entered; otherwise it warns on the text box and leaves
     * the dialog open.
     */
    protected void copyMessages() {
        final List<DestinationMessage> list = getSelectedMessages();
        int size = list.size();
        if (size > 0) {
            String plural = StringHelper.plural(size);
            final TextBox textBox = new TextBox();
            DockPanel panel = new DockPanel();
            panel.setSpacing(4);
            panel.add(new Label("Copy the " + size + " selected message" + plural + " to queue name"), DockPanel.NORTH);
            panel.add(textBox, DockPanel.CENTER);

            final DialogBox dialogBox = new DialogBox();

            WidgetHelper.showConfirmDialog("Copy Message" + plural, dialogBox, panel, textBox, new ClickListener() {
                public void onClick(Widget sender) {
                    String text = textBox.getText();
                    if (StringHelper.isNotBlankOrNull(text)) {
                        dialogBox.hide();
                        doCopyMessages(list, text);
                    }
                    else {
                        FormSupport.warning(textBox, "No queue name specified");
                    }
                }
            });
        }
    }

    /**
     * Copies leave the source messages in place, so only the target queue grows. That is why the
     * JMX tree is reloaded after the refresh.
     */
    protected void doCopyMessages(List<DestinationMessage> list, String destinationQueueName) {
        final List<String> messageIDs = getMessageIDList(list);

        AgentServiceHelper.getAgentService().copyMessages(mbeanName.getCanonicalName(), messageIDs, destinationQueueName, new AsyncCallbackAdapter() {
            public void onSuccess(Object result) {
                MessageHelper.status("Copied " + messageIDs.size() + " message" + StringHelper.plural(messageIDs));
                refresh();

                // force a reload of everything to ensure the JMX tree is updated
                FuseConsole.reloadJmx();
            }
        });
    }

    /**
     * Same prompt flow as copyMessages, but ends in doMoveMessages.
     */
    protected void moveMessages() {
        final List<DestinationMessage> list = getSelectedMessages();
        int size = list.size();
        if (size > 0) {
            String plural = StringHelper.plural(size);
            final TextBox textBox = new TextBox();
            DockPanel panel = new DockPanel();
            panel.setSpacing(4);
            panel.add(new Label("Move the " + size + " selected message" + plural + " to queue name"), DockPanel.NORTH);
            panel.add(textBox, DockPanel.CENTER);

            final DialogBox dialogBox = new DialogBox();

            WidgetHelper.showConfirmDialog("Move Message" + plural, dialogBox, panel, textBox, new ClickListener() {
                public void onClick(Widget sender) {
                    String text = textBox.getText();
                    if (StringHelper.isNotBlankOrNull(text)) {
                        dialogBox.hide();
                        doMoveMessages(list, text);
                    }
                    else {
                        FormSupport.warning(textBox, "No queue name specified");
                    }
                }
            });
        }
    }


    /**
     * Moving changes both the source and the target queue, so the grid is refreshed and then the
     * JMX tree is reloaded.
     */
    protected void doMoveMessages(List<DestinationMessage> list, String destinationQueueName) {
        final List<String> messageIDs = getMessageIDList(list);

        AgentServiceHelper.getAgentService().moveMessages(mbeanName.getCanonicalName(), messageIDs, destinationQueueName, new AsyncCallbackAdapter() {
            public void onSuccess(Object result) {
                MessageHelper.status("Moved " + messageIDs.size() + " message" + StringHelper.plural(messageIDs));
                refresh();

                // force a reload of everything to ensure the JMX tree is updated
                FuseConsole.reloadJmx();
            }
        });
    }


    /**
     * Null or blank IDs are skipped, so the list can be shorter than the selection. With 3
     * selected messages and one blank ID, only 2 IDs are sent, and the delete, copy and move
     * status lines report 2.
     */
    protected List<String> getMessageIDList(List<DestinationMessage> list) {
        List<String> messageIDs = new ArrayList<String>();
        for (DestinationMessage message : list) {
            String messageID = message.getMessageId();
            if (StringHelper.isNotBlankOrNull(messageID)) {
                messageIDs.add(messageID);
            }
        }
        return messageIDs;
    }
}
