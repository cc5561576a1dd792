// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

/**
 * The series as plain numbers, a row per data row
 */
public class LineChartWidget extends AbstractVisualizationContainer {

    public LineChartWidget(DataTable data, LineChart.DrawOptions options) {
        draw(data, options);
    }

    public void draw(DataTable data, AbstractDrawOptions options) {
        drawRows(data, options, new double[data.getNumberOfColumns()]);
    }
}
