/*
 * Canvas peer that paints the scene with Java2D through Painter instead of OpenGL. causeExpose
 * draws into a static ARGB buffer, scaled by the surface scale, and returns it to the scene server
 * with the ACT id. The export methods paint either onto a caller's Graphics2D or by ACT id,
 * following the flags' clear-background setting.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.print.HGOutputFlags;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PaintersDrawable implements HGCanvasPeer, Exportable {

    private SceneServerInterface fSSI;
    private int fWidth, fHeight;
    private float fScale;

    PaintersDrawable(SceneServerInterface lSSI) {
        fSSI = lSSI; // callback object
    }

    public HGCanvasPeer.Size getViewportSize() {
        return new HGCanvasPeer.Size(fWidth, fHeight);
    }
    
    public HGCanvasPeer.Scale getSurfaceScale() {
        return new HGCanvasPeer.Scale(fScale, fScale);
    }

    public void setGLMaxViewportSize(int width, int height) {
    }

    // Not supported by this backend, return zero sized viewport
    public HGCanvasPeer.Size getGLMaxViewportSize() {
        return new HGCanvasPeer.Size(0, 0);
    }

    public void setCanvasInfo(int width, int height, float scaleFactor) {
        // The server's viewport always starts at (0,0) and uses the unscaled width and height.
        fSSI.reshape(0, 0, width, height);
        fWidth = width;
        fHeight = height;
        fScale = scaleFactor;
    }

    public void dispose() { }
    
    public boolean getYFlip() {
        return false;
    }

    /**
     * Shared by all instances and reused while the size matches, so the image returned to the
     * server is overwritten by the next causeExpose at that size.
     */
    private static BufferedImage sOffscreenBuffer = null;

    public void causeExpose(long lActID) {
        if (sOffscreenBuffer == null || sOffscreenBuffer.getWidth(null) != fWidth || 
                sOffscreenBuffer.getHeight(null) != fHeight) {
            sOffscreenBuffer = new BufferedImage(fWidth, fHeight, BufferedImage.TYPE_INT_ARGB);
        }

        Graphics2D g2 = sOffscreenBuffer.createGraphics();
        // The scale is applied to the buffer's graphics, and Painter is given a factor of 1, so
        // its line-width wrapper receives 1.0f.
        g2.scale(fScale, fScale);
        Painter.doPaint(g2, 1, true, fSSI);
        g2.dispose();

        fSSI.returnCData(sOffscreenBuffer, lActID);
    }

    public void doExport(long lActID, HGOutputFlags flags) {
        Painter.doPaint(lActID, 1, flags.getClearBackground(), fSSI);
    }
    
    public void export(Graphics2D g2,HGOutputFlags flags) {
        Painter.doPaint(g2, 1, flags.getClearBackground(), fSSI);
    }
}
