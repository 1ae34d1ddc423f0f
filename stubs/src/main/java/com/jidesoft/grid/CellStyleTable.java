/* Stand-in for JIDE's closed grid library (not available): a JTable that paints each cell
   with the CellStyle its StyleModel gives, and takes the editor and renderer of a cell without
   its own from CellEditorManager / CellRendererManager (by the cell's class and editor context)
   before JTable's defaults. Only the members the parts call. */
package com.jidesoft.grid;

import java.awt.Component;

import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CellStyleTable extends JTable {

    private TableSelectionModel fTableSelectionModel;

    public CellStyleTable() {
        super();
    }

    public CellStyleTable(TableModel model) {
        super(model);
    }

    public CellStyleTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    public CellStyleTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
    }

    public CellStyleTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public CellStyleTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
        super(rowData, columnNames);
    }

    public CellStyleTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /** True lets the user select single cells anywhere, not only whole rows. */
    public void setNonContiguousCellSelection(boolean nonContiguous) {
        setCellSelectionEnabled(nonContiguous);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        if (tc.getCellRenderer() != null) {
            return tc.getCellRenderer();
        }
        TableCellRenderer r = getCellRendererFromManager(row, column);
        return r != null ? r : super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        if (tc.getCellEditor() != null) {
            return tc.getCellEditor();
        }
        TableCellEditor e = getCellEditorFromManager(row, column);
        return e != null ? e : super.getCellEditor(row, column);
    }

    /** The editor registered for the cell's class and context, or null. */
    protected TableCellEditor getCellEditorFromManager(int row, int column) {
        CellEditor e = CellEditorManager.getEditor(getCellClassAt(row, column), getEditorContextAt(row, column));
        return e instanceof TableCellEditor ? (TableCellEditor) e : null;
    }

    /** The renderer registered for the cell's class and context, or null. */
    protected TableCellRenderer getCellRendererFromManager(int row, int column) {
        return CellRendererManager.getRenderer(getCellClassAt(row, column), getEditorContextAt(row, column));
    }

    /** The class of a cell (view indices): the model's cell class when it knows one, else the column class. */
    public Class<?> getCellClassAt(int row, int column) {
        TableModel m = getModel();
        int modelColumn = convertColumnIndexToModel(column);
        if (m instanceof ContextSensitiveTableModel && row >= 0 && row < getRowCount()) {
            Class<?> c = ((ContextSensitiveTableModel) m).getCellClassAt(convertRowIndexToModel(row), modelColumn);
            if (c != null) {
                return c;
            }
        }
        return m.getColumnClass(modelColumn);
    }

    /** The editor context of a cell (view indices), the default one when the model names none. */
    public EditorContext getEditorContextAt(int row, int column) {
        TableModel m = getModel();
        if (m instanceof ContextSensitiveTableModel && row >= 0 && row < getRowCount()) {
            EditorContext c = ((ContextSensitiveTableModel) m).getEditorContextAt(
                    convertRowIndexToModel(row), convertColumnIndexToModel(column));
            if (c != null) {
                return c;
            }
        }
        return EditorContext.DEFAULT_CONTEXT;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        TableModel m = getModel();
        if (m instanceof StyleModel && ((StyleModel) m).isCellStyleOn()) {
            CellStyle style = ((StyleModel) m).getCellStyleAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
            if (style != null) {
                if (style.getBackground() != null && !isCellSelected(row, column)) {
                    c.setBackground(style.getBackground());
                }
                if (style.getForeground() != null) {
                    c.setForeground(style.getForeground());
                }
            }
        }
        return c;
    }

    /** The cell selection of this table. */
    public TableSelectionModel getTableSelectionModel() {
        if (fTableSelectionModel == null) {
            fTableSelectionModel = new TableSelectionModel(this);
        }
        return fTableSelectionModel;
    }
}
