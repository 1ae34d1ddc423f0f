/* Stand-in for the maker's Swing library interface (not available): a window that takes control-key events itself. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.event.KeyEvent;

public interface ControlKeyInterceptor {

    /** Handles a control-key event instead of the menus and desktop. */
    void processControlKey(KeyEvent event);
}
