/* Stand-in for JIDE's closed grid library (not available): a table model that names the
   class and contexts of each cell, so editors and renderers are chosen per cell.
   Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface ContextSensitiveTableModel extends TableModel {

    EditorContext getEditorContextAt(int row, int column);

    Class<?> getCellClassAt(int row, int column);
}
