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
        // The format string is applied to the value's text, so numeric conversions such as %d do
        // not apply to it and the fallback runs.
        Formatter formatter = new Formatter();
        try {
            formatter.format(fFormatString, value.toString());
            super.setValue(formatter.toString());
        } catch (IllegalFormatException e) {
            System.out.println("format string exception " + e.getMessage());
            // On a bad format the plain value is shown instead of failing the paint.
            super.setValue(value);
        }
    }
}
