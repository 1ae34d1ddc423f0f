package com.mathworks.hg.types;

/**
 * An HG property value that is a single floating point number.
 */
public class HGDouble {
    /**
     * volatile, so other threads see the value set at construction.
     */
    private volatile double fValue;

    public HGDouble(double value) {
        fValue = value;
    }

    public double getValue() {
        return fValue;
    }
}
