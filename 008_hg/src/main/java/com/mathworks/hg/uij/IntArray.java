package com.mathworks.hg.uij;

/**
 * Read-only access to Java array types.
 */
public interface IntArray {
    /**
     * Retrieve a given element in the given array.
     */
    public int getValue(long index);

    /**
     * Get the number of elements in the array
     */
    public long size();
}
