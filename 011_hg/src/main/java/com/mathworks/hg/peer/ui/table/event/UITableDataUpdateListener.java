/*
 * Callback interface that receives an empty UITableDataUpdateEvent marker through dataUpdated.
 */
package com.mathworks.hg.peer.ui.table.event;

import java.util.EventListener;

public interface UITableDataUpdateListener extends EventListener {
    public void dataUpdated(UITableDataUpdateEvent e);
}
