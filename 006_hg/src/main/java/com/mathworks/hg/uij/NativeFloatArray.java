/*
 * Exposes a native float vector, given as a handle and an element count, through FloatArray.
 * getValue reads one element per JNI call, and the static block runs NativeHG.init when the class
 * is first initialized. dispose only zeroes both fields, after which size is 0 and every read
 * returns -1.0f.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.NativeHG;

public class NativeFloatArray implements FloatArray
{
    static
    {
        NativeHG.init();
    }
    
    private long fPointVectorPointer = 0;
    private long fLength = 0;
    
    public NativeFloatArray(long pointVectorPointer,
                            long length)
    {
        fPointVectorPointer = pointVectorPointer;
        fLength = length;
    }
    
    // Native callbacks
    private native float nativeGetValue(long pointVectorPointer,
                                        long index);
    
    // Java implementations
    public float getValue(long index)
    {
        if (index < fLength)
        {
            return nativeGetValue(fPointVectorPointer, index);
        }

        return -1.0f;
	}
    
    public long size()
    {
        return fLength;
    }
    
    public void dispose()
    {
        fPointVectorPointer = 0;
        fLength = 0;
    }
}
