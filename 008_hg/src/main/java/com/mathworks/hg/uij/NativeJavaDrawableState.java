/*
 * Reads drawing state held by a native C++ object, addressed by the pointer given to the
 * constructor, and converts it to Java2D forms. Each getter passes that pointer to a matching
 * native method. Dirty-flag calls first map the flag to an integer code, the clip array becomes a
 * Rectangle, and cap and join codes become BasicStroke constants.
 */
package com.mathworks.hg.uij;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class NativeJavaDrawableState implements JavaDrawableState {
	/**
	 * Address of the native state. It is never changed after construction and is passed to every
	 * native call.
	 */
	private long fCppStatePointer;

	public NativeJavaDrawableState(long cppStatePointer)
	{
		fCppStatePointer = cppStatePointer;
	}

	native private boolean nativeIsDirty(long cppStatePointer, int flag);
	native private boolean nativeMarkClean(long cppStatePointer, int flag);
	native private float nativeGetPointSize(long cppStatePointer);
	native private float nativeGetLineWidth(long cppStatePointer);
	native private int nativeGetLineStipple(long cppStatePointer);
	native private int nativeGetLineStippleFactor(long cppStatePointer);
	native private boolean nativeGetLineSmoothing(long cppStatePointer);
	native private ColorMap nativeGetColormap(long cppStatePointer);
	native private TextureMap nativeGetTexture(long cppStatePointer);
	native private int[] nativeGetClip(long cppStatePointer);
	native private int nativeGetLineCap(long cppStatePointer);
	native private int nativeGetLineJoin(long cppStatePointer);
	native private boolean nativeGetAlignVertexCenters(long cppStatePointer);
	native private int nativeGetMarkerClippingType(long cppStatePointer);
	
	/**
	 * Maps a flag to the integer code the native side receives, e.g. Texture gives 3; any flag
	 * outside the five listed gives -1.
	 */
	private int DirtyEnumToCpp(DirtyFlag flag) {
		switch (flag) {
		case PointSize:
			return 0;
		case Stroke:
			return 1;
		case Colormap:
			return 2;
		case Texture:
			return 3;
		case Clip:
			return 4;
		default:
			return -1;
		}
	}
	
	public boolean isDirty(DirtyFlag flag) {
		return nativeIsDirty(fCppStatePointer, DirtyEnumToCpp(flag));
	}

	public void markClean(DirtyFlag flag) {
		// The boolean returned by the native call is discarded.
		nativeMarkClean(fCppStatePointer, DirtyEnumToCpp(flag));
	}

	public float getPointSize() {
		return nativeGetPointSize(fCppStatePointer);
	}

	public float getLineWidth() {
		return nativeGetLineWidth(fCppStatePointer);
	}

	public int getLineStipple() {
		return nativeGetLineStipple(fCppStatePointer);
	}

	public int getLineStippleFactor() {
		return nativeGetLineStippleFactor(fCppStatePointer);
	}

	public boolean getLineSmoothing() {
		return nativeGetLineSmoothing(fCppStatePointer);
	}

	public ColorMap getColormap() {
		return nativeGetColormap(fCppStatePointer);
	}

	public TextureMap getTexture() {
		return nativeGetTexture(fCppStatePointer);
	}

	public Rectangle2D getClip() {
		int[] clip = nativeGetClip(fCppStatePointer);
		// A null array from native code is passed on as null; otherwise the four ints go to
		// Rectangle as x, y, width, height in that order.
		if(clip == null) return null;
		return new Rectangle(clip[0], clip[1], clip[2], clip[3]);
	}

	public int getCapStyle() {
		// Native 0 gives CAP_BUTT and 2 gives CAP_ROUND; any other value, such as 1, falls through
		// to CAP_SQUARE.
		int lineCap = nativeGetLineCap(fCppStatePointer);
		// Yes these values are intentionally "switched".
		if (lineCap == 0) {
			return BasicStroke.CAP_BUTT;
		} else if (lineCap == 2) {
			return BasicStroke.CAP_ROUND;
		} else {
			return BasicStroke.CAP_SQUARE;
		}
	}

	public int getJoinStyle() {
		// Native 1 gives JOIN_MITER and 2 gives JOIN_BEVEL; any other value, such as 0, falls
		// through to JOIN_ROUND.
		int lineJoin = nativeGetLineJoin(fCppStatePointer);
		// Yes these values too are intentionally "switched".
		if (lineJoin == 1) {
			return BasicStroke.JOIN_MITER;
		} else if (lineJoin == 2) {
			return BasicStroke.JOIN_BEVEL;
		} else {
			return BasicStroke.JOIN_ROUND;
		}
	}

	public boolean getAlignVertexCenters() {
		return nativeGetAlignVertexCenters(fCppStatePointer);
	}

	public int getMarkerClippingType() {
		return nativeGetMarkerClippingType(fCppStatePointer);
	}

}
