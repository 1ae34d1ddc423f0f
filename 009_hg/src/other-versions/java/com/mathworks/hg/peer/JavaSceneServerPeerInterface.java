/*
 * Declares the callbacks a scene-server peer offers: expose, reshape, restart and display requests
 * keyed by a long handle, error reporting, setting up CData grabbing with its width, height and
 * image, forwarding of mouse events, painting, offscreen printing, and viewport size queries.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;

public interface JavaSceneServerPeerInterface {

	void causeExpose();

	void setGrabCDataWidth(int fGrabCDataWidth);

	void setGrabCDataHeight(int fGrabCDataHeight);

	long getServerProxyHandle();

	void doReshape(int x, int y, int width, int height, long withComponent);

	/**
	 * Unlike the two-argument overload, this one takes a throwIt flag alongside the error ID and
	 * message.
	 */
	void reportError(boolean throwIt, String errorID, String messageFromServer);

	void doRestart(long handle, int contextType);

	/**
	 * The boolean result tells the caller whether CData grabbing is set up for the given drawable;
	 * the method may throw JavaSceneServerPeer.HGGLException.
	 */
	boolean setupForGrabbingCDataIfNeeded(GLAutoDrawable marshalledDrawable) throws JavaSceneServerPeer.HGGLException;

	void setDisplayException(JavaSceneServerPeer.HGGLException e);

	void doDisplay(long handle, int contextType);

	void setCDataImage(BufferedImage checkImage);

	void reportError(String errorID, String messageFromServer);

	void reportGLException(GLException t);

	GLEventListenerHandler getGLEventListenerHandler();

	void doFireMousePressed(MouseEvent e);

	void printOffscreen(Component comp, Graphics g);

	void doFireMouseReleased(MouseEvent e);

	void doFireMouseMoved(MouseEvent e);

	void doFireMouseDragged(MouseEvent e);

	void callDoJavaPaint(Graphics g, boolean doubleBuffer);

	void hide();

    int getViewportHeight();

    int getViewportWidth();

}
