/* Stand-in for JIDE's closed grid library (not available): an AbstractTableModel that is a
   MultiTableModel. Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractMultiTableModel extends AbstractTableModel implements MultiTableModel {
}
