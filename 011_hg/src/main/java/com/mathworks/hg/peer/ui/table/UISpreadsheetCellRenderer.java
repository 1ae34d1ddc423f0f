/*
 * Renders table cells as text in two steps. The raw value is first mapped to its display form, and
 * the formatter from the given format identifier then turns that form into text for the default
 * label renderer. Numbers and complex scalars are right-aligned; every other value is
 * left-aligned.
 */
package com.mathworks.hg.peer.ui.table;

import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;
import com.mathworks.widgets.spreadsheet.data.ComplexScalar;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;
import com.mathworks.widgets.spreadsheet.format.Formatter;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class UISpreadsheetCellRenderer extends DefaultTableCellRenderer
{
    private Formatter fFormat;

    public UISpreadsheetCellRenderer(final FormatIdentifier identifier)
    {
    	this.fFormat = identifier.getFormatter();
    }

    @Override
    public Component getTableCellRendererComponent(
            final JTable table,
            final Object value,
            final boolean isSelected,
            final boolean hasFocus,
            final int row,
            final int column)
    {
        final Object displayValue = UITableStringUtils.getDisplayValue(value);
        final CharSequence formattedValue = this.fFormat.format(displayValue);

        final JComponent component = (JComponent)super.getTableCellRendererComponent(
                table,
                formattedValue,
                isSelected,
                hasFocus,
                row,
                column);

        // Alignment is chosen from the raw value rather than its display form. This keeps numeric
        // and complex cells right-aligned even though they are drawn as formatted text.
        if (value instanceof Number || value instanceof ComplexScalar)
        {
            this.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else
        {
            this.setHorizontalAlignment(SwingConstants.LEFT);
        }

        return component;
    }
}
