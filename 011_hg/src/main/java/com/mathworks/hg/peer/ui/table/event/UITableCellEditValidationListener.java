package com.mathworks.hg.peer.ui.table.event;

import java.util.EventListener;

/**
 * Listens to the UIJTable UITableCellEditValidation event
 */
public interface UITableCellEditValidationListener extends EventListener {
    /**
     * Called with the row, column and value of a cell edit, as stated by its name, before it is
     * accepted.
     */
    public void UITableCellEditValidation(UITableCellEvent uiTableCellEvent);
}
