/*
 * Relays desktop client events (activation, opening, closing, relocation, resizing, docking) into
 * the figure notification chain. Each callback wraps the incoming DTClientEvent in a
 * FigureDTClientEventNotification and hands it to one embedded FigureNotificationHandlerImpl. The
 * interface methods for handling notifications and for getting or setting the successor delegate
 * to that same object, so the successor set here decides where every event goes next.
 */
package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.DTClientAdapter;
import com.mathworks.widgets.desk.DTClientEvent;

/**
 * <p>This class will propagate the DT document events to the FigureNotificationHandler chain</p>
 * 
 */
public class FigureDTClientListener extends DTClientAdapter implements FigureNotificationHandler {

    /**
     * Holds the successor link and does the forwarding. It is created once per listener, so a
     * successor change applies to all later events.
     */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    // constructor
    public FigureDTClientListener() {
    }

    /**
     * The callbacks for activation, deactivation, opening, closing, relocation and resizing log a
     * message before forwarding. The values passed as the first argument differ among them.
     */
    public void clientActivated(DTClientEvent dtClientEvent) {
        DebugUtilities.logMessage(16928, "FigureDTClientListener.clientActivated", this);
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientDeactivated(DTClientEvent dtClientEvent) {
        DebugUtilities.logMessage(544, "FigureDTClientListener.clientDeactivated", this);
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientOpened(DTClientEvent dtClientEvent) {
        DebugUtilities.logMessage(16928, "FigureDTClientListener.clientOpened", this);
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientClosing(DTClientEvent dtClientEvent) {
        DebugUtilities.logMessage(1568, "FigureDTClientListener.clientClosing", this);
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientClosed(DTClientEvent dtClientEvent) {
        DebugUtilities.logMessage(1568, "FigureDTClientListener.clientClosed", this);
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientRelocated(DTClientEvent dtClientEvent) {
        DebugUtilities.logMessage(1568, "FigureDTClientListener.clientRelocated", this);
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientResized(DTClientEvent dtClientEvent) {
        DebugUtilities.logMessage(1568, "FigureDTClientListener.clientResized", this);
        fireDTClientEventNotification(dtClientEvent);
    }

    /**
     * The four docking and undocking callbacks forward without logging.
     */
    public void clientDocking(DTClientEvent dtClientEvent) {
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientDocked(DTClientEvent dtClientEvent) {
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientUndocking(DTClientEvent dtClientEvent) {
        fireDTClientEventNotification(dtClientEvent);
    }

    public void clientUndocked(DTClientEvent dtClientEvent) {
        fireDTClientEventNotification(dtClientEvent);
    }

    /**
     * Notifications from other handlers go through the same embedded handler as desktop events, so
     * both share one successor.
     */
    public void handleNotification(final FigureNotification fNotification) {
        fNotificationHandler.handleNotification(fNotification);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(final FigureNotificationHandler fNotificationHandler) {
        this.fNotificationHandler.setNotificationSuccessor(fNotificationHandler);
    }

    /**
     * Every callback ends here, and a new notification object is built for each event. It is
     * passed straight to the embedded handler; going through handleNotification would give the
     * same result, since that method only delegates.
     */
    private void fireDTClientEventNotification(final DTClientEvent dce) {
        FigureDTClientEventNotification evt = new FigureDTClientEventNotification(dce);
        this.fNotificationHandler.handleNotification(evt);
    }
}
