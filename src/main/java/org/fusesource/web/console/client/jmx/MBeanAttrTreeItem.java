/*
 * Tree folder for an MBean attribute whose values reference other MBeans. It shows one empty
 * placeholder child until load runs; load then clears the folder and adds a node for each
 * referenced MBean the tree manager already knows. Showing the folder delegates to a
 * DomainConsolePanels whose child list is those same referenced MBeans, so its Attributes and
 * Chart tabs cover them.
 */
package org.fusesource.web.console.client.jmx;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.WidgetNode;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.ObjectNameRef;

/**
 * Represents an attribute which has a list of values that are references to MBeans and so should be loaded dynamically when the tree node is lazily loaded
 *
 * 
 */
public class MBeanAttrTreeItem extends TreeItem implements LazyLoadTree, WidgetNode {
    private final MBeanData data;
    private final MBeanAttribute attribute;
    private DomainConsolePanels consolePanels;

    public MBeanAttrTreeItem(MBeanData data, MBeanAttribute attribute) {
        super(SafeHtmlUtils.fromString(attribute.getName()));
        this.data = data;
        this.attribute = attribute;

        // The placeholder gives the item a child so it renders as expandable, and it passes
        // JmxTreeManager's child-count check.
        addTextItem("");

        // lets override the name method right now
        consolePanels = new DomainConsolePanels(data.getFolder()) {
            @Override
            public List<MBeanName> getChildMBeanNames() {
                List<MBeanName> answer = new ArrayList<MBeanName>();
                ObjectNameRef[] valueRefs = getAttribute().getValueRefs();
                if (valueRefs != null) {
                    for (ObjectNameRef valueRef : valueRefs) {
                        System.out.println("About to try load: " + valueRef);
                        // Depends on the manager already being set on data, which createTreeItem
                        // does before it builds this item.
                        TreeItem treeItem = data.getTreeManager().getTreeItem(valueRef.getObjectName());
                        if (treeItem != null) {
                            answer.add(TreeItemHelper.getMBeanData(treeItem).getName());
                        } else {
                            GWT.log("Could not find node: " + valueRef, null);
                        }
                    }
                }
                return answer;
            }
        };
    }

    public MBeanAttribute getAttribute() {
        return attribute;
    }

    public MBeanData getData() {
        return data;
    }

    /**
     * Clearing first removes the placeholder and keeps repeated loads from duplicating children.
     * Each child is a new node from createTreeItem(String), which also re-points nodeMap at it.
     * Null references leave the folder empty.
     */
    public void load() {
        removeItems();
        System.out.println("Attempting to load attributes: " + attribute.getName() + " of mbean: " + data.getName());

        ObjectNameRef[] valueRefs = attribute.getValueRefs();
        if (valueRefs != null) {
            for (ObjectNameRef valueRef : valueRefs) {
                System.out.println("About to try load: " + valueRef);
                TreeItem treeItem = data.getTreeManager().createTreeItem(valueRef.getObjectName());
                if (treeItem != null) {
                    addItem(treeItem);
                } else {
                    GWT.log("Could not find node: " + valueRef, null);
                }
            }
        }
    }

    public void createWidget(TreeItem item, WidgetHandler widgetHandler) {
        System.out.println("Attempting to view the attribute view!!");
        // The selected item is passed through, so the queue and topic checks in
        // DomainConsolePanels are made against it.
        consolePanels.createWidget(item, widgetHandler);
    }

}
