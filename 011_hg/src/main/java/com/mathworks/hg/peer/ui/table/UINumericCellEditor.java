/*
 * Edits numeric table cells as right-aligned text. The formatter comes from the column's format
 * identifier and turns the cell value into text. That text is handed to the inherited string
 * editor.
 */
package com.mathworks.hg.peer.ui.table;

import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;
import com.mathworks.widgets.spreadsheet.format.Formatter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell editor for spreadsheet table.
 */
public class UINumericCellEditor extends UIStringCellEditor
{
    private Formatter fFormat;

    public UINumericCellEditor(FormatIdentifier formatId)
    {
        fFormat = formatId.getFormatter();
    }

    public Component getTableCellEditorComponent(JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 int row, 
                                                 int column)
    {
        // Right alignment is reapplied on each call, before the inherited editor fills the field.
        getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
        
        CharSequence formattedValue = fFormat.format(value);
        String editorValue = "";
        // The editor starts empty in two cases: the formatter yields null, or the raw value prints
        // as the empty-complex-array marker string.
        if(formattedValue != null &&
           !UITableStringUtils.EMPTY_COMPLEX_ARRAY.equals(value.toString()))
        {
            editorValue = formattedValue.toString();
        }

        final Component component = super.getTableCellEditorComponent(table, editorValue, isSelected, row, column);
        return component;
    }
}
