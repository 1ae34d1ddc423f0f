package com.mathworks.hg.peer;

import java.awt.event.KeyEvent;

/**
 * Notification that carries a key press which may be a menu accelerator, with the object it
 * came from, up to the figure.
 */
public class AcceleratorEventNotification extends FigureNotification {

    /**
     * fSource has no getter here and appears only in toString.
     */
    private Object fSource = null;
    private KeyEvent fKeyEvent = null;

    public AcceleratorEventNotification(Object source, KeyEvent keyEvent) {
        super();
        fSource = source;
        fKeyEvent = keyEvent;
    }

    public KeyEvent getKeyEvent() {
        return fKeyEvent;
    }

    /**
     * Both fields print through append(Object), so one left null by the constructor shows as
     * "null".
     */
    public String toString() {
        final StringBuffer str = new StringBuffer();
        str.append(getClass().getName() + " {");
        str.append(" Source: ");
        str.append(fSource);
        str.append(", KeyEvent: ");
        str.append(fKeyEvent);
        str.append(" }");
        return str.toString();
    }
}
