/* Stand-in for the maker's spreadsheet library class (not available): a scroll pane around a spreadsheet table. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SpreadsheetScrollPane extends JScrollPane {

    public SpreadsheetScrollPane(JTable table) {
        super(table);
    }

    /** Lets go of the table. */
    public void cleanup() {
        setViewportView(null);
        setRowHeaderView(null);
    }
}
