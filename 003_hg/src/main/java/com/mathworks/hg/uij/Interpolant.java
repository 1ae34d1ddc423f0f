/*
 * Abstract base holding a TextureMap; subclasses return a color for coordinates s and t as an int
 * array or a Color.
 */
package com.mathworks.hg.uij;

import java.awt.Color;

public abstract class Interpolant {
	protected TextureMap fTexture = null;
	
	public Interpolant(TextureMap aTexture) {
		fTexture = aTexture;
	}
	public abstract int[] getIntArrayColor(double s, double t);
	public abstract Color getColor(double s, double t);
}
