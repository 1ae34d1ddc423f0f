package com.mathworks.hg.util;

/**
 * OutputHelperProcessingException - An exception thrown if an OutputHelper
 * encounters an error while processing
 */
public class OutputHelperProcessingException extends Exception {
    
    /**
     * ctor
     * @param msg the message describing this exception
     */
    public OutputHelperProcessingException(String msg) {
        super(sMsgPrefix + msg);
    }
    
    /**
     * ctor
     * @param throwable the throwable causing the exception
     */
    public OutputHelperProcessingException(Throwable throwable) {
        // A cause with a null message produces the text "null" after the prefix.
        super(sMsgPrefix + throwable.getMessage(), throwable);
    }
    
    private static String sMsgPrefix= "Problem while processing in an OutputHelper. ";
}
