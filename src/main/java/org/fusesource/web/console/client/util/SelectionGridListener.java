package org.fusesource.web.console.client.util;

import com.google.gwt.widgetideas.table.client.SelectionGrid;

/**
 * Told when the selected rows of a grid change
 */
public interface SelectionGridListener {

    void onSelectionChanged(SelectionGrid dataTable);
}
