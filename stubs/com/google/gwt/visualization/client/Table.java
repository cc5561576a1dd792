// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

public class Table {
    public static class DrawOptions extends AbstractDrawOptions {
        private boolean showRowNumber;

        public static DrawOptions create() {
            return new DrawOptions();
        }

        public boolean isShowRowNumber() {
            return showRowNumber;
        }

        /**
         * Whether the table starts each row with its number, counted from 1.
         */
        public void setShowRowNumber(boolean showRowNumber) {
            this.showRowNumber = showRowNumber;
        }
    }
}
