/* Stand-in for JIDE's closed grid library (not available): edits a value in a text field and
   converts the text to the editor's type (String, Long, Integer, Double, Float); text that does
   not convert keeps the edit open. Only the members the parts call. */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TextFieldCellEditor extends DefaultCellEditor {

    protected JTextField _textField;
    private final Class<?> fType;

    public TextFieldCellEditor(Class<?> type) {
        super(new JTextField());
        _textField = (JTextField) getComponent();
        fType = type;
    }

    public JTextField getTextField() {
        return _textField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _textField.setText(value == null ? "" : value.toString());
        return _textField;
    }

    @Override
    public Object getCellEditorValue() {
        return convert(_textField.getText());
    }

    @Override
    public boolean stopCellEditing() {
        try {
            convert(_textField.getText());
        } catch (NumberFormatException e) {
            return false;
        }
        return super.stopCellEditing();
    }

    private Object convert(String text) {
        if (fType == Long.class || fType == long.class) {
            return Long.valueOf(text.trim());
        } else if (fType == Integer.class || fType == int.class) {
            return Integer.valueOf(text.trim());
        } else if (fType == Double.class || fType == double.class) {
            return Double.valueOf(text.trim());
        } else if (fType == Float.class || fType == float.class) {
            return Float.valueOf(text.trim());
        }
        return text;
    }
}
