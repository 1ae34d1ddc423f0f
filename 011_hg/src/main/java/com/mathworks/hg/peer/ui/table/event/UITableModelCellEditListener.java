package com.mathworks.hg.peer.ui.table.event;

import java.util.EventListener;

/**
 * Listens to the UIJTable model based edit event
 */
public interface UITableModelCellEditListener extends EventListener {
    /**
     * Called when a cell value changes through the table model.
     */
    public void cellChanged(UITableCellEvent cellEvent);
}
