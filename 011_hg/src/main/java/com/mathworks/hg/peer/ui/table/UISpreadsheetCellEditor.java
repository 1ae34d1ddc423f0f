package com.mathworks.hg.peer.ui.table;

import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;
import com.mathworks.widgets.spreadsheet.SpreadsheetCellEditor;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Spreadsheet cell editor that edits the display form of the raw value.
 */
public class UISpreadsheetCellEditor extends SpreadsheetCellEditor
{
    /**
     * Check-box based editor.
     */
    public UISpreadsheetCellEditor(final JCheckBox checkBox)
    {
        super(checkBox);
    }

    public UISpreadsheetCellEditor(final JComboBox comboBox)
    {
        super(comboBox);
    }

    public UISpreadsheetCellEditor(final JTextField textField)
    {
        this(textField, null);
    }

    /**
     * fmt may be null, as the text-field-only constructor shows.
     */
    public UISpreadsheetCellEditor(final JTextField textField, final FormatIdentifier fmt)
    {
        super(textField, fmt);
    }

    /**
     * Calls the <code>SpreadsheetCellEditor.getTableCellEditorComponent()</code>
     * after converting the raw value to one that should be displayed to the
     * user
     */
    @Override
	public Component getTableCellEditorComponent(
            final JTable table,
            final Object value,
            final boolean isSelected,
            final int row,
            final int column)
    {
        // The raw value is converted first so the editor starts with the same text the user sees
        // in the cell, not the underlying object.
        final Object displayValue = UITableStringUtils.getDisplayValue(value);
        return super.getTableCellEditorComponent(table, displayValue, isSelected, row, column);
    }
}
