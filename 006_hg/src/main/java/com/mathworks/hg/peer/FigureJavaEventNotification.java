package com.mathworks.hg.peer;

import java.awt.AWTEvent;

/**
 * Notification that carries a Java event (window, component, key, mouse or focus event)
 * along the figure's notification chain.
 */
public class FigureJavaEventNotification extends FigureNotification {

    private AWTEvent fEvent = null;

    public FigureJavaEventNotification(AWTEvent event) {
        super();
        fEvent = event;
    }

    public AWTEvent getEvent() {
        return fEvent;
    }

    /**
     * Prints the class name and the carried event. A notification built with a null event shows
     * "null".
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
