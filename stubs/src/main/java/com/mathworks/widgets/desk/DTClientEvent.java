/* Stand-in for the maker's window docking desktop class (not available): an event of one client, with its type and data. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.util.EventObject;

public class DTClientEvent extends EventObject {

    public static final int ACTIVATED = 2;
    public static final int DEACTIVATED = 3;
    public static final int DOCKING = 4;
    public static final int DOCKED = 5;
    public static final int UNDOCKING = 6;
    public static final int UNDOCKED = 7;
    /** Data: the new DTLocation. */
    public static final int RELOCATED = 8;
    /** Data: the new DTLocation. */
    public static final int RESIZED = 9;
    public static final int OPENED = 10;
    /** Data: the close transaction, to hand back to approveClose or vetoClose. */
    public static final int CLOSING = 11;
    public static final int CLOSED = 12;

    private final DTClient fClient;
    private final int fType;
    private final Object fData;

    public DTClientEvent(Desktop source, DTClient client, int type, Object data) {
        super(source);
        fClient = client;
        fType = type;
        fData = data;
    }

    public DTClient getClient() {
        return fClient;
    }

    public int getType() {
        return fType;
    }

    public Object getData() {
        return fData;
    }

    @Override
    public String toString() {
        return "DTClientEvent[type=" + fType + ", client=" + fClient.getName() + ", data=" + fData + "]";
    }
}
