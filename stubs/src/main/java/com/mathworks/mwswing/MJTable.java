/* Stand-in for the maker's Swing library class (not available): a JTable. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class MJTable extends JTable {

    public MJTable() {
        super();
    }

    public MJTable(TableModel model) {
        super(model);
    }
}
