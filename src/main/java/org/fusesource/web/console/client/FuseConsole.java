/*
 * GWT entry point that builds the console: a split panel with a tree on the left and the selected
 * node's widget on the right. The first onModuleLoad stores itself as the static singleton, roots
 * the tree at a "FUSE" node that shows overview.html, and lets the JMX and route managers add
 * their nodes below it. Selecting a tree item asks its WidgetNode, taken from the user object or
 * the item itself, to build a widget, which arrives through a WidgetHandler callback and replaces
 * the right side. Browser history changes are forwarded to the JMX tree manager to show the screen
 * for the token.
 */
package org.fusesource.web.console.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.HistoryListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalSplitPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.TreeListener;
import com.google.gwt.user.client.ui.Widget;

import org.fusesource.web.console.client.camel.RouteManager;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.jmx.JmxTreeManager;
import org.fusesource.web.console.client.jmx.LazyLoadTree;
import org.fusesource.web.console.client.jmx.MBeanData;
import org.fusesource.web.console.client.util.DebugHelper;
import org.fusesource.web.console.client.util.HistoryHelper;
import org.fusesource.web.console.client.util.Log;
import org.fusesource.web.console.client.widget.HistoryAwareWidget;

/**
 * The main entry point for the FUSE Console
 */
public class FuseConsole implements EntryPoint, HistoryListener {
    /**
     * Static, so the managers outlive any single instance; onModuleLoad gives both of them this
     * console before they add nodes.
     */
    private static final JmxTreeManager jmxTreeManager = new JmxTreeManager();
    private static RouteManager routeManager = new RouteManager();

    Tree tree = new Tree();
    HorizontalSplitPanel mainPanel = new HorizontalSplitPanel();
    /**
     * Set only by the first onModuleLoad and null before it, so getInstance and reloadJmx depend
     * on the module having loaded.
     */
    private static FuseConsole instance = null;

    /**
     * Returns the singleton
     */
    public static FuseConsole getInstance() {
        return instance;
    }


    /**
     * Finds the associated MBeanName for the given MBean name string
     */
    public MBeanName getMBeanName(String objectName) {
        return jmxTreeManager.getTreeLoader().getMbeanName(objectName);
    }


    public void onModuleLoad() {
        // A second load returns early, leaving the first instance and its tree in place.
        if (instance != null) {
            // the module has already been loaded once so ignore further loads
            System.out.println("############## Multiple on loads so terminating!");
            return;
        }
        instance = this;

        DebugHelper.registerErrorHandler();

        jmxTreeManager.setConsole(this);
        routeManager.setConsole(this);

        TreeItem root = tree.addTextItem("FUSE");
        HtmlWidgetNode overviewNode = new HtmlWidgetNode("overview.html");
        root.setUserObject(overviewNode);

        jmxTreeManager.addNodes(root);
        routeManager.addNodes(root);

        tree.addTreeListener(new TreeListener() {
            public void onTreeItemSelected(TreeItem item) {
                try {
                    WidgetNode widgetNode = null;
                    Object userObject = item.getUserObject();
                    // When both are WidgetNodes, the user object wins over the tree item itself.
                    if (userObject instanceof WidgetNode) {
                        widgetNode = (WidgetNode) userObject;
                    }
                    else if (item instanceof WidgetNode) {
                        widgetNode = (WidgetNode) item;
                    }
                    if (widgetNode != null) {
                        // In async mode the widget arrives later, so a placeholder fills the right
                        // side meanwhile.
                        if (ConsolePanels.asyncNotify) {
                            mainPanel.setRightWidget(new HTML("Loading..."));
                        }
                        // The handler may be called at once or after a server round trip, and each
                        // call replaces the right-hand widget.
                        widgetNode.createWidget(item, new WidgetHandler() {
                            public void onWidget(Widget widget) {
                                mainPanel.setRightWidget(widget);
                            }
                        });
                    }
                    // Checked right after createWidget, so in async mode this may still be the
                    // loading label; a history-aware right widget is left to push its own token,
                    // otherwise the MBean id is pushed here.
                    Widget rightWidget = mainPanel.getRightWidget();
                    if (rightWidget instanceof HistoryAwareWidget) {
                        System.out.println("Right widget is history aware so not updating token yet...");

                    }
                    else {
                        if (userObject instanceof MBeanData) {
                            MBeanData mBeanData = (MBeanData) userObject;
                            HistoryHelper.newHistoryItem(mBeanData.getId());
                        }
                    }
                } catch (Exception e) {
                    Log.error(e);
                }
            }

            public void onTreeItemStateChanged(TreeItem item) {
                if (item.getState()) {
                    if (item instanceof LazyLoadTree) {
                        LazyLoadTree lazyLoadTree = (LazyLoadTree) item;
                        // The item is closed and reopened with events off around load, so these
                        // state changes do not call this listener again.
                        item.setState(false, false);
                        lazyLoadTree.load();
                        item.setState(true, false);
                    }

                    // lets auto-open a single child node
                    int childCount = item.getChildCount();
                    // Opening the only child with events on re-enters this method for it, so a
                    // chain of single children keeps opening until a node has zero or several
                    // children.
                    if (childCount == 1) {
                        TreeItem child = item.getChild(0);

                        if (!child.getState()) {
                            child.setState(true, true);
                        }
                    }
                }
            }
        });

        // The root is opened and selected before the listener's tree is attached to the page.
        root.setState(true);
        tree.setSelectedItem(root);

        mainPanel.setLeftWidget(new ScrollPanel(tree));
        mainPanel.setSplitPosition("30%");

        RootPanel rootPanel = RootPanel.get();
        rootPanel.add(mainPanel);
        // The history listener is added last, once the tree and panels exist for showScreen to
        // use.
        History.addHistoryListener(this);
    }

    /**
     * Reloads the jmx tree on the left hand side - use this when something changes on the backend
     * that needs rediscovery of the objects
     */
    public static void reloadJmx() {
        System.out.println("Reloading jmx...");
        // Relies on the singleton, so it must not run before onModuleLoad.
        getInstance().getJmxTreeManager().load();
    }

    // Properties
    //-------------------------------------------------------------------------
    public JmxTreeManager getJmxTreeManager() {
        return jmxTreeManager;
    }

    public HorizontalSplitPanel getMainPanel() {
        return mainPanel;
    }

    public Tree getTree() {
        return tree;
    }


    // HistoryListener interface
    //-------------------------------------------------------------------------
    public void onHistoryChanged(String historyToken) {
        System.out.println(">>>> History changed to: " + historyToken);
        jmxTreeManager.showScreen(historyToken);
    }
}
