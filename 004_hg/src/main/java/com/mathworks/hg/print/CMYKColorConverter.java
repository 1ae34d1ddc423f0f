/*
 * Binds the color-space converter base to a new CMYKColorSpace instance and adds no behaviour of
 * its own.
 */
package com.mathworks.hg.print;

public class CMYKColorConverter extends ColorSpaceColorConverter {
	
	public CMYKColorConverter() {
		super(new CMYKColorSpace());
	}
	
}
