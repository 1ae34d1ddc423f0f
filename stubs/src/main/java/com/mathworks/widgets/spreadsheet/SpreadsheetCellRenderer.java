/* Stand-in for the maker's spreadsheet library class (not available): a cell renderer that shows numbers in the default display format, right aligned. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.mathworks.widgets.spreadsheet.data.ComplexScalar;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;
import com.mathworks.widgets.spreadsheet.format.Formatter;

public class SpreadsheetCellRenderer extends DefaultTableCellRenderer {

    private Formatter fFormatter = FormatIdentifier.getDefaultInstance().getFormatter();

    public SpreadsheetCellRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        boolean numeric = value instanceof Number || value instanceof ComplexScalar;
        Object shown = numeric && fFormatter != null ? fFormatter.format(value) : value;
        Component component = super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
        setHorizontalAlignment(numeric ? SwingConstants.RIGHT : SwingConstants.LEFT);
        return component;
    }

    /** Lets go of what the renderer holds. */
    public void cleanup() {
        fFormatter = null;
        setValue(null);
    }
}
