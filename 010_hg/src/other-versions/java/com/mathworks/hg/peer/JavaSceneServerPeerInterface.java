package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;

/**
 * Callback surface between a GL canvas and the scene server; JavaSceneServerPeerAdapter gives
 * default versions of every method.
 */
public interface JavaSceneServerPeerInterface {

    /**
     * Triggers an HG redraw/render
     */
    public abstract void causeExpose();
    

    /**
     * Set the width of the data to grab
     *
     * @param width
     */
    public abstract void setGrabCDataWidth(int width);

    /**
     * Set the height of the data to grab
     *
     * @param height
     */
    public abstract void setGrabCDataHeight(int height);

    /**
     * Returns the server proxy handle
     */
    public abstract long getServerProxyHandle();

    /**
     * Report error (true) or warning (false)
     *
     * @param errorMsg
     */
    public abstract void reportError(boolean release, String errorMsg, String help);
    

    /**
     * The display has changed sizes
     *
     * @param width
     */
    public abstract void doRestart(long proxyHandle, int width, boolean restart);

    /**
     * Setup for grabbing c data if finder property is set
     */
    public abstract boolean setupForGrabbingCDataIfNeeded(GLAutoDrawable drawable) throws JavaSceneServerPeer.HGGLException;
    
    /**
     * Set a display exception to be rethrown at the peer level
     *
     * @param glException
     */
    public abstract void setDisplayException(JavaSceneServerPeer.HGGLException glException);


    /**
     * Called by the GLEventListener.display() function whenever a GLCanvas needs to be redrawn
     */
    public abstract void doDisplay(long proxyHandle, int width);
    
    /**
     * Set the cdata for a GLCanvas
     *
     * @param cData
     */
    public abstract void setCDataImage(BufferedImage cData);
    
    /**
     * Report error
     *
     * @param errorMsg
     */
    public abstract void reportError(String errorMsg, String help);

    
    /**
     * Report a GL exception
     *
     * @param e
     */
    public abstract void reportGLException(GLException e);

    
    /**
     * May return null; callers must also check isReady before rendering.
     */
    public abstract GLEventListenerHandler getGLEventListenerHandler();

    
    public abstract void printOffscreen(Component f, Graphics currentGraphics);        
    
    /**
     * This method is called when the canvas needs to be painted in a Java
     * script. This methods fetches the proxy width and height values and sends
     * them to doJavaPaint in the GLEventListener
     */
    public void callDoJavaPaint(Graphics g, boolean updatePosition);

    /**
     * Hide the Server Canvas Window
     */
    public void hide();
    
    /**
     * Show the Server Canvas Window
     */
    public void show();
    
    /**
     * Get the width of the server canvas
     */
    public int getViewportWidth();
   
    /**
     * Get the height of the server canvas
     */
    public int getViewportHeight();
    
    /**
     * Set the maximum server canvas size
     * @param dimension
     */
    public void setMaxViewportSize(Dimension dimension);
    
    /**
     * Returns the maximum server canvas size
     */
    public Dimension getMaxViewportSize();
    
    /**
     * Resizes the server canvas to (width, height) 
     * @param width
     * @param height
     */
    public void reshape(int x, int y, int width, int height, long proxyHandle);
    
    /**
     * Callers treat both a thrown HGGLException and a null return as a failed grab.
     */
    public Image generateAndGrabBufferedImage() throws JavaSceneServerPeer.HGGLException;
    
    public int getOpenGLPrintResolution();

}
