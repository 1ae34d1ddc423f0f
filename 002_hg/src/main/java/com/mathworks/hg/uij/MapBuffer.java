package com.mathworks.hg.uij;

import java.awt.Color;

////
//// Base class for handling texture map raster data
//// buffer data stored as RGBA (4 components)
//// meant for subclassing
////

public abstract class MapBuffer {

  // The RGBA buffer.
  
  private byte[] fBuffer;
  
  // Transparency flag
  
  private boolean fTransparent;
  
  // Constructor. Expects tight buffer of RGBA components in order
  protected MapBuffer( int texelSize, byte components[] ) {

    // Allocate buffer (4 components per texel)
    
    fBuffer = new byte[texelSize*4];
    
    // transparency flag (initially false; set to true if any alpha is below max)
    
    fTransparent = false;
    
    // Go through the data and collect contents from source buffer
    
    int k = 0;
    for( int i = 0; i < texelSize; i++ ) {

    	// Put color components R, G, B, A into data buffer.
    	
    	fBuffer[k] = components[k];
    	
    	k++;
    	fBuffer[k] = components[k];
    	
    	k++;
    	fBuffer[k] = components[k];
    	
    	k++;
    	fBuffer[k] = components[k];
    	
    	// Masking with 0xFF reads the signed byte as 0..255. A single alpha below 255 is enough to
    	// mark the whole map transparent.
    	if( (fBuffer[k] & 0xFF) != 255 ) {
    		fTransparent = true;
    	}
    	k++;    	
    }
    return;
  }
 
  public boolean isTransparent() {
  	return this.fTransparent;
  }

  /*
   * Return the color of texel i as an int array in order R, G, B, A 
   */
  protected int[] getIntArrayColor( int i ) {

    // Get position
    
    int p = i*4;
    
    // Construct components
    
    int[] components = new int[4];
    
    // Masking stops sign extension; without it, bytes of 128 or more would come out negative.
    components[0] = (int) fBuffer[p++] & 0xFF;
    components[1] = (int) fBuffer[p++] & 0xFF;
    components[2] = (int) fBuffer[p++] & 0xFF;
    components[3] = (int) fBuffer[p] & 0xFF;
    
    return components;
  }

  
  /*
   * Return the color of texel i as a Color (R, G, B, A) 
   */
  protected Color getColor( int i ) {

    // Get position
    
  	int p = i*4;
    
    // Construct components
    
    int red = (int) fBuffer[p++] & 0xFF;
    int green = (int) fBuffer[p++] & 0xFF;
    int blue = (int) fBuffer[p++] & 0xFF;
    int alpha = (int) fBuffer[p] & 0xFF;
    
    return new Color( red, green, blue, alpha );
  }

} // End of class MapBuffer
