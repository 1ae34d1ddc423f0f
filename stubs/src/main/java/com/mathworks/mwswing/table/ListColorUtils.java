/* Stand-in for the maker's Swing library class (not available): list colors for tables. Only the members the parts call. */
package com.mathworks.mwswing.table;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.UIManager;

public final class ListColorUtils {

    private ListColorUtils() {
    }

    /** Makes the table look like a list: no grid, the list's colors. */
    public static void installListRenderer(JTable table) {
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setBackground(UIManager.getColor("List.background"));
        table.setForeground(UIManager.getColor("List.foreground"));
        table.setSelectionBackground(UIManager.getColor("List.selectionBackground"));
        table.setSelectionForeground(UIManager.getColor("List.selectionForeground"));
    }
}
