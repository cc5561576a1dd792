// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

/**
 * A visualization whose cells, rows or columns can be selected
 */
public interface Selectable {
    interface SelectCallback {
        void onSelect(Visualization<? extends AbstractDrawOptions> visualization);
    }

    void addListener(SelectCallback callback);

    Selection getSelection();
}
