package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

/**
 * Provides a single window for use as a container for all off-screen
 * components.
 */

public class OffscreenWindowProvider {

    private static Container sTheWindow = null;

    private static boolean sInitialized = false;

    /**
     * isComponentInOffscreenWindow recognises the shared window only by this name, so it must stay
     * unique.
     */
    private static final String OFFSCREEN_WINDOW_NAME = "HG_Peer_OffScreenWindow";

    public static Container getWindow() {

        // Lazy setup is not synchronized, so the first call is expected on a single thread such as
        // the event dispatch thread.
        if (!sInitialized) {
            if (!GraphicsEnvironment.isHeadless()) {
                sTheWindow = new Window(null);
                sTheWindow.setName(OFFSCREEN_WINDOW_NAME);
            } else {
                // If we run in -nojvm mode the default above will fail
                // We are using a Panel in this case.
                sTheWindow = new Panel();
                // addNotify gives the headless Panel a peer, so components added to it can still
                // be realized.
                sTheWindow.addNotify();
            }
            
            fixWindowDimensions();

            // leave one pixel on screen to allow for JOGL updates to occur
            // using the Window.setVisible call here to prevent the problem
            // of the size being off on the first resize, when the user requested
            // size has been set, but not the size that the system resized it to
            sTheWindow.setVisible(true);

            // The listener is attached after the first placement; any later move sends the window
            // back to its fixed size and location.
            sTheWindow.addComponentListener(new WindowProviderComponentListener());
            sInitialized = true;
        }

        return sTheWindow;
    }

    private static void fixWindowDimensions() {
        // Short.MIN_VALUE is -32768 on both axes, which places the window far outside any normal
        // display area.
        sTheWindow.setSize(2, 2);
        // move the lightWeightTopLevel as far off screen as possible, to provide users with a hint
        // about which things not to mess with,
        // also, no weird off set if nothing on second monitor
        sTheWindow.setLocation(Short.MIN_VALUE, Short.MIN_VALUE); 
    }

    private static class WindowProviderComponentListener extends ComponentAdapter {
        public void componentMoved(ComponentEvent e) {
            fixWindowDimensions();
        }
    }

    public static boolean isComponentInOffscreenWindow(Component comp) {
        boolean isOffscreen = false;
        if (comp != null) {
            Window window = null;
            
            if (comp instanceof Window) {
                window = (Window)comp;
            } else {
                // Works for any component nested at any depth under the shared window.
                window = SwingUtilities.getWindowAncestor(comp);
            }
            
            if (window != null) {
                isOffscreen = OFFSCREEN_WINDOW_NAME.equals(window.getName());
            }
        }
        
        return isOffscreen;
    }

}
