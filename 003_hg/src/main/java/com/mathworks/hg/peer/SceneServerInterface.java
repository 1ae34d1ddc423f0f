package com.mathworks.hg.peer;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public interface SceneServerInterface {
    
    /**
     * Function called from Java to indicate an error
     */
    void reportError(boolean isCritical, String type, String message);

    /**
     * Callback for the OpenGLEventListener during the init() callback.
     */
    int contextCreated();
    
    /**
     * Callback for the OpenGLEventListener during the dispose() callback.
     */
    void contextDisposed(int id);
    
    /**
     * Callback for the OpenGLEventListener during the display() callback.
     */
    void display(int id, boolean yFlip, double surfScaleX, double surfScaleY);
    
    void predraw();
    void postdraw();
        
    /**
     * Convenience version that reports a non-critical error
     */
    void reportError(String type, String message);
    
    /* Java Painter Printing support */
    void doJavaPaint(Graphics g, boolean clearBackground);    
    /* Java Painter Export support */
    void doJavaPaint(long actId, boolean clearBackground);
    
    /**
     * Hands an ACT cookie back; callers skip this for cookie 0.
     */
    void returnACT(long lActID);        
    
    void reshape(int x, int y, int width, int height);
    void returnCData(BufferedImage image, long lActID);
    
    void setTile(Rectangle2D viewport, Rectangle2D parentFrustum);
    void resetTiling();
}
