/*
 * Exposes a native vector of polygons through PolygonArray: getPolygon asks native code to build a
 * PointArray for one polygon and returns null for indexes at or past fLength, which after dispose
 * means every non-negative index. NativeHG.init runs in the static block when the class is first
 * initialized.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.NativeHG;

public class NativePolygonArray implements PolygonArray
{
    static
    {
        NativeHG.init();
    }

    private long fPolygonVectorPointer = 0;
    private long fLength = 0;

    public NativePolygonArray(long polygonVectorPointer,
                              long length)
    {
        fPolygonVectorPointer = polygonVectorPointer;
        fLength = length;
    }

    // Native callbacks
    private native PointArray nativeGetPointArray (long pPolygonVector,
                                                   long index);

    // Java implementations
    public PointArray getPolygon(long index)
    {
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

    public void dispose()
    {
        fPolygonVectorPointer = 0;
        fLength = 0;
    }
}
