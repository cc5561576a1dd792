/*
 * Button bar for a grid of queues; the grid reports selection changes through onSelectionChanged.
 * The buttons are built lazily on the first getWidget call. The grid passed to the listener is
 * kept and read later to turn selected rows into queue names (first-column text) for delete, or
 * into MBean names (looked up by row index in the MBeansPanel's list) for purge. Add, delete and
 * purge ask for confirmation and then call the agent service, and refresh reloads the whole JMX
 * tree. Until a selection event arrives, dataTable is null, so the selection lists are empty and
 * purge and delete do nothing.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.table.client.SelectionGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.FuseConsole;
import org.fusesource.web.console.client.View;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.util.StringHelper;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;
import org.fusesource.web.console.client.util.Log;
import org.fusesource.web.console.client.util.SelectionGridListener;
import org.fusesource.web.console.client.util.WidgetHelper;
import org.fusesource.web.console.client.widget.FormSupport;
import org.fusesource.web.console.client.widget.Refreshable;

public class QueuesButtonPanel implements View, SelectionGridListener, Refreshable {
    /**
     * Supplies the MBean names that getSelectedMBeanNames indexes by grid row.
     */
    private final MBeansPanel panel;
    /**
     * Target of the addQueue and removeQueue operations.
     */
    private MBeanName brokerMBean;
    private HorizontalPanel buttonPanel;
    private Button refreshButton;
    private Button addButton;
    private Button purgeButton;
    private Button deleteButton;
    /**
     * Last grid that reported a selection; null until the first onSelectionChanged call.
     */
    private SelectionGrid dataTable;

    public QueuesButtonPanel(MBeansPanel panel, MBeanName brokerMBean) {
        this.panel = panel;
        this.brokerMBean = brokerMBean;
    }

    /**
     * The buttons are created only on the first call; later calls return the same panel.
     */
    public synchronized Widget getWidget() {
        if (buttonPanel == null) {
            refreshButton = new Button("Refresh", new ClickListener() {
                public void onClick(Widget sender) {
                    refresh();
                }
            });
            addButton = new Button("Add", new ClickListener() {
                public void onClick(Widget sender) {
                    addQueue();
                }
            });
            purgeButton = new Button("Purge", new ClickListener() {
                public void onClick(Widget sender) {
                    purgeQueues();
                }
            });
            deleteButton = new Button("Delete", new ClickListener() {
                public void onClick(Widget sender) {
                    deleteQueues();
                }
            });
            refreshButton.setTitle("Refreshes this view");
            addButton.setTitle("Adds a new queue");
            purgeButton.setTitle("Purges the selected queues, deleting all the messages on them");
            deleteButton.setTitle("Deletes the selected queues and all of the messages on them");

            buttonPanel = WidgetHelper.createHorizontalPanel(refreshButton, addButton, purgeButton, deleteButton);
            // No selection is known yet, so false is passed for purge and delete.
            updateSelection(false);
        }
        return buttonPanel;
    }


    // SelectionGridListener interface
    //-------------------------------------------------------------------------
    public void onSelectionChanged(SelectionGrid dataTable) {
        System.out.println("Selection changed!");
        this.dataTable = dataTable;
        Set<Integer> rows = dataTable.getSelectedRows();
        // Any selected row counts as a selection, whatever its content.
        updateSelection(!rows.isEmpty());
    }

    protected void updateSelection(boolean hasSelection) {
        WidgetHelper.setEnabled(hasSelection, purgeButton, deleteButton);
    }

    /**
     * Reloads the whole JMX tree rather than a single grid, so added or removed queues show up
     * everywhere.
     */
    public void refresh() {
        FuseConsole.reloadJmx();
    }


    // operations
    //-------------------------------------------------------------------------

    protected void addQueue() {
        final TextBox textBox = new TextBox();
        DockPanel panel = new DockPanel();
        panel.setSpacing(4);
        panel.add(new Label("Queue name"), DockPanel.NORTH);
        panel.add(textBox, DockPanel.CENTER);

        final DialogBox dialogBox = new DialogBox();

        WidgetHelper.showConfirmDialog("Add New Queue", dialogBox, panel, textBox, new ClickListener() {
            public void onClick(Widget sender) {
                String text = textBox.getText();
                if (StringHelper.isNotBlankOrNull(text)) {
                    dialogBox.hide();
                    doAddQueue(text);
                } else {
                    FormSupport.warning(textBox, "No queue name specified");
                }
            }
        });
    }

    public void purgeQueues() {
        // Purge works with MBean canonical names, while delete uses the queue names shown in the
        // grid.
        final List<String> queueMBeanList = getSelectedMBeanNames();
        int size = queueMBeanList.size();
        if (size > 0) {
            final Refreshable refreshable = this;
            String plural = StringHelper.plural(size);
            WidgetHelper.showConfirmDialog("Purge Queue" + plural, "Purging a queue will delete all of the messages on the queue.<br>This operation cannot be undone.<br>Are you sure you want to purge the " + size + " selected queue" + plural + "?", new Runnable() {
                public void run() {
                    int counter = 0;
                    int size = queueMBeanList.size();
                    for (String queueName : queueMBeanList) {
                        // ++counter >= size is true only on the last pass. With 3 queues the flags
                        // are false, false, true, so only the last purge call gets the flag.
                        AgentServiceHelper.doPurgeQueue(queueName, ++counter >= size, refreshable);
                    }
                }
            });
        }
    }

    protected void deleteQueues() {
        // The text in the grid's first column serves as the queue name passed to removeQueue.
        final List<String> list = getSelectedDestinationNames();
        int size = list.size();
        if (size > 0) {
            String plural = StringHelper.plural(size);
            WidgetHelper.showConfirmDialog("Delete Queue" + plural, "Are you sure you want to delete the " + size + " selected queue" + plural + "?", new Runnable() {
                public void run() {
                    doDeleteQueues(list);
                }
            });
        }
    }

    /**
     * Invokes the broker's addQueue operation with one String argument. The signature array holds
     * the parameter type name java.lang.String, matching the params array position for position.
     */
    protected void doAddQueue(String destinationQueueName) {
        String[] params = {destinationQueueName};
        String[] signature = {String.class.getName()};
        AgentServiceHelper.getAgentService().invoke(brokerMBean.getCanonicalName(), "addQueue", params, signature, new AsyncCallbackAdapter() {
            public void onSuccess(Object result) {
                Log.info("Adding queue returned: " + result);
                refresh();
            }
        });
    }

    protected void doDeleteQueues(List<String> list) {
        int counter = 0;
        int size = list.size();
        for (String queueName : list) {
            // Same last-item rule as purgeQueues: 3 queues give false, false, true.
            doDeleteQueue(queueName, ++counter >= size);
        }
    }

    // TODO refactor common code in doXXX(queueName) methods
    protected void doDeleteQueue(String destinationQueueName, final boolean isLast) {
        String[] params = {destinationQueueName};
        String[] signature = {String.class.getName()};
        AgentServiceHelper.getAgentService().invoke(brokerMBean.getCanonicalName(), "removeQueue", params, signature, new AsyncCallbackAdapter() {
            public void onSuccess(Object result) {
                Log.info("Removing queue returned: " + result);
                // Only the callback of the final removal triggers a refresh, which avoids one JMX
                // reload per queue.
                if (isLast) {
                    refresh();
                }
            }
        });
    }


    protected List<String> getSelectedDestinationNames() {
        List<String> answer = new ArrayList<String>();
        if (dataTable != null) {
            Set<Integer> rows = dataTable.getSelectedRows();
            for (Integer row : rows) {
                // There is no range check here; the row is read straight from the grid.
                String name = dataTable.getText(row, 0);
                answer.add(name);
            }
        }
        return answer;
    }

    protected List<String> getSelectedMBeanNames() {
        List<String> answer = new ArrayList<String>();
        if (dataTable != null) {
            List<MBeanName> mbeanNames = panel.getMbeanNames();
            int size = mbeanNames.size();

            Set<Integer> rows = dataTable.getSelectedRows();
            for (Integer row : rows) {
                // Rows outside the name list, and null entries, are skipped. With 2 names and
                // selected rows {0, 4}, only name 0 is returned.
                if (row >= 0 && row < size) {
                    MBeanName beanName = mbeanNames.get(row);
                    if (beanName != null) {
                        answer.add(beanName.getCanonicalName());
                    }
                }
            }
        }
        return answer;
    }
}
