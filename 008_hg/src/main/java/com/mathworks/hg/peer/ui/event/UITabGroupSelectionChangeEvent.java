package com.mathworks.hg.peer.ui.event;

import java.util.EventObject;

/**
 * Sent when the user selects another tab of a tab group; carries the index of the selected tab
 * (-1 when none is selected). The source is the tab group's component.
 */
public class UITabGroupSelectionChangeEvent extends EventObject {

    private int fSelectedIndex;

    /**
     * The index is stored as given with no range check, so -1 or any other value passes through
     * unchanged.
     */
    public UITabGroupSelectionChangeEvent(int selectedIndex, Object source) {
        super(source);
        fSelectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return fSelectedIndex;
    }
}
