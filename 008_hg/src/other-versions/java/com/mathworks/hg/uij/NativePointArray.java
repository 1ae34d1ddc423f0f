package com.mathworks.hg.uij;

import com.mathworks.util.DebugUtils;

/**
 * Same ownership rule as the int array: the point vector belongs to the native side and dispose
 * only forgets it.
 */
public class NativePointArray implements PointArray {

	private long fPointVectorPointer = 0;
	private long fLength = 0; //number of entries

	// Load the native library that backs this array.
	static {
		String libraryName = "nativehg";
		try {
			System.loadLibrary(libraryName);
		}
		catch(java.lang.UnsatisfiedLinkError ule) {
			assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(libraryName));
		}
	}

	/**
	 *@param      buffer      native pointer to the point vector
	 *@param      len         number of points in the vector
	 */
	public NativePointArray(long buffer, long len) {
		fPointVectorPointer = buffer;
		fLength = len;
	}

	native private float nativeGetX( long fPointVectorPointer, long index );
	native private float nativeGetY( long fPointVectorPointer, long index );

	/**
	 * Returns the x value at the given index, or 0 if the index is past the end.
	 */
	public float getX(long index){
		float val = 0.f;
		// A past-the-end index yields 0 rather than failing, so callers must check size to tell
		// real zeros apart.
		if(index < fLength) {
			val = nativeGetX( fPointVectorPointer, index );
		}
		return val;
	}

	/**
	 * Returns the y value at the given index, or 0 if the index is past the end.
	 */
	public float getY(long index){
		float val = 0.f;
		if(index < fLength) {
			val = nativeGetY( fPointVectorPointer, index );
		}
		return val;
	}

	public long size(){
		return fLength;
	}

	public void dispose()
	{
		fPointVectorPointer = 0;
		fLength = 0;
	}
}
