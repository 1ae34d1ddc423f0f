/* Stand-in for JIDE's closed grid library (not available): edits a value by choosing from the
   objects of an EnumConverter, shown by their converted text. Only the members the parts call. */
package com.jidesoft.grid;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.EnumConverter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class EnumCellEditor extends ListComboBoxCellEditor {

    public EnumCellEditor(final EnumConverter converter) {
        super(new ListComboBox(converter.getObjects(), converter.getType()));
        _comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object text = value == null ? "" : converter.toString(value, null);
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }
}
