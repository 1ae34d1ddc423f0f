package com.mathworks.hg.uij;

/**
 * Interface that works with two C data types:
 * <ul><li>mwsize - used for the array size</li>
 *     <li>float *  - used to move the many float values from C to Java</li></ul>
 * For every mwsize, which should just be an unsigned long,
 * the value can be used to allocate an array if needed.</br></br>
 *
 */
public interface FloatArray
{
    /**
     * Index is a long to match the native size type.
     */
    public float getValue(long index);
    public long size();
}
