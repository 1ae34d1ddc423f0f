/*
 * Passes mouse and mouse-motion events from a canvas to the JavaSceneServerPeer given at
 * construction, and logs every callback under code 512 through DebugUtilities. For press, release,
 * move and drag, the event goes through EventUtilities.fixYOnScreenValue before the matching
 * doFire method of the peer is called. Click, enter and exit are only logged.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * <p>Mouse listener for the canvas peer.</p>
 * 
 */
class CanvasPeerMouseListener implements MouseListener, MouseMotionListener
{
    /**
     * Set once in the constructor and never checked, so a null peer throws NullPointerException on
     * the first forwarded event.
     */
    private JavaSceneServerPeer fJSSP;

    public CanvasPeerMouseListener(JavaSceneServerPeer jssp)
    {
        fJSSP = jssp;
    }

    public void mouseClicked(MouseEvent e)
    {
        // Clicks are not forwarded; the peer sees only the separate press and release events.
        DebugUtilities.logMessage(512,
                                  "CanvasPeerMouseListener.mouseClicked",
                                  this);
    }
    
    public void mouseEntered(MouseEvent e)
    {
        DebugUtilities.logMessage(512,
                                  "CanvasPeerMouseListener.mouseEntered",
                                  this);
    }

    public void mouseExited(MouseEvent e)
    {
        DebugUtilities.logMessage(512,
                                  "CanvasPeerMouseListener.mouseExited",
                                  this);
    }

    public void mousePressed(MouseEvent e)
    {
        DebugUtilities.logMessage(512,
                                  "CanvasPeerMouseListener.mousePressed",
                                  this);

        // Runs before the event is forwarded, so the peer receives whatever this call does to the
        // event. The other three forwarding methods keep the same order.
        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMousePressed(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        DebugUtilities.logMessage(512,
                                  "CanvasPeerMouseListener.mouseReleased",
                                  this);

        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMouseReleased(e);
    }

    public void mouseMoved(MouseEvent e)
    {
        DebugUtilities.logMessage(512,
                                  "CanvasPeerMouseListener.mouseMoved",
                                  this);

        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMouseMoved(e);
    }

    public void mouseDragged(MouseEvent e)
    {
        DebugUtilities.logMessage(512,
                                  "CanvasPeerMouseListener.mouseDragged",
                                  this);

        EventUtilities.fixYOnScreenValue(e);
        fJSSP.doFireMouseDragged(e);
    }
}
