package com.mathworks.hg.util;

/**
 * OutputHelperInstantiationException - An exception thrown if an OutputHelper
 * object cannot be created or created properly.
 */
public class OutputHelperInstantiationException extends Exception {
    
    /**
     * ctor
     * @param msg the message describing this exception
     */
    public OutputHelperInstantiationException(String msg) {
        // Every message begins with this fixed prefix, so an empty msg still produces readable
        // text.
        super(sMsgPrefix + msg);
    }
    
    private static String sMsgPrefix= "Invalid attempt to create an OutputHelper. ";

}
