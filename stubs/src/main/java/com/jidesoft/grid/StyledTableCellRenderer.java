/* Stand-in for JIDE's closed grid library (not available): the default text renderer of
   styled tables; CellStyleTable applies the cell styles. Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.table.DefaultTableCellRenderer;

public class StyledTableCellRenderer extends DefaultTableCellRenderer {

    public StyledTableCellRenderer() {
        super();
    }
}
