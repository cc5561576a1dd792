// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

import java.util.Arrays;

/**
 * A row per data row, each number with a bar showing how far it fills the gauge's maximum
 */
public class GaugeWidget extends AbstractVisualizationContainer {

    public GaugeWidget(DataTable data, Gauge.DrawOptions options) {
        draw(data, options);
    }

    public void draw(DataTable data, AbstractDrawOptions options) {
        double[] scales = new double[data.getNumberOfColumns()];
        Arrays.fill(scales, ((Gauge.DrawOptions) options).getMax());
        drawRows(data, options, scales);
    }
}
