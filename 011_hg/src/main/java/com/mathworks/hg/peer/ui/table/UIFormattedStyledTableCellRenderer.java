package com.mathworks.hg.peer.ui.table;

import java.util.Formatter;
import java.util.IllegalFormatException;

import javax.swing.table.TableCellRenderer;

/**
 * Custom renderer for setting format on table data.
 * <p/>
 * This renderer derives from the UIStyledTableCellRenderer and simply
 * overrides the "setValue" hook to apply formatting to the data.
 */
public class UIFormattedStyledTableCellRenderer extends UIStyledTableCellRenderer implements TableCellRenderer {
    private String fFormatString;

    public UIFormattedStyledTableCellRenderer(String format) {
        fFormatString = format;
    }

    /*
     * Override hook to apply formatting to the data before display.
     */
    protected void setValue(Object value) {
        if (value == null) {
            // An empty cell stays empty rather than showing the formatter's "null".
            super.setValue(value);
            return;
        }
        // The format string is applied to the value itself, so numeric conversions such as %d
        // apply to numeric data.
        Formatter formatter = new Formatter();
        try {
            formatter.format(fFormatString, value);
            super.setValue(formatter.toString());
        } catch (IllegalFormatException e) {
            System.out.println("format string exception " + e.getMessage());
            // On a bad format the plain value is shown instead of failing the paint.
            super.setValue(value);
        }
    }
}
