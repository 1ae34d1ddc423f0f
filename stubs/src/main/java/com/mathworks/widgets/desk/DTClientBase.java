/* Stand-in for the maker's window docking desktop class (not available): the usual base of a client: makes its frame and takes part in the close handshake. Only the members the parts call. */
package com.mathworks.widgets.desk;

public class DTClientBase extends DTClient {

    public DTClientBase() {
        super();
    }

    /** Makes the frame that holds this client when undocked; subclasses give their own. */
    protected DTSingleClientFrame createFrame(Desktop desktop, String clientName) {
        return new DTSingleClientFrame(desktop, clientName);
    }

    /** A pending close (from a CLOSING event) goes ahead. */
    protected void approveClose(Object closeTransaction) {
        if (fDesktop != null) {
            fDesktop.approveClose(this, closeTransaction);
        }
    }

    /** A pending close (from a CLOSING event) is called off. */
    protected void vetoClose(Object closeTransaction) {
        if (fDesktop != null) {
            fDesktop.vetoClose(this, closeTransaction);
        }
    }

    /** The current close waits for approveClose or vetoClose. */
    protected void deferClose() {
        if (fDesktop != null) {
            fDesktop.deferClose(this);
        }
    }
}
