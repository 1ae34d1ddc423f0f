/* Stand-in for the maker's spreadsheet library class (not available): the colors of a table's headers, from the look and feel or the table. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.UIManager;

public class SpreadsheetColor {

    private final JTable fTable;

    public SpreadsheetColor(JTable table) {
        fTable = table;
    }

    public Color getHeaderUnselectedBackground() {
        Color color = UIManager.getColor("TableHeader.background");
        return color != null ? color : fTable.getBackground();
    }

    public Color getHeaderUnselectedForeground() {
        Color color = UIManager.getColor("TableHeader.foreground");
        return color != null ? color : fTable.getForeground();
    }
}
