/*
 * Copies the rendered front buffer into a reused ARGB BufferedImage with glReadPixels.
 * setupCDataGrabber only records the size to read. doGrabBufferedImage does the read through the
 * GL stored by setGrabCData, so setGrabCData must have supplied a GL before any grab. The int
 * buffer and image are reallocated only when the size changes, so same-sized grabs return the same
 * image object. stopGrabbingCData does nothing.
 */
package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

/**
 *
 * Code to grab the CData from a GLAutoDrawable by using glReadPixels() to snarf the pixels from
 * the screen bits
 *
 */
public class GLReadPixelsGrabber implements CDataGrabber {

    protected BufferedImage fOffscreenImage = null;
    protected IntBuffer fIntBuffer = null;
    /**
     * Size of the buffer and image now allocated. It is compared with the fNext values to decide
     * on reallocation.
     */
    private int fLastWidth = 0;
    private int fLastHeight = 0;
    /**
     * Size asked for by the latest setupCDataGrabber call, applied at the next grab.
     */
    private int fNextWidth = 0;
    private int fNextHeight = 0;
    private GL fGL = null;
    private boolean fGrabCData;

    public void setGrabCData(boolean grabCData, GL gl) {
        fGL = gl;
        fGrabCData = grabCData;
    }

    public boolean getGrabCData() {
        return fGrabCData;
    }

    public boolean setupCDataGrabber(GL gl, int width, int height) throws JavaSceneServerPeer.HGGLException
    {
        // this state will be used when glReadPixels is performed
        // in doGrabBufferedImage
        fNextWidth = width;
        fNextHeight = height;

        return true;
    }

    public void stopGrabbingCData(GL gl)
    {
    }

    public BufferedImage doGrabBufferedImage(GLAutoDrawable glAutoDrawable) {
        // When grabbing is off, no GL call is made and the caller gets null.
        if (!fGrabCData) {
            return null;
        }

        // For example, with last 640x480 and next 800x600 the image is dropped, and a buffer of
        // 480000 ints and an 800x600 image are allocated.
        boolean newSize = fNextWidth != fLastWidth || fNextHeight != fLastHeight;

        if (!newSize)
        {
            assert fOffscreenImage != null;
        }
        else
        {
          fOffscreenImage = null;
        }

        if (fOffscreenImage == null)
        {
            fIntBuffer = IntBuffer.allocate(fNextWidth * fNextHeight);
            fLastWidth = fNextWidth;
            fLastHeight = fNextHeight;
            fOffscreenImage = new BufferedImage(fLastWidth, fLastHeight, BufferedImage.TYPE_INT_ARGB);
        }

       // clear the buffer
       for(int i=0; i<fLastWidth*fLastHeight; i++) {
           fIntBuffer.array()[i] = 0;
       }
       
       // The client pixel-store state is pushed and each pack parameter is also saved and restored
       // by hand, so the caller's pack settings are left unchanged.
       fGL.glPushClientAttrib(GL.GL_CLIENT_PIXEL_STORE_BIT);
       
       int[] swapBytesTemp = new int[1];
       fGL.glGetIntegerv(GL.GL_PACK_SWAP_BYTES, swapBytesTemp, 0);
       int[] rowLengthTemp = new int[1];
       fGL.glGetIntegerv(GL.GL_PACK_ROW_LENGTH, rowLengthTemp, 0);
       int[] skipRowsTemp = new int[1];
       fGL.glGetIntegerv(GL.GL_PACK_SKIP_ROWS, skipRowsTemp, 0);
       int[] skipPixelsTemp = new int[1];
       fGL.glGetIntegerv(GL.GL_PACK_SKIP_PIXELS, skipPixelsTemp, 0);
       int[] alignmentTemp = new int[1];
       fGL.glGetIntegerv(GL.GL_PACK_ALIGNMENT, alignmentTemp, 0);
       fGL.glPixelStorei(GL.GL_PACK_SWAP_BYTES, 0);
       // Rows are packed back to back, fLastWidth pixels each with nothing skipped. Alignment 4
       // always holds because every pixel is one 4-byte int.
       fGL.glPixelStorei(GL.GL_PACK_ROW_LENGTH, fLastWidth);
       fGL.glPixelStorei(GL.GL_PACK_SKIP_ROWS, 0);
       fGL.glPixelStorei(GL.GL_PACK_SKIP_PIXELS, 0);
       fGL.glPixelStorei(GL.GL_PACK_ALIGNMENT, 4);
       // The front buffer is the image on screen. glFinish makes sure all drawing has completed
       // before it is read.
       fGL.glReadBuffer(GL.GL_FRONT);
       fGL.glFinish();
       // BGRA with 8_8_8_8_REV packs each pixel into one int with alpha in the high byte, then
       // red, green and blue, which is the TYPE_INT_ARGB layout, so rows copy without conversion.
       fGL.glReadPixels(0, 0, fLastWidth, fLastHeight, GL.GL_BGRA,
                        GL.GL_UNSIGNED_INT_8_8_8_8_REV, fIntBuffer);
       // Restore Pack mode settings
       fGL.glPixelStorei(GL.GL_PACK_SWAP_BYTES, swapBytesTemp[0]);
       fGL.glPixelStorei(GL.GL_PACK_ROW_LENGTH, rowLengthTemp[0]);
       fGL.glPixelStorei(GL.GL_PACK_SKIP_ROWS, skipRowsTemp[0]);
       fGL.glPixelStorei(GL.GL_PACK_SKIP_PIXELS, skipPixelsTemp[0]);
       fGL.glPixelStorei(GL.GL_PACK_ALIGNMENT, alignmentTemp[0]);
       fGL.glPopClientAttrib();

       if (fIntBuffer != null) {     
           int w = fOffscreenImage.getWidth();

           //glReadPixel has (0,0) at south west position
           //while java BufferedImage has (0,0) at north
           //west position. So copy one line from the
           //int buffer to the BufferedImage.
           int src = 0;
           // Rows are copied upward from the bottom. With height 3 and width 4, source rows at 0,
           // 4 and 8 go to 8, 4 and 0, and dest then becomes -4, which ends the loop.
           int dest = (fOffscreenImage.getHeight() - 1) * w;
           while(dest >= 0) {
              System.arraycopy(fIntBuffer.array(),
                               src,
                               ((DataBufferInt)fOffscreenImage.getRaster().getDataBuffer()).getData(),
                               dest,
                               w);
              // src steps by fLastWidth, which equals w because the image was built with
              // fLastWidth.
              src += fLastWidth;
              dest -= w;
           }
       }
       return fOffscreenImage;
   }
}
