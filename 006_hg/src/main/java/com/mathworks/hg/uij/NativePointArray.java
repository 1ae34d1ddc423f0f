/*
 * Exposes a native vector of 2-D points through PointArray, reading x and y separately, so each
 * point costs two JNI calls; NativeHG.init runs in the static block when the class is first
 * initialized. dispose only zeroes the handle and the length, so size becomes 0 and later reads
 * fall back to 0.0f.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.NativeHG;

public class NativePointArray implements PointArray
{
   static
   {
       NativeHG.init();
   }
   
   private long fPointVectorPointer = 0;
   private long fLength = 0;

   public NativePointArray(long pointVectorPointer,
                           long length)
   {
      fPointVectorPointer = pointVectorPointer;
      fLength = length;
   }

   // Native callbacks
   private native float nativeGetX(long pPointVector,
                                   long index);
   private native float nativeGetY(long pPointVector,
                                   long index);
   
   // Java implementations
   public float getX(long index)
   {
       if (index < fLength)
       {
           return nativeGetX(fPointVectorPointer, index);
       }

	   // An out-of-range read gives 0.0f, which looks the same as a real zero coordinate; only
	   // bounding the index by size() tells them apart.
	   return 0.0f;
   }

   public float getY(long index)
   {
       if (index < fLength)
       {
           return nativeGetY(fPointVectorPointer, index);
       }

       return 0.0f;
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
