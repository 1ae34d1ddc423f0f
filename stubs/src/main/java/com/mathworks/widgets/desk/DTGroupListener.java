/* Stand-in for the maker's window docking desktop class (not available): a listener to a group's desktop events. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.util.EventListener;

public interface DTGroupListener extends EventListener {
    void groupRelocated(DTGroupEvent event);
    void groupClosing(DTGroupEvent event);
}
