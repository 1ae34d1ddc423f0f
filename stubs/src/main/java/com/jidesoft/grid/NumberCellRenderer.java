/* Stand-in for JIDE's closed grid library (not available): renders numbers right-aligned.
   Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NumberCellRenderer extends DefaultTableCellRenderer {

    public NumberCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
