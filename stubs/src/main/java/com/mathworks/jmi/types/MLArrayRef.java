/* Stand-in for the host's array reference (the host is not here): it keeps the array and its
   size. Only the members the parts call. */
package com.mathworks.jmi.types;

public class MLArrayRef {

    private final Object fData;
    private final int fM;
    private final int fN;

    public MLArrayRef(Object data, int m, int n) {
        fData = data;
        fM = m;
        fN = n;
    }

    public Object getData() {
        return fData;
    }

    /** Number of rows. */
    public int getM() {
        return fM;
    }

    /** Number of columns. */
    public int getN() {
        return fN;
    }
}
