/* Stand-in for the maker's inspector service (the host's inspector is not here): it prints each
   request. Only the members the parts call. */
package com.mathworks.mlservices;

public class MLInspectorServices {

    private MLInspectorServices() {
    }

    public static void activateInspector() {
        System.out.println("host: event activateInspector");
    }

    /** The inspector's text for mixed values: no inspector here. */
    public static String getMixedValueDisplay() {
        return null;
    }
}
