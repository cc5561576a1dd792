/*
 * Builds the node data for a JMX tree from a list of MBean names, checked against the nodes the
 * tree already shows. loadMBeans walks each name's domain and tree path. It creates MBeanData
 * entries only for nodes whose ids are not in the given node map, and returns the ids of existing
 * nodes that no longer appear. Folder ids chain onto their parent's id, so one folder name under
 * different parents gets distinct ids. New leaf names are also recorded for lookup by canonical
 * name.
 */
package org.fusesource.web.console.client.jmx;

import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.fusesource.web.console.client.ConsolePanels;
import org.fusesource.web.console.client.common.MBeanName;

/**
 * Loads the tree from the MBeanData objects
 */
public class MBeanTreeLoader {
	/**
	 * Holds the entries for nodes created by the last loadMBeans call only, keyed by node id; it
	 * is cleared at the start of every call that has a non-null names array.
	 */
	private HashMap<String, MBeanData> mbeanMap;
	/**
	 * Leaf MBean names keyed by canonical name; loadMBeans adds to this map but does not clear it,
	 * so entries persist across calls.
	 */
	private HashMap<String, MBeanName> mbeanNameMap;
	private JmxTreeManager jmxTreeManager;

	/**
	 * Constructor
	 */
	public MBeanTreeLoader(JmxTreeManager jmxTreeManager) {
		this.jmxTreeManager = jmxTreeManager;
		mbeanMap = new HashMap<String, MBeanData>();
		mbeanNameMap = new HashMap<String, MBeanName>();
	}

	/**
	 * nodeMap's keys are the node ids already in the tree, and its values are only tested for
	 * null. Returns the keys not among the ids derived from names, except the "Domains" root. A
	 * null names array returns an empty list and leaves mbeanMap untouched.
	 */
	public List loadMBeans(MBeanName[] names, HashMap nodeMap) {
		// Serves as a set of every id the given names produce: domains, folders and leaf canonical
		// names.
		HashMap<String, String> currentBeans = new HashMap<String, String>();
		List<String> removedMbeans = new ArrayList<String>();
		if (names == null) {
			return removedMbeans;
		}
		mbeanMap.clear();

		int size = names.length;
		for (int i = 0; i < size; i++) {
			MBeanName name = names[i];
			String domain = name.getDomain();
			currentBeans.put(domain, domain);
			if (nodeMap.get(domain) == null) {
				ConsolePanels domainPanels = new DomainConsolePanels(domain);
				String title = domain;
				if ("org.apache.activemq".equals(title)) {
					title = "Message Brokers";
				}
				mbeanMap.put(domain, new MBeanData(name, domain, "Domains",
						title, null, null, null, "folder", domainPanels));
			}

			String[] path = name.getTreePath();
			int last = path.length - 1;
			String mbeanPath = "";
			// Every path element but the last becomes a folder. With path ["a","b","x"] in domain
			// "d", the ids are "d-a:d" (parent "d") and then "d-b:d-a:d" (parent "d-a:d"), and the
			// leaf hangs under the second. A one-element path adds no folders.
			for (int j = 0; j < last; j++) {
				String parentFolder = mbeanPath.equals("") ? domain : mbeanPath;
				String pathId = domain + "-" + path[j] + ":" + parentFolder;

				currentBeans.put(pathId, pathId);
				if (nodeMap.get(pathId) == null) {
					ConsolePanels gridPanels = new DomainConsolePanels(pathId);
					String title = path[j];
					if ("org.apache.activemq".equals(title)) {
						title = "Message Brokers";
					}
					mbeanMap.put(pathId, new MBeanData(name, pathId,
							parentFolder, title, null, null, null, "folder",
							gridPanels));
				}
				mbeanPath = pathId;
			}
			currentBeans.put(name.getCanonicalName(), name.getCanonicalName());
			if (nodeMap.get(name.getCanonicalName()) == null) {
				String title = "";
				// Queues and topics always take their Destination property as title, even when it
				// is absent; other beans use it only when it is non-empty and otherwise fall back
				// to the name.
				if (TreeItemHelper.isQueue(name) || TreeItemHelper.isTopic(name)) {
					title = name.getProperty("Destination");
				} else {
					if (name.getProperty("Destination") == null
							|| name.getProperty("Destination").equals("")) {
						title = name.getName();
					} else {
						title = name.getProperty("Destination");
					}
				}
				// With no folders in the path, the leaf's parent is the domain node.
				mbeanPath = mbeanPath == null || mbeanPath.equals("") ? domain
						: mbeanPath;

				ConsolePanels beanPanels = new BeanConsolePanels(name);
				mbeanMap.put(name.getCanonicalName(), new MBeanData(name, name
						.getCanonicalName(), mbeanPath, title, null, null,
						null, null, beanPanels));
                mbeanNameMap.put(name.getCanonicalName(), name);
			}
		}

		// Keys are cast to String, so nodeMap must be keyed by strings; the match against
		// "Domains" ignores case.
		Iterator iter = nodeMap.keySet().iterator();
		while (iter.hasNext()) {
			String mbean = (String) iter.next();
			if (!mbean.equalsIgnoreCase("Domains")
					&& currentBeans.get(mbean) == null) {
				removedMbeans.add(mbean);
			}
		}

		return removedMbeans;
	}

	private Object[][] loadMbeanData() {
		// One extra row holds the fixed "Domains" root, and the rest follow the HashMap's
		// unspecified iteration order, so a parent can come after its children. The columns are
		// id, parent, title, icon class, thumbnail, tooltip, folder and console panels.
		Object[][] mbeanData = new Object[mbeanMap.size() + 1][8];

		int ctr = 0;
		mbeanData[ctr][0] = "Domains";
		mbeanData[ctr][1] = "";
		mbeanData[ctr][2] = "Domains";
		mbeanData[ctr][3] = "";
		mbeanData[ctr][4] = "";
		mbeanData[ctr][5] = "";
		mbeanData[ctr][6] = "";
		mbeanData[ctr][7] = "";
		ctr++;
		for (MBeanData data : mbeanMap.values()) {
			mbeanData[ctr][0] = data.getId();
			mbeanData[ctr][1] = data.getParentNode();
			mbeanData[ctr][2] = data.getTitle();
			mbeanData[ctr][3] = data.getIconCls();
			mbeanData[ctr][4] = data.getThumbnail();
			mbeanData[ctr][5] = data.getQtip();
			mbeanData[ctr][6] = data.getFolder();
			mbeanData[ctr][7] = data.getConsolePanels();
			ctr++;
		}
		return mbeanData;
	}

	/**
	 * Return this tree items child items which are mbeans
	 */
	public List<MBeanName> getChildMbeans(TreeItem node) {
		// Expects each child's user object to be an MBeanName or null, since any other type fails
		// the cast; children with no user object are skipped.
		List<MBeanName> result = new ArrayList<MBeanName>();
		int size = node.getChildCount();
		for (int i = 0; i < size; i++) {
			TreeItem child = node.getChild(i);
			MBeanName mbeanName = (MBeanName) child.getUserObject();
			if (mbeanName != null) {
				result.add(mbeanName);
			}
		}
		return result;
	}

	/**
	 * Returns the MBeanName from the node name string
	 */
	public MBeanName getMbeanName(String key) {
		return mbeanNameMap.get(key);
	}

	/**
	 * @return the mbeanMap
	 */
	public HashMap<String, MBeanData> getMbeanMap() {
		return mbeanMap;
	}

	/**
	 * @return the mbeanNameMap
	 */
	public HashMap<String, MBeanName> getMbeanNameMap() {
		return mbeanNameMap;
	}

	/**
	 * @return the jmxTreeManager
	 */
	public JmxTreeManager getJmxTreeManager() {
		return jmxTreeManager;
	}

	/**
	 * @param jmxTreeManager
	 *            the jmxTreeManager to set
	 */
	public void setJmxTreeManager(JmxTreeManager jmxTreeManager) {
		this.jmxTreeManager = jmxTreeManager;
	}

}
