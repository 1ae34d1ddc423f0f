/*
 * Int counterpart of the native float wrapper: the static block runs NativeHG.init when the class
 * is first initialized, getValue fetches one element through JNI, and dispose zeroes the handle
 * and the length.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.NativeHG;

public class NativeIntArray implements IntArray
{

	static
	{
		NativeHG.init();
	}

	private long fPointVectorPointer = 0;
	private long fLength = 0;

	public NativeIntArray(long pointVectorPointer,
						  long length)
	{
		fPointVectorPointer = pointVectorPointer;
		fLength = length;
	}

	// Native callbacks
	private native int nativeGetValue(long pointVectorPointer,
									  long index);

	// Java implementations
	public int getValue(long index)
	{
		if (index < fLength)
		{
			return nativeGetValue(fPointVectorPointer, index);
		}

		// Sentinel for indexes at or past fLength, which after dispose means every non-negative
		// index.
		return -1;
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
