package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * The WindowListener for the Figure container.
 * Window events are passed on as notifications to the successor chain.
 */
public class FigureWindowListener
extends WindowAdapter
implements FigureNotificationHandler {
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();
    /**
     * Set by callers before a full-screen transition; cleared once the matching state event has
     * been swallowed.
     */
    private boolean fFullScreenStateChangePending = false;

    
    public void windowOpened(WindowEvent e) { 
    	DebugUtilities.logMessage(16928, "FigureWindowListener.windowOpened", this);
        fireJavaEventNotification(e);
    }

    public void windowClosed(WindowEvent e) { 
    	DebugUtilities.logMessage(1568, "FigureWindowListener.windowClosed", this);
        fireJavaEventNotification(e);
    }

    public void windowDeactivated(WindowEvent e) {
    	DebugUtilities.logMessage(544, "FigureWindowListener.windowDeactivated", this);
        // Hides a popup menu that is still open when the window is deactivated.
        MenuElement[] fMenuElements = MenuSelectionManager.defaultManager().getSelectedPath();
        if(fMenuElements != null) {
            if(fMenuElements.length >= 1){
                if(fMenuElements[0] instanceof JPopupMenu){
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                }
            }
        }

        fireJavaEventNotification(e);
    }

    public void windowActivated(WindowEvent e) { 
    	DebugUtilities.logMessage(16928, "FigureWindowListener.windowActivated", this);
        fireJavaEventNotification(e);
    }

    
    /**
     * Posted when a Frame's state changes
     */
    public void windowStateChanged(WindowEvent e) { 
    	DebugUtilities.logMessage(544, "FigureWindowListener.windowStateChanged", this);
        if (PlatformInfo.isMacintosh()) {
            // On Mac, ignore a maximized state reported for a non-resizable frame.
            Frame frame = (Frame) e.getWindow();
            if (frame != null && !frame.isResizable() && e.getNewState() == Frame.MAXIMIZED_BOTH) {
                //no underlying screen state change, do nothing.
                return;
            }
        }        
        // A pending full-screen transition swallows exactly one matching event and then clears the
        // flag; any other event is forwarded as usual.
        if(ignoreEventForFullScreenModeTransition(e)) {
            setFullScreenStateChangePending(false);
        } else {
            fireJavaEventNotification(e);
        }
    }
    
    /*
     * This function checks if this WindowStateChange Event is received due to Full Screen mode transition. 
     */
    private boolean ignoreEventForFullScreenModeTransition(WindowEvent e) {
        boolean ignore = false;
        if(isFullScreenStateChangePending()) {
            Frame frame = (Frame) e.getWindow();
            // Only an undecorated frame reporting MAXIMIZED_BOTH counts as the transition event;
            // other events leave the flag set.
            if (frame != null && frame.isUndecorated() && e.getNewState() == Frame.MAXIMIZED_BOTH) {
                ignore = true;
            }
        }
        return ignore;
    }

    /**
     * Pass on a notification received from a member
     * of the successor chain.
     */
    public void handleNotification(FigureNotification event) {
        fNotificationHandler.handleNotification(event);
    }

    /**
     * Get a reference to the FigureNotificationHandler
     * that succeeds this one, if there is one.
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * Set a reference to the FigureNotificationHandler that is the successor
     * of this one.  The successor can be null.
     */
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    public boolean isFullScreenStateChangePending() {
        return fFullScreenStateChangePending;
    }

    public void setFullScreenStateChangePending(boolean fullScreenTransitionPending) {
        this.fFullScreenStateChangePending = fullScreenTransitionPending;
    }

    private void fireJavaEventNotification(AWTEvent event) {
        FigureNotification notification = new FigureJavaEventNotification(event);
        fNotificationHandler.handleNotification(notification);
    }
}
