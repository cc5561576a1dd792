/*
 * Flex table listing the messages on one destination; it is loaded when constructed and again on
 * each load call. The agent service result is treated as an array and written as a header row plus
 * one row per message. An empty array shows an "Empty queue" placeholder instead, and a failed
 * call shows the failure in this table.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.common.DestinationMessage;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.util.HtmlHelper;
import org.fusesource.web.console.client.util.WidgetHelper;

public class MessagesPanel extends FlexTable {

    private MBeanName mbeanName;

    /**
     * The asynchronous load starts at once, so the table stays empty until the callback runs.
     */
    public MessagesPanel(MBeanName mbeanName) {
        this.mbeanName = mbeanName;
        load();
    }

    public void load() {
        // lets get the messages on the destination

        AgentServiceHelper.getAgentService().getDestinationMessages(mbeanName.getCanonicalName(), new AsyncCallback() {
            public void onFailure(Throwable caught) {
                WidgetHelper.showFailureMessage(MessagesPanel.this, "Failed to load attributes", caught);
            }

            public void onSuccess(Object result) {
                // Any result that is not a DestinationMessage array throws ClassCastException
                // here, inside the callback.
                DestinationMessage[] messages = (DestinationMessage[]) result;
                onGridResults(messages);
            }
        });
    }


    /**
     * Row 0 holds the headings, and message N goes in row N+1.
     */
    protected void onGridResults(DestinationMessage[] messages) {
        int size = messages.length;
        System.out.println("Loaded " + size + " attributes");
        if (size == 0) {
            WidgetHelper.setGridHtmlContents(this, "Empty queue");
        }
        else {
            int row = 0;
            int col = 0;
            setHTML(row, col++, "ID");
            setHTML(row, col++, "Timestamp");
            setHTML(row, col++, "Priority");
            setHTML(row, col++, "Delivery Mode");
            setHTML(row, col++, "Redelivered");
            setHTML(row, col++, "Reply To");
            setHTML(row, col++, "Content");
            for (DestinationMessage message : messages) {
                col = 0;
                row += 1;
                // message fields come from remote clients so they are shown as plain text
                setText(row, col++, message.getMessageId());
                // Timestamp and redelivered values go through HtmlHelper.format and setHTML; every
                // other field goes in with setText.
                setHTML(row, col++, HtmlHelper.format(message.getTimestamp()));
                setText(row, col++, message.getPriority());
                setText(row, col++, message.getDeliveryMode());
                setHTML(row, col++, HtmlHelper.format(Boolean.valueOf(message.isRedelivered())));
                setText(row, col++, message.getReplyTo());
                setText(row, col++, message.getText());
            }
            // After the loop, row is the index of the last message row. Adding one gives the rows
            // in use, for example 4 for three messages, which is what removeExtraRows receives.
            row += 1;
            WidgetHelper.removeExtraRows(this, row);
        }
    }
}
