package com.mathworks.hg.peer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Forwards mouse events of the figure as notifications along the notification chain.
 */
public class FigureMouseListener extends MouseAdapter implements MouseMotionListener, FigureNotificationHandler {
    /** Interface for dispatching notifications to next entity */
    private FigureNotificationHandlerImpl fNotificationHandler;

    /**
     * Constructor
     */
    public FigureMouseListener() {
        // Each listener owns its own handler. It has no successor until setNotificationSuccessor
        // is called, so events are dropped until then.
        fNotificationHandler = new FigureNotificationHandlerImpl();
    }
    
    /**
     * Send mousePressed notifications
     * @param e the MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Each event is wrapped in a FigureJavaEventNotification and passed down the chain.
        // Clicked, entered and exited events keep MouseAdapter's empty defaults and are never
        // forwarded.
        fNotificationHandler.sendJavaEventNotification(e);
    }

    /**
     * Send mouseReleased notifications
     * @param e the MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        fNotificationHandler.sendJavaEventNotification(e);
    }

    /**
     * Send mouseDragged notifications
     * @param e the MouseEvent
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        fNotificationHandler.sendJavaEventNotification(e);
    }

    /**
     * Send mouseMoved notifications
     * @param e the MouseEvent
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        fNotificationHandler.sendJavaEventNotification(e);
    }

    /**
     * Processes a figure notification received.
     */
    public void handleNotification(FigureNotification aNotification) {
        // This listener handles nothing itself; it only forwards.
        fNotificationHandler.handleNotification(aNotification);
    }
    
    /**
     * Gets the next successor in the notification chain.
     * @return successor in the notification chain
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * Sets the next successor in the notification chain.
     * @param aSuccessor successor in the notification chain
     */
    public void setNotificationSuccessor(FigureNotificationHandler aSuccessor) {
        fNotificationHandler.setNotificationSuccessor(aSuccessor);
    }
}
