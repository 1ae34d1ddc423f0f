/*
 * Hands out polygons from a native vector as PointArray objects, using a stored pointer and
 * length. The native library loads once when the class initializes. getPolygon asks native code
 * for each in-range index, and dispose zeroes both fields so later lookups return null.
 */
package com.mathworks.hg.uij;

import com.mathworks.util.DebugUtils;

public class NativePolygonArray implements PolygonArray
{
    private long fPolygonVectorPointer = 0;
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
            // This runs only when assertions are enabled; otherwise a missing library shows up at
            // the first native call.
            assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(dllName));
        }
    }
    
    public NativePolygonArray(long pointer, long length)
    {
        fPolygonVectorPointer = pointer;
        fLength = length;
    }
    
    private native PointArray nativeGetPointArray(long ptr, long index);

    public PointArray getPolygon(long index)
    {
        // Indices at or past fLength return null without touching native code.
        if (index < fLength)
        {
            return nativeGetPointArray(fPolygonVectorPointer, index);
        }
        return null;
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
        fPolygonVectorPointer = 0;
        fLength = 0;
    }
    
}
