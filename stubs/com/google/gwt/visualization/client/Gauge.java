// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

public class Gauge {
    public static class DrawOptions extends AbstractDrawOptions {
        private double max;

        public static DrawOptions create() {
            return new DrawOptions();
        }

        public double getMax() {
            return max;
        }

        /**
         * The value a full gauge stands for.
         */
        public void setMax(double max) {
            this.max = max;
        }
    }
}
