/*
 * Supplies empty implementations of every JavaSceneServerPeerInterface method, so a subclass
 * overrides only the callbacks it needs. The handle and viewport queries return 0, and the
 * listener-handler query returns null. The only state is a flag that setGrabCData stores and
 * setupForGrabbingCDataIfNeeded returns.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;

/**
 * Base adapter implementing JavaSceneServerPeerInterface.
 * All methods are no-ops or return default values; subclasses override what they need.
 */
public class JavaSceneServerPeerAdapter implements JavaSceneServerPeerInterface {
	
	/**
	 * Starts false, so setupForGrabbingCDataIfNeeded reports no grabbing until setGrabCData(true)
	 * is called.
	 */
	private boolean fGrabCData = false;
	
	@Override
	public void causeExpose() {		
	}

	@Override
	public void setGrabCDataWidth(int fGrabCDataWidth) {
	}

	@Override
	public void setGrabCDataHeight(int fGrabCDataHeight) {
	}

	@Override
	public long getServerProxyHandle() {
		// A zero handle is returned unless a subclass overrides this.
		return 0;
	}

	@Override
	public void doReshape(int x, int y, int width, int height, long handle) {
	}

	@Override
	public void reportError(boolean throwIt, String errorID, String messageFromServer) {
	}

	@Override
	public void doRestart(long handle, int contextType) {	
	}

	@Override
	public boolean setupForGrabbingCDataIfNeeded(GLAutoDrawable marshalledDrawable) throws JavaSceneServerPeer.HGGLException {
		// Ignores the drawable and returns the stored flag without throwing.
		return fGrabCData;
	}

	@Override
	public void setDisplayException(JavaSceneServerPeer.HGGLException e) {
	}

	@Override
	public void doDisplay(long handle, int contextType) {
	}

	@Override
	public void setCDataImage(BufferedImage checkImage) {
	}

	@Override
	public void reportError(String errorID, String messageFromServer) {
	}

	@Override
	public void reportGLException(GLException t) {		
	}

	@Override
	public GLEventListenerHandler getGLEventListenerHandler() {
		// Callers get null here unless a subclass supplies a handler.
		return null;
	}

	@Override
	public void doFireMousePressed(MouseEvent e) 
	{
	}

	@Override
	public void printOffscreen(Component comp, Graphics g) 
	{
	}

	@Override
	public void doFireMouseReleased(MouseEvent e) 
	{
	}

	@Override
	public void doFireMouseMoved(MouseEvent e) 
	{
	}

	@Override
	public void doFireMouseDragged(MouseEvent e) 
	{	
	}

	@Override
	public void callDoJavaPaint(Graphics g, boolean doubleBuffer) 
	{
	}

	@Override
	public int getViewportWidth() {
		// The viewport is reported as 0 by 0 unless a subclass overrides both size methods.
		return 0;
	}

	/**
	 * Sets the value returned by setupForGrabbingCDataIfNeeded.
	 */
	public void setGrabCData(boolean grabCData) {
		// The value is read by later calls to setupForGrabbingCDataIfNeeded.
		fGrabCData = grabCData;
	}

	@Override
	public int getViewportHeight() {
		return 0;
	}

	@Override
	public void hide() {
	}
}
