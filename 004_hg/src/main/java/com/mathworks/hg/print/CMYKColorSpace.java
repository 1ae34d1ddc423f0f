package com.mathworks.hg.print;

import java.awt.color.ColorSpace;

/**
 * A four-component CMYK space that works only from plain RGB formulas, with no ICC profile.
 * A device CMYK space of xmlgraphics, so that FOP's PDF output writes its colours as CMYK.
 */
public class CMYKColorSpace extends org.apache.xmlgraphics.java2d.color.DeviceCMYKColorSpace {

	public CMYKColorSpace() {
		super();
	}
	
	public float[] toRGB(float[] colorValue) {
		// Black is added to each ink. For example, (0.6, 0.3, 0, 0.2) gives RGB (0.2, 0.5, 0.8).
		float r = 1.0f - (colorValue[0] + colorValue[3]);
		float g = 1.0f - (colorValue[1] + colorValue[3]);
		float b = 1.0f - (colorValue[2] + colorValue[3]);
		return new float[]  {r, g, b};
	}

	public float[] fromRGB(float[] rgbValue) {
		float cyan = 1.0f - rgbValue[0];
		float magenta = 1.0f - rgbValue[1];
		float yellow = 1.0f - rgbValue[2];
		// The ink shared by all three channels moves into black. For example, RGB (0.2, 0.5, 0.8)
		// gives CMY (0.8, 0.5, 0.2), and with k=0.2 the result is (0.6, 0.3, 0, 0.2).
		float k = Math.min(cyan, Math.min(magenta, yellow));
		cyan = cyan - k;
		magenta = magenta - k;
		yellow = yellow - k;
		return new float[]  {cyan, magenta, yellow, k};
	}

	public float[] toCIEXYZ(float[] colorValue) {
		// CIEXYZ conversion goes through RGB, so it is only as accurate as the RGB formulas.
		float[] rgb = toRGB(colorValue);
		java.awt.color.ColorSpace ciexyz = java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_CIEXYZ);
		return ciexyz.fromRGB(rgb);
	}

	public float[] fromCIEXYZ(float[] colorValue) {
		java.awt.color.ColorSpace ciexyz = java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_CIEXYZ);
		float[] rgb = ciexyz.toRGB(colorValue);
		return fromRGB(rgb);
	}

}
