/* Stand-in for the maker's window docking desktop class (not available): a DTGroupListener that does nothing. Only the members the parts call. */
package com.mathworks.widgets.desk;

public class DTGroupAdapter implements DTGroupListener {
    public void groupRelocated(DTGroupEvent event) { }
    public void groupClosing(DTGroupEvent event) { }
}
