/* Stand-in for the maker's window docking desktop class (not available): an event of a group of clients. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.util.EventObject;

public class DTGroupEvent extends EventObject {

    public DTGroupEvent(Desktop source) {
        super(source);
    }
}
