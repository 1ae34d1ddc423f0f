/* Stand-in for JIDE's closed grid library (not available): makes a cell editor.
   Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

    CellEditor create();
}
