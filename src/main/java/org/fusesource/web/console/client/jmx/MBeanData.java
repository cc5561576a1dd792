/*
 * Ties a JMX tree node to the data it shows. The constructor sets the name, ids, title, icon,
 * tooltip, folder and panels once; the tree item and tree manager are attached later through
 * setters. When the node is opened, createWidget hands this object to the ConsolePanels before
 * asking them for the widget. A later load of the same node refreshes only the name, through
 * update.
 */
package org.fusesource.web.console.client.jmx;

import com.google.gwt.user.client.ui.TreeItem;

import org.fusesource.web.console.client.ConsolePanels;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.WidgetNode;
import org.fusesource.web.console.client.common.MBeanName;

/**
 * The user object of a JMX tree node: a domain, a folder or an MBean, with the panels it shows
 */
public class MBeanData implements WidgetNode {
    private final MBeanName name;
    private final String id;
    private final String parentNode;
    private final String title;
    private final String iconCls;
    private final String thumbnail;
    private final String qtip;
    private final String folder;
    private final ConsolePanels consolePanels;
    private TreeItem treeItem;
    private JmxTreeManager treeManager;

    public MBeanData(MBeanName name, String id, String parentNode, String title, String iconCls, String thumbnail, String qtip, String folder, ConsolePanels consolePanels) {
        this.name = name;
        this.id = id;
        this.parentNode = parentNode;
        this.title = title;
        this.iconCls = iconCls;
        this.thumbnail = thumbnail;
        this.qtip = qtip;
        this.folder = folder;
        this.consolePanels = consolePanels;
    }

    public String toString() {
        return "MBeanData[" + id + "]";
    }

    /**
     * Refreshes the attributes and key properties of the name from a newer load.
     */
    public void update(MBeanData data) {
        // Only the name is refreshed; the newer data's other fields, including its tree item, tree
        // manager and panels, are ignored, so this object keeps its own.
        name.update(data.getName());
    }

    /**
     * The panels read this node's tree item and id, so they are given this data first.
     */
    public void createWidget(TreeItem item, WidgetHandler handler) {
        consolePanels.setMbeanData(this);
        consolePanels.createWidget(item, handler);
    }

    public MBeanName getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getParentNode() {
        return parentNode;
    }

    public String getTitle() {
        return title;
    }

    public String getIconCls() {
        return iconCls;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getQtip() {
        return qtip;
    }

    public String getFolder() {
        return folder;
    }

    public ConsolePanels getConsolePanels() {
        return consolePanels;
    }

    public TreeItem getTreeItem() {
        return treeItem;
    }

    /**
     * Null until set; because the panels read the tree item, it needs to be set before
     * createWidget runs.
     */
    public void setTreeItem(TreeItem treeItem) {
        this.treeItem = treeItem;
    }

    public JmxTreeManager getTreeManager() {
        return treeManager;
    }

    public void setTreeManager(JmxTreeManager treeManager) {
        this.treeManager = treeManager;
    }
}
