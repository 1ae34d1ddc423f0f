/* Stand-in for the maker's window docking desktop class (not available): a named key of a client or group property. Only the members the parts call. */
package com.mathworks.widgets.desk;

public class DTProperty {

    private final String fName;

    /** How an undocked client is kept on the screen. */
    public enum Bounding { NONE, ON_SCREEN }

    protected DTProperty(String name) {
        fName = name;
    }

    @Override
    public String toString() {
        return fName;
    }
}
