/* Stand-in for JIDE's closed grid library (not available): an AbstractTableModel that is a
   MultiTableModel, all columns regular unless a subclass says otherwise.
   Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractMultiTableModel extends AbstractTableModel implements MultiTableModel {

    public int getColumnType(int column) {
        return REGULAR_COLUMN;
    }

    public int getTableIndex(int column) {
        return 0;
    }
}
