/*
 * Reads rendered image data through a GL framebuffer object instead of the window.
 * setupCDataGrabber checks for FBO support and the size limit, creates the framebuffer with a
 * 24-bit depth renderbuffer and an RGB rectangle texture as color attachment 0, and leaves it
 * bound so that later drawing goes into the texture. doGrabBufferedImage then reads the texture
 * back, flips its rows, packs the pixels as ints and builds a BufferedImage through ImageUtil.
 * stopGrabbingCData unbinds the framebuffer and deletes the GL objects. The width, height and
 * format stored by setup are what the grab uses to size its buffers, so setup must come first.
 * Problems are reported through the peer or thrown as HGGLException.
 */
package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

public class FBOGrabber implements CDataGrabber {

    /**
     * Used to report errors and to read the print resolution for the size-error message.
     */
    private final JavaSceneServerPeer fJavaSceneServerPeer;

    /**
     * GL object names. Zero means nothing is allocated, and release deletes only nonzero names
     * before resetting them to zero.
     */
    private int fFboId;

    private int fTextureId;

    private int fDepthId;

    /**
     * Set by setGrabCData and reset to false whenever the GL objects are released.
     */
    private boolean fGrabCData;

    /**
     * Stored by setupCDataGrabber. doGrabBufferedImage sizes its arrays as
     * fWidth*fHeight*bytes-per-pixel.
     */
    private int fWidth, fHeight;

    /**
     * setupCDataGrabber only ever assigns GL_RGB.
     */
    private int fGLFormat; //GL_ALPHA, GL_RGB, GL_RGBA

    public FBOGrabber(JavaSceneServerPeer jssp){
        fJavaSceneServerPeer = jssp;

        fFboId = 0;
        fTextureId = 0;
        fDepthId = 0;
        
        fGrabCData = false;

        fWidth = 0;
        fHeight = 0;
    }
    
    public void setGrabCData(boolean grabCData,
        GL gl) {
        fGrabCData = grabCData;
    }
    
    public boolean getGrabCData() {
        return fGrabCData;
    }
    
    /**
     * Frees any objects already created before throwing, so callers need no cleanup. This method
     * never returns normally.
     */
    private void noFBOError(GL gl) throws JavaSceneServerPeer.HGGLException {
	    final String errorMessage = "No FrameBuffer support";
	    releaseCDataGrabberData(gl);
	    throw new JavaSceneServerPeer.HGGLException("JSSP_NOFBO: " + errorMessage);
    }
    
    /**
     * The suggested resolution scales the current print resolution by maxSize divided by the
     * larger requested side. For example, resolution 600, size 10000x5000 and max 8192 give
     * 600*0.8192 = 491.52, shown as 491. It is added only when a print resolution above zero is
     * set. The method always releases objects and throws.
     */
    private void fboSizeError(GL gl, int maxSize) throws JavaSceneServerPeer.HGGLException{
        String recommendedResolution = "";
        if (fJavaSceneServerPeer.getOpenGLPrintResolution() > 0)
        {
            double currentRequestedResolution = Math.max(fWidth,fHeight);
            recommendedResolution = " Consider specifying a resolution of no more than " + ((int)(fJavaSceneServerPeer.getOpenGLPrintResolution() * (maxSize/currentRequestedResolution))) + ".";
        }
        final String errorMessage = "The requested width or height is too large. Neither can be larger than "+maxSize+" pixels." + recommendedResolution;
        releaseCDataGrabberData(gl);
        throw new JavaSceneServerPeer.HGGLException("JSSP_FBOSIZE: " + errorMessage);
    }
    
    
    /**
     * Returns true for a complete framebuffer. It returns false after reporting and releasing for
     * any incomplete status, and throws when the extension is missing, the maximum size is 0, or a
     * side exceeds it. On success the framebuffer, depth renderbuffer and texture are left bound
     * for the drawing that follows.
     */
    public boolean setupCDataGrabber(GL gl,
        int width,
        int height) throws JavaSceneServerPeer.HGGLException{
        if( !gl.isExtensionAvailable( "GL_EXT_framebuffer_object") ){
            noFBOError(gl);
        }
        
        // set format (RGB vs. RGBA)
        fGLFormat = GL.GL_RGB;
        
        // set image size
        fWidth = width; 
        fHeight = height;
        int[] queryBuffer = new int[1];
        // A reported maximum of 0 is treated the same as a missing extension.
        gl.glGetIntegerv(GL.GL_MAX_RENDERBUFFER_SIZE_EXT, IntBuffer.wrap(queryBuffer)); 
        if (queryBuffer[0] == 0)
        {
	        noFBOError(gl);
        }
        // A side equal to the maximum is accepted; only a larger one fails.
        if((fWidth > queryBuffer[0]) || (fHeight > queryBuffer[0]))
        {
            fboSizeError(gl,queryBuffer[0]);
        }
        
        /* create the framebuffer object */
        queryBuffer = new int[1];
        gl.glGenFramebuffersEXT(1,queryBuffer,0);
        fFboId = queryBuffer[0]; 
        gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, fFboId);

        /* create the render buffer and attach it to the frame buffer as depth attachment */
        queryBuffer = new int[1];
        gl.glGenRenderbuffersEXT(1, queryBuffer,0);
        fDepthId = queryBuffer[0]; 
        gl.glBindRenderbufferEXT(GL.GL_RENDERBUFFER_EXT, fDepthId);
        // The depth storage uses the same width and height as the color texture, keeping the two
        // attachments the same size.
        gl.glRenderbufferStorageEXT(GL.GL_RENDERBUFFER_EXT, GL.GL_DEPTH_COMPONENT24, fWidth, fHeight);
        gl.glFramebufferRenderbufferEXT(GL.GL_FRAMEBUFFER_EXT, GL.GL_DEPTH_ATTACHMENT_EXT, GL.GL_RENDERBUFFER_EXT, fDepthId);

        /* create an OpenGL texture to accept cDATA from the fbo */
        queryBuffer = new int[1];
        gl.glGenTextures(1, queryBuffer, 0);
        fTextureId = queryBuffer[0];
        gl.glBindTexture(GL.GL_TEXTURE_RECTANGLE_ARB, fTextureId);
        // Passing null allocates storage for the texture without uploading any pixels.
        gl.glTexImage2D(GL.GL_TEXTURE_RECTANGLE_ARB, 0, fGLFormat, fWidth, fHeight, 0, fGLFormat, GL.GL_UNSIGNED_BYTE, null);
        gl.glTexParameteri(GL.GL_TEXTURE_RECTANGLE_ARB, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
        gl.glTexParameteri(GL.GL_TEXTURE_RECTANGLE_ARB, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);

        // * select proper attachment
        gl.glFramebufferTexture2DEXT(GL.GL_FRAMEBUFFER_EXT, GL.GL_COLOR_ATTACHMENT0_EXT, GL.GL_TEXTURE_RECTANGLE_ARB, fTextureId, 0); 
        // Directs drawing to the texture attached at color attachment 0.
        gl.glDrawBuffer(GL.GL_COLOR_ATTACHMENT0_EXT);
        
        // Now check the FBO status
        final int fc = gl.glCheckFramebufferStatusEXT(GL.GL_FRAMEBUFFER_EXT);
        final  String FBO_ERROR_HEADER = "Framebuffer initialization error! ";
        switch(fc)
        {
            // A status of 0 is accepted the same as complete.
            case 0:
            case GL.GL_FRAMEBUFFER_COMPLETE_EXT:
                return true;
            // Each failing status is reported with its own text plus the numeric code, then the
            // objects are freed and false is returned.
            case GL.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Incomplete attachment (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Missing attachment (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_DUPLICATE_ATTACHMENT_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Duplicate attachment (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Incomplete dimensions (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Incomplete formats (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Incomplete drawbuffer attachment (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Incomplete readbuffer attachment (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            case GL.GL_FRAMEBUFFER_UNSUPPORTED_EXT:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "Framebuffer configuration not supported (" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
            default:
                fJavaSceneServerPeer.reportError("MATLAB:HG:Java:CreateFrameBufferFailed", FBO_ERROR_HEADER + "(" + fc + ")");
                releaseCDataGrabberData(gl);
                return false;
        }
    }

    public void stopGrabbingCData(GL gl) {
        // Rebinding framebuffer 0 restores default rendering before the objects are deleted.
        gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, 0);
        
        releaseCDataGrabberData(gl);
    }

    // Shut down the frame buffer object
    private void releaseCDataGrabberData(GL gl){
        if( fTextureId != 0 ){
            gl.glDeleteTextures( 1, new int[] { fTextureId }, 0 );
            fTextureId = 0;
        }
        if( fDepthId != 0 ){
            gl.glDeleteRenderbuffersEXT( 1, new int[] { fDepthId }, 0 );
            fDepthId = 0;
        }
        if( fFboId != 0 ){
            gl.glDeleteFramebuffersEXT( 1, new int[] { fFboId }, 0 );
            fFboId = 0;
        }
        
        fGrabCData = false;
    }
    
    
    /**
     * Returns null and reports when GL raises an error during the read, and reports when ImageUtil
     * yields no image.
     */
    public BufferedImage doGrabBufferedImage(GLAutoDrawable drawable){
        //Get pixel data from current code
        boolean useInt = false;
        int bpp = 1; //bytes per pixel;
        BufferedImage im = null;
        
        // Bytes per pixel come from the format: RGB is 3, RGBA is 4, anything else is 1. For
        // example, a 4x2 RGB grab allocates 24 bytes.
        switch(fGLFormat){
        case GL.GL_RGB:
            bpp = 3;
            break;
        case GL.GL_RGBA:
            bpp = 4;
            break;
        case GL.GL_ALPHA:
        default:
            break;
        }                

        //bpp is either 1, 3, or 4 at this point,

        Buffer cbuf = null;
        int cDataFormat = GL.GL_FLOAT;
        int[] intArray = null;
        byte[] byteArray = null;
        // useInt is false here, so the unsigned-byte path is the one taken.
        if( useInt ){
            cDataFormat = GL.GL_INT;
            intArray = new int[fWidth*fHeight*bpp];
            cbuf = IntBuffer.wrap( intArray );
        } else {
            cDataFormat = GL.GL_UNSIGNED_BYTE;
            byteArray = new byte[fWidth*fHeight*bpp];
            cbuf = ByteBuffer.wrap( byteArray );
        }
        cbuf.rewind();
        
        // * retrieve texture (cdata)
        GL gl = drawable.getGL();
        // Waits for all queued rendering to finish before reading the texture.
        gl.glFinish();
        // A pack alignment of 1 keeps rows tightly packed, matching the index math below. With the
        // default alignment of 4, a 5-pixel RGB row of 15 bytes would be padded to 16.
        gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
        // Reads the texture bound to the rectangle target, which setupCDataGrabber bound to
        // fTextureId.
        gl.glGetTexImage( GL.GL_TEXTURE_RECTANGLE_ARB, 0, fGLFormat, cDataFormat, cbuf);

        // Check for any errors while grabbing the CData
        int glError = gl.glGetError();
        if( glError != GL.GL_NO_ERROR){
            fJavaSceneServerPeer.reportError("MATLAB:HG:Java:GrabCData:GLGetCData", "OpenGL error ("+ glError + ") reading cdata from context");
            return null;
        }
        cbuf.rewind();

        // OpenGL returns the image data in top-down order, instead
        // of the bottom-up order expected for the Buffered Image.
        // (CData is stored bottom-up, in MATLAB and in GL RGB Texture Images)
        //
        // We need to reverse the ordering of the rows.
        int idx, idx2;
        int[] iBuffer = new int[fWidth*fHeight];
        // Destination row y2 takes source row fHeight-1-y2. For height 3, destination row 0 takes
        // source row 2 and destination row 2 takes source row 0.
        for(int y1 = fHeight - 1, y2 = 0; y1 >= 0; y1--, y2++)
        {
            // get the row raw idx
            idx = y2 * fWidth;

            for(int x = 0; x < fWidth; x++)
            {
                // source index of this pixel
                idx2 = y1 * fWidth * bpp + x * bpp;
                int r, g, b, a;
                a = 0;
                if (cDataFormat == GL.GL_UNSIGNED_BYTE)
                {
                    r = byteArray[idx2++];
                    g = byteArray[idx2++];
                    b = byteArray[idx2++];
                    // Masking undoes Java's sign extension of bytes, so a stored byte of -1
                    // becomes 255.
                    r &= 0x000000ff;
                    g &= 0x000000ff;
                    b &= 0x000000ff;
                    if (fGLFormat == GL.GL_RGBA)
                    {
                        // Alpha stays 0 for RGB data, and makeImage is told below whether alpha is
                        // present.
                        a = byteArray[idx2] & 0x000000ff;
                    }
                }
                else
                {
                    
                    // In the int path each channel comes from a different high byte of successive
                    // ints.
                    r = (intArray[idx2++] & 0xff000000) >>> 24;
                    g = (intArray[idx2++] & 0x00ff0000) >>> 16;
                    b = (intArray[idx2++] & 0x0000ff00) >>> 8;
                    if (fGLFormat == GL.GL_RGBA)
                    {
                        a = (intArray[idx2] & 0x000000ff);
                    }
                }
                
                // Packs the pixel as ARGB. For example, r=255, g=128, b=0, a=0 gives 0x00FF8000.
                iBuffer[idx++] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        
        
        im = ImageUtil.makeImage(fWidth, fHeight, iBuffer, (fGLFormat == GL.GL_RGBA));

        // A null image is reported but still returned.
        if( im == null ){
            fJavaSceneServerPeer.reportError("MATLAB:HG:Java:GrabCData:NoImage", "Image data is null");
        }
        
        return im;
    }
}
