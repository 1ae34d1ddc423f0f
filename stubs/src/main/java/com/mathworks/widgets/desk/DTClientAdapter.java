/* Stand-in for the maker's window docking desktop class (not available): a DTClientListener that does nothing. Only the members the parts call. */
package com.mathworks.widgets.desk;

public class DTClientAdapter implements DTClientListener {
    public void clientActivated(DTClientEvent event) { }
    public void clientDeactivated(DTClientEvent event) { }
    public void clientOpened(DTClientEvent event) { }
    public void clientClosing(DTClientEvent event) { }
    public void clientClosed(DTClientEvent event) { }
    public void clientRelocated(DTClientEvent event) { }
    public void clientResized(DTClientEvent event) { }
    public void clientDocking(DTClientEvent event) { }
    public void clientDocked(DTClientEvent event) { }
    public void clientUndocking(DTClientEvent event) { }
    public void clientUndocked(DTClientEvent event) { }
}
