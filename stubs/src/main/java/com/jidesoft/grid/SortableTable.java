/* Stand-in for JIDE's closed grid library (not available): a CellStyleTable whose rows sort by
   a click on a column header while sorting is on. Only the members the parts call. */
package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortableTable extends CellStyleTable {

    public SortableTable() {
        super();
        setAutoCreateRowSorter(true);
    }

    public SortableTable(TableModel model) {
        super(model);
        setAutoCreateRowSorter(true);
    }

    public SortableTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
        setAutoCreateRowSorter(true);
    }

    public SortableTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        setAutoCreateRowSorter(true);
    }

    public SortableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        setAutoCreateRowSorter(true);
    }

    public SortableTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
        super(rowData, columnNames);
        setAutoCreateRowSorter(true);
    }

    public SortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        setAutoCreateRowSorter(true);
    }

    /** Turns sorting on or off; off shows the rows in model order. */
    public void setSortable(boolean sortable) {
        setAutoCreateRowSorter(sortable);
        if (!sortable) {
            setRowSorter(null);
        }
    }
}
