/*
 * Defines what a canvas peer must offer: exposure requests, canvas sizing in pixels-per-point,
 * disposal, and queries for surface scale, Y flip and viewport size returned as the nested
 * holders.
 */
package com.mathworks.hg.peer;

public interface HGCanvasPeer {

    /**
     * Mutable public width and height pair with no range checks.
     */
    static class Size {
        public int fWidth, fHeight;
        public Size(int width, int height) {
            fWidth = width;
            fHeight = height;
        }
    }

    static class Scale {
        public float fXScale, fYScale;
        public Scale(float xScale, float yScale) {
            fXScale = xScale;
            fYScale = yScale;
        }
    }

    public void causeExpose(long id);

    public void setCanvasInfo(int width, int height, float pixelsPerPoint);

    public void dispose();

    public Scale getSurfaceScale();

    public boolean getYFlip();

    public Size getViewportSize();
}
