/* Stand-in for JIDE's closed grid library (not available): a table model whose columns are
   split between a row header table and the main table of a TableScrollPane.
   Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface MultiTableModel extends TableModel {

    int REGULAR_COLUMN = 0;
    int HEADER_COLUMN = 1;

    /** REGULAR_COLUMN or HEADER_COLUMN. */
    int getColumnType(int column);
}
