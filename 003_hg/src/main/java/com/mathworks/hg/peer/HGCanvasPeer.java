package com.mathworks.hg.peer;

/**
 * The HGCanvasPeer interface describes the HG functionality that any object
 * purporting to act as the client side of a connection to a graphics peer
 * supports.
 */
public interface HGCanvasPeer {

    /**
     * Class containing information about surface scaling on high-resolution displays.
     */
    public static class Scale {

        /**
         * Public constructor for Scale.
         * @param xScale x-value of the scale factor of the surface.
         * @param yScale y-value of the scale factor of the surface.
         */
        public Scale(float xScale, float yScale) {
            this.fXScale = xScale;
            this.fYScale = yScale;
        }

        /**
         * Public mutable fields; the x and y scales are held separately and may differ.
         */
        public float fXScale, fYScale;
    }

    /**
     * Class containing information about the size of elements within HGCanvasPeer.
     */
    public static class Size {

        /**
         * Public constructor for Size.
         * @param width width of whatever element we are representing.
         * @param height height of whatever element we are representing.
         */
        public Size(int width, int height) {
            this.fWidth = width;
            this.fHeight = height;
        }

        /**
         * Public mutable fields; values are stored exactly as passed, with no range check.
         */
        public int fWidth, fHeight;
    }

    /**
     * Tell the HGCanvasPeer that it needs to display its current contents again.
     * @param handle expose handle.
     */
    public void causeExpose(long handle);

    /**
     * Give the HGCanvasPeer information on the size of the canvas, as well as
     * additional scale information for high-resolution displays.
     * @param width width of the canvas
     * @param height height of the canvas
     * @param scale scale of the canvas.
     */
    public void setCanvasInfo(int width, int height, float scale);

    /**
     * Dispose (clean up/delete) this HGCanvasPeer.
     */
    public void dispose();

    /**
     * Return the scale hint of the HGCanvasPeer.
     * @return surface scale of the canvas.
     */
    public Scale getSurfaceScale();

    /**
     * If the GL Viewport on this canvas is flipped
     * @return true if the canvas is vertically flipped
     */
    public boolean getYFlip();

    /**
     * Get the size of the GL Viewport on this canvas.
     * @return Size of the canvas
     */
    public Size getViewportSize();

    /**
     * Set the maximum allowed viewport size of the GL implementation.
     * @param x maximum x viewport size of the GL implementation.
     * @param y maximum y viewport size of the GL implementation.
     */
    public void setGLMaxViewportSize(int x, int y);

    /**
     * Get the maximum allowed viewport size of the GL implementation.
     * @return the maximum allowed viewport size of the GL implementation.
     */
    public Size getGLMaxViewportSize();

}
