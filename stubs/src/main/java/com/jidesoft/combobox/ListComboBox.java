/* Stand-in for JIDE's closed combo box library (not available): a combo box choosing from a
   list, whose arrow button can be hidden. Only the members the parts call. */
package com.jidesoft.combobox;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;

public class ListComboBox extends JComboBox<Object> {

    private boolean fButtonHidden;

    public ListComboBox(Object[] items, Class<?> type) {
        super(items);
    }

    /** Shows or hides the arrow button. */
    public void setButtonVisible(boolean visible) {
        fButtonHidden = !visible;
        for (Component c : getComponents()) {
            if (c instanceof JButton) {
                c.setVisible(visible);
            }
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (fButtonHidden) {
            setButtonVisible(false);
        }
    }

    /** Takes the colors, font and focus border of a table cell, as a cell renderer does. */
    public void installColorFontAndBorder(JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setFont(table.getFont());
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
    }
}
