package com.mathworks.hg.peer;

import com.jogamp.nativewindow.util.PixelFormat;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLDrawable;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.GLPixelBuffer;
import com.jogamp.opengl.util.GLReadBufferUtil;
import com.jogamp.opengl.util.awt.AWTGLPixelBuffer;

import java.awt.image.BufferedImage;

// GLReadBufferUtil that reads pixels through a shared AWT pixel buffer provider.
public class JOGLSingletonReadBufferUtil extends GLReadBufferUtil
{
    private static AWTGLPixelBuffer.SingleAWTGLPixelBufferProvider singleAWTGLPixelBufferProvider = null;

    /**
     * Synchronized, so only one shared provider is ever built, even when several threads call at
     * once.
     */
    private synchronized static AWTGLPixelBuffer.SingleAWTGLPixelBufferProvider getSingleAWTGLPixelBufferProvider()
    {
        if (singleAWTGLPixelBufferProvider == null)
        {
            singleAWTGLPixelBufferProvider = new SingletonPixelBufferProvider(true);
        }
        return singleAWTGLPixelBufferProvider;
    }

    public JOGLSingletonReadBufferUtil(GLProfile glProfile)
    {
        // make sure our own (overridden) GLPixelBufferProvider is used
        super(getSingleAWTGLPixelBufferProvider(), false, false);
    }

    public AWTGLPixelBuffer getAWTGLPixelBuffer()
    {
        return (AWTGLPixelBuffer) getPixelBuffer();
    }

    public BufferedImage readPixelsToBufferedImage(final GL gl, final boolean awtOrientation)
    {
        // Width and height of 0 mean the whole read surface.
        return readPixelsToBufferedImage(gl, 0, 0, 0, 0, awtOrientation);
    }

    /**
     * Read pixels of the current read drawable into a {@link BufferedImage}.
     *
     * @param gl the current GL context object which is also the source for reading pixels.
     * @param x the left corner of the selected region.
     * @param y the lower corner of the selected region.
     * @param width the width of the region to be converted. If <=0 or larger than the surface, the surface width is used.
     * @param height the height of the region to be converted. If <=0 or larger than the surface, the surface height is used.
     * @param awtOrientation passed on to the pixel read.
     * @return the image, or null if reading failed
     */
    public BufferedImage readPixelsToBufferedImage(final GL gl, final int x,  final int y, final int width, final int height, final boolean awtOrientation)
    {
        final GLDrawable drawable = gl.getContext().getGLReadDrawable();
        // Example: width 0 or width 900 on an 800-wide surface gives 800. The offsets x and y are
        // not clipped.
        final int width2  = ( 0 < width  && drawable.getSurfaceWidth()  >= width )  ? width  : drawable.getSurfaceWidth();  // clip to surface size
        final int height2 = ( 0 < height && drawable.getSurfaceHeight() >= height ) ? height : drawable.getSurfaceHeight(); // clip to surface size


        if( readPixelsImpl(drawable, gl, x, y, width2, height2, awtOrientation) )
        {
            final BufferedImage image = getAWTGLPixelBuffer().getAlignedImage(width2, height2);
            // Vertical flipping depends on the texture data and happens after the read.
            if( getTextureData().getMustFlipVertically() ) {
                com.jogamp.opengl.util.awt.ImageUtil.flipImageVertically(image);
            }
            return image;
        }
        return null;
    }

    public static class SingletonPixelBufferProvider extends AWTGLPixelBuffer.SingleAWTGLPixelBufferProvider
    {
        public SingletonPixelBufferProvider(boolean reuseBBImages)
        {
            super(reuseBBImages);
        }

        public AWTGLPixelBuffer allocate(final GL gl, final PixelFormat.Composition comp, final GLPixelBuffer.GLPixelAttributes pixelAttributes, final boolean pack, final int width, final int height, final int depth, final int rowstride)
        {
            AWTGLPixelBuffer buffer = super.allocate(gl, comp, pixelAttributes, pack, width, height, depth, rowstride);
            // Reset the buffer so that its previous contents are not reused
            // when new pixels are written.
            buffer.clear();
            // The position is set to rowstride and then flipped, so the limit becomes rowstride
            // and the position goes back to 0.
            buffer.position(rowstride);
            buffer.flip();
            return buffer;
        }
    }

}
