package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.DTClientEvent;

/**
 * Notification that wraps a Desktop client event (docking, undocking, activation...);
 * handlers tell the events apart by the wrapped DTClientEvent.
 */
public class FigureDTClientEventNotification extends FigureNotification {

    /**
     * May be null. The constructor stores the argument as given.
     */
    private DTClientEvent fEvent = null;

    public FigureDTClientEventNotification(DTClientEvent event) {
        super();
        fEvent = event;
    }

    public DTClientEvent getEvent() {
        return fEvent;
    }

    /**
     * A null event prints as "null", because StringBuffer.append(Object) writes that.
     */
    public String toString() {
        final StringBuffer str = new StringBuffer();
        str.append(getClass().getName() + " {");
        str.append(" Event: ");
        str.append(fEvent);
        str.append(" }");
        return str.toString();
    }
}
