/* Stand-in for the maker's spreadsheet library class (not available): a JTable that can be made read-only and given a grid scheme. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class SpreadsheetTable extends JTable {

    /** No grid lines. */
    public static final int SCHEME_PLAIN = 0;
    /** Gray grid lines. */
    public static final int SCHEME_GRID = 1;
    /** Light gray grid lines, as a spreadsheet. */
    public static final int SCHEME_SPREADSHEET = 2;

    private boolean fEditable = true;

    public SpreadsheetTable() {
        super();
    }

    public SpreadsheetTable(TableModel model) {
        super(model);
    }

    /** Sets the grid: one of the SCHEME_ values. */
    public void setScheme(int scheme) {
        setShowGrid(scheme != SCHEME_PLAIN);
        if (scheme == SCHEME_GRID) {
            setGridColor(Color.GRAY);
        } else if (scheme == SCHEME_SPREADSHEET) {
            setGridColor(Color.LIGHT_GRAY);
        }
    }

    public boolean isEditable() {
        return fEditable;
    }

    public void setEditable(boolean editable) {
        fEditable = editable;
        reexamineEditingActions();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return fEditable && super.isCellEditable(row, column);
    }

    /** Stops an edit under way in a cell that can no longer be edited. */
    protected void reexamineEditingActions() {
        if (isEditing() && !isCellEditable(getEditingRow(), getEditingColumn())) {
            getCellEditor().cancelCellEditing();
        }
    }

    /** Ends any edit and lets go of the model. */
    public void cleanup() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        setModel(new DefaultTableModel());
    }
}
