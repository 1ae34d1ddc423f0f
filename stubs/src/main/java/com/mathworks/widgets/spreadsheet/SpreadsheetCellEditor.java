/* Stand-in for the maker's spreadsheet library class (not available): a cell editor on a check box, combo box or text field; the text field shows numbers in the given display format. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.mathworks.widgets.spreadsheet.data.ComplexScalar;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;

public class SpreadsheetCellEditor extends DefaultCellEditor {

    private final FormatIdentifier fFormat;

    public SpreadsheetCellEditor(JCheckBox checkBox) {
        super(checkBox);
        fFormat = null;
    }

    public SpreadsheetCellEditor(JComboBox comboBox) {
        super(comboBox);
        fFormat = null;
    }

    /** @param format the display format of numbers, or null to show their plain text */
    public SpreadsheetCellEditor(JTextField textField, FormatIdentifier format) {
        super(textField);
        fFormat = format;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Object shown = value;
        if (fFormat != null && (value instanceof Number || value instanceof ComplexScalar)) {
            shown = fFormat.getFormatter().format(value).toString();
        }
        return super.getTableCellEditorComponent(table, shown, isSelected, row, column);
    }
}
