/*
 * Keeps one shared container off screen for components that need a parent but should not appear.
 * In a normal environment it is a named Window sized 2x2 at (-32768,-32768); in a headless
 * environment it is a Panel given a peer through addNotify. getWindow builds the container on
 * first use, and again after each teardown. remove disposes the container once it is empty and
 * resets the flag. The name lets isComponentInOffscreenWindow recognise the window, and
 * isComponentReallyVisible treats anything inside it as hidden.
 */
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
 * This class is responsible for keeping a single window where all our components using it
 * 
 */

public class OffscreenWindowProvider
{
    private static Container sTheWindow = null;
    private static boolean   sInitialized = false;
    private static final String OFFSCREEN_WINDOW_NAME = "HG_Peer_OffScreenWindow";

    public static Container getWindow()
    {
        if ( !sInitialized )
        {
            if (! GraphicsEnvironment.isHeadless())
            {
                //
                // Create an offscreen (never shown) window.
                //
                sTheWindow = new Window(null);
                sTheWindow.setLayout(null);
                sTheWindow.setName(OFFSCREEN_WINDOW_NAME);
                
            }
            else
            {
                sTheWindow = new Panel();
                sTheWindow.addNotify();
            }
            // Size and position are applied before setVisible, so the container first appears
            // already off screen.
            fixWindowDimensions();
            sTheWindow.setVisible(true);
            // Each move re-applies the 2x2 size and the (-32768,-32768) position, so the window is
            // pulled back if anything relocates it.
            sTheWindow.addComponentListener(new WindowProviderComponentListener());
            sInitialized = true;
        }
        
        return sTheWindow;
    }
    
    public static boolean isInitialized()
    {
        return sInitialized;
    }
    
    public static void remove( final Component aComp )
    {
        // This goes through getWindow, so calling remove before any getWindow first creates the
        // container.
        Container container = getWindow();
        container.remove(aComp);
        
        // When the last child leaves, the container is torn down and the flag is cleared, so the
        // next getWindow builds a fresh one instead of returning the disposed window.
        if ( container.getComponentCount() < 1 )
        {
            sInitialized = false;
            if (!GraphicsEnvironment.isHeadless())
            {
                ((Window)container).dispose();
            }
            else
            {
                container.removeNotify();
            }
        }
    }

    private static void fixWindowDimensions()
    {
        // Set the size to tiny
        sTheWindow.setSize(2,2);
        
        // Move the window to a very large negative position so the user does not see it.
        final int OFFSCREEN_WINDOW_X = Short.MIN_VALUE; // -32768
        final int OFFSCREEN_WINDOW_Y = Short.MIN_VALUE;
        
        sTheWindow.setLocation(OFFSCREEN_WINDOW_X, OFFSCREEN_WINDOW_Y);
    }
    
    private static class WindowProviderComponentListener extends ComponentAdapter {
        public void componentMoved(ComponentEvent aEvent)
        {
            fixWindowDimensions();    
        }
    }
    
    public static boolean isComponentInOffscreenWindow(Component aComponent)
    {
        boolean retVal = false;
        
        if (aComponent != null)
        {
            Window window = null;
            // A Window is matched by its own name, and any other component by its nearest Window
            // ancestor. In headless mode the Panel has no Window ancestor, so this yields false.
            if (aComponent instanceof Window)
            {
                window = (Window)aComponent;
            }
            else
            {
                window = SwingUtilities.getWindowAncestor(aComponent);
            }
            
            if (window != null)
            {
                retVal = OFFSCREEN_WINDOW_NAME.equals(window.getName());
            }
        }
        return retVal;
    }

    /**
     * Components in the offscreen window are treated as not visible;
     * otherwise checks the visibility of the component and its ancestors.
     */
    public static boolean isComponentReallyVisible(final Component aComponent)
    {
        if (aComponent == null)
        {
            return false;
        }
            
        if (GraphicsEnvironment.isHeadless()
            || isComponentInOffscreenWindow(aComponent))
        {
            // Headless or offscreen components are never really visible.
            return false;
        }

        boolean retVal = true;
        Component currComp = aComponent;
        // Every ancestor up to the root must be both visible and displayable. For example, a
        // visible button inside a hidden frame returns false.
        while(currComp != null && retVal)
        {
            retVal = currComp.isVisible() && currComp.isDisplayable();
            currComp = currComp.getParent();
        }

        return retVal;
    }
}
