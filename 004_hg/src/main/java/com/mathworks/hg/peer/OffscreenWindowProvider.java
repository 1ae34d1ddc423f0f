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
 * This is used by peers to create offscreen windows which
 * can contain graphics components. 
 * 
 * Currently all such components are added to a single offscreen frame,
 * rather than each peer creating its own. 
 *
 */
public class OffscreenWindowProvider {
    // The single frame for rendering offscreen peers
    private static Container sTheWindow = null;
    /**
     * This flag, not a null check on sTheWindow, decides whether getWindow builds a new container.
     * remove clears it once the container is empty.
     */
    private static boolean sInitialized = false;
    
    // The name of the window that this class produces
    private final static String OFFSCREEN_WINDOW_NAME = "HG_Peer_OffScreenWindow";

    /**
     * Return the single frame for peers to add components to.
     * If the fames hasn't already been created, create it.
     * In a headless environment a panel is used instead of a window.
     *
     * @return The frame for offscreen components.
     */
    public static Container getWindow () {
        if (!sInitialized )
        {
            if (!GraphicsEnvironment.isHeadless())
            {
                // A Window cannot be created in a headless environment, hence the Panel in the
                // else branch.
                sTheWindow = new Window( null );
                // the window uses no layout manager
                sTheWindow.setLayout( null );
                sTheWindow.setName( OFFSCREEN_WINDOW_NAME );

            }
            else
            {
                sTheWindow = new Panel();
                sTheWindow.addNotify();  // ensures all components have non-null graphics context
            }
            // Sizing and placement happen before the container is shown.
            fixWindowDimensions();
            sTheWindow.setVisible( true );    // before components added to it!(obligation of AWT programmer)

            // Keep the offscreen window from being moved out of bounds.
            sTheWindow.addComponentListener( new WindowProviderComponentListener() );
            sInitialized = true;
        }        
        return sTheWindow;
    }
        
    /**
     * Puts the offscreen window back in place whenever
     * it is moved.
     */
    private static class WindowProviderComponentListener extends ComponentAdapter {
        @Override
        public void componentMoved(ComponentEvent arg0) {
            fixWindowDimensions();  
        }
    }

    /**
     * Whether the frame has already been created.
     * @return boolean If the offscreen frame has been initialized.
     */
    public static boolean isInitialized(){
        return sInitialized;
    }
    
    /**
     * Remove a component reference from the window.
     * If this empties the window, then initialized clears.
     * @param componentToRemove The component to remove from the offscreen window.
     */
    public static void remove( final Component componentToRemove ){
        // getWindow is used here, so calling remove when not initialized first creates a
        // container. If that container is empty it is disposed again right away.
        Container offscreenWindow = getWindow();
        offscreenWindow.remove( componentToRemove );
        
        // Once the last component is gone, the container is released. The next getWindow builds a
        // fresh one.
        if(offscreenWindow.getComponentCount() < 1){
            sInitialized = false;
            if( !GraphicsEnvironment.isHeadless() )
                ((Window)offscreenWindow).dispose();
            else
                offscreenWindow.removeNotify();
        }
    }
	
    /**
     * If the window moves off the screen, put it back.
     */
	private static void fixWindowDimensions()
	{
		// 2 by 2 pixels at (-32768, -32768), far outside any screen. Every move puts it back
		// there.
		sTheWindow.setSize( 2, 2 );
		sTheWindow.setLocation( Short.MIN_VALUE, Short.MIN_VALUE );
	}

	/**
	 * Components in the offscreen window are treated as not visible;
	 * otherwise checks the visibility of the component and its ancestors.
	 */
	public static boolean isComponentReallyVisible(final Component aComponent)
	{
	    if (aComponent == null || GraphicsEnvironment.isHeadless()
	        || isComponentInOffscreenWindow(aComponent))
	    {
	        return false;
	    }
	    boolean retVal = true;
	    Component currComp = aComponent;
	    while(currComp != null && retVal)
	    {
	        retVal = currComp.isVisible() && currComp.isDisplayable();
	        currComp = currComp.getParent();
	    }
	    return retVal;
	}

	/**
	 * 
	 * @param inputComponent Component to test out
	 * @return boolean If the component is in the offscreen window
	 */
	public static boolean isComponentInOffscreenWindow( Component inputComponent ){
	    boolean ret = false;
	    if( null != inputComponent ){
	        Window w = null;
	        if( inputComponent instanceof Window )
	        {
	            w = (Window)inputComponent;
	        }
	        else
	        {
	            w = SwingUtilities.getWindowAncestor( inputComponent );
	        }
	        if( null != w )
	        {
	            // Matching is by name alone, so any window carrying this name counts. A null
	            // component or one without a window gives false.
	            ret = OFFSCREEN_WINDOW_NAME.equals( w.getName() );
	        }
	    }
	    return ret;
	}
}
