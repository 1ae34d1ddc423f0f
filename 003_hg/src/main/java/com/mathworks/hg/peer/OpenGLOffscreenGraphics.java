/*
 * Canvas peer with no screen component that renders through OpenGLWrapper into an image and hands
 * the image to the scene server instead of painting it. setCanvasInfo supplies the size before
 * causeExpose renders. The stored scale factor is reported back as the surface scale for both
 * axes.
 */
package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;

public class OpenGLOffscreenGraphics implements HGCanvasPeer {

    private SceneServerInterface fSSI;
    private int fWidth, fHeight;
    private float fScale;
    
    private OpenGLWrapper fGL;

    OpenGLOffscreenGraphics(SceneServerInterface lSSI, boolean lAntialias) {
        fSSI = lSSI; // callback object
        
        fGL = new OpenGLWrapper(lAntialias);
    }

    void setOpenGLEventListener(OpenGLWrapper.OpenGLEventListener lOpenGLEventListener) {
        fGL.setOpenGLEventListener(lOpenGLEventListener);
    }
    
    public void causeExpose(long lActID) {
        BufferedImage bim = fGL.drawIntoImage();
        // The image passed on is the wrapper's static shared buffer, so the next drawIntoImage
        // from any wrapper of the same size overwrites it.
        fSSI.returnCData(bim, lActID);
    }
    
    public void setCanvasInfo(int width, int height, float scaleFactor) {
        fWidth = width;
        fHeight = height;
        fScale = scaleFactor;
        fGL.setSurfaceSize(width, height);
    }
    
    public void dispose() {
        fGL.disposeContext();
    }
    
    public HGCanvasPeer.Scale getSurfaceScale() {
        return new HGCanvasPeer.Scale(fScale, fScale);
    }
    
    public boolean getYFlip() {
        return true;
    }
    
    public HGCanvasPeer.Size getViewportSize() {
        return new HGCanvasPeer.Size(fWidth, fHeight);
    }
    
    public void setGLMaxViewportSize(int lMaxViewportWidth, int lMaxViewportHeight) {
        fMaxViewportWidth = lMaxViewportWidth;
        fMaxViewportHeight = lMaxViewportHeight;
    }
    
    public HGCanvasPeer.Size getGLMaxViewportSize() {
        return new HGCanvasPeer.Size(fMaxViewportWidth, fMaxViewportHeight);
    }
    
    private int fMaxViewportWidth = 0, fMaxViewportHeight = 0;
}
