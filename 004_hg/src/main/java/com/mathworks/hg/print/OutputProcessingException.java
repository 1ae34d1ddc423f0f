/*
 * Checked exception thrown when producing print or export output fails.
 */
package com.mathworks.hg.print;

public class OutputProcessingException extends Exception {
    public OutputProcessingException(String s) { super(s); }
    public OutputProcessingException(String s, java.lang.Throwable cause) { super(s, cause); }
    public OutputProcessingException(java.lang.Throwable cause) { super(cause); }
}
