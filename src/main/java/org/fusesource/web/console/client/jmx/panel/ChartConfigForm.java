/*
 * Builds the settings form for a chart panel: a chart-type list, a "View Chart" button and one
 * check box per chartable attribute of the panel's first MBean. The widgets are created on the
 * first getWidget call and the query methods read them afterwards, so getWidget must run before
 * the chart type is asked for. No click handler is attached here; the button is only exposed
 * through getGenerateButton. Selected attributes come back in the order their boxes were laid out.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;

/**
 * Form for controlling a {@link ChartPanel}
 */
public class ChartConfigForm {
    private FormPanel formPanel = new FormPanel();
    /**
     * Stays null until the first getWidget call, and so also marks whether the widgets have been
     * built.
     */
    private FlexTable grid;
    private final ChartPanel panel;
    private ListBox chartType;
    private Button generateButton;
    /**
     * A LinkedHashMap keeps insertion order, so selected attributes come back in display order.
     */
    private Map<CheckBox, MBeanAttribute> checkBoxes = new LinkedHashMap<CheckBox, MBeanAttribute>();

    public ChartConfigForm(ChartPanel panel) {
        this.panel = panel;
    }

    public Widget getWidget() {
        // Builds the table and its widgets only once, and later calls return the same form.
        if (grid == null) {
            grid = new FlexTable();
            formPanel.add(grid);
            addWidgets();
        }
        return formPanel;
    }

    public Button getGenerateButton() {
        return generateButton;
    }

    // Implementation methods
    //-------------------------------------------------------------------------
    protected void addWidgets() {
        // Row 0 holds the type list in column 1 and the button in column 2, and attribute check
        // boxes start on row 1.
        int row = 0;

        grid.setWidget(row, 0, new Label("Chart type"));
        chartType = new ListBox();
        chartType.addItem("Bar Chart", "bar");
        chartType.addItem("Gauge", "gauge");
        chartType.addItem("Line Chart", "line");
        chartType.addItem("Pie Chart", "pie");
        grid.setWidget(row, 1, chartType);



        generateButton = new Button("View Chart");
        grid.setWidget(row, 2, generateButton);

        int maxColumn = 2;

        List<MBeanName> mbeanNames = panel.getMbeanNames();
        System.out.println("Adding widgets for mbeans: " + mbeanNames);
        if (!mbeanNames.isEmpty()) {
            row++;
            grid.setWidget(row, 0, new Label("Attributes"));

            // Only the first MBean's chart attributes are offered, even when the panel holds
            // several names.
            MBeanName mbeanName = mbeanNames.get(0);
            MBeanAttribute[] attributes = mbeanName.getChartAttributes();
            checkBoxes.clear();
            int col = 1;
            for (MBeanAttribute attribute : attributes) {
                CheckBox checkBox = new CheckBox(attribute.getName());
                checkBox.setTitle(attribute.getDescription());
                grid.setWidget(row, col, checkBox);
                checkBoxes.put(checkBox, attribute);
                // Boxes fill columns 1 and 2 and then wrap. With three attributes they land at row
                // 1 column 1, row 1 column 2 and row 2 column 1, and the "Attributes" label
                // appears only on the first of these rows.
                if (col >= maxColumn) {
                    row++;
                    col = 1;
                }
                else {
                    col++;
                }
            }
        }

    }

    /**
     * Before the widgets exist the map is empty, so this returns an empty list.
     */
    public List<MBeanAttribute> getSelectedAttributes() {
        List<MBeanAttribute> answer = new ArrayList<MBeanAttribute>();
        for (Map.Entry<CheckBox, MBeanAttribute> entry : checkBoxes.entrySet()) {
            CheckBox key = entry.getKey();
            if (key.isChecked()) {
                answer.add(entry.getValue());
            }
        }
        return answer;
    }

    public boolean isPieChart() {
        return isChartType("pie");
    }

    public boolean isBarChart() {
        return isChartType("bar");
    }

    public boolean isLineChart() {
        return isChartType("line");
    }

    /**
     * Compares against the item's value ("bar", "gauge", "line" or "pie"), not its shown label;
     * with no selection the result is false.
     */
    protected boolean isChartType(String type) {
        String value = getSelectedChartValue();
        return value != null && type.equals(value);
    }

    protected String getSelectedChartValue() {
        // chartType is created in addWidgets, so calling this before getWidget throws a
        // NullPointerException.
        int index = chartType.getSelectedIndex();
        String value = null;
        if (index >= 0) {
            value = chartType.getValue(index);
        }
        return value;
    }
}
