/* Stand-in for JIDE's closed grid library (not available): a scroll pane over a
   MultiTableModel: its HEADER_COLUMN columns form the row header table, its other columns the
   main table; both share the row selection. Subclasses choose the tables in createTable.
   Only the members the parts call. */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableScrollPane extends JScrollPane {

    private final JTable fMainTable;
    private final JTable fRowHeaderTable;

    public TableScrollPane(MultiTableModel model, boolean sortable) {
        fMainTable = createTable(new ColumnSubset(model, false), sortable);
        fRowHeaderTable = createTable(new ColumnSubset(model, true), sortable);
        fRowHeaderTable.setSelectionModel(fMainTable.getSelectionModel());
        fRowHeaderTable.setRowHeight(fMainTable.getRowHeight());
        fMainTable.addPropertyChangeListener("rowHeight",
                e -> fRowHeaderTable.setRowHeight(fMainTable.getRowHeight()));
        fRowHeaderTable.setPreferredScrollableViewportSize(fRowHeaderTable.getPreferredSize());
        fRowHeaderTable.getModel().addTableModelListener(
                e -> fRowHeaderTable.setPreferredScrollableViewportSize(fRowHeaderTable.getPreferredSize()));
        setViewportView(fMainTable);
        setRowHeaderView(fRowHeaderTable);
        setCorner(UPPER_LEFT_CORNER, fRowHeaderTable.getTableHeader());
    }

    /** Makes the table for one column subset of the model. */
    protected JTable createTable(TableModel model, boolean sortable) {
        // The sortable argument is ignored in this stub, which always makes a CellStyleTable;
        // JIDE's TableScrollPane uses sortable tables when it is true.
        return new CellStyleTable(model);
    }

    public JTable getMainTable() {
        return fMainTable;
    }

    public JTable getRowHeaderTable() {
        return fRowHeaderTable;
    }

    /** The header columns, or the other columns, of a MultiTableModel. */
    private static class ColumnSubset extends AbstractTableModel implements TableModelListener {
        private final MultiTableModel fSource;
        private final boolean fHeader;
        private List<Integer> fColumns = new ArrayList<Integer>();

        ColumnSubset(MultiTableModel source, boolean header) {
            fSource = source;
            fHeader = header;
            mapColumns();
            source.addTableModelListener(this);
        }

        private void mapColumns() {
            List<Integer> columns = new ArrayList<Integer>();
            for (int i = 0; i < fSource.getColumnCount(); i++) {
                if ((fSource.getColumnType(i) == MultiTableModel.HEADER_COLUMN) == fHeader) {
                    columns.add(i);
                }
            }
            fColumns = columns;
        }

        public int getRowCount() {
            return fSource.getRowCount();
        }

        public int getColumnCount() {
            return fColumns.size();
        }

        @Override
        public String getColumnName(int column) {
            return fSource.getColumnName(fColumns.get(column));
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return fSource.getColumnClass(fColumns.get(column));
        }

        public Object getValueAt(int row, int column) {
            return fSource.getValueAt(row, fColumns.get(column));
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return fSource.isCellEditable(row, fColumns.get(column));
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            fSource.setValueAt(value, row, fColumns.get(column));
        }

        public void tableChanged(TableModelEvent e) {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                mapColumns();
                fireTableStructureChanged();
                return;
            }
            int column = e.getColumn();
            if (column != TableModelEvent.ALL_COLUMNS) {
                column = fColumns.indexOf(column);
                if (column < 0) {
                    return;
                }
            }
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), column, e.getType()));
        }
    }
}
