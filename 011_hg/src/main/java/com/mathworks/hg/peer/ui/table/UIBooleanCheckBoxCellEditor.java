/*
 * Checkbox cell editor whose key listeners are attached to the inner checkbox rather than the
 * editor itself.
 */
package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;

import java.awt.event.KeyListener;

public class UIBooleanCheckBoxCellEditor extends BooleanCheckBoxCellEditor {
    // for cellEditor key event handler setup.
    public void addKeyListener(KeyListener l) {
        _checkBox.addKeyListener(l);
    }
}
