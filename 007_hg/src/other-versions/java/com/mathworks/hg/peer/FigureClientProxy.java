/*
 * Wraps a desktop client for a figure window and keeps its placement, menu bar, tool bars, icon
 * and close handling in step with a desktop, which is the one passed in or else the MATLAB
 * desktop. Notifications from the frame proxy, the panel proxy, the desktop client listener and
 * the client's focus and mouse wheel listeners all go into handleNotification. From there
 * ClientProxyNotificationHandler acts on some kinds itself, rewrites others, and passes the rest
 * on through its inherited handler. The intended order of calls is the constructor, then
 * setFigureFrame and setFigurePanel, then doInitialize, because fClient only exists after
 * doInitialize and createFrame throws when no frame proxy is set. The last undocked and docked
 * locations and the group container's screen position are cached so the client can be reshown or
 * regrouped where it was.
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
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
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
 * Wrapper around a DTClientBase adding functionalities
 * specific to the Figure venue.
 * 
 */
public class FigureClientProxy extends Object implements HierarchyListener, FigureNotificationHandler {

    /**
     * Shared default icon, created the first time getClientIcon needs it and reused for every
     * instance after that.
     */
    private static ImageIcon sIcon = null;

    private String fGroupName;				        // group name
    private Desktop fDesktop;   	          // the desktop
    private AbstractFigureFrameProxy fFrameProxy;     // the internal frame proxy
    private String fTitle;         	        // title of the internal frame

    /**
     * Starts as an external location at 0,0 with zero size. It is read and replaced only through
     * getLastUndockedLocation and setLastUndockedLocation, and a non-null value is asserted each
     * time.
     */
    private DTLocation fLastUndockedLocation = DTLocation.createExternal(0, 0, 0, 0);
    /**
     * Location used by showClient(true). Its two -1 arguments are replaced whenever hideClient
     * runs while the client is docked.
     */
    private DTLocation fLastDockedLocation = DTLocation.createInternal(-1, -1);
	/**
	 * True only while a non-null menu bar has been set through setClientMenuBar; a type 4 menu bar
	 * notification checks it.
	 */
	private boolean fMenubarVisible = false;

	/**
	 * Created in doInitialize, so every method that dereferences it must run after that call.
	 */
	private FigureDTClientBase fClient;        // desktop client
    private boolean fLightWeight = false;
    /**
     * Mirrors the last value given to showClientTopSeparator and is handed to the frame proxy when
     * tool bar heights are computed.
     */
    private boolean fShowTopSeparator = true;
	/**
	 * Receives desktop events for the client; its successor is this proxy, so those events reach
	 * handleNotification as FigureDTClientEventNotification objects.
	 */
	private FigureDTClientListener fFigureDTClientListener;
    private ClientProxyNotificationHandler fNotificationHandler;

    /**
     * Container supplied by a type 1 panel proxy notification and placed in the center of
     * fContentPane.
     */
    private Container fContentContainer;
    /**
     * When true, a desktop closing event (type 10) is deferred and turned into a window closing
     * notification instead of closing the client.
     */
    private boolean fCloseRequestEnabled;
    /**
     * Pending transaction from a deferred close. It is cleared before it is approved or vetoed, so
     * each transaction is answered at most once.
     */
    private Object fCloseTransaction = null;
    /**
     * Holds the figure content; doInitialize adds it to the center of the client.
     */
    private MJPanel fContentPane = new FigureComponentContainer(new BorderLayout());
    
    /**
     * Desktop client subclass that creates its frame through the outer frame proxy and exposes the
     * protected DTClientBase setters through public forwarding methods.
     */
    private class FigureDTClientBase extends DTClientBase {
        public FigureDTClientBase(boolean lightweight)  {
            initialize(lightweight);           
        }

        /**
         * Passes the client's current hidden state to the frame proxy so that the new frame
         * matches it.
         */
        protected DTSingleClientFrame createFrame(Desktop desktop, String tag)    {
            if (null == fFrameProxy) {
                throw new RuntimeException("Figure client has no frame.");
            }
            return fFrameProxy.createFigurePeerFrame(desktop, tag, isHidden());
        }


        /**
         * Limits the preferred width of the client to the preferred width
         * of the content pane.
         */
        @Override
        public Dimension getPreferredSize() {
            // Only the width is capped. For example, a super size of 800x600 with a content pane
            // preferring 560x400 yields 560x600.
            Dimension superSize =  super.getPreferredSize();
            Dimension contentSize = fContentPane.getPreferredSize();
            if (superSize.width > contentSize.width) {
                superSize.width = contentSize.width;
            }
            return superSize;
        }

        /**
         * Runs from the constructor, so these client properties are in place before the outer
         * class registers the client with a desktop.
         */
        private void initialize(boolean lightweightClient) {

            setMultipleInstances(true);
            setDontReopen(true);

            // A lightweight client is made non-heavyweight, and the reverse.
            setHeavyweight(!lightweightClient);

            setStatusBar(DTClientProperty.NULL_STATUS_BAR);  

            setDontMergeMenu(true);
            setOfferToolBarToggles(false);
            setDebuggerToFront(true);
            setUndockedBounding(DTProperty.Bounding.NONE);

            // Wheel events are wrapped and routed through the outer notification handler. That
            // handler is created in the outer constructor, before doInitialize builds this client,
            // so it is non-null here.
            addMouseWheelListener(new MouseWheelListener() {
                public void mouseWheelMoved(MouseWheelEvent e) {
                    FigureJavaEventNotification notification = new FigureJavaEventNotification(e);
                    fNotificationHandler.handleNotification(notification);
                }
            });            
        }

        /**
         * Forwards to setDockable.
         * @param dockable
         */
        public void setClientDockable(boolean dockable)   {
            setDockable(dockable);
        }

        /**
         * Forwards to setIcon.
         * @param icon
         */
        public void setClientIcon(Icon icon)   {
            setIcon(icon);
        }

        /**
         * Forwards to setToolBars.
         * @param toolBars tool bars of the client
         */
        public void setClientToolBars(JToolBar[] toolBars)  {
            setToolBars(toolBars);
        }

        /**
         * Forwards to setMenuBar.
         * @param menubar menu bar information
         * Note: the structure of menubars in Java is such that it is not advised to share menus between two menubars. 
         */
        public void setClientMenuBar(JMenuBar menubar)  {
            setMenuBar(menubar);
        }

        /**
         * Forwards to setDontMergeMenu.
         * @param b
         */
        public void setClientDontMergeMenu(boolean b) {
            setDontMergeMenu(b);
        }

        /**
         * Forwards to setTitle.
         * @param title
         */
        public void setClientTitle(String title) {
            setTitle(title);
        }


        /**
         * Forwards to setGroup.
         * @param group
         */
        public void setClientGroup(String group) {
            setGroup(group);
        }

        public void showClientTopSeparator(boolean showSeparator) {
            // Records the flag in the outer class as well, where setClientToolBars reads it.
            fShowTopSeparator = showSeparator;
            setWantTopSeparator(showSeparator);
        }

        /**
         * Passes the transaction stored by the outer deferClientClose back to the base class.
         */
        public void approveClientClose(Object closeTransaction) {
            approveClose(closeTransaction);
        }

        public void vetoClientClose(Object closeTransaction) {
            vetoClose(closeTransaction);
        }

        public void deferClientClose() {
            deferClose();
        }
    }

    /**
     * Constructor.
     * Create a FigureClientProxy.
     *
     * @param desktop desktop, or null to use the MATLAB desktop
     * @param group default group name
     * @param lightweightClient whether the client is lightweight
     * @param name title of the client
     */
    public FigureClientProxy(Desktop desktop, String group, boolean lightweightClient, String name) {
        // The fallback desktop can still be null, so later methods each check fDesktop before
        // using it.
        fDesktop = desktop != null ? desktop : getMatlabDesktop();
        fGroupName = group;
        fTitle = name;
        fLightWeight = lightweightClient;
        fNotificationHandler = new ClientProxyNotificationHandler();
        fFigureDTClientListener = new FigureDTClientListener();
        // Makes desktop client events that this listener receives flow back into this proxy's
        // handleNotification.
        fFigureDTClientListener.setNotificationSuccessor(this);
    }


    /**
     * Builds the client and sets its group, default icon and top separator. With a desktop, it
     * registers the client undocked at the last undocked location and attaches the listeners. It
     * then adds the content pane. Call it only once, after the constructor; a second call would
     * replace fClient.
     */
    public void doInitialize() {
        fClient = new FigureDTClientBase(fLightWeight);
        fClient.setName("fClientProxy");
        setClientGroup(fGroupName);
        setClientIcon(getClientIcon());
        showClientTopSeparator(true);

        if (fDesktop != null) {
            registerWithDesktop();
            // The client may dock only when the desktop has a main frame to dock into.
            fClient.setClientDockable(fDesktop.hasMainFrame());
            addClientListener(fFigureDTClientListener);
            // Any move or resize of an ancestor refreshes the cached group container location read
            // by getContainerLocation.
            fClient.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
                public void ancestorMoved(HierarchyEvent e) {
                    updateLastGroupContainerLocation();
                }

                public void ancestorResized(HierarchyEvent e) {
                    updateLastGroupContainerLocation();
                }
            });
            fClient.addHierarchyListener(this);
            // Focus changes take the same path as mouse wheel events: wrapped, then passed through
            // handleNotification.
            fClient.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    handleNotification(new FigureJavaEventNotification(e));
                }

                public void focusLost(FocusEvent e) {
                    handleNotification(new FigureJavaEventNotification(e));
                }
            });
        } 

        // A gapless BorderLayout so the content pane in the center fills the whole client.
        fClient.setLayout(new BorderLayout(0, 0));
        fClient.add(fContentPane, BorderLayout.CENTER);
    }


    /**
     * this must be set after client proxy and frame proxy have been constructed
     */
    public void setFigureFrame(AbstractFigureFrameProxy frameProxy) {
        // A null frame proxy is accepted, after which createFrame, setClientWindowStyle and
        // setClientToolBars throw a RuntimeException.
        fFrameProxy = frameProxy;

        if (null != fFrameProxy) {
            fFrameProxy.setNotificationSuccessor(this);
        }
    }


    /**
     * this must be set after client proxy and panel proxy have been constructed
     */
    public void setFigurePanel(AbstractFigurePanelProxy panelProxy) {
        // Links the panel proxy to this proxy only. Its type 1 notifications later deliver the
        // content container.
        if (null != panelProxy) {
            panelProxy.setNotificationSuccessor(this);
        }
    }

    public void handleNotification(FigureNotification notification) {
        fNotificationHandler.handleNotification(notification);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler handler) {
        fNotificationHandler.setNotificationSuccessor(handler);
    }

    /**
     * Dispatches on the notification class. Menu bar, client event and Java event notifications
     * are handled by their own methods and return early. Frame and panel notifications reach the
     * inherited handleNotification at the end unless the type 1 frame branch returns first.
     */
    private class ClientProxyNotificationHandler extends FigureNotificationHandlerImpl {
        public void handleNotification(FigureNotification notification) {
            if (notification instanceof FigureMenuBarNotification) {
                handleMenuBarNotification((FigureMenuBarNotification) notification);
                return;
            } else if (notification instanceof FigureDTClientEventNotification) {
                handleDTClientEventNotification((FigureDTClientEventNotification) notification); 
                return;
            } else if (notification instanceof FigureJavaEventNotification) {
                handleJavaEventNotification((FigureJavaEventNotification) notification); 
                return;
            } else if (notification instanceof FigureFrameNotification) {
                FigureFrameNotification frameNotification = (FigureFrameNotification) notification;
                // A type 1 frame notification stores the component's bounds as the last undocked
                // location and is not passed on; other frame types are passed on unchanged.
                if (frameNotification.getType() == 1) {
                    Rectangle newLocation = frameNotification.getComponent().getBounds();
                    setLastUndockedLocation(DTLocation.createExternal(newLocation.x, newLocation.y, newLocation.width, newLocation.height));
                    return;
                }
            } else if (notification instanceof FigurePanelProxyNotification && notification.getType() == 1) {
                JPanel clientContentPane = getContentPane();
                Container newContentContainer = ((FigurePanelProxyNotification)notification).getContainer();
                // Swaps only when the container differs. The assertion expects no earlier
                // container, but when assertions are off the old container is removed before the
                // new one is added.
                if (fContentContainer != newContentContainer) {
                    assert fContentContainer == null;
                    if (fContentContainer != null) {
                        clientContentPane.remove(fContentContainer);
                    }
                    fContentContainer = newContentContainer;
                    getContentPane().add(fContentContainer, BorderLayout.CENTER);
                }
            } 
            super.handleNotification(notification);
        }

        /**
         * Type 2 installs the notification's menu bar and type 3 removes it; neither is passed on.
         * Type 4 is passed on only after replacement when no menu bar is visible. All other types
         * are passed on unchanged.
         */
        private void handleMenuBarNotification(FigureMenuBarNotification menuBarNotification) {
            switch (menuBarNotification.getType()) {
            case 2:
                setClientMenuBar(menuBarNotification.getMenuBar());
                break;
            case 3:
                setClientMenuBar(null);
                break;
            case 4:
                if (!fMenubarVisible) {
                    // Substitutes a type 1 notification built with 0 and null, so receivers see
                    // type 1 instead of type 4 while no menu bar is shown.
                    menuBarNotification = new FigureMenuBarNotification(1, 0, null);  
                }
                // fall through
            default:
                super.handleNotification(menuBarNotification);
            }
        }

        /**
         * Maps desktop client event types to window style events. Type 10 with close requests
         * enabled defers the close and yields WINDOW_CLOSING. Type 11 always yields
         * WINDOW_CLOSING, and type 8 yields nothing. Types 9, 2 and 3 yield OPENED, ACTIVATED and
         * DEACTIVATED only while docked. Any other type is passed on unchanged.
         */
        private void handleDTClientEventNotification(FigureDTClientEventNotification clientNotification) {
            DTClientEvent clientEvent = clientNotification.getEvent();
            FigureJavaEventNotification newNotification = null;
            switch (clientEvent.getType()) {
            case 10:
                if (isCloseRequestEnabled()) {
                    DebugUtilities.logMessage(1024, "FigureClientProxy.DTClientEvent.CLOSING closeRequest is enabled", this);
                    // Saves the event's transaction data so that a later approveClientClose or
                    // vetoClientClose can settle it.
                    deferClientClose(clientEvent.getData());
                    ComponentEvent windowEvent = new ComponentEvent(clientEvent.getClient(), WindowEvent.WINDOW_CLOSING); 
                    newNotification = new FigureJavaEventNotification(windowEvent);                    
                }
                break;
            case 11: {
                ComponentEvent windowEvent = new ComponentEvent(clientEvent.getClient(), WindowEvent.WINDOW_CLOSING); 
                newNotification = new FigureJavaEventNotification(windowEvent);
                }
                break;
            case 8:
                break;
            case 9: {
                if (isClientDocked()) {
                    ComponentEvent windowEvent = new ComponentEvent(clientEvent.getClient(), WindowEvent.WINDOW_OPENED); 
                    newNotification = new FigureJavaEventNotification(windowEvent);
                }
            }
            break;
            case 2: {
                if (isClientDocked()) {
                    ComponentEvent windowEvent = new ComponentEvent(clientEvent.getClient(), WindowEvent.WINDOW_ACTIVATED); 
                    newNotification = new FigureJavaEventNotification(windowEvent);
                }
            }
            break;
            case 3: {
                if (isClientDocked()) {
                    ComponentEvent windowEvent = new ComponentEvent(clientEvent.getClient(), WindowEvent.WINDOW_DEACTIVATED); 
                    newNotification = new FigureJavaEventNotification(windowEvent);
                }
            }
            break;
            default:
                super.handleNotification(clientNotification);
            }
            // Runs for every event type, so a type that produced no new notification passes null
            // to the inherited handler here.
            super.handleNotification(newNotification);
        }

        /**
         * Key events other than Tab are redispatched to the client and then still passed on. A
         * WINDOW_DEACTIVATED window event is dropped while docked. Everything else passes on
         * unchanged.
         */
        private void handleJavaEventNotification(FigureJavaEventNotification figureJavaEventNotification) {
            AWTEvent event = figureJavaEventNotification.getEvent();
            if (event instanceof KeyEvent) {
                if (((KeyEvent)event).getKeyCode() != KeyEvent.VK_TAB) {
                    // Pass key events other than tab on to the client.
                    fClient.dispatchEvent(event);
                }
            } else if (event instanceof WindowEvent && event.getID() == WindowEvent.WINDOW_DEACTIVATED) {
                if (isClientDocked()) {
                    return;
                }
            }
            super.handleNotification(figureJavaEventNotification);
        }
    }

    private static Desktop getMatlabDesktop() {
    	return MatlabDesktopServices.getDesktop();
    }


    public boolean registerWithDesktop() {
        // Registers undocked, at the cached undocked location.
        return registerWithDesktop(false, getLastUndockedLocation());
    }

    
    /**
     * Adds the client only if the desktop lacks it, passing docked in two argument positions.
     * Returns true whenever a desktop exists, including when the client was already registered.
     */
    public boolean registerWithDesktop(boolean docked, DTLocation location) {
    	boolean result = false;
    	if (fDesktop != null) {
            if (!fDesktop.hasClient(fClient)) {
    	    	fDesktop.addClient(fClient, fTitle, docked, location, docked);
            }
            result = true;
    	}
    	return result;
    }

    /**
     * Hides the client, remembering its docked location if it is docked.
     */
    public void hideClient() {
        if (null != fDesktop) {
            // Saves the docked location before hiding, because showClient(true) needs it to put
            // the client back in place.
            if (isClientDocked()) {
                fLastDockedLocation = getClientLocation();
                assert fLastDockedLocation.isDocked();
            }
            fDesktop.hideClient(fClient);
        }
    } 
    
    public void showClient(boolean docked) {
        // A docked reshow uses the location saved by hideClient; an undocked one uses the cached
        // undocked location.
        DTLocation dtLocation = docked ? fLastDockedLocation : getLastUndockedLocation();
        showClient(dtLocation);
    }
    
    private void showClient(DTLocation location) {
        if (null != fDesktop) {
            // An undocked location also becomes the new cached undocked location. A null location
            // reaches the desktop without changing the cache.
            if (null != location && !location.isDocked()) {
                setLastUndockedLocation(location);
            }
            fDesktop.showClient(fClient, location, true);
        }            
    } 

    /**
     * Shows the client hidden at its last undocked location.
     */
    public void showClientHidden() {
        if (null != fDesktop) {
            // Refreshes the cache from the current undocked location, if the desktop reports one,
            // before showing hidden at the cached location.
            DTLocation currentLocation = fDesktop.getClientLocation(fClient);
            if (null != currentLocation && !currentLocation.isDocked()) {  
                setLastUndockedLocation(currentLocation);
            }
            fDesktop.showClientHidden(fClient, getLastUndockedLocation(), true);
        }            
    } 
    
    public void closeClient() {
        // Closes only a client that this desktop holds, so repeated calls do nothing.
        if (null != fDesktop && fDesktop.hasClient(fClient)) {
            fDesktop.closeClient(fClient);
        }
    } 
    
    
    /**
     * Make this client the selected client.
     */
    public void toFront() {
        if (null != fDesktop) {
            fDesktop.setClientSelected(fClient, true);
        }            
    } 

    /**
     * Test if this client is selected.
     */
    public boolean isSelected() {
        if (null != fDesktop) {
            return fDesktop.isClientSelected(fClient);
        }
        return false;
    } 

    private Container getMDIContainer() {
    	// Looks up the container for the current group name. isDockedInMDIRegion is true whenever
    	// that container exists, whatever the client's own docked state.
    	return (fDesktop == null) ? null : fDesktop.getGroupContainer(getGroupName()); 
    }

    public boolean isDockedInMDIRegion() {
    	return getMDIContainer() != null;
    }

    /**
     * @param listener
     */
    private void addClientListener(DTClientListener listener) {
        if (fDesktop != null) {
            fDesktop.addClientListener(fClient, listener);
        }
    }

    /**
     * @param listener
     */
    private void removeClientListener(DTClientListener listener) {
        if (fDesktop != null) {
            fDesktop.removeClientListener(fClient, listener);
        }
    }

    /**
     * Returns the current location of this client's window.
     */
    public Point getLocation() {
        Rectangle currentLocation;
        // A docked client reports the desktop's live bounds. An undocked client reports the cached
        // undocked bounds, which setClientLocation, showClient and frame notifications keep
        // current.
        if (isClientDocked()) {
            currentLocation = getClientRectangle();
        } else {
            currentLocation = getCachedClientRectangle();
        }
        
        return currentLocation.getLocation();
    }

    private DTLocation getClientLocation() {
        return (fDesktop == null) ? null : fDesktop.getClientLocation(fClient);
    }

    
    /**
     * Only undocked locations are expected, which is asserted. A non-null location is cached
     * before the desktop applies it.
     */
    private void setClientLocation(DTLocation location) {
    	if (fDesktop != null) {
    	    if (location != null) {
    	        assert !location.isDocked();
    	        setLastUndockedLocation(location);
    	    }
    		fDesktop.setClientLocation(fClient, location);
    	}
    }
    
    public boolean isClientMaximized() {
        DTLocation location = getClientLocation();
        
        // With no desktop, or no location from it, the cached undocked location decides.
        if (location == null) {
            location = getLastUndockedLocation();
        }
        return location.isMaximized();
    }

    /** 
     * Return the last undocked location and size of the client.
     * @return a non-null value
     */
    public Rectangle getCachedClientRectangle()  {
        return getLastUndockedLocation().getFrameBounds();
    }


    /** 
     * Return the location and size of the client.
     * @return a non-null value
     */
    public Rectangle getClientRectangle()  {
    	DTLocation location = getClientLocation();
        if (location == null) {
            location = getLastUndockedLocation();
        }
        return location.getFrameBounds();
    }

    /** 
     * Set the location and size of the undocked client.
     */
    public void setClientRectangle(Rectangle r) {
        // Both assertions are preconditions: a non-null rectangle and an undocked client.
        assert r != null;
        assert !isClientDocked();
        setClientLocation(DTLocation.createExternal(r.x, r.y, r.width, r.height));
    }


    public void setClientWindowStyle(boolean dockable, boolean modal) {
        // Dockable and modal exclude each other. A client that is docked or about to become
        // dockable gets both settings from the desktop, and only when a desktop exists. Otherwise
        // only the modal flag changes, and only if it differs from the frame's current value.
        assert !dockable || !modal; 

        if (null == fFrameProxy) {
            throw new RuntimeException("Figure client has no frame.");
        }

        if (isClientDocked() || dockable) {
            if (null != fDesktop) {
                fFrameProxy.setModal(modal);
                fDesktop.setClientDocked(fClient, dockable);
            }
        } else {
            if (modal != fFrameProxy.isModal()) {
                fFrameProxy.setModal(modal);
            }
        }
    }

    /**
     * Return true is client is showing.
     */
    public boolean isShowing() {
        if (null != fDesktop) {
            return fDesktop.isClientShowing(fClient);
        }
        return false;
    }
    
    /**
     * Return true is client is hidden.
     */
    public boolean isHidden() {
        if (null != fDesktop) {
            return fDesktop.isClientHidden(fClient);
        }
        return false;
    }

    
    /** 
     * Get the size of the group container without its insets.
     * @return the size, or null if there is no group container
     */
    public Dimension getContainerSize()  {
    	// Example: a 1000x700 container with insets of 10 left, 10 right, 30 top and 0 bottom
    	// gives 980x670. Container.getSize returns a new Dimension, so the subtraction leaves the
    	// container untouched.
    	if ((fDesktop != null) && fDesktop.hasClient(fClient)) {
    		Container container = fDesktop.getGroupContainer(getGroupName());
    		if (container != null) {
    			Dimension dimension = container.getSize();
    			Insets insets = fDesktop.getGroupContainerInsets(getGroupName());
    			dimension.width -= insets.left + insets.right;
    			dimension.height -= insets.top + insets.bottom;
    			return dimension;
    		}
    	}
        return null;
    }

    /** 
     * Get the size of the internal frame insets.
     * @return a non-null value
     */
    public Insets getDockedClientInsets()  {
    	// Zero insets stand in when there is no desktop or the client is not registered.
    	Insets in = new Insets(0, 0, 0, 0);
        if ((fDesktop != null) && fDesktop.hasClient(fClient)) {
        	in = fDesktop.getInternalFrameInsets(fClient);
        }
        return in;
    }
    
    /**
     * A cache of the last known location of the group container 
     */
    private Point fLastGroupContainerLocation = null;

    /**
     * Called every time the group container is moved or resized.
     * The new location is store in fLastGroupContainerLocation 
     */
    private void updateLastGroupContainerLocation() {
        // The group container's origin converted to screen coordinates. It is null until a group
        // container exists, and it is not cleared when the container goes away.
        assert SwingUtilities.isEventDispatchThread();
        if (null != fDesktop) {
        	Container container = fDesktop.getGroupContainer(getGroupName());
            if (container != null) {
        		fLastGroupContainerLocation = new Point(0, 0);
        		SwingUtilities.convertPointToScreen(fLastGroupContainerLocation, container);
        		// A tile index other than -1 marks tiled mode; without a client location it is
        		// taken as not tiled.
        		boolean isTiledMode = getClientLocation() != null && 
        			getClientLocation().getTile() != -1;
 
        		if (isTiledMode) {
        			// In tile mode, convert relative to the client and move the
        			// location up by the docked client's top inset.
        			fLastGroupContainerLocation = SwingUtilities.convertPoint(
        					fClient, fLastGroupContainerLocation, container);
        			fLastGroupContainerLocation.y -= getDockedClientInsets().top;
        		}
        	}
        } 
    }
    
    /**
     * Updates the cached group container location when the hierarchy changes.
     */
    public void hierarchyChanged(HierarchyEvent event) {
    	// Only HIERARCHY_CHANGED ids refresh the cache.
    	if (event.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
    		updateLastGroupContainerLocation();
    	}
    }
    
    /** 
     * Get the cached location of the group container, offset by its insets.
     * @return the location, or null if it is not known
     */
    public Point getContainerLocation()	{
    	// Example: a cached point of (100,200) with group insets of left 5 and top 25 gives
    	// (105,225). The result is null when the client is unregistered or nothing is cached yet.
    	if ((fDesktop != null) && fDesktop.hasClient(fClient)  && fLastGroupContainerLocation != null) {
    		Point point = new Point(fLastGroupContainerLocation);
    		Insets inset = fDesktop.getGroupContainerInsets(getGroupName());
    		if (inset != null) {
    			point.translate(inset.left, inset.top);
    		}
    		return point;
    	}
    	return null;
    }
    

    /**
     * Set the new Desktop this client belongs to.
     * @param desktop new desktop
     */
    private void setDesktop(Desktop desktop, DTLocation location, boolean showOnNewDesktop) {
        // Throws an Error rather than an exception when called off the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setDesktop from the EDT");
        }

        // The branch is empty, so passing the current desktop still removes the client and
        // registers it again.
        if (fDesktop == desktop) {
        }

        // Detaches the listener and removes the client from the old desktop before clearing the
        // field.
        if (null != fDesktop) {
            fDesktop.removeClientListener(fClient, fFigureDTClientListener);

            // remove from old desktop
            if (fDesktop.hasClient(fClient)) {
                fDesktop.removeClient(fClient);
            }            

            fDesktop = null;
        }

        if (null != desktop) {
            fDesktop = desktop;
            // Uses showOnNewDesktop as the docked argument and the given location as the starting
            // location.
            registerWithDesktop(showOnNewDesktop, location);
            fDesktop.addClientListener(fClient, fFigureDTClientListener);
        }
    }
    
    /**
     * The location is captured before detaching, because getClientLocation returns null once
     * fDesktop is null. The group is then set while the client is off any desktop, and the client
     * is reattached at the captured location.
     */
    public void setGroupName(Desktop desktop, String groupName, boolean showOnNewDesktop) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setGroupName from the EDT");
        }

        fGroupName = groupName;
        
        // Preserve location
        DTLocation currentLocation = getClientLocation();
        if (currentLocation == null) {
            currentLocation = getLastUndockedLocation();
        }

        // Set the desktop to null so we can reopen the client, setting currentLocation 
        // for the start location.  Then set back to the new desktop.
        setDesktop(null, null, showOnNewDesktop);
        setClientGroup(fGroupName);
        setDesktop(desktop, currentLocation, showOnNewDesktop);
    }

    public void setGroupName(String groupName, boolean showOnNewDesktop) {
        // Regroups on the same desktop, which setDesktop still removes and re-adds the client to.
        setGroupName(fDesktop, groupName, showOnNewDesktop);
    }
    
    public String getGroupName()	{
        return fGroupName;
    }

    /**
     * @return Returns the desktop.
     */
    public Desktop getDesktop() {
        return fDesktop;
    }
    
    /**
     * @return the default figure icon
     */
    public static ImageIcon getClientIcon() {
        if (null == sIcon) {
	        // Loads the resource relative to the FigurePeer class; the icon is built only on the
	        // first call.
	        sIcon = new ImageIcon(FigurePeer.class.getResource("resources/matlabicon_figure48.gif"));  
        }
        return sIcon;
    }
    
    /**
     * @param icon
     */
    public void setClientIcon(ImageIcon icon) {
        ImageIcon newIcon;
        // A null icon restores the shared default icon.
        if (null == icon) {
            newIcon = getClientIcon();
        } else {
            newIcon = icon;
        }
        fClient.setClientIcon(newIcon);
    }

    /**
     * @return Returns the content pane.
     */
    public JPanel getContentPane() {
        return fContentPane;
    }
    
    /**
     * @param toolbar
     */
    public void setClientToolBars(Vector<JToolBar> toolbar) {
        // Asserts a non-null vector. With assertions off, a null vector is silently ignored.
        assert toolbar != null;

        if (null != toolbar) {
        
            assert SwingUtilities.isEventDispatchThread();
            
            if (null == fFrameProxy) {
                throw new RuntimeException("Figure client has no frame.");
            }

            final int toolbarCount = toolbar.size();

            // ToolBar
            final MJToolBar[] toolBars = new MJToolBar[toolbarCount];
            // The target array is typed MJToolBar, so every vector element must be an MJToolBar or
            // toArray throws ArrayStoreException.
            toolbar.toArray(toolBars);
            fClient.setClientToolBars(toolBars);
            // A non-empty set reports its preferred height, taking the top separator into account.
            // An empty set reports a tool bar container event with 0 instead.
            if (toolbarCount > 0) {
                fFrameProxy.fireToolbarPreferredHeight(toolBars, fShowTopSeparator);
            } else {
                fFrameProxy.fireToolbarContainerEvent(0);  
            }
        }
    }

	/**
	 * @param menu
	 */
	public void setClientMenuBar(JMenuBar menu) {
	    // Null marks the menu bar hidden. A real menu bar first turns off menu merging and marks
	    // it visible; handleMenuBarNotification relies on that flag.
	    if (null == menu) {
	        fMenubarVisible = false;
	    } else {
	        fClient.setClientDontMergeMenu(true);
			fMenubarVisible = true;
	    }
		fClient.setClientMenuBar(menu);
	}

	
	/**
	 * @param title
	 */
	public void setClientTitle(String title) {
        // Caches the title, because registerWithDesktop passes fTitle when it adds the client.
        fTitle = title;
		fClient.setClientTitle(title);
	}

	/**
	 * @param group
	 */
	public void setClientGroup(String group) {
        fClient.setClientGroup(group);
	}

	/** 
	 * @param b
	 */
	public void setClientDockable(boolean b)	{
	    fClient.setClientDockable(b);
	}
	


    /** 
     * @param b
     */
    public void showClientTopSeparator(boolean b)   {
        fClient.showClientTopSeparator(b);
    }

	
	public void vetoClientClose() {
	    // Does nothing without a pending transaction. The field is cleared before the veto, so a
	    // call back into this method sees null.
	    if (null != fCloseTransaction) {
	        Object transactionSnapShot = fCloseTransaction;
			fCloseTransaction = null;
			fClient.vetoClientClose(transactionSnapShot);
	    }
	}
	
	public void approveClientClose() {
	    if (null != fCloseTransaction) {
			Object transactionSnapShot = fCloseTransaction;
	        fCloseTransaction = null;
	        fClient.approveClientClose(transactionSnapShot);
	    }
	}

	/**
	 * Stores the transaction for a later approveClientClose or vetoClientClose and tells the
	 * client that the close is deferred.
	 */
	private void deferClientClose(Object transaction) {
	    fCloseTransaction = transaction;
		fClient.deferClientClose();
	}


    /** 
     * @return whether close requests are enabled
     */
    private boolean isCloseRequestEnabled() {
        return fCloseRequestEnabled;
    }

    /** 
     * @param closeRequestEnabled
     */
    public void setCloseRequestEnabled(boolean closeRequestEnabled) {
        fCloseRequestEnabled = closeRequestEnabled;
    }

	/** 
	 * @return client
	 */
	public DTClientBase getClient() {
        return fClient;
    }

	/**
	 * @param name
	 */
	public void setName(String name)	{
		fClient.setName(name);
	}

	/**
	 * @return window ancestor null if non-exists
	 */
	public Window getWindow()	{
		return SwingUtilities.getWindowAncestor(fClient);
	}

	/**
	 * @param cursor
	 */
	public void setCursor(Cursor cursor)	{
		fClient.setCursor(cursor);
	}

    /**
     * Drops the frame and container references, unlinks the successor and detaches the desktop
     * listener. The client itself stays registered with the desktop.
     */
    public void dispose() {
        fFrameProxy = null;
        fContentContainer = null;

        setNotificationSuccessor(null);
        removeClientListener(fFigureDTClientListener);
    }

    public boolean isClientDocked() {
        if (fDesktop != null) {
            // A client with no desktop location counts as undocked, before the desktop is even
            // asked.
            if (getClientLocation() == null) {
                return false;
            }
            return fDesktop.isClientDocked(fClient);  
        }
        return false;
    }
    
    public void validateFigure() {
        // Validates the containing frame's root pane only while the client is showing and the
        // desktop can find that frame.
        if (isShowing()) {
            if ( fDesktop != null ) {
                DTFrame tmp =  fDesktop.getContainingFrame( fClient );
		if ( tmp != null )
                tmp.getRootPane().validate();
            }   
        }
    }
    
    private DTLocation getLastUndockedLocation() {
		DTLocation undockedLocation = null;
		// Locks on the location object held in the field at the moment of the call.
		synchronized (fLastUndockedLocation) {
			undockedLocation = fLastUndockedLocation;
		}
		assert undockedLocation != null;
		return undockedLocation;
	}
	
    private void setLastUndockedLocation(DTLocation undockedLocation) {
    	assert undockedLocation != null;
		// Locks on the current location object, then replaces it. The non-null rule is enforced
		// only by the assertion.
		synchronized (fLastUndockedLocation) {
			fLastUndockedLocation = undockedLocation;
		}
	}
}
