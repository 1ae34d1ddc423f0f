package com.mathworks.hg.uij;

import com.mathworks.util.DebugUtils;

/**
 * Wraps a native vector owned elsewhere; this object never frees it, and dispose only drops the
 * pointer and length.
 */
public class NativeIntArray implements IntArray {

	private long fPointVectorPointer = 0;
	private long fLength = 0; //number of entries

	// Load the native library that backs this array.
	static {
		String libraryName = "nativehg";
		try {
			System.loadLibrary(libraryName);
		}
		catch(java.lang.UnsatisfiedLinkError ule) {
			// Inside an assert, so the warning only runs when assertions are enabled; native calls
			// then fail on first use.
			assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(libraryName));
		}
	}

	/**
	 *@param      buffer      native pointer to the value vector
	 *@param      len         number of entries in the vector
	 */
	public NativeIntArray(long buffer, long len) {
		fPointVectorPointer = buffer;
		fLength = len;
	}

	native private int nativeGetValue( long fPointVectorPointer, long index );

	/**
	 * Returns the value at the given index, or -1 if the index is past the end.
	 */
	public int getValue(long index){
		int val = -1;
		// Only the upper bound is checked, so a negative index still goes to native code; a
		// disposed array has length 0 and always returns -1.
		if(index < fLength) {
			val = nativeGetValue( fPointVectorPointer, index );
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
