/*
 * Adapts desktop client lifecycle events into figure notifications. Each callback wraps its event
 * and pushes it into an owned notification handler, which passes it toward the successor set on
 * this listener. Activation, deactivation, opening, closing, closed, relocation and resize are
 * first logged through DebugUtilities with this listener as the source. Docking and undocking
 * transitions are forwarded without logging.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.desk.DTClientAdapter;
import com.mathworks.mwswing.desk.DTClientEvent;

public class FigureDTClientListener extends DTClientAdapter implements FigureNotificationHandler
{

    public FigureDTClientListener()
    {
        super();
        // The handler is created here, so the successor getter and setter work right after
        // construction. They delegate to the handler, and this class stores no successor of its
        // own.
        fNotificationHandler = new FigureNotificationHandlerImpl();
    }
    
    /** Overridden listener methods */
    public void clientActivated(DTClientEvent e)
    {
        // Activation and opening pass the same numeric value to the logger, and closing, closed,
        // relocation and resize share another. Each message names the callback that logged it.
        DebugUtilities.logMessage(16928,
                                  "FigureDTClientListener.clientActivated",
                                  this);
        fireDTClientEventNotification(e);
    }

    public void clientDeactivated(DTClientEvent e)
    {
        DebugUtilities.logMessage(544,
                                  "FigureDTClientListener.clientDeactivated",
                                  this);
        fireDTClientEventNotification(e);
    }

    public void clientOpened(DTClientEvent e)
    {
        DebugUtilities.logMessage(16928,
                                  "FigureDTClientListener.clientOpened",
                                  this);
        fireDTClientEventNotification(e);
    }

    public void clientClosing(DTClientEvent e)
    {
        DebugUtilities.logMessage(1568,
                                  "FigureDTClientListener.clientClosing",
                                  this);
        fireDTClientEventNotification(e);
    }

    public void clientClosed(DTClientEvent e)
    {
        DebugUtilities.logMessage(1568,
                                  "FigureDTClientListener.clientClosed",
                                  this);        
        fireDTClientEventNotification(e);
    }

    public void clientRelocated(DTClientEvent e)
    {
        DebugUtilities.logMessage(1568,
                                  "FigureDTClientListener.clientRelocated",
                                  this);
        fireDTClientEventNotification(e);
    }

    public void clientResized(DTClientEvent e)
    {
        DebugUtilities.logMessage(1568,
                                  "FigureDTClientListener.clientResized",
                                  this);
        fireDTClientEventNotification(e);
    }

    /**
     * Docking transitions go straight to the notification path, with no log entry.
     */
    public void clientDocking(DTClientEvent e)
    {
        fireDTClientEventNotification(e);
    }

    public void clientDocked(DTClientEvent e)
    {
        fireDTClientEventNotification(e);
    }

    public void clientUndocking(DTClientEvent e)
    {
        fireDTClientEventNotification(e);
    }

    public void clientUndocked(DTClientEvent e)
    {
        fireDTClientEventNotification(e);
    }
    
    /** Implement FigureNotificationHandler interface methods */
    public void handleNotification(FigureNotification notification)
    {
        // Notifications arriving from other handlers enter the same handler object as the wrapped
        // desktop events.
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
    
    /** 
     * Wrap the DTClientEvent into a FigureNotification and
     * pass on to my notification successor.
     * @param e the DTClientEvent
     */
    private void fireDTClientEventNotification(DTClientEvent e)
    {
        // A new notification object is built for every desktop event, then handed to the same
        // handler that handleNotification uses.
        FigureNotification notification = new FigureDTClientEventNotification(e);
        fNotificationHandler.handleNotification(notification);
    }
    
    private FigureNotificationHandlerImpl fNotificationHandler;
}
