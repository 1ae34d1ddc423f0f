/* Stand-in for the maker's AWT widget library class (not available): the value of a table cell
   changed. Only the members the parts call. */
package com.mathworks.mwt.table;

import java.util.EventObject;

public class ValueEvent extends EventObject {

    private final int fRow;
    private final int fColumn;

    public ValueEvent(Object source, int row, int column) {
        super(source);
        fRow = row;
        fColumn = column;
    }

    public int getRow() {
        return fRow;
    }

    public int getColumn() {
        return fColumn;
    }
}
