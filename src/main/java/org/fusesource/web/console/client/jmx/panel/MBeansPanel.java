package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.widgetideas.table.client.FixedWidthGrid;
import com.google.gwt.widgetideas.table.client.ScrollTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.jmx.TreeItemHelper;
import org.fusesource.web.console.client.util.GridPanelSupport;
import org.fusesource.web.console.client.util.HtmlHelper;

/**
 * A view to show a list of mbeans with their attributes
 */
public class MBeansPanel extends GridPanelSupport {
    private final TreeItem treeItem;
    private final List<Integer> resultIndexes = new ArrayList<Integer>();

    public MBeansPanel(TreeItem treeItem) {
        // The columns are fixed when the panel is built, from the child beans present at that
        // time.
        super(createAttributeNames(TreeItemHelper.getChildMBeanNames(treeItem)));
        this.treeItem = treeItem;
        scrollTable.setResizePolicy(ScrollTable.ResizePolicy.FIXED_WIDTH);
    }

    /**
     * Union of attribute names in first-seen order, e.g. beans [x,y] and [y,z] give [x,y,z].
     */
    protected static String[] createAttributeNames(List<MBeanName> mbeanNames) {
        List<String> names = new ArrayList<String>();
        for (MBeanName mbeanName : mbeanNames) {
            MBeanAttribute[] mBeanAttributes = mbeanName.getAttributes();
            for (MBeanAttribute attribute : mBeanAttributes) {
                String name = attribute.getName();
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        String[] array = new String[names.size()];
        names.toArray(array);
        return array;
    }


    public List<MBeanName> getMbeanNames() {
        return TreeItemHelper.getChildMBeanNames(treeItem);
    }

    @Override
    public void load(WidgetHandler handler) {
        try {
            // lets do the query
            List<MBeanName> mbeanNames = getMbeanNames();
            System.out.println("Fetching attribtues for: " + mbeanNames);

            // The results come back through the callback built by the base class.
            AsyncCallback callback = createAsyncCallback(handler, "Failed to browse queues");
            AgentServiceHelper.getAgentService().getAttributes(TreeItemHelper.getObjectNames(mbeanNames), callback);

        }
        catch (Exception e) {
            System.out.println("Failed: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected int onGridResults(FixedWidthGrid dataTable, Object gridResults) {
        // Beans returning no attributes have their row removed, and the row counter advances only
        // for filled rows; resultIndexes keeps the result index of each row.
        MBeanAttribute[][] mBeanAttributes = (MBeanAttribute[][]) gridResults;
        int size = mBeanAttributes.length;
        int row = 0;
        resultIndexes.clear();
        for (int i = 0; i < size; i++) {
            MBeanAttribute[] attributes = mBeanAttributes[i];
            if (attributes != null && attributes.length > 0) {
                // Values are placed under the header column of their attribute's name.
                String[] values = createAttributeValues(attributes[0].getParentMbean(), attributes);

                for (int j = 0; j < values.length; j++) {
                    dataTable.setText(row, j, HtmlHelper.format(values[j]));
                }
                resultIndexes.add(i);
                row++;
            } else {
                dataTable.removeRow(row);
            }
        }
        // Returns the number of result entries, including those whose rows were removed.
        return size;
    }


    @Override
    protected void onDoubleClick() {
        // Only the first selected row is used; it shows the result of the child it opens.
        Set<Integer> rows = dataTable.getSelectedRows();
        if (!rows.isEmpty()) {
            Object[] array = rows.toArray();
            int index = getChildIndex(resultIndexes.get((Integer) array[0]));
            if (index >= 0 && index < treeItem.getChildCount()) {
                // Expands the node before selecting the child.
                treeItem.setState(true);
                TreeItem item = treeItem.getChild(index);

                item.getTree().setSelectedItem(item);
            }
        }
    }


    /**
     * Result i belongs to the i-th child holding MBeanData; other children, such as attribute
     * folders, have no result. Returns -1 when there is no such child.
     */
    private int getChildIndex(int result) {
        for (int i = 0; i < treeItem.getChildCount(); i++) {
            if (TreeItemHelper.getMBeanData(treeItem.getChild(i)) != null && result-- == 0) {
                return i;
            }
        }
        return -1;
    }

    private String[] createAttributeValues(String name, MBeanAttribute[] attributes) {
        int columns = dataTable.getColumnCount();
        String[] answer = new String[columns];
        answer[0] = name;
        for (int i = 0; i < columns; i++) {
            answer[i] = "";
        }
        int size = attributes.length;
        for (int i = 0; i < size; i++) {
            MBeanAttribute attribute = attributes[i];
            // Attributes with no header column of their name are not shown.
            int column = getColumnNames().indexOf(attribute.getName());
            if (column >= 0) {
                // A null value text is shown as an empty cell.
                answer[column] = attribute.getValueText() == null ? "" : attribute.getValueText();
            }
        }
        return answer;
    }
}
