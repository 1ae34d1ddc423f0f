/* Stand-in for the host's array reference (the host is not here): it keeps the array's class name,
   data and size. Only the members the parts call. */
package com.mathworks.jmi.types;

import java.util.Arrays;

public class MLArrayRef {

    private final String fClassName;
    private final Object fData;
    private final int fM;
    private final int fN;

    public MLArrayRef(String className, Object data, int m, int n) {
        fClassName = className;
        fData = data;
        fM = m;
        fN = n;
    }

    /** Number of rows. */
    public int getM() {
        return fM;
    }

    /** Number of columns. */
    public int getN() {
        return fN;
    }

    public boolean isChar() {
        return "char".equals(fClassName);
    }

    public boolean isFunctionObject() {
        return "function_handle".equals(fClassName);
    }

    /** The text of the data, or its class and size when it has none. */
    public String toString() {
        if (fData instanceof String) {
            return (String) fData;
        }
        if (fData instanceof Object[]) {
            return Arrays.deepToString((Object[]) fData);
        }
        return fData != null ? String.valueOf(fData) : fM + "x" + fN + " " + fClassName;
    }
}
