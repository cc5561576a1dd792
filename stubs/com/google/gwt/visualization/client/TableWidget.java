// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every cell of a data table under its column labels. Clicking a cell selects it, clicking a
 * row number selects the row and clicking a label selects the column.
 */
public class TableWidget extends AbstractVisualizationContainer
        implements Selectable, Visualization<Table.DrawOptions> {
    private List<SelectCallback> callbacks = new ArrayList<SelectCallback>();
    private Selection selection = new Selection();
    private int firstDataColumn;

    public TableWidget() {
        table.addTableListener(new TableListener() {
            public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
                // The empty corner above the row numbers selects nothing.
                if (row == 0 && cell < firstDataColumn) {
                    selection = new Selection();
                } else {
                    selection = new Selection(row - 1, cell - firstDataColumn);
                }
                for (SelectCallback callback : callbacks) {
                    callback.onSelect(TableWidget.this);
                }
            }
        });
    }

    public void draw(DataTable data, AbstractDrawOptions options) {
        firstDataColumn = ((Table.DrawOptions) options).isShowRowNumber() ? 1 : 0;
        selection = new Selection();
        table.removeAllRows();
        for (int col = 0; col < data.getNumberOfColumns(); col++) {
            table.setText(0, col + firstDataColumn, data.getColumnLabel(col));
            table.getCellFormatter().setStyleName(0, col + firstDataColumn, "header");
        }
        for (int row = 0; row < data.getNumberOfRows(); row++) {
            if (firstDataColumn > 0) {
                table.setText(row + 1, 0, String.valueOf(row + 1));
            }
            for (int col = 0; col < data.getNumberOfColumns(); col++) {
                table.setText(row + 1, col + firstDataColumn, data.getFormattedValue(row, col));
            }
        }
    }

    public void addListener(SelectCallback callback) {
        callbacks.add(callback);
    }

    public Selection getSelection() {
        return selection;
    }
}
