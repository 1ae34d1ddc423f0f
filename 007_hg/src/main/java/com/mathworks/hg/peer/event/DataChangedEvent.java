/*
 * Wraps a Swing TableModelEvent so DataChangedListener callbacks can read it back through
 * getEvent.
 */
package com.mathworks.hg.peer.event;

import javax.swing.event.TableModelEvent;

public class DataChangedEvent {


    public DataChangedEvent(TableModelEvent e) {
        event = e;
    }

    public TableModelEvent getEvent() {
       return event;
    }

    private TableModelEvent event;
}
