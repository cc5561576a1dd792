// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet): a plain table of typed columns and cells.
package com.google.gwt.visualization.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns with a type and label, and rows of cells holding a Double or a String
 */
public class DataTable {
    public enum ColumnType {
        STRING, NUMBER
    }

    private List<ColumnType> types = new ArrayList<ColumnType>();
    private List<String> labels = new ArrayList<String>();
    private List<Object[]> rows = new ArrayList<Object[]>();

    public static DataTable create() {
        return new DataTable();
    }

    protected DataTable() {
    }

    public void addColumn(ColumnType type, String label) {
        types.add(type);
        labels.add(label);
    }

    /**
     * Adds empty rows, each as wide as the columns added so far.
     */
    public void addRows(int count) {
        for (int i = 0; i < count; i++) {
            rows.add(new Object[types.size()]);
        }
    }

    public void setCell(int row, int column, double value) {
        rows.get(row)[column] = value;
    }

    public void setCell(int row, int column, String value) {
        rows.get(row)[column] = value;
    }

    public int getNumberOfColumns() {
        return types.size();
    }

    public int getNumberOfRows() {
        return rows.size();
    }

    public ColumnType getColumnType(int column) {
        return types.get(column);
    }

    public String getColumnLabel(int column) {
        return labels.get(column);
    }

    /**
     * Returns 0 for an empty cell.
     */
    public double getValueDouble(int row, int column) {
        Object value = rows.get(row)[column];
        return value == null ? 0 : ((Double) value).doubleValue();
    }

    /**
     * Numbers without a fraction show no decimals, e.g. 3.0 gives "3"; an empty cell gives "".
     */
    public String getFormattedValue(int row, int column) {
        Object value = rows.get(row)[column];
        if (value instanceof Double) {
            double d = ((Double) value).doubleValue();
            if (d == Math.floor(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return value == null ? "" : String.valueOf(value);
    }
}
