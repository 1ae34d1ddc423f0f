package com.mathworks.hg.util;

import com.mathworks.hg.peer.JavaSceneServerPeer;

import javax.media.opengl.GL;

//
// Utility for calculating maximum tile size.
//
public 	interface PrintTileSizeCalculator {
	/**
	 * Implementations return the maximum buffer size for the given GL context, and may throw when
	 * that query fails.
	 */
	int getMaxBufferSize(GL gl) throws JavaSceneServerPeer.HGGLException;
}
