/* Stand-in for the maker's beans library class (not available): a display name and its int
   value. Only the members the parts call. */
package com.mathworks.beans;

public class EnumPair {

    private final String fName;
    private final int fValue;

    public EnumPair(String name, int value) {
        fName = name;
        fValue = value;
    }

    public String getName() {
        return fName;
    }

    public int getValue() {
        return fValue;
    }

    @Override
    public String toString() {
        return fName;
    }
}
