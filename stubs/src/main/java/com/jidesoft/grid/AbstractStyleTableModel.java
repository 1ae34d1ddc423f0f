/* Stand-in for JIDE's closed grid library (not available): an AbstractTableModel that is a
   StyleModel. Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractStyleTableModel extends AbstractTableModel implements StyleModel {
}
