/* Stand-in for the maker's window docking desktop class (not available): an event of a group of clients. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.util.EventObject;

public class DTGroupEvent extends EventObject {

    public static final int RELOCATED = 1;
    public static final int CLOSING = 2;

    private final String fGroupName;
    private final int fType;

    public DTGroupEvent(Desktop source, String groupName, int type) {
        super(source);
        fGroupName = groupName;
        fType = type;
    }

    public String getGroupName() {
        return fGroupName;
    }

    public int getType() {
        return fType;
    }
}
