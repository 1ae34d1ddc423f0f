package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

/**
 * CData grabber implemented via a FrameBuffer object.
 */
public class FBOGrabber implements CDataGrabber
{ 
    // Reference to peer.
    private final JavaSceneServerPeerInterface fJavaSceneServerPeer;
    // FrameBuffer and textures used to grab the cdata.
    private int fFboId;
    private int fTextureId;
    private int fDepthId;
    // Flag to know if cdataimage should be computed for the current frame.
    private boolean fGrabCData;
    // Size of the grabbed image.
    private int fWidth;
    private int fHeight;
    // OpenGL pixel format of the texture.
    private int fGLFormat;
    
    public FBOGrabber(JavaSceneServerPeerInterface aPeer)
    {
        fJavaSceneServerPeer = aPeer;
        fFboId = 0;
        fTextureId = 0;
        fDepthId = 0;
        fGrabCData = false;
        fWidth = 0;
        fHeight = 0;
    }

    /**
     * Set whether cdata should be grabbed.
     *
     */    
    public void setGrabCData(boolean aVal, GL aGL) 
    {
        fGrabCData = aVal;
	}
	
    
    /**
     * Specify if cdata should be grabbed.
     */
    public boolean getGrabCData() 
    {
        return fGrabCData;
	}
	
    /**
     * Releases any GL objects made so far before throwing, so a failed setup leaves no
     * framebuffer, texture or renderbuffer behind.
     */
    private void noFBOError(GL aGL) throws JavaSceneServerPeer.HGGLException
    {
        String err = "JSSP_NOFBO";
        String errMessage = "No FrameBuffer support";
        
		//release opengl data
        releaseCDataGrabberData(aGL); 
        throw new JavaSceneServerPeer.HGGLException(err + ": " + errMessage);
    }
    
    private void fboSizeError(GL aGL, int aFBOMax) throws JavaSceneServerPeer.HGGLException
    {
        String err = "JSSP_FBOSIZE";
        String errMessage = "The requested width or height is too large. " + 
                "Neither can be larger than " + aFBOMax + " pixels.";
        String resotionMessage = "";
        // Only when a print resolution is set can a smaller one be suggested, scaled by the ratio
        // of the limit to the larger side; e.g. limit 4096, 8192x6000 image at 600 dpi gives
        // 4096/8192*600 = 300.
        int printResolution = fJavaSceneServerPeer.getOpenGLPrintResolution();
        if( printResolution > 0 ) 
        {
            double currentMax = Math.max(fWidth,fHeight);
            double scaleFactor = aFBOMax / currentMax;
            int lowerRes = (int) (printResolution * scaleFactor);
            resotionMessage = " Consider specifying a resolution of no more than " + lowerRes + ".";
        }
		
		//release opengl data
        releaseCDataGrabberData(aGL);
        throw new JavaSceneServerPeer.HGGLException(err + ": " + errMessage + resotionMessage);    
    }
	
	
    /**
     * FrameBuffer Object must be set up externally after setting an OpenGL context and size.
     *
     */
    public boolean setupCDataGrabber(GL aGL, int aWidth, int aHeight) throws JavaSceneServerPeer.HGGLException
    {     	
        // Check required functions are available
        if (!aGL.isExtensionAvailable("GL_EXT_framebuffer_object"))
        {
            // The throw from noFBOError ends setup here; nothing below runs without framebuffer
            // object support.
            noFBOError(aGL);
        }            
			
        // The pixel format is fixed to RGB, so doGrabBufferedImage reads 3 bytes per pixel and
        // builds images with no alpha.
        fGLFormat = GL.GL_RGB;
	
        fWidth = aWidth;
        fHeight = aHeight;
		
        // Test for maximum hardware width
        int[] fboSize = new int[1];
        // A reported maximum of 0 is taken to mean the framebuffer path is unusable, which is
        // reported the same way as a missing extension.
        aGL.glGetIntegerv(GL.GL_MAX_RENDERBUFFER_SIZE_EXT, IntBuffer.wrap(fboSize));
		
        // Error out if the FBO is not available
        if(fboSize[0] == 0) 
        {
            noFBOError(aGL);
        }
			
        // Error out if the requested size is too large
        if( fWidth > fboSize[0] || fHeight > fboSize[0] ) 
        {
            fboSizeError(aGL, fboSize[0]);
        }

        // Assert: the requested size is ok
        // Test for maximum texture size
        int[] textureSize = new int[1];
        aGL.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, IntBuffer.wrap(textureSize));

        // Error out if the requested size is too large
        if (fWidth > textureSize[0] || fHeight > textureSize[0])
        {
            fboSizeError(aGL, textureSize[0]);
        }

        // Assert: the requested size is ok
        // Frame buffer object
        int[] fboIds = new int[1];
        aGL.glGenFramebuffersEXT (1, fboIds, 0);
        fFboId = fboIds[0];
        // The framebuffer is bound here and stays bound after setup, so later drawing goes into it
        // until stopGrabbingCData rebinds 0.
        aGL.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, fFboId);

        // Depth render buffer
        int[] depthIds = new int[1];
        aGL.glGenRenderbuffersEXT(1, depthIds, 0);
        fDepthId = depthIds[0];
        aGL.glBindRenderbufferEXT(GL.GL_RENDERBUFFER_EXT, fDepthId);
        // The depth buffer must match the color texture size exactly, or the framebuffer would be
        // incomplete.
        aGL.glRenderbufferStorageEXT(GL.GL_RENDERBUFFER_EXT, GL.GL_DEPTH_COMPONENT32, fWidth, fHeight);
        aGL.glFramebufferRenderbufferEXT(GL.GL_FRAMEBUFFER_EXT, GL.GL_DEPTH_ATTACHMENT_EXT, GL.GL_RENDERBUFFER_EXT, fDepthId);					
								
        int[] textureIds = new int[1];
        aGL.glGenTextures(1, textureIds, 0);
        fTextureId = textureIds[0];

        aGL.glBindTexture(GL.GL_TEXTURE_RECTANGLE_ARB, fTextureId);
        // A rectangle texture allows any width and height and is addressed by pixel, with no
        // power-of-two rule; passing null only allocates storage.
        aGL.glTexImage2D(GL.GL_TEXTURE_RECTANGLE_ARB, 0, fGLFormat, fWidth, fHeight, 0, fGLFormat, GL.GL_UNSIGNED_BYTE,  null);

        // Checked right after allocation, since a size or memory failure shows up only as a GL
        // error here.
        int texErrorCode = aGL.glGetError();
        // Texture created?
        if (texErrorCode != GL.GL_NO_ERROR)
        {
            String msg = "Framebuffer initialization error! Texture did not get created (" + texErrorCode +")";
            fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateTextureFailed", msg);
			
            //release opengl data
            releaseCDataGrabberData(aGL);

            return false;
        }

        int magFilter = GL.GL_LINEAR;
        int minFilter = GL.GL_LINEAR;
        aGL.glTexParameteri(GL.GL_TEXTURE_RECTANGLE_ARB, GL.GL_TEXTURE_MIN_FILTER, minFilter);
        aGL.glTexParameteri(GL.GL_TEXTURE_RECTANGLE_ARB, GL.GL_TEXTURE_MAG_FILTER, magFilter);

        // attach texture to the fbo as its color destination
        aGL.glFramebufferTexture2DEXT(GL.GL_FRAMEBUFFER_EXT,   // 1. fbo target: frame buffer
            GL.GL_COLOR_ATTACHMENT0_EXT, // 2. attachment point
            GL.GL_TEXTURE_RECTANGLE_ARB, // 3. tex target: texture
            fTextureId,                  // 4. tex ID
            0);                          // 5. mipmap level: 0(base)

        aGL.glDrawBuffer(GL.GL_COLOR_ATTACHMENT0_EXT);

        // check FBO status
        int status = aGL.glCheckFramebufferStatusEXT(GL.GL_FRAMEBUFFER_EXT);
	boolean initialized = false;
	String error = "";
	String errMsg = "";
        switch(status)
        {
            // A status of 0 is accepted as complete as well as the complete code itself.
            case 0:
            case GL.GL_FRAMEBUFFER_COMPLETE_EXT:
		initialized = true;
                break;

            case GL.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO incomplete attachment. " + status, this);
                break;

            case GL.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO missing attachment. " + status, this);
                break;

            // incomplete duplicate attachment
            case 36056:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO creation failed. " + status, this);
                break;

            case GL.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO incomplete dimensions. " + status, this);
                break;

            // Only the unsupported case gets its own user-facing message; every other failure
            // falls back to the generic setup error below.
            case GL.GL_FRAMEBUFFER_UNSUPPORTED_EXT:
		error = "JSSP_FBOCONFIGURATION: ";
		errMsg = "Problem obtaining FBO. Please try again after closing other OpenGL applications.";
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO unsupported configuration. " + status, this);
                break;

            case GL.GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO incomplete formats. " + status, this);
                break;

            case GL.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO incomplete drawbuffer. " + status, this);
                break;

            case GL.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO incomplete readbuffer. " + status, this);
                break;

            default:
                DebugUtilities.logMessage(16, "setupCDataGrabber:FBO unknown initialization error. " + status, this);
                break;
        }
	if (! initialized) {
		if (error.isEmpty()) {
            	    error = "JSSP_FBOSETUP: ";
		    errMsg = "Problem initializing FBO.";
		}
		// Failure always releases the GL objects and throws, so the method never returns false
		// from this point; the false return comes only from the texture check above.
		releaseCDataGrabberData(aGL);
                throw new JavaSceneServerPeer.HGGLException(error + errMsg);
	}
		
        return initialized;
    }

    /**
     * Stop grabbing cdata. 
     *
     */
    public void stopGrabbingCData(GL aGL) 
    {
        // Rebinds the default framebuffer before deleting, so drawing goes back to the window and
        // not to a deleted object.
        aGL.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, 0);
		
        releaseCDataGrabberData(aGL);
    }
	
    /**
     * Each id is zeroed after deletion, so calling this again, as the error paths and stop may do,
     * deletes nothing twice. It also turns grabbing off.
     */
    private void releaseCDataGrabberData(GL aGL)
    {
        // Delete the texture object.
        if (fTextureId != 0) {
            int textureIds[] = { fTextureId };
            aGL.glDeleteTextures(1, textureIds, 0);
            fTextureId = 0;
        }

        // Delete the renderbuffer object.
        if (fDepthId != 0) {
            int depthIds[] = { fDepthId };
            aGL.glDeleteRenderbuffersEXT(1, depthIds, 0);
            fDepthId = 0;
        }

        // Delete the framebuffer object.
        if (fFboId != 0) {
            int fboIds[] = { fFboId };
            aGL.glDeleteFramebuffersEXT(1, fboIds, 0);
            fFboId = 0;
        }

        fGrabCData = false;
    }


    /**
     * Render a frame of data to a BufferedImage based on the requested pixel sizes and pixel type.
     *
     */
    public BufferedImage doGrabBufferedImage(GLAutoDrawable aGLAutoDrawable)
    {

        // Size of pixel in bytes
        int nBytesPerPixel = 1;

        // Stores the raw RGB image as bytes
        int dataType = GL.GL_UNSIGNED_BYTE;

        // Bytes per pixel must match the format given to glGetTexImage, or the buffer size and the
        // index math below are wrong.
        switch (fGLFormat) 
        {

            case GL.GL_ALPHA:
                nBytesPerPixel = 1;
                break;

            case GL.GL_RGB:
                nBytesPerPixel = 3;
                break;

            case GL.GL_RGBA:
                nBytesPerPixel = 4;
                break;

            case GL.GL_LUMINANCE:
                nBytesPerPixel = 1;
                break;

            case GL.GL_INTENSITY:
                nBytesPerPixel = 1;
                break;
        }

        // Stores the image data returned by OpenGL 
        int[] tMyOpenGLIntPixels = null;
        byte[] tMyOpenGLBytePixels = null;
        Buffer buf = null;
		
        boolean useIntBuffer = false;	
        // This is always false, so reading is always done as unsigned bytes and the int branch
        // below never runs.
        if( useIntBuffer ) 	
        {
            dataType = GL.GL_INT;
            tMyOpenGLIntPixels = new int[fWidth * fHeight * nBytesPerPixel];
            // Create a buffer to place the image
            buf = IntBuffer.wrap(tMyOpenGLIntPixels);
        } 
        else 
        {
            // Create a buffer to place the image
            tMyOpenGLBytePixels = new byte[fWidth * fHeight * nBytesPerPixel];
            buf = ByteBuffer.wrap(tMyOpenGLBytePixels);
        }

        buf.rewind();
		
		GL aGL = aGLAutoDrawable.getGL();
        // ensure previous GL calls are done
        aGL.glFinish();
        // ensure pixels have no padding
        aGL.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
					
        aGL.glGetTexImage(GL.GL_TEXTURE_RECTANGLE_ARB, 0, fGLFormat, dataType, buf);
		
        boolean displayerrors = true;		
        int error = 0;
        int glErrCount = 0;		
        // Reads errors until none is left or two have been seen; two or more errors mean no image
        // is built.
        do 
        {
            error = aGL.glGetError();
	    if (error != GL.GL_NO_ERROR)
	    {
	        ++glErrCount;
                if (displayerrors) 
                {
                    String msg ="OpenGL error (" + error + ") reading cdata from context.";
                    fJavaSceneServerPeer.reportError("MATLAB:HG:Java:GrabCData:GLGetCData", msg);
                }
            }
        } while (error != GL.GL_NO_ERROR && glErrCount < 2);

        assert(glErrCount < 2 ) : "GLErrorCount >= 2 - returning NULL image";
		
        BufferedImage img = null;
        if( glErrCount < 2 ) 
        {
            // Allocate the temp array once to allow for looping over the pixels.  
            buf.rewind();
            // GL returns the bottom row first, so row y of the source goes to output row
            // height-1-y; e.g. with height 3, source row 2 becomes output row 0.
            int pix[] = new int[fWidth * fHeight];

            // getTexImage stores them bottom to top (thus the odd order)
            for (int y = fHeight - 1, outImageRow = 0; y >= 0; y--, outImageRow++) 
            {
                // cast and move read pointer
                int offset = outImageRow * fWidth;
		
                // Building an array of 0xAARRGGBB of the pixels.
                for (int x = 0; x < fWidth; x++) 
                {
		int pixel, r = 0, g = 0, b = 0, a = 0;
		// e.g. width 10, RGB, x 2, y 1 gives 10*1*3 + 2*3 = 36.
		int idx = fWidth * y * nBytesPerPixel + x * nBytesPerPixel;
                if (dataType == GL.GL_UNSIGNED_BYTE)
                {
                    // The mask turns signed Java bytes into 0 to 255.
                    r = tMyOpenGLBytePixels[idx++] & 0xFF;
                    g = tMyOpenGLBytePixels[idx++] & 0xFF;
                    b = tMyOpenGLBytePixels[idx++] & 0xFF;
                    if (fGLFormat == GL.GL_RGBA)
                    {
                        a = tMyOpenGLBytePixels[idx] & 0xFF;
                    }
                }
                else
                {
                    r = (tMyOpenGLIntPixels[idx++] &     0xFF000000)  >>> 24;
                    g = (tMyOpenGLIntPixels[idx++] &     0x00FF0000)  >>> 16;
                    b = (tMyOpenGLIntPixels[idx++] &     0x0000FF00)  >>> 8;
                    if (fGLFormat == GL.GL_RGBA)
                    {
                        a = tMyOpenGLIntPixels[idx] & 0xFF;
                    }
                }
				
                // Build the pixel value.
                pixel = (a << 24) | (r << 16) | (g << 8) | b;
				
                // Add to matrix
                pix[offset++] = pixel;
                }
            }
	
            // The alpha flag is false for RGB, so a stays 0 in each pixel and the image is built
            // as opaque.
            img = ImageUtil.makeImage(fWidth, fHeight, pix, fGLFormat == GL.GL_RGBA );
            assert(img != null) : "NULL ImageData from ImageUtil.makeImage"; 
        }

        // img is null only when the GL error check failed or makeImage returned null; both cases
        // are reported here before null is returned.
        if( img == null ) 
        {
            fJavaSceneServerPeer.reportError("MATLAB:HG:Java:GrabCData:NoImage", "Image data (cdataImage) is null");
        }

        return img;
    }

}
