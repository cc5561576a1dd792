// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet): charts drawn plainly as HTML tables.
package com.google.gwt.visualization.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * A widget that draws a data table; each draw replaces what was drawn before
 */
public abstract class AbstractVisualizationContainer extends SimplePanel {
    protected final FlexTable table = new FlexTable();

    protected AbstractVisualizationContainer() {
        setWidget(table);
    }

    public abstract void draw(DataTable data, AbstractDrawOptions options);

    /**
     * Draws the title, the column labels and one row per data row. A number in column c shows a
     * bar as long as its part of scales[c], the full length being the chart width shared among
     * twice the columns: e.g. 5 against a scale of 10 in a 400px chart of 2 columns gives 50px.
     * A scale of 0 draws no bar.
     */
    protected void drawRows(DataTable data, AbstractDrawOptions options, double[] scales) {
        setPixelSize(options.getWidth(), options.getHeight());
        getElement().getStyle().setOverflow(Style.Overflow.AUTO);
        table.removeAllRows();
        table.setText(0, 0, options.getTitle());
        table.getFlexCellFormatter().setColSpan(0, 0, data.getNumberOfColumns());
        for (int col = 0; col < data.getNumberOfColumns(); col++) {
            table.setText(1, col, data.getColumnLabel(col));
            table.getCellFormatter().setStyleName(1, col, "header");
        }
        for (int row = 0; row < data.getNumberOfRows(); row++) {
            for (int col = 0; col < data.getNumberOfColumns(); col++) {
                String text = data.getFormattedValue(row, col);
                if (data.getColumnType(col) == DataTable.ColumnType.NUMBER && scales[col] > 0) {
                    FlowPanel cell = new FlowPanel();
                    cell.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NOWRAP);
                    InlineLabel bar = new InlineLabel();
                    int full = options.getWidth() / (2 * data.getNumberOfColumns());
                    int width = (int) Math.round(data.getValueDouble(row, col) / scales[col] * full);
                    bar.setPixelSize(Math.max(width, 0), 10);
                    bar.getElement().getStyle().setDisplay(Style.Display.INLINE_BLOCK);
                    bar.getElement().getStyle().setBackgroundColor("#36c");
                    bar.getElement().getStyle().setMarginRight(4, Style.Unit.PX);
                    cell.add(bar);
                    cell.add(new InlineLabel(text));
                    table.setWidget(row + 2, col, cell);
                } else {
                    table.setText(row + 2, col, text);
                }
            }
        }
    }

    /**
     * The largest number in the given column, or 0 when there is none above 0.
     */
    protected static double max(DataTable data, int column) {
        double max = 0;
        for (int row = 0; row < data.getNumberOfRows(); row++) {
            max = Math.max(max, data.getValueDouble(row, column));
        }
        return max;
    }
}
