/*
 * Builds a history-aware tab panel for a selected tree node, fills it from the registered
 * ConsolePanel list and then from addTabPanels, and hands the finished panel to a WidgetHandler.
 * Selecting a tab records its index per concrete subclass in a static map, pushes a history token
 * of MBean id and tab index, and refreshes the shown widget. notifyHandler reselects the
 * remembered tab and passes a panel to the handler at most once. The static asyncNotify flag
 * decides whether that happens at the end of createWidget or inside addTabPanels, which a subclass
 * may override. Views added through addView are kept so that non-refreshable widgets can be
 * refreshed via their view.
 */
package org.fusesource.web.console.client;

import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.jmx.MBeanData;
import org.fusesource.web.console.client.util.HistoryHelper;
import org.fusesource.web.console.client.util.MessageHelper;
import org.fusesource.web.console.client.util.WidgetHelper;
import org.fusesource.web.console.client.widget.HistoryAwareTabPanel;
import org.fusesource.web.console.client.widget.Refreshable;

/**
 * Handle creating and binding the set of tabs when clicking on an MBeans name in the JMX tree
 */
public class ConsolePanels {
    private List<ConsolePanel> consolePanelList = new ArrayList<ConsolePanel>();
    private WidgetHandler handler;
    private MBeanData mbeanData;
    /**
     * Static, so it is shared by every instance; when true the handler is notified from
     * addTabPanels rather than at the end of createWidget, and FuseConsole shows a loading label
     * until then.
     */
    public static boolean asyncNotify = false;
    /**
     * Lets notifyHandler pass each new panel to the handler only once, even if both createWidget
     * and addTabPanels reach it.
     */
    private TabPanel lastNotifiedPanel;
    /**
     * Searched by refreshWidget to find the view that owns a widget which is not itself
     * Refreshable.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Keep track of the selected tab per class
     */
    private static Map<Class, Integer> selectedTabIndex = new HashMap<Class, Integer>();

    public List<ConsolePanel> getConsolePanelList() {
        return consolePanelList;
    }

    public void addConsolePanel(ConsolePanel consolePanel) {
        this.consolePanelList.add(consolePanel);
    }

    /**
     * Stores the handler for later use by notifyHandler; returns the new panel, or null if
     * building it threw, with the error reported through MessageHelper instead of being
     * propagated.
     */
    public Widget createWidget(TreeItem selectedTreeItem, WidgetHandler handler) {

        try {
            this.handler = handler;

            final HistoryAwareTabPanel panel = new HistoryAwareTabPanel();
            // A refresh of the panel refreshes only the currently selected tab's widget, not every
            // tab.
            panel.addRefreshable(new Refreshable() {
                public void refresh() {
                    Widget widget = panel.getSelectedWidget();
                    if (widget != null) {
                        refreshWidget(widget);
                    }
                }
            });
            panel.addTabListener(new TabListener() {
                public boolean onBeforeTabSelected(SourcesTabEvents sourcesTabEvents, int tabIndex) {
                    return true;
                }

                public void onTabSelected(SourcesTabEvents sourcesTabEvents, int tabIndex) {
                    // Only non-negative indexes are remembered, so any other value leaves the
                    // stored tab unchanged.
                    if (tabIndex >= 0) {
                        registerSelectedTab(tabIndex);
                    }
                    try {
                        Widget widget = panel.getSelectedWidget();
                        if (widget != null) {
                            if (mbeanData != null) {
                                // For example, an MBean with id "q1" and the third tab selected
                                // gives the token "q1/2".
                                String historyToken = mbeanData.getId() + "/" + tabIndex;
                                HistoryHelper.newHistoryItem(historyToken);
                            }
                            refreshWidget(widget);
                        }

                    } catch (Exception e) {
                        MessageHelper.failed(e);
                    }
                }
            });
            panel.setSize("100%", "100%");
            panel.getDeckPanel().setHeight("98%");

            for (ConsolePanel consolePanel : consolePanelList) {
                consolePanel.addTabPanel(panel);
            }

            // Runs after the shared ConsolePanel tabs, so node-specific tabs come after them.
            addTabPanels(selectedTreeItem, panel);

            if (!asyncNotify) {
                notifyHandler(panel);
            }
            return panel;
        } catch (Exception e) {
            MessageHelper.failed(e);
        }
        return null;
    }

    protected void registerSelectedTab(int tabIndex) {
        // Keyed by the runtime subclass, so all panels of one subclass share a default: picking
        // tab 2 once makes tab 2 the first shown the next time that subclass builds a panel.
        selectedTabIndex.put(getClass(), tabIndex);
    }


    protected void refreshWidget(Widget widget) {
        System.out.println("refreshing console panel " + widget.getClass().getName());
        // Refreshable widgets are refreshed directly; any other widget is matched by identity
        // against the registered views, and the first match is refreshed only if that view is
        // Refreshable.
        if (widget instanceof Refreshable) {
            WidgetHelper.refresh(widget);
        }
        else {
            // lets try find the view
            for (View view : views) {
                if (view.getWidget() == widget) {
                    if (view instanceof Refreshable) {
                        WidgetHelper.refresh((Refreshable) view);
                    }
                    break;
                }
            }
        }
    }

    // Implementation methods
    //-------------------------------------------------------------------------

    protected void addTabPanels(TreeItem selectedTreeItem, TabPanel panel) {
        if (asyncNotify) {
            notifyHandler(panel);
        }
    }


    protected void notifyHandler(TabPanel panel) {
        if (lastNotifiedPanel != panel) {
            lastNotifiedPanel = panel;
            // The remembered tab is not applied to a panel with no tabs, nor while HistoryHelper
            // reports that history is being restored.
            if (panel.getWidgetCount() > 0 && !HistoryHelper.isRestoringHistory()) {
                int idx = 0;
                // With no stored index for this subclass the first tab, index 0, is selected.
                Integer index = selectedTabIndex.get(getClass());
                if (index != null) {
                    idx = index.intValue();
                }
                panel.selectTab(idx);
            }
            // The handler is called even when no tab was selected above.
            handler.onWidget(panel);
        }
    }

    public MBeanData getMbeanData() {
        return mbeanData;
    }

    public void setMbeanData(MBeanData mbeanData) {
        this.mbeanData = mbeanData;
    }

    /**
     * Returns the names of the current MBeans children
     */
    public List<MBeanName> getChildMBeanNames() {
        // Returns a new list, empty rather than null when there is no MBean data or tree item;
        // only direct children whose user object is MBeanData are included.
        List<MBeanName> answer = new ArrayList<MBeanName>();
        MBeanData mbeanData = getMbeanData();
        if (mbeanData != null) {
            TreeItem treeItem = mbeanData.getTreeItem();
            if (treeItem != null) {
                int size = treeItem.getChildCount();
                for (int i = 0; i < size; i++) {
                    TreeItem child = treeItem.getChild(i);
                    Object userObject = child.getUserObject();
                    if (userObject instanceof MBeanData) {
                        MBeanData childMBeanData = (MBeanData) userObject;
                        answer.add(childMBeanData.getName());
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Add the given view to a tab
     */
    protected void addView(View view, String label, TabPanel tabPanel) {
        // Registered before the tab is added so refreshWidget can map the tab's widget back to
        // this view.
        views.add(view);
        tabPanel.add(view.getWidget(), label);
    }
}
