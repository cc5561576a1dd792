/*
 * Shows attributes of a fixed list of MBeans as a Google Visualization chart and a data table
 * inside a three-tab panel (Settings, View, Data). getWidget builds the tabs, draw options and
 * listeners. After that, the form's generate button or a tab-panel refresh calls redraw. redraw
 * reads the selected attributes from the config form, rebuilds the DataTable columns and asks the
 * agent service for the values asynchronously. The callback fills one row per MBean, then either
 * redraws the current chart widget or builds one for the chosen chart type and switches to the
 * View tab. The table, the widget, its options and the last chart type and attribute key are state
 * shared between redraw and its callback.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.visualization.client.AbstractDrawOptions;
import com.google.gwt.visualization.client.AbstractVisualizationContainer;
import com.google.gwt.visualization.client.BarChart;
import com.google.gwt.visualization.client.BarChartWidget;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.Gauge;
import com.google.gwt.visualization.client.GaugeWidget;
import com.google.gwt.visualization.client.LineChart;
import com.google.gwt.visualization.client.LineChartWidget;
import com.google.gwt.visualization.client.PieChart;
import com.google.gwt.visualization.client.PieChartWidget;
import com.google.gwt.visualization.client.Selectable;
import com.google.gwt.visualization.client.Selection;
import com.google.gwt.visualization.client.Table;
import com.google.gwt.visualization.client.TableWidget;
import com.google.gwt.visualization.client.Visualization;

import java.util.List;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.View;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.util.CollectionHelper;
import org.fusesource.web.console.client.jmx.TreeItemHelper;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;
import org.fusesource.web.console.client.util.Log;
import org.fusesource.web.console.client.widget.HistoryAwareTabPanel;
import org.fusesource.web.console.client.widget.Refreshable;

/**
 * Allows a user to view an mbean as a chart
 */
public class ChartPanel implements View, Refreshable {
    /**
     * Row r of each agent reply is labelled with mbeanNames.get(r), so the reply rows are taken to
     * follow this list's order.
     */
    private final List<MBeanName> mbeanNames;
    private HistoryAwareTabPanel tabPanel = new HistoryAwareTabPanel();
    private ChartConfigForm chartForm;
    private DataTable data;
    private SimplePanel graphPanel = new SimplePanel();
    private TableWidget tableWidget;
    private Table.DrawOptions tableOptions;
    private BarChart.DrawOptions barOptions;
    private Gauge.DrawOptions gaugeOptions;
    private LineChart.DrawOptions lineOptions;
    private PieChart.DrawOptions pieOptions;
    /**
     * Compared in the callback with the form's current chart type to decide whether the existing
     * widget can simply be redrawn.
     */
    private String previousChartType;
    /**
     * Key of the attribute set the DataTable columns were built for; a different key forces a new
     * table.
     */
    private String previousAttributesKey;
    /**
     * Set to null whenever the DataTable is rebuilt, so the callback creates a new widget bound to
     * the new table.
     */
    private AbstractVisualizationContainer chartWidget;
    private AbstractDrawOptions chartOptions;
    /**
     * Starts true and is not assigned anywhere else in this class, so each redraw rebuilds the
     * DataTable and, with it, the chart widget.
     */
    private boolean recreateDataTable = true;

    public ChartPanel(MBeanName... mbeanNames) {
        this(CollectionHelper.toList(mbeanNames));
    }

    public ChartPanel(List<MBeanName> mbeanNames) {
        this.mbeanNames = mbeanNames;

        chartForm = new ChartConfigForm(this);

        // Registering lets the tab panel call refresh, which re-queries the current attribute
        // values.
        tabPanel.addRefreshable(this);
    }

    public List<MBeanName> getMbeanNames() {
        return mbeanNames;
    }


    public Widget getWidget() {
        drawChart();
        return tabPanel;
    }

    // Refreshable interface
    //-------------------------------------------------------------------------
    public void refresh() {
        System.out.println("Redrawing the chart!");
        redraw();
    }


    // Implementation methods
    //-------------------------------------------------------------------------
    protected void drawChart() {
        // These Name/Value columns hold until the first redraw, which replaces the table with one
        // column per selected attribute.
        data = DataTable.create();
        data.addColumn(DataTable.ColumnType.STRING, "Name");
        data.addColumn(DataTable.ColumnType.NUMBER, "Value");


        pieOptions = PieChart.DrawOptions.create();
        pieOptions.setWidth(400);
        pieOptions.setHeight(300);
        pieOptions.set3D(true);
        pieOptions.setTitle("MBean Attributes");

        barOptions = BarChart.DrawOptions.create();
        barOptions.setWidth(400);
        barOptions.setHeight(300);
        barOptions.set3D(true);
        barOptions.setTitle("MBean Attributes");

        gaugeOptions = Gauge.DrawOptions.create();
        gaugeOptions.setWidth(400);
        gaugeOptions.setHeight(300);
        gaugeOptions.setTitle("MBean Attributes");

        lineOptions = LineChart.DrawOptions.create();
        lineOptions.setWidth(400);
        lineOptions.setHeight(300);
        lineOptions.set3D(true);
        lineOptions.setTitle("MBean Attributes");

        tableOptions = Table.DrawOptions.create();
        tableOptions.setShowRowNumber(true);

        tableWidget = new TableWidget();

        tabPanel.add(chartForm.getWidget(), "Settings");
        tabPanel.add(graphPanel, "View");
        tabPanel.add(tableWidget, "Data");
        // Opens on Settings; the callback switches to View (index 1) once a chart widget is built.
        tabPanel.selectTab(0);

        chartForm.getGenerateButton().addClickListener(new ClickListener() {
            public void onClick(Widget widget) {
                redraw();
            }
        });
        // Selecting in the Data table only prints a description of the selection, e.g. " cell 2:1
        // row 3" for cell row 2, column 1 plus row 3.
        tableWidget.addListener(new Selectable.SelectCallback() {
            public void onSelect(Visualization<? extends AbstractDrawOptions> visualization) {
                StringBuffer b = new StringBuffer();
                Selection s = tableWidget.getSelection();
                for (int i = 0; i < s.getLength(); i++) {
                    if (s.isCell(i)) {
                        b.append(" cell ");
                        b.append(s.getRow(i));
                        b.append(":");
                        b.append(s.getColumn(i));
                    } else if (s.isRow(i)) {
                        b.append(" row ");
                        b.append(s.getRow(i));
                    } else {
                        b.append(" column ");
                        b.append(s.getColumn(i));
                    }

                }
                System.out.println(b);
                
            }
        });
    }


    /**
     * Lets load up the data and plot the chart
     */
    protected void redraw() {
        final List<MBeanAttribute> list = chartForm.getSelectedAttributes();
        String attrKey = getAttributesKey(list);
        // The table is rebuilt if none exists, if the key changed (e.g. "Count.Size." to
        // "Count."), or if recreateDataTable is set. Column 0 holds the MBean name and column i+1
        // holds attribute i, typed NUMBER or STRING from that attribute.
        if (data == null || previousAttributesKey == null || !previousAttributesKey.equals(attrKey) || recreateDataTable) {
            previousAttributesKey = attrKey;
            // Clearing the widget makes the callback build a new one, because a reused widget
            // would be drawn with the new column layout under old options.
            chartWidget = null;

            Log.debug("Recreating DataTable");

            data = DataTable.create();
            data.addColumn(DataTable.ColumnType.STRING, "Name");
            for (MBeanAttribute attribute : list) {
                String name = attribute.getName();
                if (attribute.isNumber()) {
                    data.addColumn(DataTable.ColumnType.NUMBER, name);
                } else {
                    data.addColumn(DataTable.ColumnType.STRING, name);
                }
            }
        }

        String[] names = TreeItemHelper.getObjectNames(mbeanNames);
        MBeanAttribute[] attributes = TreeItemHelper.toArray(list);

        // The reply arrives later; the callback reads list, data and chartWidget as they are at
        // that time.
        AgentServiceHelper.getAgentService().getAttributes(names, attributes,
                new AsyncCallbackAdapter<MBeanAttribute[][]>() {
                    @Override
                    public void onSuccess(MBeanAttribute[][] grid) {
                        Log.debug("Returned " + grid.length + " rows");

                        try {
                            // maxValue is the largest numeric cell over all rows and attributes
                            // and is used only as the gauge maximum. It starts at 0, so negative
                            // values never lower it.
                            double maxValue = 0;
                            // find max value for each attribute
                            double[] maxValues = new double[list.size()];


                            // Rows are appended, one per reply row; the table is rebuilt before
                            // every request, so these are its only rows.
                            data.addRows(grid.length);
                            int row = 0;
                            for (MBeanAttribute[] rowData : grid) {

                                // The row label comes from the list position, not from the reply
                                // data.
                                MBeanName beanName = mbeanNames.get(row);
                                String name = beanName.getName();

                                data.setCell(row, 0, name);
                                int size = rowData.length;
                                for (int col = 0; col < size; col++) {
                                    MBeanAttribute attribute = rowData[col];
                                    // A null number is charted as 0.0 and a non-numeric attribute
                                    // goes in as its text. Values 5 and "up" for Count and State
                                    // give the cells [name, 5.0, "up"].
                                    if (attribute.isNumber()) {
                                        Number value = attribute.getNumberValue();
                                        double d = 0.0;
                                        if (value != null) {
                                            d = value.doubleValue();
                                        }
                                        data.setCell(row, col + 1, d);
                                        if (d > maxValue) {
                                            maxValue = d;
                                        }
                                        if (d > maxValues[col]) {
                                            maxValues[col] = d;
                                        }
                                    } else {
                                        data.setCell(row, col + 1, attribute.getValueText());
                                    }
                                }
                                row++;
                            }

                            String chartType = chartForm.getSelectedChartValue();

                            // lets see if we can just resuse the widget?

                            if (chartWidget != null && previousChartType != null && previousChartType.equals(chartType)) {
                                // Same chart type and an existing widget: only the data is redrawn
                                // with the stored options, and the Data tab is left as it was.
                                chartWidget.draw(data, chartOptions);
                            } else {
                                previousChartType = chartType;

                                // its the widget that has really changed - lets recreate it
                                Log.debug("Recreating widget!");
                                // Pie, bar and line are checked in turn; any other selection falls
                                // through to a gauge.
                                if (chartForm.isPieChart()) {
                                    setChartWidget(new PieChartWidget(data, pieOptions), pieOptions);
                                } else if (chartForm.isBarChart()) {
                                    setChartWidget(new BarChartWidget(data, barOptions), barOptions);
                                } else if (chartForm.isLineChart()) {
                                    setChartWidget(new LineChartWidget(data, lineOptions), lineOptions);
                                } else {
                                    // gauges don't have a concept of multiple series data??
                                    gaugeOptions.setMax(maxValue);
                                    // The gauge maximum is the overall largest value. For values
                                    // 3, 12 and 7 it is 12; if all values are zero or negative it
                                    // stays 0.
                                    setChartWidget(new GaugeWidget(data, gaugeOptions), gaugeOptions);
                                }

                                // The Data tab is refreshed only when a new chart widget is built.
                                tableWidget.draw(data, tableOptions);

                                // lets select the view tab
                                if (tabPanel.getDeckPanel().getVisibleWidget() != 1) {
                                    tabPanel.selectTab(1);
                                }
                            }
                        } catch (RuntimeException e) {
                            // The failure is logged, then rethrown to whatever invoked onSuccess.
                            Log.error(e);
                            throw e;
                        }
                    }
                });
    }

    /**
     * Joins the attribute names, each followed by a dot: Count and Size give "Count.Size.", and an
     * empty list gives "". Order matters, so reordered attributes count as a change.
     */
    protected String getAttributesKey(List<MBeanAttribute> list) {
        StringBuffer buffer = new StringBuffer();
        for (MBeanAttribute attribute : list) {
            String name = attribute.getName();
            buffer.append(name);
            buffer.append(".");
        }
        return buffer.toString();
    }

    /**
     * Keeps the widget and its options so a later redraw with the same chart type can call draw on
     * it directly.
     */
    protected void setChartWidget(AbstractVisualizationContainer chartWidget, AbstractDrawOptions options) {
        graphPanel.setWidget(chartWidget);
        this.chartWidget = chartWidget;
        chartOptions = options;
    }
}
