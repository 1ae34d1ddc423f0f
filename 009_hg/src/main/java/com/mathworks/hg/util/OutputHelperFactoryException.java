/*
 * Checked exception carrying OutputHelperFactory's lookup and registration failures, message
 * unchanged.
 */
package com.mathworks.hg.util;

public class OutputHelperFactoryException extends Exception {
    public OutputHelperFactoryException(String str) {
        super(str);
    }
}
