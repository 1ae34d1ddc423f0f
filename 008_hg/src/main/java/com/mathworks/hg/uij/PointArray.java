package com.mathworks.hg.uij;

/**
 * Index type is long so native vectors longer than the int range can be addressed.
 */
public interface PointArray {
	
	float getX(long i);
	float getY(long i);

	/**
	 * returns the actual number of entries in the array 
	 */
	public long size();
}
