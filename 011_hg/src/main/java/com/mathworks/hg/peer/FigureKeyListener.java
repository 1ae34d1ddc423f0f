/*
 * Turns each key press, release and typed event into a notification sent through an owned
 * notification handler. It lets that handler's successor be read or replaced, so key events reach
 * the next handler in the chain.
 */
package com.mathworks.hg.peer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Listener for Figure key events.
 */
public class FigureKeyListener implements KeyListener, FigureNotificationHandler
{

    /** notifies clients */
    private FigureNotificationHandlerImpl fNotificationHandler;
    
    
    /** Ctor */
    public FigureKeyListener()
    {
        super();
        fNotificationHandler = new FigureNotificationHandlerImpl();
    }
    
    
    /** Overridden KeyListener interface methods */
    public void keyPressed(KeyEvent e)
    {
        // All three key callbacks forward the KeyEvent unchanged, so successors receive every key
        // event kind and must tell them apart by event ID.
        fNotificationHandler.sendJavaEventNotification(e);
    }

    public void keyReleased(KeyEvent e)
    {
        fNotificationHandler.sendJavaEventNotification(e);
    }

    public void keyTyped(KeyEvent e)
    {
        fNotificationHandler.sendJavaEventNotification(e);
    }

    /** Implement FigureNotificationHandler interface methods */
    public void handleNotification(FigureNotification notification)
    {
        fNotificationHandler.handleNotification(notification);
    }
    
    public FigureNotificationHandler getNotificationSuccessor()
    {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor)
    {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

}
