/*
 * Shows one DestinationMessage as a read-only four-column form, with label and value pairs in
 * columns 0–1 and 2–3. setMessage writes the standard headers, then the custom properties sorted
 * by name, then the body in a cell spanning all four columns. It then trims rows left over from an
 * earlier, longer message. A null message shows a short text instead.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.io.Serializable;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.fusesource.web.console.client.common.DestinationMessage;
import org.fusesource.web.console.client.util.WidgetHelper;
import org.fusesource.web.console.client.widget.FormSupport;

/**
 * Lets you view the contents of a message
 */
public class MessagePanel extends FormSupport {
    public MessagePanel() {
        grid.setSize("100%", "100%");
    }

    public void setMessage(DestinationMessage selectedMessage) {
        System.out.println("Setting selected message to: " + selectedMessage);

        if (selectedMessage != null) {
            // row starts at -1 and is incremented before each use, so the first header lands on
            // row 0.
            int row = -1;

            row++;
            addHeader(row, "Standard Headers");

            row++;
            addLabelAndText(row, 0, "ID", selectedMessage.getMessageId());
            // The ID has no right-hand pair, so its value cell spans columns 1–3.
            grid.getFlexCellFormatter().setColSpan(row, 1, 3);

            row++;
            addLabelAndText(row, 0, "Reply To", selectedMessage.getReplyTo());
            addLabelAndWidget(row, 2, "Persistent", WidgetHelper.createReadOnlyCheckbox(selectedMessage.isPersistent()));

            row++;
            addLabelAndText(row, 0, "Original Destination", selectedMessage.getOriginalDestination());
            addLabelAndWidget(row, 2, "Redelivered", WidgetHelper.createReadOnlyCheckbox(selectedMessage.isRedelivered()));


            row++;
            addLabelAndText(row, 0, "Correlation ID", selectedMessage.getCorrelationID());
            addLabelAndText(row, 2, "Priority", selectedMessage.getPriority());

            row++;
            addLabelAndText(row, 0, "Type", selectedMessage.getType());
            addLabelAndText(row, 2, "Timestamp", selectedMessage.getTimestamp());

            row++;
            addLabelAndText(row, 0, "Message Group", selectedMessage.getGroupID());
            addLabelAndText(row, 2, "Sequence Number", selectedMessage.getGroupSeq());


            Map<String, Serializable> properties = selectedMessage.getProperties();
            // The Custom Headers section appears only when there is at least one property.
            if (!properties.isEmpty()) {
                row++;
                addHeader(row, "Custom Headers");

                // The TreeSet orders properties by name, so the layout is stable whatever order
                // the map returns.
                SortedSet<String> names = new TreeSet<String>(properties.keySet());
                for (String name : names) {
                    Object value = properties.get(name);
                    row++;
                    addLabelAndText(row, 0, name, value);
                    // Each property value spans columns 1–3, like the ID row.
                    grid.getFlexCellFormatter().setColSpan(row, 1, 3);
                }
            }


            row++;
            addHeader(row, "Message Body");

            row++;
            addText(row, 0, selectedMessage.getText());
            grid.getFlexCellFormatter().setColSpan(row, 0, 4);
            // The body cell takes the remaining height and full width of the grid.
            grid.getFlexCellFormatter().setHeight(row, 0, "100%");
            grid.getFlexCellFormatter().setWidth(row, 0, "100%");

            // row + 1 is the count of rows just written; the extra rows are counted from there.
            WidgetHelper.removeExtraRows(grid, row + 1);
            grid.getColumnFormatter().setWidth(1, "90%");
        } else {
            WidgetHelper.setGridHtmlContents(grid, "No message selected");
        }

    }

    /**
     * A section header spans all four columns, left aligned.
     */
    protected void addHeader(int row, String text) {
        grid.setHTML(row, 0, "<h2>" + text + "</h2>");
        grid.getFlexCellFormatter().setColSpan(row, 0, 4);
        grid.getFlexCellFormatter().setHorizontalAlignment(row, 0, HasAlignment.ALIGN_LEFT);
    }

    public Widget getWidget() {
        return grid;
    }
}
