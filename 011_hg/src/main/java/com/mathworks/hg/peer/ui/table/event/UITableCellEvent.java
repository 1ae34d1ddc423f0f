package com.mathworks.hg.peer.ui.table.event;

/**
 * This class is used for passing on cell edit 
 * events to the listeners.
 */
public class UITableCellEvent {

    private int fRow;
    private int fColumn;
    private Object fValue;

    /**
     * Values are stored as given; no range or null check is made on row, column or value.
     */
    public UITableCellEvent(int row, int column, Object value) {
        fRow = row;
        fColumn = column;
        fValue = value;
    }
    
    public int getRow() {
        return fRow;
    }

    public int getColumn() {
        return fColumn;
    }

    public Object getValue() {
        return fValue;
    }
}
