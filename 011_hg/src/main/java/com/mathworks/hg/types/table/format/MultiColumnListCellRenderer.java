/*
 * Renders each list entry in a text area with a fixed tab size, so tab-separated fields in an
 * entry's text line up in columns.
 */
package com.mathworks.hg.types.table.format;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class MultiColumnListCellRenderer extends JTextArea implements ListCellRenderer {

    /**
     * Tab size counts characters per tab stop. The list font comes from the UIManager so cells
     * match ordinary list text.
     */
    public MultiColumnListCellRenderer(int tabSize) {
        setTabSize(tabSize);
        setFont(UIManager.getFont("List.font"));
    }

    public Component getListCellRendererComponent(
            final JList list,
            final Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus) {

        // Set the text and the selection colors.
        setText(value.toString());
        // This one instance draws every cell, so both colours are set on every call. Unselected
        // cells get null rather than keeping the selection colours of a previous cell.
        setBackground(isSelected ? list.getSelectionBackground() : null);
        setForeground(isSelected ? list.getSelectionForeground() : null);

        return this;
    }
}
