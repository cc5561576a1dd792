package org.fusesource.web.console.client;

import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.OsgiBundle;
import org.fusesource.web.console.client.jmx.JmxTreeManager;

/**
 * A helper class to decorate a set of tabs that should be shown on a node
 * of either the JMX or Camel trees
 */
public abstract class ConsolePanel {
    protected static final String EVENT = "event";
    protected static final String MESSAGE = "message";

    private OsgiBundle bundle;
    private List<MBeanName> mbeanNames;
    private JmxTreeManager jmxTreeManager;
    private String panelType;


    /**
     * Leaves the panel type null, so the tab label is null until setPanelType is called.
     */
    protected ConsolePanel() {
    }

    protected ConsolePanel(String panelType) {
        this.panelType = panelType;
    }

    /**
     * Adds the created widget as a tab whose label is the panel type. A null widget adds no tab,
     * so subclasses can return null to skip the tab.
     */
    public void addTabPanel(TabPanel tabPanel) {
        Widget widget = createWidget();
        if (widget != null) {
            tabPanel.add(widget, getPanelType());
        }
    }

    /**
     * Creates the widget displayed in the tab
     */
    protected abstract Widget createWidget();


    public String getPanelType() {
        return panelType;
    }

    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }
}
