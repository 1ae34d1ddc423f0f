package com.mathworks.hg.peer;

import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * JavaSceneServerGLOffScreenAutoDrawable - class to render the scene offscreen with OpenGL into an image buffer.
 */
public class JSSGLOffScreenAutoDrawable implements HGCanvasPeer, Exportable, GraphicsImageListener {
    /**
     * The old size starts at -1, so the first drawIntoImage() always sets the surface size.
     */
    private int fOldWidth = -1;
    private int fOldHeight = -1;
    private int fWidth = 0;
    private int fHeight = 0;
    private float fScale = 1.0f;

    private GLOffscreenAutoDrawable fDrawable;

    private SingletonGraphicsImageGrabber fImageGrabber = null;
    private SceneServerInterface fSSI;

    /**
     * Filled by acceptImage() while display() runs and cleared once drawIntoImage() returns it.
     */
    private BufferedImage fTmpReturnImage = null;

    private int fMaxViewportWidth = 0;
    private int fMaxViewportHeight = 0;

    /**
     * On the first draw the max viewport size may still be unknown (0), so 1024 is used as the
     * limit.
     */
    private boolean fFirstTime = true;

    private boolean fErrorReported = false;

    // Constructor
    //
    JSSGLOffScreenAutoDrawable(SceneServerInterface ssi, GLOffscreenAutoDrawable drawable) {
        fSSI = ssi;

        fDrawable = drawable;
    }

    /**
     * Accept the image from SingletonGraphicsImageGrabber.
     */
    public void acceptImage(BufferedImage image) {
        // just remember the returned image for a bit.
        fTmpReturnImage = image;
    }

    /**
     * Renders the scene offscreen with OpenGL into an image buffer.
     * @return AWT image
     */
    private BufferedImage drawIntoImage() {
        if (fImageGrabber == null) {
            // always draw into an image buffer even for drawnow
            //
            fImageGrabber = new SingletonGraphicsImageGrabber(fDrawable);

            fImageGrabber.setGraphicsImageListener(this);

            fImageGrabber.setEnabled(true);
        }

        // previous print or repaint calls would have set the surface size correctly
        // drawnow can just call OpenGL display
        //
        if (fWidth == fOldWidth && fHeight == fOldHeight) {
            // Same size as last time, so the surface is not resized and display() simply redraws.
            fDrawable.display();
        } else {
            // Limit the drawing surface size to a default of 1024x1024.
            //
            int maxWidth = 1024;
            int maxHeight = 1024;

            if (!fFirstTime) {
                // Restrict the drawing surface size to the max viewport size.
                //
                maxWidth = fMaxViewportWidth;
                maxHeight = fMaxViewportHeight;
            }

            // For example, a request of 3000x500 before init is clamped to 1024x500.
            int width = Math.min(fWidth, maxWidth);
            int height = Math.min(fHeight, maxHeight);

            // print or repaint
            // won't resize if the drawing surface is already the correct size
            //
            fDrawable.setSurfaceSize(width, height);

            if (fFirstTime) {
                // After the first display, init() has set the real max viewport, so the size is
                // clamped again against it.
                if (width < fWidth || (height <= fHeight)) {
                    width = Math.min(fWidth, fMaxViewportWidth);
                    height = Math.min(fHeight, fMaxViewportHeight);

                    fDrawable.setSurfaceSize(width, height);
                }
            }

            // The error is reported once per run of oversized requests and is armed again after a
            // request that fits.
            if (fWidth > fMaxViewportWidth || fHeight > fMaxViewportHeight) {
                // the requested size exceeds the max viewport size
                //
                if (!fErrorReported) {
                    fSSI.reportError("DrawingSurfaceTooBig", "The requested drawing size is too big: " + fWidth + " " + fHeight);
                    fErrorReported = true;
                }
            } else {
                fErrorReported = false;
            }

            // The clamped size overwrites the requested one, so the next call with the same values
            // skips the resize.
            fWidth = width;
            fHeight = height;

            fOldWidth = width;
            fOldHeight = height;

            fFirstTime = false;
        }

        // the image will be copied into and returned immediately by the singleton image grabber.
        BufferedImage tmpImage = fTmpReturnImage;
        fTmpReturnImage = null;
        return tmpImage;
    }
    //
    // end drawIntoImage
    //

    public void causeExpose(long cdata) {
        fSSI.predraw();

        BufferedImage image = drawIntoImage();

        // postdraw must follow drawIntoImage() so the draw is bracketed before the image goes back
        // with cdata.
        fSSI.postdraw();

        // copy and send back the cdata
        fSSI.returnCData(image, cdata);
    }
    //
    // end causeExpose
    //

    public void setCanvasInfo(int width, int height, float scale) {
        fWidth = width;
        fHeight = height;

        fScale = scale;
    }
    //
    // end setCanvasInfo
    //

    public void dispose() {
        fDrawable.destroy();
    }
    //
    // end dispose
    //

    public Scale getSurfaceScale() {
        return new Scale(fScale, fScale);
    }
    //
    // end getSurfaceScale
    //

    public Size getViewportSize() {
        return new Size(fWidth, fHeight);
    }
    //
    // end getViewportSize
    //

    public boolean getYFlip() {
        // Offscreen is never drawn with Y flipped.
        //
        return false;
    }
    //
    // end getYFlip
    //

    public void setGLMaxViewportSize(int maxWidth, int maxHeight) {
        fMaxViewportWidth = maxWidth;
        fMaxViewportHeight = maxHeight;
    }
    //
    // end setGLMaxViewportSize
    //	

    public Size getGLMaxViewportSize() {
        return new Size(fMaxViewportWidth, fMaxViewportHeight);
    }
    //
    // end getGLMaxViewportSize
    //

    public void doExport(long data, HGOutputFlags outputFlags) {
        // empty
    }
    //
    // end doExport
    //

    public void export(Graphics2D g2d, HGOutputFlags outputFlags) {
        // save the true size of the canvas
        int actualWidth = fWidth;
        int actualHeight = fHeight;

        int fullWidth = outputFlags.getFullWidth();
        int fullHeight = outputFlags.getFullHeight();

        // tiles are a quarter of the max viewport size, but at least 1024.
        //
        int halfMaxWidth = Math.max(fMaxViewportWidth / 4, 1024);
        int halfMaxHeight = Math.max(fMaxViewportHeight / 4, 1024);

        // ratio of the desired output size to the full image size
        //
        double hScale = (double) outputFlags.getDesiredWidth() / outputFlags.getFullWidth();
        double vScale = (double) outputFlags.getDesiredHeight() / outputFlags.getFullHeight();

        if (isVectorFormatExport(g2d)) {
            // Only vector output scales the graphics; raster output is drawn at full pixel size.
            g2d.scale(hScale, vScale);
        }

        if (fullWidth <= halfMaxWidth && fullHeight <= halfMaxHeight)
        // no tiling
        {
            setCanvasInfo(fullWidth, fullHeight, fScale);

            // we get the full image of the canvas directly.
            //
            BufferedImage exportBufferedImage = drawIntoImage();

            g2d.drawImage(exportBufferedImage, 0, 0, null);
        } else {
            exportTiled(g2d, fullWidth, fullHeight, halfMaxWidth, halfMaxHeight);
        }

        setCanvasInfo(actualWidth, actualHeight, fScale);
    }
    //
    // end export
    //

    /**
     * Export the scene using tiled rendering.
     * @param g2d the graphics to paint tiled images into
     * @param fullWidth the full width of the image to export
     * @param fullHeight the full height of the image to export
     * @param halfMaxWidth the tiled width
     * @param halfMaxHeight the tiled height
     */
    private void exportTiled(Graphics2D g2d, int fullWidth, int fullHeight, int halfMaxWidth, int halfMaxHeight) {
        // Calculate full number of tiles and the partial tile size (if there is one).
        //
        // Round up because it's OK to have an incomplete tile at the edges.
        //
        int numTilesX = (fullWidth + halfMaxWidth - 1) / halfMaxWidth;
        int numTilesY = (fullHeight + halfMaxHeight - 1) / halfMaxHeight;

        int tileX = 0;
        int tileY = 0;
        for (int y = 0; y < numTilesY; y++) {
            int remainingY = fullHeight - y * halfMaxHeight;
            // Only the last row or column can be a partial tile.
            int tileHeight = (remainingY >= halfMaxHeight) ? halfMaxHeight : remainingY;
            tileX = 0;
            for (int x = 0; x < numTilesX; x++) {
                int remainingX = fullWidth - x * halfMaxWidth;
                int tileWidth = (remainingX >= halfMaxWidth) ? halfMaxWidth : remainingX;

                Rectangle2D.Double tileBounds = new Rectangle2D.Double(tileX, tileY, tileWidth, tileHeight);
                Rectangle2D.Double imageBounds = new Rectangle2D.Double(0, 0, fullWidth, fullHeight);

                // Update the size of canvas to grab from, it will be smaller than the original canvas.
                //
                setCanvasInfo(tileWidth, tileHeight, fScale);

                // With a tile area and a total image area set the frustum to
                // project only this tile of the world on the canvas surface.
                //
                fSSI.setTile(tileBounds, imageBounds);

                // We get the current canvas image, not the full image.
                //
                BufferedImage tileImage = drawIntoImage();

                // Move the painted image into place in the graphics device described by the g2d passed in.
                //
                g2d.drawImage(tileImage, tileX, fullHeight - tileHeight - tileY, null);

                tileX += tileWidth;
            }

            tileY += tileHeight;
        }

        // leave the state of the frustum so a normal expose isn't affected
        //
        fSSI.resetTiling();
    }
    //
    // end exportTiled
    //

    private boolean isVectorFormatExport(Graphics2D g2d) {
        // A missing hint counts as raster output.
        if (null != g2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY) && ((Boolean) g2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY))) {
            return true;
        }

        return false;
    }
    //
    // end isVectorFormatExport
    //
}
