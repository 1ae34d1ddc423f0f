package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.StyledTableCellRenderer;
import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Styled renderer that shows every value in its display-string form.
 */
public class UIStyledTableCellRenderer extends StyledTableCellRenderer implements TableCellRenderer
{
    public UIStyledTableCellRenderer()
    {
        super();
    }

    /**
     * Calls the <code>StyledTableCellRenderer.getTableCellRendererComponent()</code>
     */
    @Override
    public Component getTableCellRendererComponent(
            final JTable table,
            final Object value,
            final boolean isSelected,
            final boolean hasFocus,
            final int row,
            final int column)
    {
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * Sets the value to be rendered to a string that can be shown to the user.
     * That string is built using the <code>UITableStringUtils.getDisplayValue()</code>
     */
    @Override
    protected void setValue(final Object value)
    {
        // All rendering paths that set a value go through this method, so each value is converted
        // before it is shown.
        super.setValue(UITableStringUtils.getDisplayValue(value));
    }
}
