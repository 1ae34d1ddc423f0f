package com.mathworks.hg.peer;

import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.mathworks.hg.print.Exportable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Canvas peer for off screen rendering with an OpenGL context that is
 * associated with a GLOffscreenAutoDrawable.
 */
public class JSSGLOffScreenAutoDrawable implements HGCanvasPeer, Exportable,
        GraphicsImageListener {

    /**
     * -1 never equals a real size, so the first drawIntoImage always takes the resize branch.
     */
    private int fOldWidth = -1;
    private int fOldHeight = -1;
    private int fWidth = 0; // pixel width of canvas
    private int fHeight = 0; // pixel height of canvas
    private float fScale = 1.0f; // scale of canvas
    private GLOffscreenAutoDrawable fDrawable = null; // The GLOffscreenAutoDrawable to render to
    private SingletonGraphicsImageGrabber fImageGrabber = null;
    private SceneServerInterface fSSI = null; // receives the rendered image through returnCData

    // used to hold the image from acceptImage for a while so that it can be
    // sent to the SSI.returnCData()
    private BufferedImage fTmpReturnImage = null;

    JSSGLOffScreenAutoDrawable(SceneServerInterface ssi, GLOffscreenAutoDrawable drawable) {
        fSSI = ssi;
        fDrawable = drawable;
    }

    /*
     * @see com.mathworks.hg.peer.GraphicsImageListener#acceptImage(java.awt.image.BufferedImage)
     * take this new image and save it away until drawIntoImage returns it
     */
    public void acceptImage(BufferedImage image) {
        fTmpReturnImage = image;
    }

    /**
     * Returns whatever acceptImage received during this call and clears it, so an image is handed
     * out once; null if the grabber delivered nothing.
     */
    private BufferedImage drawIntoImage() {
        // The grabber is created lazily on the first draw and then reused for the life of this
        // peer.
        if (fImageGrabber == null) {
            // the image grabber draws the GLOffscreenAutoDrawable into a BufferedImage
            // and hands it to acceptImage
            fImageGrabber = new SingletonGraphicsImageGrabber(fDrawable);
            fImageGrabber.setGraphicsImageListener(this);
            fImageGrabber.setEnabled(true);
        }

        // When size changes release and reload the components:
        if ((fWidth != fOldWidth) || (fHeight != fOldHeight)) {
            // size change, resize the offscreen surface
            fDrawable.setSurfaceSize(fWidth, fHeight);
            fOldWidth = fWidth;
            fOldHeight = fHeight;
        } else {
            // size is fine, just display
            fDrawable.display();
        }

        // Reading then clearing keeps a stale image from a previous frame from being returned
        // twice.
        BufferedImage returnImage = fTmpReturnImage;
        fTmpReturnImage = null; // reset
        return returnImage;
    }

    /**
     * Draws into an image and sends this image to the SSI using
     * <code>fSSI.returnCData(image, cookie)</code>.
     * 
     * @param cookie
     *            the cookie to pass to <code>fSSI.returnCData(image, cookie)</code>
     */
    public void causeExpose(long cookie) {
            // The image may be null if nothing was delivered; it is passed to returnCData as is.
            BufferedImage image = drawIntoImage();
            fSSI.returnCData(image, cookie);
    }

    public void setCanvasInfo(int w, int h, float scale) {
        fWidth = w;
        fHeight = h;
        fScale = scale;
    }

    public void dispose() {
        fDrawable.destroy();
    }

    public Scale getSurfaceScale() {
        return new Scale(fScale, fScale);
    }

    public Size getViewportSize() {
        return new Size(fWidth, fHeight);
    }

    public boolean getYFlip() {
        return false;
    }
    
    /*
     * @see com.mathworks.hg.print.Exportable#export(java.awt.Graphics2D)
     * draws the rendered image into the given graphics
     */
    public void export(Graphics2D g2d) {
            // drawIntoImage may return null; the null observer means no asynchronous loading is
            // tracked.
            g2d.drawImage(drawIntoImage(), 0, 0, null);
     }
}
