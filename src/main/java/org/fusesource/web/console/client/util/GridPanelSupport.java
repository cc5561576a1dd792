package org.fusesource.web.console.client.util;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.table.client.FixedWidthFlexTable;
import com.google.gwt.widgetideas.table.client.FixedWidthGrid;
import com.google.gwt.widgetideas.table.client.ScrollTable;
import com.google.gwt.widgetideas.table.client.SourceTableSelectionEvents;
import com.google.gwt.widgetideas.table.client.TableSelectionListener;

import java.util.Arrays;
import java.util.List;

import org.fusesource.web.console.client.NullWidgetHandler;
import org.fusesource.web.console.client.View;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.widget.Refreshable;

/**
 * A view of rows loaded from the agent in a scrolling grid with a fixed header. Grid row i holds
 * result i, so sorting by the header is disabled.
 */
public abstract class GridPanelSupport implements View, Refreshable {
    private FixedWidthFlexTable header = new FixedWidthFlexTable();
    protected FixedWidthGrid dataTable;
    protected ScrollTable scrollTable;
    private final String[] columnNames;
    private View topPanel;
    private VerticalPanel panel;

    public GridPanelSupport(String... columnNames) {
        this.columnNames = columnNames;
        for (int i = 0; i < columnNames.length; i++) {
            header.setText(0, i, columnNames[i]);
        }
        dataTable = createDataTable();
        dataTable.addTableSelectionListener(new TableSelectionListener() {
            public void onAllRowsDeselected(SourceTableSelectionEvents sender) {
                fireSelectionChanged();
            }

            public void onCellHover(SourceTableSelectionEvents sender, int row, int cell) {
            }

            public void onCellUnhover(SourceTableSelectionEvents sender, int row, int cell) {
            }

            public void onRowDeselected(SourceTableSelectionEvents sender, int row) {
                fireSelectionChanged();
            }

            public void onRowHover(SourceTableSelectionEvents sender, int row) {
            }

            public void onRowsSelected(SourceTableSelectionEvents sender, int firstRow, int numRows) {
                fireSelectionChanged();
            }

            public void onRowUnhover(SourceTableSelectionEvents sender, int row) {
            }
        });
        scrollTable = new ScrollTable(dataTable, header);
        scrollTable.setSortingEnabled(false);
        scrollTable.setResizePolicy(ScrollTable.ResizePolicy.FILL_WIDTH);
        scrollTable.setSize("100%", "100%");
    }

    /**
     * Loads the rows; the callback from createAsyncCallback passes the widget to the handler.
     */
    public abstract void load(WidgetHandler handler);

    /**
     * Fills the grid, which already has one row per result, and returns the number of rows used.
     */
    protected abstract int onGridResults(FixedWidthGrid dataTable, Object gridResults);

    /**
     * Creates the grid of data rows; a double click on it calls onDoubleClick.
     */
    protected FixedWidthGrid createDataTable() {
        FixedWidthGrid grid = new FixedWidthGrid() {
            @Override
            public void onBrowserEvent(Event event) {
                super.onBrowserEvent(event);
                if (DOM.eventGetType(event) == Event.ONDBLCLICK) {
                    onDoubleClick();
                }
            }
        };
        grid.sinkEvents(Event.ONDBLCLICK);
        return grid;
    }

    /**
     * Returns a callback which sizes the grid from the result, an array or a list, fills it and
     * hands the widget to the handler. A failure shows the message and still hands the widget on.
     */
    protected AsyncCallback createAsyncCallback(final WidgetHandler handler, final String failureMessage) {
        return new AsyncCallback() {
            public void onFailure(Throwable caught) {
                MessageHelper.failed(failureMessage, caught);
                handler.onWidget(getWidget());
            }

            public void onSuccess(Object result) {
                int size = 0;
                if (result instanceof Object[]) {
                    size = ((Object[]) result).length;
                } else if (result instanceof List) {
                    size = ((List) result).size();
                }
                dataTable.resize(size, columnNames.length);
                int count = onGridResults(dataTable, result);
                if (dataTable.getRowCount() > count) {
                    dataTable.resizeRows(count);
                }
                scrollTable.redraw();
                handler.onWidget(getWidget());
            }
        };
    }

    /**
     * Returns the names of the columns, as the header shows them.
     */
    protected List<String> getColumnNames() {
        return Arrays.asList(columnNames);
    }

    public void refresh() {
        load(NullWidgetHandler.getInstance());
    }

    /**
     * Shows the panel above the grid; if it is a SelectionGridListener it is told when the
     * selection changes.
     */
    public void setTopPanel(View topPanel) {
        this.topPanel = topPanel;
        Widget topWidget = topPanel.getWidget();
        panel = new VerticalPanel();
        panel.setSize("100%", "100%");
        panel.add(topWidget);
        panel.add(scrollTable);
        panel.setCellHeight(scrollTable, "100%");
    }

    /**
     * Returns the grid, or the grid with its top panel once one is set.
     */
    public Widget getWidget() {
        if (panel != null) {
            return panel;
        }
        return scrollTable;
    }

    protected void fireSelectionChanged() {
        if (topPanel instanceof SelectionGridListener) {
            ((SelectionGridListener) topPanel).onSelectionChanged(dataTable);
        }
        onSelectionChanged();
    }

    /**
     * Called when the selected rows change
     */
    protected void onSelectionChanged() {
    }

    /**
     * Called when a row is double clicked
     */
    protected void onDoubleClick() {
    }
}
