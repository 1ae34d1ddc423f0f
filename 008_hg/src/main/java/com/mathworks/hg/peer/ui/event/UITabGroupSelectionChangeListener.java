package com.mathworks.hg.peer.ui.event;

import java.util.EventListener;

/**
 * Receives the tab selections the user makes in a tab group.
 */
public interface UITabGroupSelectionChangeListener extends EventListener {
    /**
     * The new tab index comes from event.getSelectedIndex(); -1 means no tab is selected.
     */
    public void selectionChanged(UITabGroupSelectionChangeEvent event);
}
