/*
 * Logs each mouse and mouse-motion event through DebugUtilities and forwards presses, releases,
 * moves and drags to the matching doFire method of the JavaSceneServerPeer given at construction.
 * Clicks, enters and exits are only logged and reach no peer method.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class CanvasPeerMouseListener implements MouseListener, MouseMotionListener  {

	private JavaSceneServerPeer fJSSP;

	public CanvasPeerMouseListener(JavaSceneServerPeer jssp) {
		fJSSP = jssp;
	}

	public void mouseClicked(MouseEvent e) {
		DebugUtilities.logMessage(512,"CanvasPeerMouseListener.mouseClicked",this);
	}

	public void mouseEntered(MouseEvent e) {
		DebugUtilities.logMessage(512,"CanvasPeerMouseListener.mouseEntered",this);
	}

	public void mouseExited(MouseEvent e) {
		DebugUtilities.logMessage(512,"CanvasPeerMouseListener.mouseExited",this);
	}

	/**
	 * @see java.awt.event.MouseListener
	 */	
	public void mousePressed(MouseEvent e) {
		DebugUtilities.logMessage(512,"CanvasPeerMouseListener.mousePressed",this);
		// The log entry is written before forwarding, so it precedes anything the peer does for
		// the event.
		fJSSP.doFireMousePressed(e);
	}

	/**
	 * @see java.awt.event.MouseListener
	 */
	public void mouseReleased(MouseEvent e) {
		DebugUtilities.logMessage(512,"CanvasPeerMouseListener.mouseReleased",this);
		fJSSP.doFireMouseReleased(e);
	}

	/**
	 * @see java.awt.event.MouseMotionListener
	 */
	public void mouseMoved(MouseEvent e) {
		DebugUtilities.logMessage(512,"CanvasPeerMouseListener.mouseMoved",this);
		fJSSP.doFireMouseMoved(e);
	}

	/**
	 * @see java.awt.event.MouseMotionListener
	 */
	public void mouseDragged(MouseEvent e) {
		DebugUtilities.logMessage(512,"CanvasPeerMouseListener.mouseDragged",this);
		fJSSP.doFireMouseDragged(e);
	}

}
