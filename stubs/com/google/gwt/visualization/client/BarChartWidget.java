// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

import java.util.Arrays;

/**
 * A row per data row, each number with a bar sized against the largest number in the table
 */
public class BarChartWidget extends AbstractVisualizationContainer {

    public BarChartWidget(DataTable data, BarChart.DrawOptions options) {
        draw(data, options);
    }

    public void draw(DataTable data, AbstractDrawOptions options) {
        double max = 0;
        for (int col = 0; col < data.getNumberOfColumns(); col++) {
            if (data.getColumnType(col) == DataTable.ColumnType.NUMBER) {
                max = Math.max(max, max(data, col));
            }
        }
        double[] scales = new double[data.getNumberOfColumns()];
        Arrays.fill(scales, max);
        drawRows(data, options, scales);
    }
}
