/*
 * Table renderer that draws a cell as a borderless, non-opaque list combo box with its drop-down
 * button hidden, showing the cell's display value as the selected item.
 */
package com.mathworks.hg.peer.ui.table;

import com.jidesoft.combobox.ListComboBox;
import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ComboboxCellRenderer extends ListComboBox implements TableCellRenderer {

    /**
     * @param options choices displayed in the drop-down list.
     */
    public ComboboxCellRenderer(Object[] options) {
        super(options, Object.class);
        this.setOpaque(false);
        this.setFocusable(true);
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.setButtonVisible(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Each call reuses this one component, so its styling and selected item are reset for the
        // current cell before it is returned.
        installColorFontAndBorder(table, isSelected, hasFocus, row, column);
        Object cooked = UITableStringUtils.getDisplayValue(value);
        setSelectedItem(cooked);
        return this;
    }
}
