/*
 * Wraps one figure's content in a dockable desktop client and keeps that client registered,
 * listened to and positioned within a Desktop. Desktop client events, focus, key and mouse-wheel
 * events, menu-bar notifications and panel notifications all go through one inner handler. That
 * handler turns them into figure notifications and passes them along a successor chain. The proxy
 * caches the last docked and undocked locations, so it can reshow the client where it was and
 * report geometry while the client is detached. Construct the proxy, supply a frame proxy through
 * setFigureFrame, then call doInitialize; frame creation throws if no frame proxy exists. While
 * close requests are enabled, a closing client is held until approveClientClose or vetoClientClose
 * is called.
 */
package com.mathworks.hg.peer;

import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.desk.DTClientBase;
import com.mathworks.mwswing.desk.DTClientEvent;
import com.mathworks.mwswing.desk.DTClientListener;
import com.mathworks.mwswing.desk.DTClientProperty;
import com.mathworks.mwswing.desk.DTFrame;
import com.mathworks.mwswing.desk.DTLocation;
import com.mathworks.mwswing.desk.DTProperty;
import com.mathworks.mwswing.desk.DTSingleClientFrame;
import com.mathworks.mwswing.desk.Desktop;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Acts as the notification successor for its frame and panel proxies and for its desktop listener,
 * so every event from those sources meets in handleNotification and goes to the inner handler.
 */
public class FigureClientProxy implements FigureNotificationHandler {

    /**
     * Shared by every instance and loaded on the first call to getClientIcon.
     */
    private static ImageIcon sIcon = null;
    /**
     * Passed to the client as its group and used to look up the group container and its insets.
     */
    private String fGroupName;
    /**
     * Can be null when no desktop was given and none was found; each method that touches the
     * desktop checks for null first.
     */
    private Desktop fDesktop;
    
    /**
     * Required by createFrame, setClientWindowStyle and setClientToolBars, which throw a
     * RuntimeException when it is null; dispose clears it.
     */
    private AbstractFigureFrameProxy fFrameProxy;
    /**
     * Given to the desktop as the client title when the client is first added.
     */
    private String fTitle;

    // Whether the last stored location was a docked one, and whether the
    // client was just opened; both decide if a geometry change is move-only.
    private boolean fLastDocked = false;
    private boolean fJustOpened = false;
    
    /**
     * Starts as an external location at the origin with zero size and is read through
     * getLastUndockedLocation; it seeds the first registration and backs the cached rectangle.
     */
    private DTLocation fLastUndockedLocation = DTLocation.createExternal(0, 0, 0, 0);
    /**
     * Starts with -1 values and is replaced on docked moves and when a docked client is hidden;
     * showClient(true) reshows it.
     */
    private DTLocation fLastDockedLocation = DTLocation.createInternal(-1, -1);
    
    /**
     * Set by setClientMenuBar; a type 4 menu-bar notification reads it to pick what gets passed
     * on.
     */
    private boolean fMenubarVisible = false;
    /**
     * Created in doInitialize, so any method that reaches fClient needs that call to have run
     * first.
     */
    private FigureDTClientBase fClient;    
    /**
     * Inverted into the client's heavyweight setting when the client is built.
     */
    private boolean fLightWeight = false;
    /**
     * Recorded by showClientTopSeparator and handed to the frame proxy whenever non-empty toolbars
     * are set.
     */
    private boolean fShowTopSeparator = true;
    
    /**
     * Its successor is this proxy, so whatever it forwards comes back through handleNotification;
     * setDesktop moves it between desktops and dispose detaches it.
     */
    private FigureDTClientListener fFigureDTClientListener;
    /**
     * Receives every notification the proxy gets and holds the successor that outgoing
     * notifications go to.
     */
    private ClientProxyNotificationHandler fNotificationHandler;
    /**
     * The container that sits in the content pane's center; a type 1 panel notification with a
     * different container replaces it.
     */
    private Container fContentContainer;  
    /**
     * Read when the desktop reports a closing client (type 11); only while it is true is the close
     * deferred and turned into a window-closing event.
     */
    private boolean fCloseRequestEnabled;
    /**
     * Holds the desktop's transaction between deferClientClose and the approve or veto call that
     * consumes it; null means no close is pending.
     */
    private Object fCloseTransaction = null;
    
    /**
     * Added to the center of the client in doInitialize; panel containers are placed inside it.
     */
    private MJPanel fContentPane = null;
    
    /**
     * Only stores settings and builds the handler and listener; the client does not exist until
     * doInitialize runs.
     */
    public FigureClientProxy( Desktop desktop, String groupName, boolean isLightWeight, String title )
    {
        // A null desktop argument falls back to the shared desktop lookup, which can also yield
        // null.
        fDesktop = (desktop != null) ? desktop : getMatlabDesktop();
        fGroupName = groupName;
        fTitle = title;
        fLightWeight = isLightWeight;
        fNotificationHandler = new ClientProxyNotificationHandler();
        fFigureDTClientListener = new FigureDTClientListener();
        // Linking the listener to this proxy routes desktop client events into handleNotification.
        fFigureDTClientListener.setNotificationSuccessor( this );
    }
    
    /**
     * Creates and configures the client, then registers it at the last undocked location, which is
     * zero-sized at origin on a first call. Group, icon and separator are set before registration,
     * so the desktop sees them when the client is added. Call it only once, since it creates a new
     * client and content pane each time.
     */
    public void doInitialize()
    {
        fClient = new FigureDTClientBase( fLightWeight );
        fContentPane = new MJPanel( new BorderLayout() );
        fClient.setName( "fClientProxy" );
        setClientGroup( fGroupName );
        setClientIcon( FigureClientProxy.getClientIcon() );
        showClientTopSeparator( true );

        // Without a desktop the client is still laid out but is neither registered nor listened
        // to, and focus changes are not reported.
        if( fDesktop != null )
        {
            registerWithDesktop();
            // The client can dock only when the desktop has a main frame to dock into.
            fClient.setClientDockable( fDesktop.hasMainFrame() );
            addClientListener( fFigureDTClientListener );
            // Focus changes are wrapped like any other Java event and fed through
            // handleNotification, so they follow the same path as key and window events.
            fClient.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    handleNotification(new FigureJavaEventNotification(e));
                }
                
                public void focusLost(FocusEvent e) {
                    handleNotification(new FigureJavaEventNotification(e));
                }
            });
        }
        
        fClient.setLayout( new BorderLayout( 0, 0 ) );

        fClient.add( fContentPane, BorderLayout.CENTER );
    }
    
    /**
     * Makes this proxy the frame proxy's successor; must run before the desktop asks the client
     * for its frame, or createFrame throws.
     */
    public void setFigureFrame( AbstractFigureFrameProxy frameProxy )
    {
        fFrameProxy = frameProxy;
        if( fFrameProxy != null )
        {     
            fFrameProxy.setNotificationSuccessor( this );      
        }
    }
    
    /**
     * A null panel is ignored; otherwise its notifications, including container changes, arrive at
     * this proxy.
     */
    public void setFigurePanel( AbstractFigurePanelProxy panel )
    {
        if( panel != null )
        {
            panel.setNotificationSuccessor( this );
        }
    }
    
    
    // this is the main incoming notification handler
    // this is a thin delegating class that forwards all events
    // to the contained handler which is the actual workhorse.
    //
    public void handleNotification( FigureNotification notification )
    {
        fNotificationHandler.handleNotification( notification );
    }
    
    /**
     * The successor is held by the inner handler, which is where outgoing notifications are sent.
     */
    public FigureNotificationHandler getNotificationSuccessor()
    {
        return fNotificationHandler.getNotificationSuccessor();
    }
    
    public void setNotificationSuccessor( FigureNotificationHandler successor )
    {
        fNotificationHandler.setNotificationSuccessor( successor );
    }
    
    //==========================================================
    private class ClientProxyNotificationHandler extends FigureNotificationHandlerImpl
    {
        public void handleNotification( FigureNotification notification )
        {
            if( notification instanceof FigureMenuBarNotification )
            {
                handleMenuBarNotification( (FigureMenuBarNotification)notification );
                return;
            }
            
            if( notification instanceof FigureDTClientEventNotification )
            {
                handleDTClientEventNotification( (FigureDTClientEventNotification)notification );
                return;
            }
            
            if( notification instanceof FigureJavaEventNotification )
            {
                handleJavaEventNotification( (FigureJavaEventNotification)notification );
                return;
            }
            
            // For a type 1 panel notification, the pane's center container is replaced. If the
            // same container arrives again, nothing changes, so repeated notifications do not
            // remove and re-add it.
            if( notification instanceof FigurePanelProxyNotification && 
                notification.getType() == 1 )
            {
                JPanel contentPane = FigureClientProxy.this.getContentPane();
                Container container = ((FigurePanelProxyNotification)notification).getContainer();

                if( FigureClientProxy.this.fContentContainer != container )
                {
                    // The old container is removed first; otherwise it would stay a child of the
                    // content pane beside the new one.
                    if( FigureClientProxy.this.fContentContainer != null )
                    {
                        contentPane.remove( FigureClientProxy.this.fContentContainer );
                    }
                    FigureClientProxy.this.fContentContainer = container;
                    FigureClientProxy.this.getContentPane().add( 
                            FigureClientProxy.this.fContentContainer, BorderLayout.CENTER );
                    // Validation lays out the new container right away instead of waiting for the
                    // next layout pass.
                    FigureClientProxy.this.getContentPane().validate();
                }
            }
            
            // Every panel notification is passed on, whether or not it changed the container.
            super.handleNotification( notification );
        }
       
        /**
         * Types 2 and 3 set or clear the client menu bar and are consumed, not passed on. Type 4
         * is passed on as is while a menu bar is visible; otherwise it is swapped for a type 1
         * notification. All other types pass through unchanged.
         */
        private void handleMenuBarNotification( FigureMenuBarNotification notification )
        {
            switch( notification.getType() )
            {
            case 2:
                FigureClientProxy.this.setClientMenuBar( notification.getMenuBar() );
                return;
                
            case 3:
                FigureClientProxy.this.setClientMenuBar( null );
                return;

            case 4:
                if( !FigureClientProxy.this.fMenubarVisible )
                {
                    // no menu bar is visible, so pass on a type 1 notification instead
                    notification = new FigureMenuBarNotification( 1, 0, null );
                }
                break;
            }
            super.handleNotification( notification );
        }

        /**
         * Maps desktop client event types to figure notifications. Activation (2), deactivation
         * (3) and opening (10) become window events only while the client is docked. Closing (11)
         * becomes one only while close requests are enabled, and 12 always does. Types 8 and 9
         * produce a move/resize notification of their own.
         */
        private void handleDTClientEventNotification( FigureDTClientEventNotification notification )
        {
            DTClientEvent dtClientEvent = notification.getEvent();
            FigureJavaEventNotification outNotification = null;
            
            switch( dtClientEvent.getType() )
            {
            case 2:
                if( isClientDocked() )
                {
                    ComponentEvent componentEvent = new ComponentEvent( dtClientEvent.getClient(),
                                                                        WindowEvent.WINDOW_ACTIVATED );
                    outNotification = new FigureJavaEventNotification( componentEvent );
                }
                break;
            case 3:
                if( isClientDocked() )
                {
                    ComponentEvent componentEvent = new ComponentEvent( dtClientEvent.getClient(),
                                                                        WindowEvent.WINDOW_DEACTIVATED );
                    outNotification = new FigureJavaEventNotification( componentEvent );
                }
                break;
            // Type 8 starts as a move and 9 as a resize. Docked: a move stays move-only only when
            // the size matches the last docked location and that location was docked; 400x300 to
            // 400x300 stays a move, 400x300 to 500x300 becomes a resize. Undocked: a move becomes
            // a resize when the previous stored location was docked or the client was just opened.
            case 8: 
            case 9:
                {
					DTLocation location = (DTLocation)dtClientEvent.getData();
					// The event's data is expected to be the new location; every branch below
					// reads it.
					assert( location != null );
                      
            		boolean isMoveOnly = (dtClientEvent.getType() == 8);
                    if( isClientDocked() ) 
                    { 
                        // Refreshing the cached container position here keeps getContainerLocation
                        // current after each docked move or resize.
                        FigureClientProxy.this.updateLastGroupContainerLocation();
                        
                    	// a docked change is move-only only if the size did not change
                    	// and the previous location was docked as well
                    	if( isMoveOnly )
                    	{
							DTLocation last = FigureClientProxy.this.getLastDockedLocation();
							isMoveOnly = (last.getFrameWidth() == location.getFrameWidth() && last.getFrameHeight() == location.getFrameHeight() && fLastDocked );
                    	}
                        // The comparison above reads fLastDocked before this call sets it to true,
                        // so this store must stay after it.
                        FigureClientProxy.this.setLastDockedLocation( location );  
                    }
                    else
                    {
                        if( isMoveOnly )
                        {
                            if( fLastDocked || fJustOpened )
                            {
                                isMoveOnly = false;
                            }
                        }

                        FigureClientProxy.this.setLastUndockedLocation( location );
                    }
                        
                    fJustOpened = false; // reset after the first move/resize since opening
                    // A zero-sized location, such as 0x0, is stored but sends no move/resize
                    // notification; one positive dimension is enough to send it.
                    if( location.getFrameWidth() > 0 || location.getFrameHeight() > 0 )
                    {
                    	FigureMoveResizeNotification moveResizeEvent = new FigureMoveResizeNotification( isMoveOnly );
                    	// Sent back through the inner handler's own dispatch, not straight to the
                    	// successor.
                    	fNotificationHandler.handleNotification( moveResizeEvent );
                    }
                }
                break;
            case 10:
    			if( isClientDocked() )
    			{
                    ComponentEvent componentEvent = new ComponentEvent( dtClientEvent.getClient(), WindowEvent.WINDOW_OPENED );
		            outNotification = new FigureJavaEventNotification( componentEvent );
    			}

                // Set whether docked or not, so the first undocked move after opening is reported
                // as a resize.
                fJustOpened = true;
                break;
            case 11:
                // Stop the client from closing; wait for the controller to "approveClientClose()".
                if( isCloseRequestEnabled() )
                {
                    DebugUtilities.logMessage( 1024,
                            "FigureClientProxy.DTClientEvent.CLOSING closeRequest is enabled", this );
                                                                                           
                    // Holds the desktop's transaction and defers the close; the client stays open
                    // until approveClientClose or vetoClientClose uses the stored transaction.
                    deferClientClose( dtClientEvent.getData() );
                    ComponentEvent componentEvent = new ComponentEvent( dtClientEvent.getClient(),
                                                                        WindowEvent.WINDOW_CLOSING );
                    outNotification = new FigureJavaEventNotification( componentEvent );
                }
                break;
            case 12:
                {
                    ComponentEvent componentEvent = new ComponentEvent( dtClientEvent.getClient(),
                                                                        WindowEvent.WINDOW_CLOSING );
                    outNotification = new FigureJavaEventNotification( componentEvent );
                }
                break;
            default:
                super.handleNotification( notification );
            }

            super.handleNotification( outNotification );
        }
        
        /**
         * Every key event except Tab is also dispatched to the client so its key handling sees it.
         * Tab is only passed on. A window deactivation is dropped while the client is docked.
         * Everything else is passed on.
         */
        private void handleJavaEventNotification( FigureJavaEventNotification notification )
        {
            AWTEvent javaEvent = notification.getEvent();
            if( javaEvent instanceof KeyEvent )
            {
                KeyEvent keyEvent = (KeyEvent)javaEvent;
                if( keyEvent.getKeyCode() != KeyEvent.VK_TAB )
                {
                    // Transfer this event to the "contentPane" so that keyPress/keyRelease can be handled.
                    fClient.dispatchEvent( javaEvent );
                }
            }
            else if( javaEvent instanceof WindowEvent
                     && javaEvent.getID() == WindowEvent.WINDOW_DEACTIVATED
                     && isClientDocked() )
            {
                // a docked client does not pass on window deactivation
                return;
            }
            
            super.handleNotification( notification );
        }
    }
    
    //==========================================================
    private class FigureDTClientBase extends DTClientBase
    {
        public FigureDTClientBase( boolean isLightWeight )
        {
            initialize( isLightWeight );
        }
        
        /**
         * Has the frame proxy build the undocked frame, passing whether the client is hidden. It
         * throws when setFigureFrame has not supplied a proxy.
         */
        protected DTSingleClientFrame createFrame( Desktop desktop, String title )
        {
            if( fFrameProxy == null )
            {
                throw new RuntimeException( "Figure client has no frame." );
            }
            return fFrameProxy.createFigurePeerFrame( desktop, title, FigureClientProxy.this.isHidden() );
        }
        
        /**
         * Caps the preferred width at the content pane's preferred width and keeps the height; a
         * client preferring 800x600 with content preferring 640x480 reports 640x600.
         */
        public Dimension getPreferredSize()
        {
            Dimension clientSize = super.getPreferredSize();
            
            Dimension contentSize = FigureClientProxy.this.fContentPane.getPreferredSize();
            
            if( clientSize.width > contentSize.width )
            {
                clientSize.width = contentSize.width;
            }
            
            return clientSize;
        }
        
        /**
         * Run from the constructor, so every client has these settings before the proxy adds
         * content or registers it.
         */
        private void initialize( boolean isLightWeight )
        {            
            setMultipleInstances( true );
            setDontReopen( true );
            setHeavyweight( !isLightWeight );
            setStatusBar( DTClientProperty.NULL_STATUS_BAR );
            setDontMergeMenu( true );
            setOfferToolBarToggles( false );
            setDebuggerToFront( true );
            setUndockedBounding( DTProperty.Bounding.NONE );

            // Handle the client-close notification ourselves.
            setAllowForcedClose( false );
            
            // Wheel events go straight to the inner handler; the result is the same as going
            // through the proxy's handleNotification, which only delegates.
            addMouseWheelListener(new MouseWheelListener()
            {
                public void mouseWheelMoved(MouseWheelEvent e)
                {                    
                    FigureJavaEventNotification notification = new FigureJavaEventNotification(e);
                    fNotificationHandler.handleNotification(notification);
                }
            });
        }
        
        public void setClientDockable( boolean isDockable )
        {
            setDockable( isDockable );
        }
        
        public void setClientIcon( Icon icon )
        {
            setIcon( icon );
        }
               
        public void setClientToolBars( JToolBar[] toolBarArray )
        {
            setToolBars( toolBarArray );
        }
        
        public void setClientMenuBar( JMenuBar menuBar )
        {
            setMenuBar( menuBar );
        }
        
        public void setClientDontMergeMenu( boolean dontMergeMenu )
        {
            setDontMergeMenu( dontMergeMenu );
        }
        
        public void setClientTitle( String title )
        {
            setTitle( title );
        }
        
        public void setClientGroup( String groupName )
        {
            setGroup( groupName );
        }
        
        /**
         * The flag is recorded on the outer proxy before it is applied, so later toolbar height
         * updates use the same value.
         */
        public void showClientTopSeparator( boolean flag )
        {
            FigureClientProxy.this.fShowTopSeparator = flag;
            setWantTopSeparator( flag );
        }
        
        /**
         * Both approve and veto take the transaction the desktop supplied with the closing event.
         */
        public void approveClientClose( Object closeTransaction )
        {
            approveClose( closeTransaction );
        }
        
        public void vetoClientClose( Object closeTransaction )
        {
            vetoClose( closeTransaction );
        }
        
        public void deferClientClose()
        {
            deferClose();
        }
    }
    
    private static Desktop getMatlabDesktop()
    {
        return MatlabDesktopServices.getDesktop();
    }
    
    /**
     * Registers undocked at the last undocked location.
     */
    public boolean registerWithDesktop()
    {
        return registerWithDesktop( false, getLastUndockedLocation() );
    }
    
    /**
     * Adds the client only if the desktop lacks it. The result is true whenever a desktop exists,
     * including when the client was already present; it is false only without a desktop. The dock
     * flag is passed both as the docked state and as the final argument.
     */
    public boolean registerWithDesktop( boolean dock, DTLocation location ) 
    {
        boolean registered = false;

        if( fDesktop != null )
        {
            if( !fDesktop.hasClient( fClient ) )
            {
                fDesktop.addClient( fClient, fTitle, dock, location, dock );
            }
            registered = true;
        }
        
        return registered;
    }
    
    /**
     * A docked client's current location is saved before hiding, so showClient(true) later brings
     * it back to the same docked spot.
     */
    public void hideClient()
    {
        if( fDesktop != null )
        {
        	if( isClientDocked() )
        	{
        		fLastDockedLocation = getClientLocation();
        		assert( fLastDockedLocation.isDocked() );
        	}
            fDesktop.hideClient( fClient );
        }
    }
    
    /**
     * Picks the stored docked or undocked location; neither reflects changes made after the last
     * event or save that updated it.
     */
    public void showClient( boolean isDocked )
    {
        DTLocation location;
        if( isDocked ) // if docked then use the last docked location
        {
            location = getLastDockedLocation();
        }
        else
        {
            location = getLastUndockedLocation();
        }
        showClient( location );
    }
    
    private void showClient( DTLocation location )
    {
        if( fDesktop != null )
        {
            fDesktop.showClient( fClient, location, true );
        }
    }
   
    /**
     * Records the current location first, but only when it is undocked, then shows the client
     * hidden at the last undocked location. A docked client therefore reappears hidden at its old
     * undocked bounds.
     */
    public void showClientHidden()
    {
        if( fDesktop != null )
        {
            DTLocation clientLocation = fDesktop.getClientLocation( fClient );
            if( clientLocation != null && !clientLocation.isDocked() )
            {
                setLastUndockedLocation( clientLocation );
            }
            fDesktop.showClientHidden( fClient, getLastUndockedLocation(), true );
        }
    }
    
    /**
     * Closes only a client the desktop knows, so a call after the client is detached or removed
     * does nothing.
     */
    public void closeClient()
    {
        if( fDesktop != null )
        {
            if( fDesktop.hasClient( fClient ) )
            {
                fDesktop.closeClient( fClient );
            }
        }
    }
    
    public void toFront()
    {
        if( fDesktop != null )
        {
            fDesktop.setClientSelected( fClient, true );
        }
    }
    
    public boolean isSelected()
    {
        if( fDesktop != null )
        {
            return fDesktop.isClientSelected( fClient );
        }
        return false;
    }

    /**
     * Looks up the group's container on the desktop; null when there is no desktop or the group
     * has no container.
     */
    private Container getMDIContainer()
    {
    	return ((fDesktop == null) ? null : fDesktop.getGroupContainer( getGroupName() ));
    }
    
    /**
     * True whenever the group has a container; it does not check whether this client is docked in
     * it.
     */
    public boolean isDockedInMDIRegion()
    {
    	return getMDIContainer() != null;
    }
    
    private void addClientListener( DTClientListener listener ) 
    {
        if( fDesktop != null ) 
        {
            fDesktop.addClientListener( fClient, listener );
        }
    }
    
    private void removeClientListener( DTClientListener listener )
    {
        if( fDesktop != null )
        {
            fDesktop.removeClientListener( fClient, listener );
        }
    }

    /**
     * A docked client reports its live position; an undocked one reports the cached undocked
     * bounds, which move/resize events keep updated.
     */
    public Point getLocation()
    {
        Rectangle bounds;
        if( isClientDocked() )
        {
            bounds = getClientRectangle();
        }
        else
        {
            bounds = getCachedClientRectangle();
        }
        return bounds.getLocation();
    }
    
    /**
     * Null without a desktop, and also when the desktop has no location for the client; callers
     * fall back to the cached undocked location.
     */
    private DTLocation getClientLocation()
    {
    	return ((fDesktop == null) ? null : fDesktop.getClientLocation( fClient ));
    }
    
    /**
     * A non-null location must be undocked and is cached before being applied; a null one is
     * passed to the desktop without touching the cache.
     */
    private void setClientLocation( DTLocation location )
    {
        if( fDesktop != null )
        {
            if( location != null )
            {
            	assert( !location.isDocked() );
                setLastUndockedLocation( location );
            }
            fDesktop.setClientLocation( fClient, location );
        }
    }
    
    /**
     * Uses the live location when the desktop has one, otherwise the cached undocked location.
     */
    public boolean isClientMaximized()
    {
    	DTLocation location = getClientLocation();
    	if( location == null )
    	{
    		location = getLastUndockedLocation();
    	}
    	return location.isMaximized();
    }
    
    public Rectangle getCachedClientRectangle() 
    {
        return getLastUndockedLocation().getFrameBounds();
    }
    
    /**
     * Replaces the cache with an external location built only from the rectangle's position and
     * size.
     */
    void setCachedClientRectangle( Rectangle bounds )
    {
    	setLastUndockedLocation( DTLocation.createExternal( bounds.x, bounds.y, bounds.width, bounds.height ));
    }

    public Rectangle getClientRectangle()
    {
    	DTLocation location = getClientLocation();
    	if( location == null )
    	{
    		location = getLastUndockedLocation();
    	}
        return location.getFrameBounds();
    }

   /**
    * Expects an undocked client; the bounds become both the cached and the applied undocked
    * location.
    */
   void setClientRectangle( Rectangle bounds )
    {
        assert( bounds != null );
        assert( !isClientDocked() );
        
        setClientLocation( DTLocation.createExternal( bounds.x, bounds.y, bounds.width, bounds.height ));
    }

  /**
   * Docked and modal together are not allowed. When the client is docked or becoming docked,
   * modality is set first and then the docked state is applied; nothing happens without a desktop.
   * For an undocked client that stays undocked, only the frame's modality changes, and only when
   * it differs. Example: undocked to docked non-modal runs setModal(false) then
   * setClientDocked(true).
   */
  public void setClientWindowStyle( boolean isDocked, boolean isModal )
    {
        assert( !isDocked || !isModal );
        if( fFrameProxy == null )
        {
            throw new RuntimeException( "Figure client has no frame." );
        }
        
        if( isClientDocked() || isDocked )
        {
            if( fDesktop != null )
            {
                fFrameProxy.setModal( isModal );
                fDesktop.setClientDocked( fClient, isDocked );
            }
        }
        else
        {
            if( isModal != fFrameProxy.isModal() )
            {
                // Change the modality only if it needs to be changed.
                fFrameProxy.setModal( isModal );
            }
        }
    }
    
    public boolean isShowing()
    {
        if( fDesktop != null )
        {
            return fDesktop.isClientShowing( fClient );
        }
        return false;
    }
    
    public boolean isHidden()
    {
        if( fDesktop != null )
        {
            return fDesktop.isClientHidden( fClient );
        }
        return false;
    }
    
    /**
     * Size of the group container minus its insets; 800x600 with 10-pixel insets on each side
     * gives 780x580. Null without a desktop, when the client is unregistered, or when the group
     * has no container.
     */
    public Dimension getContainerSize()
    {
        Dimension containerSize = null;
        if( (fDesktop != null) && fDesktop.hasClient( fClient ) )
        {
            Container container = fDesktop.getGroupContainer( getGroupName() );
            if( container != null )
            {
                containerSize = container.getSize();
                Insets insets = fDesktop.getGroupContainerInsets( getGroupName() );
                containerSize.width -= ( insets.left + insets.right );
                containerSize.height -= ( insets.top + insets.bottom );
            }
        }
        return containerSize;
    }
    
    /**
     * Zero insets unless the desktop has the client, in which case the desktop's internal-frame
     * insets are returned.
     */
    public Insets getDockedClientInsets()
    {
        Insets insets = new Insets( 0, 0, 0, 0 );
        if( (fDesktop != null) && fDesktop.hasClient( fClient ) )
        {
            insets = fDesktop.getInternalFrameInsets( fClient );
        }
        return insets;
    }
    
    // Cached screen location of the group container, updated on docked geometry changes.
    private Point fLastGroupContainerLocation = null;
    /**
     * Must run on the event thread. It stores the container's origin in screen coordinates. When
     * the client is tiled (tile index not -1), the point is converted into the client's coordinate
     * space and the client's top docked inset is subtracted.
     */
    private void updateLastGroupContainerLocation()
    {
        assert( SwingUtilities.isEventDispatchThread() );
        if( fDesktop != null )
        {
            Container container = fDesktop.getGroupContainer( getGroupName() );
            if( container != null )
            {
                fLastGroupContainerLocation = new Point( 0, 0 );
                SwingUtilities.convertPointToScreen( fLastGroupContainerLocation, container );
                
                // if the client is tiled, convert relative to the client
                // and subtract off its top inset.
                
                boolean isTiled = false;
                DTLocation clientLocation = getClientLocation();
                if( clientLocation != null )
                {
                	isTiled = getClientLocation().getTile() != -1;
                }
                if( isTiled )
                {
                	fLastGroupContainerLocation = SwingUtilities.convertPoint( fClient, fLastGroupContainerLocation, container );
                	fLastGroupContainerLocation.y -= getDockedClientInsets().top;
                }
            }
        }
    }
    
    /*
     * Note that it is theoretically possible for this function to 
     * return null which indicates there is no place we can find.
     */
     public Point getContainerLocation()
    {
        Point location = null;
        if( (fDesktop != null) && fDesktop.hasClient( fClient ) && fLastGroupContainerLocation!= null )
        {
        	location = new Point( fLastGroupContainerLocation );
            
            Insets insets = fDesktop.getGroupContainerInsets( getGroupName() );
            if( insets != null )
            {
                location.translate( insets.left, insets.top );
            }
        }           

        return location;
    }
	 
    // Must run on the EDT.
    private void setDesktop( Desktop desktop, DTLocation location, boolean dock )
    {
        if( !SwingUtilities.isEventDispatchThread() )
        {
            throw new Error( "Must call setDesktop from the EDT" );
        }

        if( null != this.fDesktop )
        {
            this.fDesktop.removeClientListener( fClient, fFigureDTClientListener );
            
            if( this.fDesktop.hasClient( fClient ))
            {
                this.fDesktop.removeClient( fClient );
            }

            this.fDesktop = null;
        }

        if( null != desktop )
        {
            this.fDesktop = desktop;
            registerWithDesktop( dock, location );
            this.fDesktop.addClientListener( fClient, fFigureDTClientListener );
        }
    }
    
    /**
     * The location is read before detaching, because once the client is detached getClientLocation
     * returns null. The group changes while no desktop holds the client, and the client is then
     * re-added with the captured location and the dock flag.
     */
    public void setGroupName( Desktop desktop, String groupName, boolean dock )
    {
        if( !SwingUtilities.isEventDispatchThread() )
        {
            throw new Error( "Must call setGroupName from the EDT" );
        }
        
        // Store the new group name.
        this.fGroupName = groupName;
        
        // Retrieve the location from the current desktop.
        DTLocation clientLocation = getClientLocation();
        if( clientLocation == null )
        {
        	clientLocation = getLastUndockedLocation();
        }
        
        setDesktop( null,        null,           dock );
        setClientGroup( fGroupName );
        setDesktop( desktop, clientLocation, dock );
    }
    
    /**
     * Moves to another group on the current desktop, with the same detach and reattach.
     */
    public void setGroupName( String groupName, boolean dock )
    {
        setGroupName( this.fDesktop, groupName, dock );
    }
    
    public String getGroupName()
    {
        return fGroupName;
    }
    
    public Desktop getDesktop()
    {
        return fDesktop;
    }
    
    /**
     * The resource path is resolved relative to the FigurePeer class, and the icon is kept for
     * later calls.
     */
    public static ImageIcon getClientIcon()
    {
        if( null == sIcon )
        {
            sIcon = new ImageIcon( FigurePeer.class.getResource( "resources/matlabicon_figure48.gif" ) );
        }
        return sIcon;
    }
    
    /**
     * A null icon falls back to the shared figure icon, so the client always gets one.
     */
    public void setClientIcon( ImageIcon icon )
    {
        ImageIcon figureIcon;
        if( null == icon )
        {
            figureIcon = getClientIcon();
        }
        else
        {
            figureIcon = icon;
        }
        fClient.setClientIcon( figureIcon );
    }
    
    public JPanel getContentPane()
    {
        return fContentPane;
    }
 
    /**
     * Copies the toolbars into an MJToolBar array; toArray throws ArrayStoreException if an
     * element is not an MJToolBar. The frame proxy then gets the preferred height with the
     * separator flag, or a container event with 0 when the list is empty.
     */
    public void setClientToolBars( Vector<JToolBar> toolbarVector )
    {
        assert( toolbarVector != null );
        if( toolbarVector != null )
        {
            assert( SwingUtilities.isEventDispatchThread() );
            if( fFrameProxy == null )
            {
                throw new RuntimeException( "Figure client has no frame." );
            }

            int numToolBars = toolbarVector.size();
            MJToolBar[] toolBarArray = new MJToolBar[ numToolBars ];
            toolbarVector.toArray( toolBarArray );
            fClient.setClientToolBars( toolBarArray );

            if( numToolBars > 0 )
            {
                fFrameProxy.fireToolbarPreferredHeight( toolBarArray, fShowTopSeparator );
            }
            else
            {
                fFrameProxy.fireToolbarContainerEvent( 0 );
            }
        }
    }
    
    /**
     * A non-null menu bar turns off menu merging and marks the bar visible; null only clears the
     * flag. Type 4 menu-bar notifications read this flag.
     */
    public void setClientMenuBar( JMenuBar menuBar )
    {
        if( null == menuBar )
        {
            fMenubarVisible = false;
        }
        else
        {
            fClient.setClientDontMergeMenu( true );
            fMenubarVisible = true;
        }

        fClient.setClientMenuBar( menuBar );
    } 
    
    /**
     * The stored title is also what a later registration passes to the desktop.
     */
    public void setClientTitle( String title )
    {
        fTitle = title;
        
        fClient.setClientTitle( fTitle );
    } 
    
    public void setClientGroup( String groupName )
    {
        fClient.setClientGroup( groupName );
    } 
      
    public void setClientDockable( boolean isDockable )
    {
        fClient.setClientDockable( isDockable );
    }
    
    public void showClientTopSeparator( boolean flag )
    {
        fClient.showClientTopSeparator( flag );
    }
    
    /**
     * Clears the pending transaction before vetoing, so a repeated call does nothing; with no
     * close pending it does nothing at all.
     */
    public void vetoClientClose()
    {
        if( null != fCloseTransaction )
        {
            Object transaction = fCloseTransaction;
            fCloseTransaction = null;
            fClient.vetoClientClose( transaction );
        }
    }
    
    /**
     * Works like vetoClientClose but lets the deferred close go ahead.
     */
    public void approveClientClose()
    {
        if( null != fCloseTransaction )
        {
            Object transaction = fCloseTransaction;
            fCloseTransaction = null;
            fClient.approveClientClose( transaction );
        }
    }
    
    /**
     * Only the latest transaction is kept; the client waits until it is approved or vetoed.
     */
    private void deferClientClose( Object transaction )
    {
        fCloseTransaction = transaction;
        fClient.deferClientClose();
    }
    
    private boolean isCloseRequestEnabled()
    {
        return fCloseRequestEnabled;
    }

    /**
     * When closeRequest is enabled, a closing client is deferred until
     * approveClientClose() or vetoClientClose() is called.
     * 
     * @param enabled True if close request is enabled.
     */
    public void setCloseRequestEnabled( boolean enabled )
    {
        fCloseRequestEnabled = enabled;
    }
    
    /**
     * Returns null until doInitialize has created the client.
     */
    public DTClientBase getClient()
    {
        return fClient;
    }
    
    public void setName( String name )
    {
    	fClient.setName( name );
    }
    
    /**
     * The window currently holding the client, which can change when the client docks or undocks.
     */
    public Window getWindow()
    {
        return SwingUtilities.getWindowAncestor( fClient );
    }
 
    public void setCursor( Cursor cursor ) 
    {
        fClient.setCursor( cursor );
    }
    
    /**
     * Unlinks the frame proxy, content container, successor and desktop listener; the client
     * itself is neither closed nor removed from the desktop.
     */
    public void dispose()
    {
        fFrameProxy               = null;
        
        fContentContainer         = null;
        
        setNotificationSuccessor( null );
  
        removeClientListener( fFigureDTClientListener ); 
    }
    
    /**
     * False without a desktop and also when the desktop has no location for the client, so a
     * detached client counts as undocked.
     */
    public boolean isClientDocked()
    {
        if( fDesktop != null )
        {
        	if( getClientLocation() == null )
        	{
        		return false;
        	}
            return fDesktop.isClientDocked( fClient );
        }
        return false;
     }

    /**
     * Only a showing client on a desktop with a containing frame gets its root pane validated;
     * otherwise nothing happens.
     */
    public void validateFigure()
    {
        if( isShowing() )
        {
            // Validate the root pane of the client's parent frame.
            if( fDesktop != null )
            {
                DTFrame frame = fDesktop.getContainingFrame( fClient );
                if( frame != null )
                {
                    frame.getRootPane().validate();
                }
            }
        }
    }
    

    /**
     * The location is read through DTLocation.clone while holding a lock on this object, which is
     * the same lock the setter uses.
     */
    private DTLocation getLastUndockedLocation()
    {
    	DTLocation location = null;
		synchronized( this )
		{
			location = DTLocation.clone( fLastUndockedLocation ); 
		}
    	assert( location != null );
    	return location;
    }
    
    /**
     * Besides storing the location, this marks the last stored location as undocked, which lets
     * the next undocked move be reported as move-only.
     */
    private void setLastUndockedLocation( DTLocation location )
    {
    	assert( location != null );
    	synchronized( this )
    	{
    		fLastUndockedLocation = DTLocation.clone( location );
    	}
    	
    	fLastDocked = false;
    }

    /**
     * Read under the same lock as the undocked location; showClient(true) and the docked size
     * comparison use it.
     */
    private DTLocation getLastDockedLocation()
    {
    	DTLocation location = null;
		synchronized( this )
		{
			location = DTLocation.clone( fLastDockedLocation ); 
		}
    	assert( location != null );
    	return location;
    }
    
    /**
     * Accepts only docked locations and marks the last stored location as docked; an undocked move
     * after this is reported as a resize.
     */
    private void setLastDockedLocation( DTLocation location )
    {
    	assert( location != null );
    	assert( location.isDocked() );
    	synchronized( this )
    	{
    		fLastDockedLocation = DTLocation.clone( location );
    	}

    	fLastDocked = true;
    }
}
