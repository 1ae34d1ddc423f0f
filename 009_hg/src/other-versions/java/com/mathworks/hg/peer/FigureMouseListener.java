package com.mathworks.hg.peer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Figure's mouse listener implementation.
 */
public class FigureMouseListener extends MouseAdapter implements MouseMotionListener, FigureNotificationHandler{
    
    /* The handler encapsulates all functionality defined by the FigureNotificationHandler. */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();
    
    // ---------------------------------------------------------------------------------
    // Peer Events, Callbacks and Listeners
    // ---------------------------------------------------------------------------------

    public void mousePressed(MouseEvent mouseEvent) {
        // Fire the event to the listener hierarchy.
        fNotificationHandler.sendJavaEventNotification(mouseEvent);
    }
    
    /**
     * Press, release, drag and move are forwarded. Click, enter and exit keep MouseAdapter's empty
     * bodies and never reach the chain.
     */
    public void mouseReleased(MouseEvent mouseEvent){
        // Fire the event to the listener hierarchy.
        fNotificationHandler.sendJavaEventNotification(mouseEvent);
    }
    
    /**
     * mouseDragged
     *
     * Handle mouse dragged in the figure, forwards the event to the
     * notification chain.
     *
     */
    public void mouseDragged(MouseEvent mouseEvent) {
        // Fire the event to the listener hierarchy.
        fNotificationHandler.sendJavaEventNotification(mouseEvent);
    }

    /**
     * mouseMoved Same as mouse dragged but when no button is pushed.
     */
    public void mouseMoved(MouseEvent mouseEvent) {
        // Fire the event to the listener hierarchy.
        fNotificationHandler.sendJavaEventNotification(mouseEvent);
    }

    /* This is the method which clients will register with to get notified of any notifications.
     */
    public void handleNotification(FigureNotification notif) {
        // Notifications are passed on untouched. Nothing is consumed at this level.
        fNotificationHandler.handleNotification(notif);
    }

    /* Returns the Successor on the Notification chain. Successor is defined as the receiver
     * of notifications fired by the underlying object.
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /* Set the successor to the implementing class. If successor is set to null, then
     * no notification will be fired when those events occur.
     */
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        // Until a successor is set, each mouse event is still wrapped into a notification and then
        // dropped.
        fNotificationHandler.setNotificationSuccessor(successor);
    }                                  
}
