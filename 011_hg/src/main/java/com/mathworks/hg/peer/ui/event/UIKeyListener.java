/*
 * Listener contract through which a key event is delivered as UIKey.
 */
package com.mathworks.hg.peer.ui.event;

import java.awt.event.KeyEvent;
import java.util.EventListener;

public interface UIKeyListener extends EventListener {
    public void UIKey(KeyEvent event);
}
