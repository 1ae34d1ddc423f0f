/* Stand-in for JIDE's closed grid library (not available): edits a long in a text field.
   Only the members the parts call. */
package com.jidesoft.grid;

public class LongCellEditor extends TextFieldCellEditor {

    public LongCellEditor() {
        super(Long.class);
    }
}
