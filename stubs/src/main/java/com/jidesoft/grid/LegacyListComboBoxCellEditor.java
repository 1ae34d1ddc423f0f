/* Stand-in for JIDE's closed grid library (not available): the list combo box cell editor of
   the older API. Only the members the parts call. */
package com.jidesoft.grid;

public class LegacyListComboBoxCellEditor extends ListComboBoxCellEditor {

    public LegacyListComboBoxCellEditor(Object[] items) {
        super(items);
    }
}
