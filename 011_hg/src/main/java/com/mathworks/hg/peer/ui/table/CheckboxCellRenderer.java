/*
 * Table renderer that shows a cell as a checkbox, ticked only when the value's text is "true" in
 * any letter case; it returns itself for every cell.
 */
package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckboxCellRenderer extends BooleanCheckBoxCellRenderer implements TableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setSelected(new Boolean(value.toString()).booleanValue());
        return this;
    }
}
