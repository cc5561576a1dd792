/*
 * Supplies the Refresh, Add and Delete buttons for a topics view, and creates and removes topics
 * by invoking the addTopic and removeTopic operations on the broker MBean through the agent
 * service. The buttons are built lazily on the first getWidget call. The topics grid is not held
 * from the start: it arrives through onSelectionChanged, which stores it and enables Delete only
 * while rows are selected. Add and Delete both go through a confirmation dialog, then asynchronous
 * invoke calls whose success callbacks reload the JMX view through refresh.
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

public class TopicsButtonPanel implements View, SelectionGridListener, Refreshable {
    /**
     * Owning panel, consulted only for its MBean name list when selected rows are mapped to
     * MBeans.
     */
    private final MBeansPanel panel;
    private MBeanName brokerMBean;

    private HorizontalPanel buttonPanel;
    private Button refreshButton;
    private Button addButton;
    private Button deleteButton;
    /**
     * Set by the latest selection event; until one arrives it is null and no rows count as
     * selected.
     */
    private SelectionGrid dataTable;

    public TopicsButtonPanel(MBeansPanel panel, MBeanName brokerMBean) {
        this.panel = panel;
        this.brokerMBean = brokerMBean;
    }


    // View interface
    //-------------------------------------------------------------------------

    public synchronized Widget getWidget() {
        // The buttons are built once and the same panel is returned afterwards; the method is
        // synchronized around this null check.
        if (buttonPanel == null) {
            refreshButton = new Button("Refresh", new ClickListener() {
                public void onClick(Widget sender) {
                    refresh();
                }
            });
            addButton = new Button("Add", new ClickListener() {
                public void onClick(Widget sender) {
                    addTopic();
                }
            });
            deleteButton = new Button("Delete", new ClickListener() {
                public void onClick(Widget sender) {
                    deleteTopics();
                }
            });

            refreshButton.setTitle("Refreshes this view");
            addButton.setTitle("Adds a new topic");
            deleteButton.setTitle("Deletes the selected topics and any pending messages on them");

            buttonPanel = WidgetHelper.createHorizontalPanel(refreshButton, addButton, deleteButton);
            // Delete starts disabled because no selection has been reported yet.
            updateSelection(false);
        }
        return buttonPanel;
    }


    // SelectionGridListener interface
    //-------------------------------------------------------------------------

    public void onSelectionChanged(SelectionGrid dataTable) {
        System.out.println("Selection changed!");
        // The grid is kept so that a later Delete reads its selected rows.
        this.dataTable = dataTable;
        Set<Integer> rows = dataTable.getSelectedRows();
        updateSelection(!rows.isEmpty());
    }

    protected void updateSelection(boolean hasSelection) {
        WidgetHelper.setEnabled(hasSelection, deleteButton);
    }


    // Refreshable interface
    //-------------------------------------------------------------------------

    public void refresh() {
        FuseConsole.reloadJmx();
    }

    // Implementation methods
    //-------------------------------------------------------------------------
    protected void addTopic() {
        final TextBox textBox = new TextBox();
        DockPanel panel = new DockPanel();
        panel.setSpacing(4);
        panel.add(new Label("Topic name"), DockPanel.NORTH);
        panel.add(textBox, DockPanel.CENTER);

        final DialogBox dialogBox = new DialogBox();
        // The listener runs on confirm; a blank name keeps the dialog open with a warning on the
        // text box, otherwise the dialog closes and the add is sent.
        WidgetHelper.showConfirmDialog("Add New Topic", dialogBox, panel, textBox, new ClickListener() {
            public void onClick(Widget sender) {
                String text = textBox.getText();
                if (StringHelper.isNotBlankOrNull(text)) {
                    dialogBox.hide();
                    doAddTopic(text);
                }
                else {
                    FormSupport.warning(textBox, "No topic name specified");
                }
            }
        });
    }

    protected void deleteTopics() {
        // With nothing selected no dialog is shown; the names are captured here, so the confirm
        // callback deletes exactly this list.
        final List<String> list = getSelectedDestinationNames();
        int size = list.size();
        if (size > 0) {
            String plural = StringHelper.plural(size);
            WidgetHelper.showConfirmDialog("Delete Topic" + plural, "Are you sure you want to delete the " + size + " selected topic" + plural + "?", new Runnable() {
                public void run() {
                    doDeleteTopics(list);
                }
            });
        }
    }

    protected void doAddTopic(String destinationTopicName) {
        // The operation takes one String argument, so the signature lists that class name to
        // select the matching MBean operation.
        String[] params = {destinationTopicName};
        String[] signature = {String.class.getName()};

        AgentServiceHelper.getAgentService().invoke(brokerMBean.getCanonicalName(), "addTopic", params, signature, new AsyncCallbackAdapter() {
            public void onSuccess(Object result) {
                Log.info("Adding topic returned: " + result);
                refresh();
            }
        });
    }

    protected void doDeleteTopics(List<String> list) {
        int counter = 0;
        int size = list.size();
        for (String topicName : list) {
            // One removeTopic call is made per name, and ++counter >= size is true only for the
            // final name; with 3 names the flags are false, false, true, so a single refresh is
            // requested.
            doDeleteTopic(topicName, ++counter >= size);
        }
    }

    protected void doDeleteTopic(String destinationTopicName, final boolean isLast) {
        String[] params = {destinationTopicName};
        String[] signature = {String.class.getName()};

        AgentServiceHelper.getAgentService().invoke(brokerMBean.getCanonicalName(), "removeTopic", params, signature, new AsyncCallbackAdapter() {
            public void onSuccess(Object result) {
                Log.info("Removing topic returned: " + result);
                // Refresh follows the success of the last-issued removal only, without waiting for
                // the other calls to report back.
                if (isLast) {
                    refresh();
                }
            }
        });
    }

    /**
     * Reads each selected row's name from column 0; returns an empty list if no grid has been
     * reported yet.
     */
    protected List<String> getSelectedDestinationNames() {
        List<String> answer = new ArrayList<String>();
        if (dataTable != null) {
            Set<Integer> rows = dataTable.getSelectedRows();
            for (Integer row : rows) {
                // the destination name is taken from the first column of the grid
                String name = dataTable.getText(row, 0);
                answer.add(name);
            }
        }
        return answer;
    }

    /**
     * Maps selected row indexes onto the owning panel's MBean name list by position; indexes
     * outside that list and null entries are skipped.
     */
    protected List<String> getSelectedMBeanNames() {
        List<String> answer = new ArrayList<String>();
        if (dataTable != null) {
            List<MBeanName> mbeanNames = panel.getMbeanNames();
            int size = mbeanNames.size();
            Set<Integer> rows = dataTable.getSelectedRows();
            for (Integer row : rows) {
                // skip rows without a matching MBean name
                if (row.intValue() >= 0 && row.intValue() < size) {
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
