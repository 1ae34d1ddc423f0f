package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.DTGroupEvent;

/**
 * Notification sent when the Desktop group holding a figure moves; the group event is null when
 * the move came from a Swing ancestor change.
 */
public class FiguresGroupEventNotification extends FigureNotification {

    /**
     * No getter exposes this event. It is used only by toString, which prints a null event as
     * "null".
     */
    private DTGroupEvent fEvent = null;

    public FiguresGroupEventNotification(DTGroupEvent event) {
        super();
        fEvent = event;
    }

    public String toString() {
        final StringBuffer str = new StringBuffer();
        str.append(getClass().getName() + " {");
        str.append(" Event: ");
        str.append(fEvent);
        str.append(" }");
        return str.toString();
    }
}
