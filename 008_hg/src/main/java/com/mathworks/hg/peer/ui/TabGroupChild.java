package com.mathworks.hg.peer.ui;

import java.awt.Component;

/**
 * A peer that is a tab of a tab group.
 */
public interface TabGroupChild {

    /**
     * The component the tab group holds for this tab.
     */
    Component getTabComponent();
}
