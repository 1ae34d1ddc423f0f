/* Stand-in for JIDE's closed grid library (not available): the cell selection changed; the
   source is the TableSelectionModel. Only the members the parts call. */
package com.jidesoft.grid;

import java.util.EventObject;

public class TableSelectionEvent extends EventObject {

    private final boolean fIsAdjusting;

    public TableSelectionEvent(TableSelectionModel source, boolean isAdjusting) {
        super(source);
        fIsAdjusting = isAdjusting;
    }

    public boolean getValueIsAdjusting() {
        return fIsAdjusting;
    }
}
