package com.mathworks.hg.uij;

public class InterpolantFactory {

	/**
	 * @param aTexture Texture map and sampling method for this textpart
	 * @param aNearestOnly Forces the use of the nearest interpolation as opposed to checking aTexture  
	 * @return the interpolant for the texture
	 */
	public static Interpolant getInterpolant(TextureMap aTexture, boolean aNearestOnly) {
		
		// Only Bilinear gets its own interpolant. Every other type, and any call with aNearestOnly
		// true, falls back to nearest.
		if (!aNearestOnly){
			switch (aTexture.getInterpolationType()){
			case Bilinear:
				return new BilinearInterpolant(aTexture);	
			default:
				break;
			}
		}
		// Default is Nearest 
		return new NearestInterpolant(aTexture);
	}

}
