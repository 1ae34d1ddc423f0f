/*
 * Walks a polyline whose points live in native memory. It reads each point's x and y through
 * native calls, indexed by a position that next() advances until it reaches the length. A copy
 * made by createIterator shares the same native pointer but starts again at the first point.
 */
package com.mathworks.hg.uij;

import com.mathworks.util.DebugUtils;

/**
 * Class to be used for iterating over a path stored in native memory.
 */
public class NativePathIterator implements CopyablePathIterator {
    
    private long fPointVectorPointer = 0;
    private long fLength = 0;
    private long fCurrent = 0;
    /**
     * Action reported by currentSegment: 0 until next() first runs, SEG_LINETO after that.
     */
    private int fCurrentAction = 0;
    
    public NativePathIterator(long pointer, long length) {
        fPointVectorPointer = pointer;
        fLength = length;
    }
    
    public CopyablePathIterator createIterator() {
        return new NativePathIterator(fPointVectorPointer, fLength);
    }
    
    public void dispose() {
        // Zeroing the length makes isDone() true at once, since 0 >= 0.
        fPointVectorPointer = 0;
        fLength = 0;
        fCurrent = 0;
    }
    
    public int currentSegment(double[] pathCoords) {
        pathCoords[0] = getX(fPointVectorPointer, fCurrent);
        pathCoords[1] = getY(fPointVectorPointer, fCurrent);
        
        return fCurrentAction;
    }
    
    public int currentSegment(float[] pathCoords) {
        pathCoords[0] = getX(fPointVectorPointer, fCurrent);
        pathCoords[1] = getY(fPointVectorPointer, fCurrent);
        
        return fCurrentAction;
    }
    
    private native float getX(long pointer, long ii);
    private native float getY(long pointer, long ii);
    
    /**
     * We always just use Even-Odd winding rule.
     */
    public int getWindingRule() {
        return WIND_EVEN_ODD;
    }
    
    public boolean isDone() {
        return fCurrent >= fLength;
    }
    
    public void next() {
        ++fCurrent;
        fCurrentAction = SEG_LINETO;
    }
    
    static {
        final String temp = "nativehg";
        // If the library fails to load, the native getters fail when called. The warning is
        // evaluated only when assertions are enabled, because it sits inside an assert.
        try {
            System.loadLibrary(temp);
        } catch (UnsatisfiedLinkError e) {
            assert DebugUtils.warning("Cannot find native library " +
                    System.mapLibraryName(temp));
        }
    }
}
