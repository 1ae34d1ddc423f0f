package com.mathworks.hg.peer;

import java.awt.AWTEvent;

/**
 * Implementation of the {@link FigureNotificationHandler} interface.
 * This class defines the common (default) implementration of the interface.
 * </p>
 * Classes implementing the {@link FigureNotificationHandler} may chose to subclass from this implementation
 * and override as many methods as necessary to support their specific notifications.
 */
public class FigureNotificationHandlerImpl implements FigureNotificationHandler {

    // Defines the successor on the notification chain. Defaults to null;
    private FigureNotificationHandler fSuccessor = null;

    /* Method to handle any notifications fired by this implementation successor.
     * This particular method just forwards the notification to its successor. Subclasses should
     * overrided this method appropriately: either consume the event by not forwarding it or
     * notify and then forward it or forward it to multiple destinations.
     */
    public void handleNotification(FigureNotification notif) {
        // A null notification is dropped and never forwarded.
        if (notif != null) {
            forwardNotification(notif);
        }
    }

    /* Returns the Successor on the Notification chain. Successor is defined as the receiver
        * of notifications fired by the underlying object.
        */
    public FigureNotificationHandler getNotificationSuccessor () {
        return fSuccessor;
    }

    /* Set the successor to the implementing class. If successor is set to null, then
     * no notification will be fired when those events occur.
     */
    public void setNotificationSuccessor (FigureNotificationHandler successor) {
        // Passing this handler as its own successor is ignored and the old successor is kept.
        // Longer cycles are not checked and would recurse on every notification.
        if (this != successor)
            fSuccessor = successor;
    }

    // Forward a input FigureNotification to the successor in the chain.
    private void forwardNotification (FigureNotification notif) {
        // The successor is read through the getter, so a subclass that overrides
        // getNotificationSuccessor changes where forwarding goes.
        FigureNotificationHandler tempSuccessor = getNotificationSuccessor();
        if (tempSuccessor != null) {
            tempSuccessor.handleNotification(notif);
        }
    }

    // Creates the notification and forwards it to the successors in the notification chain without consuming the event.
    void sendJavaEventNotification(AWTEvent awtEvent){
        FigureJavaEventNotification javaEventNotif = new FigureJavaEventNotification(awtEvent);
        // This goes through handleNotification, so a subclass override sees the wrapped Java
        // events as well.
        handleNotification(javaEventNotif);
    }
}
