/* Stand-in for the maker's utility library class (not available): a value was rejected.
   Only the members the parts call. */
package com.mathworks.util;

public class InvalidValueException extends Exception {

    private final Object fValue;

    public InvalidValueException(Object value, String message) {
        super(message + ": " + value);
        fValue = value;
    }

    public Object getValue() {
        return fValue;
    }
}
