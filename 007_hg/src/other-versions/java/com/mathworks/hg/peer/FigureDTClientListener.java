/*
 * Turns desktop client lifecycle events (activation, opening, closing, relocation, docking and
 * undocking) into FigureDTClientEventNotification objects and passes each to an internal
 * FigureNotificationHandlerImpl. The notification-handler methods delegate to that same instance,
 * so a successor set on this listener belongs to the handler that receives every client event. Six
 * of the callbacks write a debug log entry before forwarding; the four docking callbacks forward
 * without logging.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.desk.DTClientAdapter;
import com.mathworks.mwswing.desk.DTClientEvent;

public class FigureDTClientListener extends DTClientAdapter implements FigureNotificationHandler {
    private FigureNotificationHandlerImpl fNotificationHandler;
    
    public void clientActivated(DTClientEvent e) {
        DebugUtilities.logMessage( 16928, "FigureDTClientListener.clientActivated", this );
        fireDTClientEventNotification(e);
    }
    
    public void clientDeactivated(DTClientEvent e) {
        DebugUtilities.logMessage( 544, "FigureDTClientListener.clientDeactivated", this );
        fireDTClientEventNotification(e);
    }
    
    public void clientOpened(DTClientEvent e) {
        DebugUtilities.logMessage( 16928, "FigureDTClientListener.clientOpened", this );
        fireDTClientEventNotification(e);
    }
    
    public void clientClosing(DTClientEvent e) {
        DebugUtilities.logMessage( 1568, "FigureDTClientListener.clientClosing", this );
        fireDTClientEventNotification(e);
    }
    
    public void clientClosed(DTClientEvent e) {
        DebugUtilities.logMessage( 1568, "FigureDTClientListener.clientClosed", this );
        fireDTClientEventNotification(e);
    }
        
    public void clientRelocated(DTClientEvent e) {
        DebugUtilities.logMessage( 1568, "FigureDTClientListener.clientRelocated", this );
        fireDTClientEventNotification(e);
    }

    /**
     * Docking callbacks take the same path as the others but skip the log entry.
     */
    public void clientDocking(DTClientEvent e) { fireDTClientEventNotification(e); }
    public void clientDocked(DTClientEvent e) { fireDTClientEventNotification(e); }
    public void clientUndocking(DTClientEvent e) { fireDTClientEventNotification(e); }
    public void clientUndocked(DTClientEvent e) { fireDTClientEventNotification(e); }
    
    /**
     * Each listener builds its own handler, so a successor set on one instance does not affect
     * another.
     */
    public FigureDTClientListener() {
        fNotificationHandler = new FigureNotificationHandlerImpl();
    }
    
    /**
     * @see com.mathworks.hg.peer.FigureNotificationHandler#handleNotification(com.mathworks.hg.peer.FigureNotification)
     */
    public void handleNotification(FigureNotification n) {
        fNotificationHandler.handleNotification(n);
    }

    /**
     * @see com.mathworks.hg.peer.FigureNotificationHandler#getNotificationSuccessor()
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * @see com.mathworks.hg.peer.FigureNotificationHandler#setNotificationSuccessor(com.mathworks.hg.peer.FigureNotificationHandler)
     */
    public void setNotificationSuccessor(FigureNotificationHandler handler) {
        fNotificationHandler.setNotificationSuccessor(handler);
    }
    
    /**
     * Builds a new notification on each call and gives it straight to the handler; calling
     * handleNotification instead would reach the same instance.
     */
    private void fireDTClientEventNotification(DTClientEvent e) {
        FigureDTClientEventNotification dtClientEventNotify = new FigureDTClientEventNotification( e );
        fNotificationHandler.handleNotification(dtClientEventNotify);
    }
}
