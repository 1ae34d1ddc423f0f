/* Stand-in for JIDE's closed grid library (not available): hears cell selection changes.
   Only the members the parts call. */
package com.jidesoft.grid;

import java.util.EventListener;

public interface TableSelectionListener extends EventListener {

    void valueChanged(TableSelectionEvent event);
}
