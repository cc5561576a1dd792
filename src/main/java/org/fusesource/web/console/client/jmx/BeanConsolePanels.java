/*
 * Builds the tab set for a single MBean: attributes, operations and chart tabs, then a messages
 * tab for queues and a send tab for queues or topics. The attributes panel is loaded with a
 * callback, and the console handler is notified from that callback rather than when the tabs are
 * added.
 */
package org.fusesource.web.console.client.jmx;

import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import org.fusesource.web.console.client.ConsolePanels;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.jmx.panel.AttributesGridPanel;
import org.fusesource.web.console.client.jmx.panel.ChartPanel;
import org.fusesource.web.console.client.jmx.panel.MBeanOperationsFormPanel;
import org.fusesource.web.console.client.jmx.panel.MessagesGridPanel;
import org.fusesource.web.console.client.jmx.panel.SendMessageForm;

/**
 * The panels available for an individual MBean node
 * 
 * 
 */
public class BeanConsolePanels extends ConsolePanels {
    private final MBeanName name;

    public BeanConsolePanels(MBeanName name) {
        this.name = name;
    }

    /**
     * Tabs are added in the order shown, so Attributes comes first. An exception from any panel
     * constructor stops all later tabs from being added and is only printed.
     */
    @Override
    protected void addTabPanels(TreeItem item, final TabPanel panel) {

        try {
            AttributesGridPanel attributePanel = new AttributesGridPanel(name);
            addView(attributePanel, "Attributes", panel);

            // The handler is notified only when the attributes panel hands back its widget, so
            // listeners see the tab panel after the attributes are loaded.
            attributePanel.load(new WidgetHandler() {
                public void onWidget(Widget widget) {
                    notifyHandler(panel);
                }
            });

            MBeanOperationsFormPanel operationsPanel = new MBeanOperationsFormPanel(name);
            panel.add(operationsPanel.getWidget(), "Operations");


            ChartPanel chartPanel = new ChartPanel(name);
            panel.add(chartPanel.getWidget(), "Chart");


            if (TreeItemHelper.isQueue(name)) {
                MessagesGridPanel messagesPanel = new MessagesGridPanel(name);
                addView(messagesPanel, "Messages", panel);
            }
            // A queue gets both Messages and Send tabs, while a topic gets only Send.
            if (TreeItemHelper.isQueue(name) || TreeItemHelper.isTopic(name)) {
                SendMessageForm sendForm = new SendMessageForm(name);
                panel.add(sendForm.getWidget(), "Send");
            }
        } catch (Exception e) {
            System.out.println("Failed: " + e);
            e.printStackTrace();
        }
    }
}
