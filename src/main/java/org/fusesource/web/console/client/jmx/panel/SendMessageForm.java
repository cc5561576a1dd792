/*
 * Builds a form that sends one or more text messages, through the agent service, to the
 * destination named by the MBean name passed in. The constructor lays out the grid and fills in
 * defaults through reset. The Send button runs doSend, which gathers the optional JMS headers from
 * the fields into one map. It then issues one asynchronous sendMessage call per message, stamping
 * a 1-based counter header on each. Success callbacks go to onMessageSent, which shares the count
 * and sentCount fields with doSend and reloads the JMX view when the last expected reply arrives.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.FuseConsole;
import org.fusesource.web.console.client.common.DestinationMessage;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.util.StringHelper;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;
import org.fusesource.web.console.client.util.MessageHelper;
import org.fusesource.web.console.client.util.WidgetHelper;
import org.fusesource.web.console.client.widget.FormSupport;

public class SendMessageForm extends FormSupport {

    /**
     * MBean whose canonical name is the target of every send.
     */
    private final MBeanName name;
    private Button sendButton = new Button("Send Message");
    private Button resetButton = new Button("Clear");
    private TextArea bodyField = new TextArea();
    /**
     * Created here but replaced in the constructor by the box that addLabelAndField returns.
     */
    private TextBox messageCountField = new TextBox();
    private TextBox messageCountHeaderField;
    private TextBox correlationIdField;
    private CheckBox persistentField;
    private TextBox replyToField;
    private TextBox priorityField;
    private TextBox messageTypeField;
    private TextBox timeToLiveField;
    private TextBox messageGroupIdField;
    private TextBox messageGroupSeqField;
    /**
     * Number of messages requested by the most recent doSend; onMessageSent compares sentCount
     * against it to detect the final reply.
     */
    private int count;
    /**
     * Successful replies counted since doSend last set it to 0.
     */
    private int sentCount;

    public SendMessageForm(MBeanName name) {
        this.name = name;

        sendButton.addClickListener(new ClickListener() {
            public void onClick(Widget widget) {
                doSend();
            }
        });
        resetButton.addClickListener(new ClickListener() {
            public void onClick(Widget widget) {
                reset();
            }
        });

        // Row 0 holds the two buttons across all four columns; each later row pairs a label and
        // field at column 0 and another at column 2.
        int row = 0;
        grid.setWidget(row, 0, WidgetHelper.createHorizontalPanel(sendButton, resetButton));
        grid.getFlexCellFormatter().setColSpan(row, 0, 4);
        grid.getFlexCellFormatter().setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        row++;

        messageCountField = addLabelAndField(row, 0, "Message Count To Send");
        messageCountHeaderField = addLabelAndField(row, 2, "Message Counter Header");
        row++;

        correlationIdField = addLabelAndField(row, 0, "Correlation ID");
        persistentField = addLabelAndWidget(row, 2, "Persistent Delivery", new CheckBox());

        row++;

        replyToField = addLabelAndField(row, 0, "Reply To");
        priorityField = addLabelAndField(row, 2, "Priority");
        row++;

        messageTypeField = addLabelAndField(row, 0, "Type");
        timeToLiveField = addLabelAndField(row, 2, "Time To Live");
        row++;

        messageGroupIdField = addLabelAndField(row, 0, "Message Group");
        messageGroupSeqField = addLabelAndField(row, 2, "Sequence Number");
        row++;

        // The body gets a label row of its own, followed by a full-width row holding the text
        // area.
        addLabel(row, 0, "Message Body");
        row++;
        grid.setWidget(row, 0, bodyField);
        grid.getFlexCellFormatter().setColSpan(row, 0, 4);
        grid.getFlexCellFormatter().setHeight(row, 0, "100%");
        grid.getFlexCellFormatter().setWidth(row, 0, "100%");
        grid.getFlexCellFormatter().setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        grid.getFlexCellFormatter().setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);

        bodyField.setSize("100%", "100%");
        bodyField.setVisibleLines(40);
        bodyField.setCharacterWidth(1000);

        // Defaults are filled in only after every field exists, because reset clears every text
        // box it finds in the grid.
        reset();
    }


    public void reset() {
        // Everything is cleared first and the defaults are restored after; the order matters
        // because the defaulted fields are text boxes too and would otherwise be blanked.
        List<TextBoxBase> list = WidgetHelper.getTextBoxes(grid);
        for (TextBoxBase textBox : list) {
            textBox.setText("");
        }

        persistentField.setChecked(true);
        messageCountField.setText("1");
        messageCountHeaderField.setText("JMSXMessageCounter");
        bodyField.setText("<hello>world!</hello>");
    }


    public Widget getWidget() {
        return this.panel;
    }


    // Implemenation methods
    //-------------------------------------------------------------------------
    protected void doSend() {
        // Any exception thrown while building headers or issuing sends is reported once through
        // MessageHelper.failed, and the remaining sends are not issued.
        try {
            String body = bodyField.getText();
            String countText = messageCountField.getText();
            String counterHeader = messageCountHeaderField.getText();
            // A blank header name falls back to the same default that reset puts in the field.
            if (StringHelper.isNullOrBlank(counterHeader)) {
                counterHeader = "JMSXMessageCounter";
            }

            System.out.println("Sending " + countText + " messages with body...");
            System.out.println(body);

            // Blank fields add no entry, so only filled-in headers are included; the persistent
            // flag is always added, as a Boolean.
            Map headers = new HashMap();
            addTextHeader(headers, correlationIdField, "JMSCorrelationID");
            addBooleanHeader(headers, persistentField, "JMSDeliveryMode");
            addTextHeader(headers, replyToField, "JMSReplyTo");
            addIntegerHeader(headers, priorityField, "JMSPriority");
            addTextHeader(headers, messageTypeField, "JMSType");
            // The Time To Live text is parsed as a long and stored under JMSExpiration.
            addLongHeader(headers, timeToLiveField, "JMSExpiration");
            addTextHeader(headers, messageGroupIdField, "JMSXGroupID");
            addIntegerHeader(headers, messageGroupSeqField, "JMSXGroupSeq");

            // Missing or blank text gives 1 and unparseable text gives -1, so with an invalid
            // count the loop below never runs.
            count = getMessageCount(countText);
            // Set back to zero before any send is issued so that replies to this batch count up
            // from zero.
            sentCount = 0;

            for (int i = 0; i < count; i++) {
                // Overwrites the counter entry in the shared headers map on each pass, giving 1, 2
                // and 3 for a count of 3.
                headers.put(counterHeader, i + 1);

                System.out.println("About to send headers: " + headers);

                DestinationMessage message = new DestinationMessage();
                message.setText(body);
                message.setProperties(headers);

                // The call returns without waiting, so all sends are started before any reply
                // arrives; only successful replies reach onMessageSent.
                AgentServiceHelper.getAgentService().sendMessage(name.getCanonicalName(),
                        message,
                        new AsyncCallbackAdapter<String>() {
                            public void onSuccess(String messageId) {
                                onMessageSent(messageId);
                            }
                        }
                        );
            }
        }
        catch (Exception e) {
            MessageHelper.failed(e);
        }
    }

    protected void onMessageSent(String messageId) {
        // Fires once the number of successful replies reaches the requested count; for example,
        // with a count of 3 the third reply reloads the JMX view.
        if (++sentCount >= count) {
            FuseConsole.reloadJmx();
            System.out.println("Sent " + count + " message(s)");
        }
    }

    protected void addBooleanHeader(Map headersMap, CheckBox field, String headerName) {
        // Always adds an entry, Boolean.TRUE when the box is checked and Boolean.FALSE otherwise.
        headersMap.put(headerName, field.isChecked() ? Boolean.TRUE : Boolean.FALSE);
    }

    protected void addTextHeader(Map headersMap, TextBoxBase field, String headerName) {
        String value = field.getText();
        if (StringHelper.isNotBlankOrNull(value)) {
            // Only non-blank text is stored, and it is stored trimmed.
            headersMap.put(headerName, value.trim());
        }
    }

    protected void addIntegerHeader(Map headersMap, TextBoxBase field, String headerName) {
        String value = field.getText();
        if (StringHelper.isNotBlankOrNull(value)) {
            try {
                // The untrimmed text is parsed, so surrounding spaces make it invalid; an invalid
                // value puts a warning on the field, leaves the header out, and sending goes on.
                int number = Integer.parseInt(value);
                headersMap.put(headerName, number);
            }
            catch (NumberFormatException e) {
                warning(field, "Invalid number");
            }
        }
    }

    /**
     * Same rules as addIntegerHeader, but parsed as a long, so values beyond int range are
     * accepted.
     */
    protected void addLongHeader(Map headersMap, TextBoxBase field, String headerName) {
        String value = field.getText();
        if (StringHelper.isNotBlankOrNull(value)) {
            try {
                long number = Long.parseLong(value);
                headersMap.put(headerName, number);
            }
            catch (NumberFormatException e) {
                warning(field, "Invalid number");
            }
        }
    }

    protected int getMessageCount(String text) {
        // lets convert the text to a number
        if (text != null) {
            // Trimmed before parsing, so " 3 " yields 3; unparseable text warns on the count field
            // and returns -1, while null or blank yields 1.
            text = text.trim();
            if (text.length() > 0) {
                try {
                    return Integer.parseInt(text);
                }
                catch (NumberFormatException e) {
                    warning(messageCountField, "Invalid number");
                    return -1;
                }
            }
        }
        return 1;
    }
}
