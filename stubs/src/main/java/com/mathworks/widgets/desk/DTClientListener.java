/* Stand-in for the maker's window docking desktop class (not available): a listener to a client's desktop events. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.util.EventListener;

public interface DTClientListener extends EventListener {
    void clientActivated(DTClientEvent event);
    void clientDeactivated(DTClientEvent event);
    void clientOpened(DTClientEvent event);
    void clientClosing(DTClientEvent event);
    void clientClosed(DTClientEvent event);
    void clientRelocated(DTClientEvent event);
    void clientResized(DTClientEvent event);
    void clientDocking(DTClientEvent event);
    void clientDocked(DTClientEvent event);
    void clientUndocking(DTClientEvent event);
    void clientUndocked(DTClientEvent event);
}
