/* Stand-in for JIDE's closed grid library (not available): JTable helpers.
   Only the members the parts call. */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class TableUtils {

    private TableUtils() {
    }

    /** Sets each column's width to fit its header and its widest cell. */
    public static void autoResizeAllColumns(JTable table) {
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            if (headerRenderer == null && table.getTableHeader() != null) {
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            }
            int width = 0;
            if (headerRenderer != null) {
                Component h = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c);
                width = h.getPreferredSize().width;
            }
            for (int r = 0; r < table.getRowCount(); r++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            width += table.getIntercellSpacing().width + 2;
            column.setPreferredWidth(width);
            column.setWidth(width);
        }
    }

    /** Scrolls the first selected row into view. */
    public static void ensureRowSelectionVisible(JTable table) {
        int row = table.getSelectedRow();
        if (row >= 0) {
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }
}
