/*
 * Binds a figure component to a notification chain and manages its keyboard handling.
 * setFigureComponent must run on the event dispatch thread; it swaps the component and moves the
 * key listeners. Notifications pass through an internal handler to a successor, and setParent
 * changes that successor while reporting removal to the old parent and creation to the new one.
 * One static dispatcher, shared by all proxies, forwards Tab presses on figure components to the
 * proxy that owns that component.
 */
package com.mathworks.hg.peer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class FigureComponentProxy implements FigureNotificationHandler
{
    protected FigureComponent fFigureComponent = null;
    protected Component fComponent = null;

    /**
     * Each proxy keeps one listener instance, so it can be removed by identity when the component
     * changes.
     */
    private FigureKeyListener fFigureKeyListener = new FigureKeyListener();
    private boolean fHaveKeyListeners = false;

    /**
     * Created lazily on the first attach and shared by every proxy; nothing here sets it back to
     * null.
     */
    private static FigureKeyEventDispatcher sFigureKeyEventDispatcher = null; // for keyboard traversal

    protected FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    public FigureComponentProxy()
    {
        fFigureKeyListener.setNotificationSuccessor(this);
    }
    
    public Component getComponent() {
        return fComponent;
    }
    
    public void setFigureComponent(FigureComponent fig)
    {
    	if ( !SwingUtilities.isEventDispatchThread() )
        {
            throw new Error( "Must call setFigureComponent from EDT" );
        }	
    	
		// Setting the same component again does nothing, so its listeners are not detached and
		// reattached.
		if( fFigureComponent == fig )
			return;

		// Detach any old component listeners
		if( fFigureComponent != null )
			detachListeners();

		//Set up new component
		fComponent = null;
		fFigureComponent = fig;
		if( fFigureComponent != null )
		{
			// fComponent is the AWT component behind the FigureComponent, and the key listeners
			// attach to it; it stays null whenever fig is null.
			fComponent = fFigureComponent.getComponent();
			assert( fComponent != null );

			// Set up focus & event listeners
			attachListeners();
		}
	}

    protected void attachListeners()
    {
    	addKeyListeners();
    }

    protected void detachListeners()
    {
    	removeKeyListeners();
    }

    protected void addKeyListeners()
    {
        assert (fFigureComponent != null);

        // The flag stops repeated attaches from adding the listener twice or registering this
        // proxy with the dispatcher more than once.
        if( ! fHaveKeyListeners )
        {
            fComponent.addKeyListener(fFigureKeyListener);

            if( sFigureKeyEventDispatcher == null )
            {
                sFigureKeyEventDispatcher = new FigureKeyEventDispatcher();
            }
            sFigureKeyEventDispatcher.attach(this);
            fHaveKeyListeners = true;
        }
    }

    protected void removeKeyListeners()
    {
    	// Now deregister the FigureComponent listener
    	if( sFigureKeyEventDispatcher != null )
    		sFigureKeyEventDispatcher.detach(this);
    	
        // A component must be set here; setFigureComponent detaches the old one before it replaces
        // it.
        assert( fFigureComponent != null );
        assert( fComponent != null );
        fComponent.removeKeyListener(fFigureKeyListener);
        fHaveKeyListeners = false;
    }

    /**
     * Unhooks the proxy from its notification chain first and then from its component, which also
     * drops its key listeners.
     */
    public void dispose()
    {
    	//First, clean up our own notification successor
    	setNotificationSuccessor(null);
    	//Then detach this proxy from the component
    	setFigureComponent(null);
    }

    public boolean isLightweight()
    {
        if( fFigureComponent == null )
            return true;
        else
            return fFigureComponent.isComponentLightweight();
    }

    /**
     * Request focus for the FigureComponent.
     */
    public boolean requestFocus()
    {
        // Stays false when no component is attached or when the window refuses focus.
        boolean focusGained = false;
        
        if( fFigureComponent != null )
        {
            assert( fComponent != null );
            
            // requestFocusInWindow will fail silently to accept focus if the
            // window containing the component does not have focus. For general
            // use of .requestFocus() we need the other requestFocus().
            focusGained = fComponent.requestFocusInWindow();
        }
        
        return focusGained;
    }

    /**
     * Moves this proxy to a new parent, notifying the old parent of the removal
     * and the new parent of the component.
     */
    void setParent(final FigurePanel figPanel)
    {
        final Runnable runnable = new Runnable()
        {
			// Removal is reported while the old successor is still installed, then the successor
			// is swapped; a creation notice follows only when there is a new panel and a
			// component, so passing null just detaches.
			public void run()
            {
                // Notify the old parent that the component is removed
				handleNotification(new FigureComponentNotification(FigureComponentNotification.FIGURE_COMPONENT_REMOVED, fComponent, isLightweight()));
				
                // Switch to the new parent
				setNotificationSuccessor(figPanel);
				
				if(figPanel != null && fComponent != null)
					handleNotification(new FigureComponentNotification(FigureComponentNotification.FIGURE_COMPONENT_CREATED, fComponent, isLightweight()));
			}
		};

        if( SwingUtilities.isEventDispatchThread() )
            runnable.run();
        else
            SwingUtilities.invokeLater( runnable );
    }

    /**
     * Pass a FigureNotification on to the notification handler
     */
    public void handleNotification(FigureNotification notification ){
        // Notifications and Java events go to the handler, which holds the successor set by
        // setParent or dispose.
        fNotificationHandler.handleNotification(notification);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    // Used for key-based traversal
    void sendJavaEventNotification(AWTEvent event)    {
        fNotificationHandler.sendJavaEventNotification(event);
    }

    private static class FigureKeyEventDispatcher implements KeyEventDispatcher
    {
        /**
         * Proxies whose components currently have key listeners; the vector starts with capacity
         * 10 and grows by 5.
         */
        private Vector proxies = new Vector(10,5);

        public void attach(FigureComponentProxy proxy) {
            proxies.add(proxy);
            // The dispatcher is registered with the focus manager when the first proxy attaches
            // and is removed when the last one detaches.
            if( proxies.size() == 1 )
            {
                KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                kfm.addKeyEventDispatcher( this );
            }
        }

        public void detach(FigureComponentProxy proxy) {
            proxies.remove(proxy);
            if( proxies.size() == 0 )
            {
                KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                kfm.removeKeyEventDispatcher( this );
            }
        }

        public boolean dispatchKeyEvent( final KeyEvent event )
        {
            // Only Tab keys whose source is a figure component are forwarded, to each proxy whose
            // component is that source.
            if( event.getKeyCode() == KeyEvent.VK_TAB && event.getSource() instanceof FigureComponent )
            {
                Enumeration e = proxies.elements();
                while( e.hasMoreElements() )
                {
                    FigureComponentProxy proxy = (FigureComponentProxy) e.nextElement();
                    if( event.getSource() == proxy.getComponent() )
                    {
                        proxy.sendJavaEventNotification(event);
                    }
                }
            }
            return false; // let the event propagate
        }
    }
}
