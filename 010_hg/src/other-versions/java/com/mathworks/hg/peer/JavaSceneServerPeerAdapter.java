package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;

/**
 * Defines the JavaSceneServerPeerInterface so that classes can be made JavaSceneServerPeerInterfaces easily.
 * <br> 
 * Basic behaviors for unused Java scene methods
 */
public class JavaSceneServerPeerAdapter implements JavaSceneServerPeerInterface {

    /**
     * Only fGrabCData and fMaxViewportSize hold state; every other method is an empty or
     * fixed-value default.
     */
    private boolean fGrabCData;
    private Dimension fMaxViewportSize;

    /*
     (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#doRestart(long, int, boolean)
     */
    public void doRestart(long proxyHandle, int width, boolean restart) {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#getServerProxyHandle()
     */
    public long getServerProxyHandle() {
        // Zero is the default handle, since the adapter has no server proxy.
        return 0;
    }

    public void doFireMouseDragged(MouseEvent e) {
    }

    public void doFireMouseMoved(MouseEvent e) {
    }

    public void doFireMousePressed(MouseEvent e) {
    }

    public void doFireMouseReleased(MouseEvent e) {
    }

    public void printOffscreen(Component f, Graphics currentGraphics) {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#reportError(java.lang.String, java.lang.String)
     */
    public void reportError(String errorMsg, String help) {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#setupForGrabbingCDataIfNeeded(javax.media.opengl.GLAutoDrawable)
     */
    public boolean setupForGrabbingCDataIfNeeded(GLAutoDrawable drawable) throws JavaSceneServerPeer.HGGLException {
        // Reports the flag set through setGrabCData and does no setup of its own.
        return fGrabCData;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#setCDataImage(java.awt.image.BufferedImage)
     */
    public void setCDataImage(BufferedImage image) {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#setGrabCDataHeight(int)
     */
    public void setGrabCDataHeight(int height) {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#setGrabCDataWidth(int)
     */
    public void setGrabCDataWidth(int width) {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#causeExpose()
     */
    public void causeExpose() {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#setDisplayException(com.mathworks.hg.peer.JavaSceneServerPeer.HGGLException)
     */
    public void setDisplayException(JavaSceneServerPeer.HGGLException displayException) {
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#reportGLException(javax.media.opengl.GLException)
     */
    public void reportGLException(GLException e) {
    }

    public GLEventListenerHandler getGLEventListenerHandler() {
        // A null handler makes JavaSceneServerOffScreenCanvas.paint return without drawing.
        return null;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#reportError(boolean, java.lang.String, java.lang.String)
     */
    public void reportError(boolean release, String errorMsg, String help) {
        
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#doDisplay(long, int)
     */
    public void doDisplay(long proxyHandle, int width) {
        
    }

    public void callDoJavaPaint(Graphics g, boolean updatePos) {
    }

    public void setGrabCData(boolean cData) {
        fGrabCData = cData;
    }

    public void hide() {
        
    }

    public void show() {
        
    }

    public int getViewportWidth() {
        return 0;
    }

    public int getViewportHeight() {
        return 0;
    }

    public void setMaxViewportSize(Dimension sSize) {
        fMaxViewportSize = sSize;
    }

    public Dimension getMaxViewportSize() {
        return fMaxViewportSize;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#reshape(int, int, int, int, long)
     */
    public void reshape(int x, int y, int width, int height, long proxyHandle) {
        
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#generateAndGrabBufferedImage()
     */
    public Image generateAndGrabBufferedImage() {
        // The pixels will be intialized to 0x00000000
        // The mask will be used to identify transparent pixels
        Image image = ImageUtil.makeImage(100, 100, new int[100 * 100], true);
        // A new 100 by 100 image of all-zero pixels is made on each call, so the result is never
        // null and never throws.
        return image;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.JavaSceneServerPeerInterface#getOpenGLPrintResolution()
     */
    public int getOpenGLPrintResolution() {
        // Fixed default print resolution; subclasses override it when they know a real one.
        return 72;
    }
}
