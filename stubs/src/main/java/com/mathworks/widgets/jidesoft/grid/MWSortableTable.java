/* Stand-in for the maker's widget library class (not available): the maker's sortable grid table, a SortableTable. Only the members the parts call. */
package com.mathworks.widgets.jidesoft.grid;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.jidesoft.grid.SortableTable;

public class MWSortableTable extends SortableTable {

    public MWSortableTable() {
        super();
    }

    public MWSortableTable(TableModel model) {
        super(model);
    }

    public MWSortableTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    public MWSortableTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
    }

    public MWSortableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public MWSortableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public MWSortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }
}
