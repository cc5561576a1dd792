/*
 * Keeps the console's navigation tree in step with the MBeans reported by the agent service. A
 * repeating timer and getTreeNav call load, which fetches MBean names asynchronously.
 * MBeanTreeLoader turns them into MBeanData keyed by id, and loadJMXTree creates, updates or
 * removes TreeItems, recording each in nodeMap under its canonical name. Nodes without a
 * resolvable parent hang under the JMX folder. After the first applied load, the current history
 * token is replayed to select a node and restore nested widget state. setConsole must be called
 * before a load completes, because the tree, right-hand widget and history restore all go through
 * it.
 */
package org.fusesource.web.console.client.jmx;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.FuseConsole;
import org.fusesource.web.console.client.HtmlWidgetNode;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.ObjectNameRef;
import org.fusesource.web.console.client.common.util.StringHelper;
import org.fusesource.web.console.client.logging.LoggingWidgetNode;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;
import org.fusesource.web.console.client.util.GwtStringTokenizer;
import org.fusesource.web.console.client.util.HistoryHelper;
import org.fusesource.web.console.client.util.Log;
import org.fusesource.web.console.client.util.WidgetHelper;
import org.fusesource.web.console.client.widget.HistoryAwareWidget;

/**
 * A simple controller of the GWT tree
 * 
 */
public class JmxTreeManager {
    private Panel treePanel;
    private MBeanTreeLoader treeLoader;
    private TreeItem root;
    /**
     * Maps canonical JMX names, plus the fixed key for the Brokers folder, to tree nodes. It is
     * the one lookup used for parent resolution, removal and history tokens.
     */
    private HashMap<String, TreeItem> nodeMap = new HashMap<String, TreeItem>();
    private FuseConsole console;
    private Timer timer;
    /**
     * Reload period in milliseconds; 30000 means every 30 seconds. Zero or less stops addNodes
     * from scheduling the timer.
     */
    protected int reloadTimeout = 30000;
    /**
     * Set on the first applied load so the history token is replayed only once.
     */
    private boolean initialised;
    private TreeItem jmxNode;
    private TreeItem brokersNode;

    /**
     * The timer is only created here; addNodes schedules it.
     */
    public JmxTreeManager() {
        timer = new Timer() {
            @Override
            public void run() {
                load();
            }
        };
        treePanel = new SimplePanel();

        treeLoader = new MBeanTreeLoader(this);
    }

    public MBeanTreeLoader getTreeLoader() {
        return treeLoader;
    }

    /**
     * Call once with the tree root. The load starts before the fixed folders exist, which works
     * because GWT runs the RPC callback later on the single client thread, by which time jmxNode
     * is set for MBeans without a parent.
     */
    public void addNodes(TreeItem globalRoot) {
        this.root = globalRoot;
        load();

        brokersNode = root.addTextItem("Brokers");
        brokersNode.setUserObject(new HtmlWidgetNode("brokers.html"));
        // Any MBean whose parent id is this domain name resolves to the Brokers folder instead of
        // falling back to JMX.
        nodeMap.put("org.apache.activemq", brokersNode);

        jmxNode = root.addTextItem("JMX");
        jmxNode.setUserObject(new HtmlWidgetNode("jmx.html"));

        TreeItem treeItem = root.addTextItem("Logging");
        treeItem.setUserObject(new LoggingWidgetNode());
        root.setState(true);

        // enable periodic reloading of the JMX tree
        if (reloadTimeout > 0) {
            // Each tick calls load again, so the tree is refetched every reloadTimeout
            // milliseconds.
            timer.scheduleRepeating(reloadTimeout);
        }
    }

    /**
     * Starts an asynchronous load and returns the panel right away, before any data arrives.
     */
    public Panel getTreeNav() {
        // load the tree right now
        load();
        return treePanel;
    }

    /**
     * Errors raised while issuing the call, or while applying its result, are logged and not
     * rethrown.
     */
    public void load() {
        Log.debug("reloading the mbean tree...");

        try {

            AgentServiceHelper
                    .getAgentService()
                    .getMBeans(
                            new AsyncCallbackAdapter() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        Log.debug("About to load the JMX tree from " + result);
                                        // The loader gets a copy of nodeMap, so it can compare
                                        // against the current nodes without touching this
                                        // manager's map. Its result lists ids that should be
                                        // removed.
                                        List removedMbeans = treeLoader.loadMBeans((MBeanName[])result, new HashMap<String, TreeItem>(JmxTreeManager.this.nodeMap));
                                        loadJMXTree(removedMbeans);
                                        Log.debug("Completed the loading of the JMX tree");
                                    } catch (Throwable e) {
                                        Log.error("Attempting to load JMX tree", e);
                                    }
                                }
                            });

        } catch (Throwable e) {
            Log.error("Failed to load JMX: ", e);
        }
    }

    public TreeItem getBrokersNode() {
        return brokersNode;
    }

    public TreeItem getJmxNode() {
        return jmxNode;
    }

    // Implementation methods
    //-------------------------------------------------------------------------
    private void loadJMXTree(List<String> removedMbeans) {
        // For each loaded MBean, an unknown id gets a new node attached under its parent. A known
        // id has its existing MBeanData updated in place, so the node and its user object stay the
        // same objects.
        Collection<MBeanData> dataList = treeLoader.getMbeanMap().values();
        for (MBeanData data : dataList) {
            String id = data.getId();
            TreeItem treeItem = getTreeItem(id);
            if (treeItem == null) {
                treeItem = createTreeItem(data);

                String parentNode = data.getParentNode();
                appendChild(treeItem, id, parentNode);
            } else {
                // lets try update the mbean data
                Object userObject = treeItem.getUserObject();
                if (userObject instanceof MBeanData) {
                    MBeanData originalMBeanData = (MBeanData) userObject;
                    originalMBeanData.update(data);
                } else {
                    System.out.println("##### - no user data to update for " + data.getName());
                }
            }
        }
        
        // Ids are nodeMap keys. An id with no node is skipped, and the found node is dropped from
        // both the map and the tree.
        for (String mbean : removedMbeans) {
            System.out.println("Removing mbean: "+mbean);
            TreeItem mbeanNode = nodeMap.remove(mbean);
            if (mbeanNode != null) {
                mbeanNode.remove();
            }
        }

        Log.debug("nodemap size: " + nodeMap.size());
        // Only the first load replays the URL history, because the nodes it names exist only now.
        if (!initialised) {
            initialised = true;

            // lets force the initial history 
            showScreen(History.getToken());
        }

        // Refreshes whatever widget is on the right so it shows the updated data.
        WidgetHelper.refresh(getConsole().getMainPanel().getRightWidget());
    }

    public TreeItem getTreeItem(String canonicalJmxName) {
        return nodeMap.get(canonicalJmxName);
    }

    /**
     * Builds a fresh TreeItem from an existing node's MBeanData. Because createTreeItem(MBeanData)
     * re-registers the id, nodeMap and the data now point at the new node. Returns null when the
     * id is unknown or holds no MBeanData.
     */
    public TreeItem createTreeItem(String canonicalJmxName) {
        TreeItem treeItem = nodeMap.get(canonicalJmxName);
        if (treeItem != null) {
            Object userObject = treeItem.getUserObject();
            if (userObject instanceof MBeanData) {
                MBeanData mBeanData = (MBeanData) userObject;
                return createTreeItem(mBeanData);
            }
        }
        return null;
    }

    /**
     * appends the given treenode to the parentNode if given otherwise tries to find the parent to which to add the new node
     *
     * @param node
     * @param id
     * @param parentNode
     */
    private void appendChild(TreeItem node, String id, String parentNode) {
        // Missing parents are created recursively from the loader's map, so a chain such as
        // domain, folder, mbean is attached top down. Any parent that cannot be resolved falls
        // back to the JMX folder. The isChildNode check keeps the same id from being added twice
        // under one parent.
        TreeItem parentTreeNode = null;
        if (StringHelper.isNotBlankOrNull(parentNode)) {
            parentTreeNode = getTreeItem(parentNode);

            if (parentTreeNode == null) {
                // lets try create the parent
                MBeanData md = treeLoader.getMbeanMap().get(parentNode);
                if (md != null) {
                    parentTreeNode = createTreeItem(md);

                    String grandParentNode = md.getParentNode();
                    appendChild(parentTreeNode, md.getId(), grandParentNode);
                }
            }
        }
        if (parentTreeNode == null) {
            parentTreeNode = getJmxNode();
        }
        if (!TreeItemHelper.isChildNode(parentTreeNode, id)) {
            parentTreeNode.addItem(node);
        }
    }

    protected TreeItem createTreeItem(MBeanData data) {
        String title = data.getTitle();
        TreeItem node = new TreeItem(SafeHtmlUtils.fromString(title));
        String id = data.getId();
        // Registering before children are built lets later lookups by this id find the node. The
        // MBeanData is linked both ways so attribute folders can reach the manager.
        nodeMap.put(id, node);
        node.setUserObject(data);
        data.setTreeItem(node);
        data.setTreeManager(this);

        MBeanName beanName = data.getName();

        // lets add any value-ref attributes as a new folder
        List<MBeanAttribute> list = beanName.getChildrenAttributes();
        for (MBeanAttribute attribute : list) {
            ObjectNameRef[] valueRefs = attribute.getValueRefs();
            if (valueRefs != null && valueRefs.length > 0) {
                TreeItem attrNode = new MBeanAttrTreeItem(data, attribute);
                if (attrNode.getChildCount() > 0) {
                    node.addItem(attrNode);
                }
            }
        }

        // The label is escaped through SafeHtmlUtils, and the same text is also set as the
        // element's tooltip title.
        node.setTitle(data.getTitle());
        return node;
    }

    /**
     * Tokens are split on '/'. The first selects a node by its nodeMap key, and the rest go to the
     * right-hand widget if it is a HistoryAwareWidget, so "a/b/c" selects node "a" and passes [b,
     * c]. The restoring flag covers the whole call and is cleared in finally, even on exceptions.
     */
    public void showScreen(String historyTokens) {
        try {
            HistoryHelper.setRestoringHistory(true);

            System.out.println(">>>> starting history restore");

            if (StringHelper.isNotBlankOrNull(historyTokens)) {
                LinkedList<String> tokens = GwtStringTokenizer.toList(historyTokens, "/");

                String historyToken = tokens.removeFirst();
                System.out.println(">>>>>> looking for historyToken: " + historyToken);
                TreeItem treeItem = getTreeItem(historyToken);
                if (treeItem != null) {
                    System.out.println("Selecting: " + treeItem);
                    selectTreeItem(treeItem);

                    System.out.println("Now traversing child tokens: " + tokens);

                    Widget widget = getConsole().getMainPanel().getRightWidget();
                    if (widget instanceof HistoryAwareWidget) {
                        HistoryAwareWidget historyAwareWidget = (HistoryAwareWidget) widget;
                        historyAwareWidget.showHistoryTokens(tokens);
                    } else {
                        System.out.println("Root widget is not history aware: " + widget.getClass().getName());
                    }
                } else {
                    // An unknown token only prints the sorted nodeMap keys; nothing is selected.
                    System.out.println("Could not find token '" + historyToken + "'");
                    List<String> list = new ArrayList<String>(nodeMap.keySet());
                    Collections.sort(list);
                    System.out.println("Dumping tree map...");
                    for (String key : list) {
                        System.out.println("Tree '" + key + "'");
                    }

                }

            }
        } finally {
            System.out.println(">>>> ending history restore");
            HistoryHelper.setRestoringHistory(false);
        }
    }

    /**
     * Does nothing when there is no tree or the item is already selected. Otherwise every ancestor
     * is expanded first, so the selected node is visible.
     */
    public void selectTreeItem(TreeItem treeItem) {
        Tree tree = getTree();
        if (tree != null && treeItem != tree.getSelectedItem()) {
            // lets scan up the tree to make sure the tree is expanded...
            TreeItem parent = treeItem.getParentItem();
            while (parent != null) {
                parent.setState(true);
                parent = parent.getParentItem();
            }
            tree.setSelectedItem(treeItem);
        }
    }

    public Tree getTree() {
        return getConsole().getTree();
    }

    public FuseConsole getConsole() {
        return console;
    }

    public void setConsole(FuseConsole console) {
        this.console = console;
    }
}
