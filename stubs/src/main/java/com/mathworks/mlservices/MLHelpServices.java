/* Stand-in for the maker's help service (the host's help browser is not here): it prints each
   request. Only the members the parts call. */
package com.mathworks.mlservices;

import java.awt.Component;

public class MLHelpServices {

    private MLHelpServices() {
    }

    /** The host's documentation folder: none here. */
    public static String getDocRoot() {
        return null;
    }

    /** The host's help map file: none here. */
    public static String getMapfileName(String product, String mapName) {
        return null;
    }

    public static void displayTopic(String mapFile, String topic) {
        System.out.println("host: event displayTopic " + mapFile + " " + topic);
    }

    public static void cshDisplayTopic(Component invoker, String mapFile, String topic) {
        System.out.println("host: event cshDisplayTopic " + mapFile + " " + topic);
    }
}
