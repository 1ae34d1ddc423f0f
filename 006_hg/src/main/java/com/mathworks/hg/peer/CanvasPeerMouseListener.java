/*
 * Relays a canvas's mouse and mouse-motion events to a JavaSceneServerPeer. Every handler logs its
 * own name through DebugUtilities. Clicked and entered stop after logging. Exited, pressed,
 * released, moved and dragged first pass the event through EventUtilities.fixYOnScreenValue and
 * then hand it to the peer's matching doFire method.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class CanvasPeerMouseListener implements MouseListener, MouseMotionListener {

    private JavaSceneServerPeer fJSSP;
    
    public CanvasPeerMouseListener(JavaSceneServerPeer peer) {
        fJSSP = peer;
    }
    
    /**
     * Clicks are only logged; presses and releases reach the peer through their own handlers.
     */
    public void mouseClicked(MouseEvent e) {
        DebugUtilities.logMessage(512, "CanvasPeerMouseListener.mouseClicked", this);
    }

    public void mouseEntered(MouseEvent e) {
        DebugUtilities.logMessage(512, "CanvasPeerMouseListener.mouseEntered", this);
    }

    public void mouseExited(MouseEvent e) {
        DebugUtilities.logMessage(512, "CanvasPeerMouseListener.mouseExited", this);
        // The Y-on-screen step comes before forwarding, so the peer gets the event after that
        // step; each forwarding handler keeps this order.
        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMouseExited(e);
    }

    public void mousePressed(MouseEvent e) {
        DebugUtilities.logMessage(512, "CanvasPeerMouseListener.mousePressed", this);
        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        DebugUtilities.logMessage(512, "CanvasPeerMouseListener.mouseReleased", this);
        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMouseReleased(e);
    }

    public void mouseMoved(MouseEvent e) {
        DebugUtilities.logMessage(512, "CanvasPeerMouseListener.mouseMoved", this);
        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMouseMoved(e);
    }

    public void mouseDragged(MouseEvent e) {
        DebugUtilities.logMessage(512, "CanvasPeerMouseListener.mouseDragged", this);
        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMouseDragged(e);
    }
}
