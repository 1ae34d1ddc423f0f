/* Stand-in for JIDE's closed grid library (not available): edits a string in a text field.
   Only the members the parts call. */
package com.jidesoft.grid;

public class StringCellEditor extends TextFieldCellEditor {

    public StringCellEditor() {
        super(String.class);
    }
}
