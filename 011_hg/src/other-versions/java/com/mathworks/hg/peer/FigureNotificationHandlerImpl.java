package com.mathworks.hg.peer;

import java.awt.AWTEvent;

/**
 * Implement the class that dispatches figure notifications.  This is used for event handling.
 */
public class FigureNotificationHandlerImpl implements FigureNotificationHandler {
    /** Next handler in the notification chain */
    private FigureNotificationHandler fSuccessor;

    /**
     * Constructor
     */
    public FigureNotificationHandlerImpl() {
        fSuccessor = null;
    }
    
    /**
     * Processes a figure notification received.  Override this method to handle specific
     * notifications.
     */
    public void handleNotification(FigureNotification aNotification) {
        // Null notifications are dropped, not forwarded.
        if (aNotification != null) {
            forwardNotification(aNotification);
        }
    }

    /**
     * Gets the next successor in the notification chain.
     * @return successor in the notification chain
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fSuccessor;
    }

    /**
     * Sets the next successor in the notification chain.  A handler cannot be its own successor.
     * @param aSuccessor successor in the notification chain
     */
    public void setNotificationSuccessor(FigureNotificationHandler aSuccessor) {
        // Setting this object as its own successor is ignored, and the previous successor is kept.
        // Longer cycles are not detected.
        if (this != aSuccessor) {
            fSuccessor = aSuccessor;
        }
    }
    
    // Send notifications to successor in the event chain.
    private void forwardNotification(FigureNotification aNotification) {
        FigureNotificationHandler successor = getNotificationSuccessor();
        // At the end of the chain the notification is discarded.
        if (successor != null) {
            successor.handleNotification(aNotification);
        }
    }
    
    // Translate Java AWTEvents
    void sendJavaEventNotification(AWTEvent anEvent) {
        // Package-private, so only classes in this package can inject AWT events into the chain.
        handleNotification(new FigureJavaEventNotification(anEvent));
    }
}
