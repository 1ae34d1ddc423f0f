/*
 * Walks a tile window across an image, row by row, while a buffered image is printed, and holds
 * the image for the current tile. The walk starts at the clip's position, with y flipped as worked
 * through in the constructor. adjustWidth and adjustHeight shrink the tile to the buffer limit and
 * to the image edge. advance then steps by those sizes, and next reports whether the walk is still
 * in progress.
 */
package com.mathworks.hg.peer;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 
 *    Simple container class to manage buffered image print input data
 *
 */
public class BufferedImageContainer 
{
    private int fTileX;
    private int fTileY;
    private int fTileWidth;
    private int fTileHeight;
    private BufferedImage fImg;
    private boolean fNext;
    
    private int fImgWidth;
    private int fImgHeight;
    
    private Rectangle fImageClip;
       
    int fMaxBufferSize;
    
    public BufferedImageContainer( Rectangle clip, int imgWidth, int imgHeight, int maxBufferSize )
    {
        fImgWidth = imgWidth;
        fImgHeight = imgHeight;
        fTileWidth = (int) clip.getWidth();
        fTileHeight = (int) clip.getHeight();
    
        fNext = true;   

        fImg = null;
      
        // flip the clip's y into the image's coordinate system
        fTileX = (int) clip.getX();
        // Example: imgHeight 600 and a clip at y 100 with height 200 give fTileY = 600 - 300 =
        // 300.
        fTileY = (int) ( imgHeight - (clip.getY() + clip.getHeight() ) );

        fMaxBufferSize = maxBufferSize;
        
        Rectangle tileWindow = new Rectangle( 
         fTileX, fTileY, 
         (int) clip.getWidth(), 
         (int) clip.getHeight() );
        
        // Keeps the flipped clip fixed for isNextTileInClipRegion while the tile fields move on.
        fImageClip = tileWindow;
    }
   
        
    //advances the current tile location
    public boolean advance()
    {
        // Steps by the current fTileWidth, so the size last set by adjustWidth sets the stride.
        // For example, with width 300 and a 128-wide tile, x goes 0, 128, 256, then wraps to 0 on
        // the next row.
        fTileX += fTileWidth;  
        if( fTileX >= fImgWidth )
        {
            fTileX = 0;
            fTileY += fTileHeight;
            if( fTileY >= fImgHeight )
            {
                fTileY = 0;
            }
        }
 
        // A walk that began at the clip position runs to the image's end and then stops once both
        // coordinates wrap to 0.
        fNext = ( (fTileX != 0) || (fTileY != 0) );
        
        return fNext;

    }

    
    public boolean isNextTileInClipRegion()
    {
    	// Tests a square with sides of fMaxBufferSize at the current tile position against the
    	// clip; the adjusted tile size plays no part.
    	Rectangle maxTileRegion = new Rectangle(fTileX, fTileY, fMaxBufferSize, fMaxBufferSize);
    	boolean rs;
 
    	// determine if region we're tiling overlaps intersects the clipping region
    	rs = ( maxTileRegion.contains(fImageClip) ||
    		   fImageClip.contains(maxTileRegion) || 
    		   fImageClip.intersects(maxTileRegion) );	
    	
    	return rs;
    }
    
	
    //returns TileWidth (adjusted)
    public int adjustWidth (int js_moffset, int maxbufferWidth)
    {
        fTileWidth = Math.min( maxbufferWidth, js_moffset );
        
        //clamp to the remaining image width
        fTileWidth = Math.min(fTileWidth, fImgWidth-fTileX);
        
        return fTileWidth;
    }

    //returns TileHeight (adjusted)
    public int adjustHeight (int js_moffset, int maxbufferHeight)
    {
        fTileHeight = Math.min( maxbufferHeight, js_moffset );
        
        //clamp to the remaining image height
        fTileHeight = Math.min(fTileHeight, fImgHeight - fTileY );
        
        return fTileHeight;
    }
    
    public boolean next()
    {
        return fNext;
    }
   
    public int getX()
    {
        return fTileX;
    }
  
    public int getY()
    {
        return fTileY;
    }
   
    public int getWidth()
    {
    	return fTileWidth;
    }

    public int getHeight()
    {
    	return fTileHeight;
    }
    
    public int getImageWidth()
    {
    	return fImgWidth;
    }
    
    public int getImageHeight()
    {
    	return fImgHeight;
    }
    
    public BufferedImage getImage()
    {
    	return fImg;
    }
    
    public void setImage(BufferedImage img)
    {
    	fImg = img;
    }
}
