package com.mathworks.hg.peer.ui.table.event;

import java.util.EventListener;

/**
 * Listens to the UIJTable UITableCellEditAction event
 */
public interface UITableCellEditListener extends EventListener {
    /**
     * Called with the row, column and value of an edited cell.
     */
    public void UITableCellEditAction(UITableCellEvent uiTableCellEvent);
}
