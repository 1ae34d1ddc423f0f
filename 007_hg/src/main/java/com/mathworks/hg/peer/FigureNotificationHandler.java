/*
 * Chain link: a handler receives figure notifications and may pass them on to its settable
 * successor.
 */
package com.mathworks.hg.peer;

public interface FigureNotificationHandler {

    public void handleNotification(FigureNotification notification);

    public FigureNotificationHandler getNotificationSuccessor();

    public void setNotificationSuccessor(FigureNotificationHandler successor);
}
