// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

/**
 * What the user last clicked in a table: nothing, or one cell, row or column (-1 for the part not
 * selected)
 */
public class Selection {
    private final int length;
    private final int row;
    private final int column;

    public Selection() {
        this(0, -1, -1);
    }

    public Selection(int row, int column) {
        this(1, row, column);
    }

    private Selection(int length, int row, int column) {
        this.length = length;
        this.row = row;
        this.column = column;
    }

    public int getLength() {
        return length;
    }

    public boolean isCell(int i) {
        return row >= 0 && column >= 0;
    }

    public boolean isRow(int i) {
        return row >= 0 && column < 0;
    }

    public int getRow(int i) {
        return row;
    }

    public int getColumn(int i) {
        return column;
    }
}
