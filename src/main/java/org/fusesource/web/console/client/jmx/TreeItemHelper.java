/*
 * Static helpers for GWT trees whose items carry either an MBeanName or an MBeanData as user
 * object. Some walk whole subtrees, collecting MBeans or folder names; others look only at direct
 * children for child names, queue or topic tests and the broker lookup. Type checks read a name's
 * "Type" property and compare it ignoring case. The list helpers turn collected names into arrays
 * or into canonical-name strings.
 */
package org.fusesource.web.console.client.jmx;

import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.fusesource.web.console.client.FuseConsole;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;

/**
 * Utility methods for working with GWT tree components
 */
public class TreeItemHelper {
    private static boolean loggedWarning;

    /**
     * Returns a raw list of MBeanName objects, gathered depth first from node and everything below
     * it.
     */
    public static List getMBeans(TreeItem node) {
        List mbeans = new ArrayList();
        addMBeansFromTree(mbeans, node);
        return mbeans;
    }

    /**
     * Every element must be an MBeanName, because List.toArray into an MBeanName array throws
     * ArrayStoreException otherwise; the array is sized exactly, so it is filled in place.
     */
    public static MBeanName[] toMBeanArray(List mbeanNames) {
        int size = mbeanNames.size();
        MBeanName[] mbeanArray = new MBeanName[size];
        mbeanNames.toArray(mbeanArray);
        return mbeanArray;
    }

    /**
     * Keeps list order, so element i of the list gives element i of the array; an element that is
     * not an MBeanName fails the cast.
     */
    public static String[] getObjectNames(List mbeanNames) {
        int size = mbeanNames.size();
        String[] objectNames = new String[size];
        int i = 0;
        for (Iterator iter = mbeanNames.iterator(); iter.hasNext();) {
            MBeanName name = (MBeanName) iter.next();
            objectNames[i] = name.getCanonicalName();
            i++;
        }
        return objectNames;
    }

    public static MBeanAttribute[] toArray(List<MBeanAttribute> list) {
        MBeanAttribute[] answer = new MBeanAttribute[list.size()];
        list.toArray(answer);
        return answer;
    }

    /**
     * A node that carries an MBeanName is added and its children are not visited, so MBeans nested
     * under another MBean are left out; only nodes without one are descended into.
     */
    public static void addMBeansFromTree(List mbeans, TreeItem node) {
        MBeanName mbeanName = getMBeanName(node);
        if (mbeanName != null) {
            mbeans.add(mbeanName);
        }
        else {
            int size = node.getChildCount();
            for (int i = 0; i < size; i++) {
                TreeItem child = node.getChild(i);
                addMBeansFromTree(mbeans, child);
            }
        }
    }

    public static MBeanName getMBeanName(TreeItem treeItem) {
        Object object = treeItem.getUserObject();
        if (object != null && object instanceof MBeanName) {
            return (MBeanName) object;
        }
        return null;
    }

    /**
     * Return all the child folders under the given item
     */
    public static List getChildFolders(TreeItem node) {
        // The result is in pre-order: for children A (holding folder B) and C, it is A, B, C.
        // Children carrying an MBeanName are skipped together with everything below them.
        List childFolders = new ArrayList();
        int size = node.getChildCount();
        for (int i = 0; i < size; i++) {
            TreeItem child = node.getChild(i);
            if (getMBeanName(child) == null) {
                childFolders.add(child.getText());
                childFolders.addAll(getChildFolders(child));
            }
        }
        return childFolders;
    }

    /**
     * Reads MBeanData user objects, unlike getMBeanName, which expects MBeanName. A null item
     * gives an empty list.
     */
    public static List<MBeanName> getChildMBeanNames(TreeItem treeItem) {
        List<MBeanName> answer = new ArrayList<MBeanName>();
        if (treeItem != null) {
            int size = treeItem.getChildCount();
            for (int i = 0; i < size; i++) {
                TreeItem child = treeItem.getChild(i);
                MBeanData childData = getMBeanData(child);
                if (childData != null) {
                    answer.add(childData.getName());
                }
            }
        }
        return answer;
    }

    /**
     * Answers whether at least one direct child is itself a leaf. A node whose children all have
     * children gives false, and so does a node with no children.
     */
    public static boolean hasChildTreeItem(TreeItem node) {
        int size = node.getChildCount();
        if (size == 0) {
            return false;
        }
        else {
            for (int i = 0; i < size; i++) {
                if (node.getChild(i).getChildCount() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isChildNode(TreeItem parent, String id) {
        if (!loggedWarning) {
            loggedWarning = true;
            System.out.println("WARN isChildNode not implemented!!!");
        }
        return false;
    }

    /**
     * Returns true of the given item is a Broker
     */
    public static boolean isBroker(MBeanName name) {
        // A missing Type property gives false rather than an exception, and "broker" and "BROKER"
        // both match.
        String type = name.getProperty("Type");
        return type != null && type.equalsIgnoreCase("Broker");
    }

    /**
     * Returns true of the given item is a queue
     */
    public static boolean isQueue(MBeanName name) {
        String type = name.getProperty("Type");
        return type != null && type.equalsIgnoreCase("Queue");
    }

    /**
     * Returns true of the given item is a Topic
     */
    public static boolean isTopic(MBeanName name) {
        String type = name.getProperty("Type");
        return type != null && type.equalsIgnoreCase("Topic");
    }

    /**
     * Looks only at the first direct child holding MBeanData and rebuilds a broker object name
     * from its domain and BrokerName property. For example, domain "d" and BrokerName "b" give
     * "d:BrokerName=b,Type=Broker", which is then resolved through the console instance. Returns
     * null when no child holds MBeanData.
     */
    public static MBeanName getBrokerName(TreeItem item) {
        int count = item.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeItem child = item.getChild(i);
            if (child != null) {
                MBeanData mbeanData = getMBeanData(child);
                if (mbeanData != null) {
                    MBeanName name = mbeanData.getName();
                    // A missing BrokerName property is concatenated as the text "null".
                    String objectName = name.getDomain() + ":" + "BrokerName=" + name.getProperty("BrokerName") + ",Type=Broker";
                    System.out.println(">>>>> object name: " + objectName);
                    return FuseConsole.getInstance().getMBeanName(objectName);
                }
            }
        }
        return null;
    }

    /**
     * Returns a string of the user object of the tree node
     */
    public static String toString(TreeItem item) {
        Object userObject = item.getUserObject();
        // A missing user object yields the four-letter string "null", not a null reference.
        return (userObject != null) ? userObject.toString() : "null";
    }

    /**
     * Returns the MBeanData associated with the item or null if none is available
     */
    public static MBeanData getMBeanData(TreeItem item) {
        Object userObject = item.getUserObject();
        if (userObject instanceof MBeanData) {
            return (MBeanData) userObject;
        }
        return null;
    }

    /**
     * Returns true if this tree item contains queues
     */
    public static boolean containsQueues(TreeItem item) {
        // Only direct children holding MBeanData are checked, and the first queue found ends the
        // scan.
        int count = item.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TreeItem child = item.getChild(i);
                MBeanData mbeanData = getMBeanData(child);
                if (mbeanData != null && isQueue(mbeanData.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if this tree item contains topics
     */
    public static boolean containsTopics(TreeItem item) {
        // Works like containsQueues but tests for topics.
        int count = item.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TreeItem child = item.getChild(i);
                MBeanData mbeanData = getMBeanData(child);
                if (mbeanData != null && isTopic(mbeanData.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
