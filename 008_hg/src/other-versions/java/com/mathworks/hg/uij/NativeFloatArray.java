/*
 * Reads floats from a native vector through a stored pointer and length. The native library loads
 * once when the class initializes. getValue passes in-range indices to native code, and dispose
 * zeroes both fields so later reads return -1.
 */
package com.mathworks.hg.uij;

import com.mathworks.util.DebugUtils;

/**
 * Float array whose values are read from a native vector.
 */ 
public class NativeFloatArray implements FloatArray
{
    private long fPointVectorPointer = 0;
    private long fLength = 0;    

    static
    {
        final String dllName = "nativehg";
        try
        {
            System.loadLibrary(dllName);
        }
        catch (UnsatisfiedLinkError e)
        {
            // The warning runs only when assertions are enabled; otherwise a missing library shows
            // up at the first native call.
            assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(dllName));
        }
    }
    
    public NativeFloatArray(long pointer, long length)
    {
        fPointVectorPointer = pointer;
        fLength = length;
    }
    
    private native float nativeGetValue(long ptr, long index);

    public float getValue(long index)
    {
        // With a length of 3, index 3 skips native code and returns -1.
        if (index < fLength)
        {
            return nativeGetValue(fPointVectorPointer, index);
        }
		else
			return -1;
    }
    
    public long size()
    {
        return fLength;
    }
    
    /**
     * Call this method to reset the vector pointer to NULL
     */
    public void dispose()
    {
        fPointVectorPointer = 0;
        fLength = 0;
    }

}
