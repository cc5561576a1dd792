// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

/**
 * A row per data row, each number with a bar sized by its share of its column's total
 */
public class PieChartWidget extends AbstractVisualizationContainer {

    public PieChartWidget(DataTable data, PieChart.DrawOptions options) {
        draw(data, options);
    }

    public void draw(DataTable data, AbstractDrawOptions options) {
        double[] scales = new double[data.getNumberOfColumns()];
        for (int col = 0; col < scales.length; col++) {
            if (data.getColumnType(col) == DataTable.ColumnType.NUMBER) {
                for (int row = 0; row < data.getNumberOfRows(); row++) {
                    scales[col] += data.getValueDouble(row, col);
                }
            }
        }
        drawRows(data, options, scales);
    }
}
