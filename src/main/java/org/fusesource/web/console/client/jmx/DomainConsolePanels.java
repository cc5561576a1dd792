/*
 * Builds the tabs for a folder node that groups several MBeans: an attributes table over the child
 * MBeans and a chart covering all of them. For queue or topic folders whose broker can be found, a
 * button panel for that broker is placed above the table.
 */
package org.fusesource.web.console.client.jmx;

import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TreeItem;

import java.util.List;

import org.fusesource.web.console.client.ConsolePanels;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.jmx.panel.ChartPanel;
import org.fusesource.web.console.client.jmx.panel.MBeansPanel;
import org.fusesource.web.console.client.jmx.panel.QueuesButtonPanel;
import org.fusesource.web.console.client.jmx.panel.TopicsButtonPanel;

/**
 * The tab panels available for a domain like 'org.apache.activemq', 'java.lang' which contains a list of MBeans
 * 
 * 
 */
public class DomainConsolePanels extends ConsolePanels {
    private final String path;

    public DomainConsolePanels(String path) {
        this.path = path;
    }

    @Override
    protected void addTabPanels(TreeItem item, TabPanel panel) {

        // getChildMBeanNames comes from ConsolePanels and can be overridden, as MBeanAttrTreeItem
        // does. An empty list produces no tabs at all.
        List<MBeanName> mbeanNames = getChildMBeanNames();
        if (!mbeanNames.isEmpty()) {

            MBeansPanel beansPanel = new MBeansPanel(item);

            // Queues are checked before topics, so a folder matching both gets only the queue
            // buttons. No broker name means no top panel.
            if (TreeItemHelper.containsQueues(item)) {
                MBeanName brokerName = TreeItemHelper.getBrokerName(item);
                if (brokerName != null) {
                    beansPanel.setTopPanel(new QueuesButtonPanel(beansPanel, brokerName));
                }
            } else if (TreeItemHelper.containsTopics(item)) {
                MBeanName brokerName = TreeItemHelper.getBrokerName(item);
                if (brokerName != null) {
                    beansPanel.setTopPanel(new TopicsButtonPanel(beansPanel, brokerName));
                }
            }

            addView(beansPanel, "Attributes", panel);

            // The chart gets the whole child list, unlike the single-MBean chart in
            // BeanConsolePanels.
            ChartPanel chartPanel = new ChartPanel(mbeanNames);
            addView(chartPanel, "Chart", panel);
        }
    }
}
