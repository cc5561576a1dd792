// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

public class LineChart {
    public static class DrawOptions extends AbstractDrawOptions {
        public static DrawOptions create() {
            return new DrawOptions();
        }
    }
}
