/* Stand-in for JIDE's closed grid library (not available): edits a cell by choosing from a
   list in a ListComboBox. Only the members the parts call. */
package com.jidesoft.grid;

import com.jidesoft.combobox.ListComboBox;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class ListComboBoxCellEditor extends DefaultCellEditor {

    protected ListComboBox _comboBox;

    public ListComboBoxCellEditor(Object[] items) {
        this(new ListComboBox(items, Object.class));
    }

    protected ListComboBoxCellEditor(ListComboBox comboBox) {
        super(comboBox);
        _comboBox = comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _comboBox.setSelectedItem(value);
        return _comboBox;
    }

    public ListComboBox getComboBox() {
        return _comboBox;
    }
}
