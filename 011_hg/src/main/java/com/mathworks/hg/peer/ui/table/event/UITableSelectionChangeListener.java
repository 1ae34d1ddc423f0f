package com.mathworks.hg.peer.ui.table.event;

import java.util.EventListener;

/**
 * Listens to the UIJTable selection event
 */
public interface UITableSelectionChangeListener extends EventListener {
    /**
     * Called with the new set of selected cell points.
     */
    public void selectionChanged(UITableSelectionChangeEvent sce);
}
