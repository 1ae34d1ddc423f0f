/* Stand-in for the maker's utility library class (not available): a growable array of ints.
   Only the members the parts call. */
package com.mathworks.util;

public class IntBuffer {

    private int[] fData;
    private int fLength = 0;
    private final int fIncrement;

    public IntBuffer(int initialCapacity, int increment) {
        fData = new int[Math.max(initialCapacity, 1)];
        fIncrement = Math.max(increment, 1);
    }

    public int length() {
        return fLength;
    }

    public int getAt(int index) {
        if (index >= fLength) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return fData[index];
    }

    public void setAt(int index, int value) {
        if (index >= fLength) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        fData[index] = value;
    }

    public void append(int value) {
        insert(fLength, value);
    }

    /** Inserts a value in front of the given index. */
    public void insert(int index, int value) {
        if (index > fLength) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (fLength == fData.length) {
            int[] grown = new int[fData.length + fIncrement];
            System.arraycopy(fData, 0, grown, 0, fLength);
            fData = grown;
        }
        System.arraycopy(fData, index, fData, index + 1, fLength - index);
        fData[index] = value;
        fLength++;
    }

    /** Removes the values from start (inclusive) to end (exclusive). */
    public void delete(int start, int end) {
        System.arraycopy(fData, end, fData, start, fLength - end);
        fLength -= end - start;
    }

    /** Copies the values from start (inclusive) to end (exclusive) into dest at destStart. */
    public void copyInto(int start, int end, int[] dest, int destStart) {
        System.arraycopy(fData, start, dest, destStart, end - start);
    }
}
