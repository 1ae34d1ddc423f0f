package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.widgets.desk.DTClientBase;
import com.mathworks.widgets.desk.DTClientEvent;
import com.mathworks.widgets.desk.DTClientListener;
import com.mathworks.widgets.desk.DTClientProperty;
import com.mathworks.widgets.desk.DTFrame;
import com.mathworks.widgets.desk.DTLocation;
import com.mathworks.widgets.desk.DTProperty;
import com.mathworks.widgets.desk.DTSingleClientFrame;
import com.mathworks.widgets.desk.Desktop;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Panel;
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
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * <code>FigureClientProxy</code> handles all interaction with the <code>Desktop</code> for the underlying figure.
 */
public class FigureClientProxy implements FigureNotificationHandler, PositionableFigureClientProxy {

    // The default icon for Figure Windows
    private static ImageIcon sIcon = null;

    private String fGroupName;
    private Desktop fDesktop;
    private AbstractFigureFrameProxy fFrameProxy;
    private String fTitle;
    private boolean fLastDocked = false; // has been docked previously
    private boolean fJustOpened = false; // dt just reopened after a close

    private boolean fShowTopSeparator = true;

    private DTLocation fLastUndockedLocation = DTLocation.createExternal(0, 0, 0, 0);
    /**
     * MIN_VALUE coordinates mark a docked location that has never been recorded. Until the first
     * docked move or resize, its frame size will not match a real one.
     */
    private DTLocation fLastDockedLocation = DTLocation.createInternal(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private DTLocation fLastReachedUndockedLocation = DTLocation.createExternal(0, 0, 0, 0);
    private boolean fMenubarVisible = false;

    private FigureDTClientBase fClient;

    // Create the client as Lightweight/Heavyweight
    private boolean fLightWeight = false;

    // The DTClientListener for this figure
    private FigureDTClientListener fFigureDTClientListener;

    // The Container in which the figure contents will be added
    private Container fContentContainer;

    // Close Request Handling
    private boolean fCloseRequestEnabled;
    private Object fCloseTransaction = null;
    private MJPanel fContentPane = null;

    private ClientProxyNotificationHandler fNotificationHandler;

    public static enum ShowClientState {
        NOT_SET,
        SHOW_ENABLED,
        SHOW_DISABLED
    }

    private ShowClientState fShowClientState = ShowClientState.NOT_SET;
    private ShowHandler fShowHandler = new ShowEnabledHandler();

    private class FigureDTClientBase extends DTClientBase {
        public FigureDTClientBase(boolean aLightWeight) {
            initialize(aLightWeight);
        }

        protected DTSingleClientFrame createFrame(final Desktop desktop, final String title) {
            if (fFrameProxy == null) {
                throw new RuntimeException("Figure client has no frame."); //$NON-NLS-1$
            }

            return fFrameProxy.createFigurePeerFrame(desktop, title, isHidden());
        }

        public Dimension getPreferredSize() {
            Dimension prefSize = super.getPreferredSize();
            Dimension contentPanePrefSize = fContentPane.getPreferredSize();
            // Only the width is capped to the content pane's preferred width. The height keeps the
            // client's value, which may include toolbar or menu height.
            if (prefSize.width > contentPanePrefSize.width) {
                prefSize.width = contentPanePrefSize.width;
            }
            return prefSize;
        }

        private void initialize(final boolean aLightWeight) {
            setMultipleInstances(true);
            setDontReopen(true);
            setHeavyweight(!aLightWeight);
            setStatusBar(DTClientProperty.NULL_STATUS_BAR);
            setDontMergeMenu(true);
            setOfferToolBarToggles(false); // Toggles must be explicitly controlled
            setDebuggerToFront(true);
            setUndockedBounding(DTProperty.Bounding.NONE);

            // We must notify the Figure of close requests so we can
            // allow the figure to decide if the event closed according
            // to the CloseRequestFcn. This will be called if the close request enabled property is true
            setAllowForcedClose(false);

            // Forward mouse wheel events
            addMouseWheelListener(new MouseWheelListener() {
                public void mouseWheelMoved(final MouseWheelEvent e) {
                    // The y coordinate on screen is corrected before the event is wrapped and
                    // forwarded to the figure.
                    EventUtilities.fixYOnScreenValue(e);
                    final FigureJavaEventNotification ne = new FigureJavaEventNotification(e);
                    fNotificationHandler.handleNotification(ne);
                }
            });
        }

        public void setClientDockable(final boolean dockableFlag) {
            setDockable(dockableFlag);
        }

        public void setClientIcon(final Icon desktopIcon) {
            setIcon(desktopIcon);
        }

        public void setClientToolBars(final JToolBar[] toolbars) {
            setToolBars(toolbars);
        }

        public void setClientMenuBar(final JMenuBar menubar) {
            setMenuBar(menubar);
        }

        public void setClientDontMergeMenu(final boolean aMerge) {
            setDontMergeMenu(aMerge);
        }

        public void setClientTitle(final String title) {
            setTitle(title);
        }

        public void setClientGroup(final String group) {
            setGroup(group);
        }

        public void showClientTopSeparator(final boolean showTopSeparator) {
            fShowTopSeparator = showTopSeparator;
            setWantTopSeparator(showTopSeparator);
        }

        public void approveClientClose(final Object p) {
            approveClose(p);
        }

        public void vetoClientClose(final Object p) {
            vetoClose(p);
        }

        public void deferClientClose() {
            deferClose();
        }
    }

    private class ClientProxyNotificationHandler extends FigureNotificationHandlerImpl {

        public void handleNotification(final FigureNotification fe) {
            if (fe instanceof FigureMenuBarNotification) {
                handleMenuBarNotification((FigureMenuBarNotification) fe);
            } else if (fe instanceof FigureDTClientEventNotification) {
                handleDTClientEventNotification((FigureDTClientEventNotification) fe);
            } else if (fe instanceof FigureJavaEventNotification) {
                handleJavaEventNotification((FigureJavaEventNotification) fe);
            } else if (fe instanceof FigurePanelProxyNotification) {
                // Only type 1 swaps the content. Re-sending the same container is a no-op, so it
                // is not removed and re-added. Every type still reaches the successor.
                if (fe.getType() == 1) {
                    final JPanel cp = getContentPane();
                    final Container c = ((FigurePanelProxyNotification) fe).getContainer();
                    if (fContentContainer != c) {
                        if (fContentContainer != null) {
                            cp.remove(fContentContainer);
                        }
                        fContentContainer = c;
                        getContentPane().add(fContentContainer, BorderLayout.CENTER);
                        getContentPane().validate();
                    }
                }
                super.handleNotification(fe);
            } else {
                super.handleNotification(fe);
            }
        }

        private void handleMenuBarNotification(FigureMenuBarNotification fe) {
            switch (fe.getType()) {
            case 2:
                setClientMenuBar(fe.getMenuBar());
                return;
            case 3:
                setClientMenuBar(null);
                return;
            case 4:
                // A type 4 request is passed on only when a menu bar is set. Otherwise it is
                // swapped for a type 1 notification with no menu bar, so the successor does not
                // see a visibility request for a bar that does not exist.
                if (!fMenubarVisible) {
                    FigureMenuBarNotification notification = new FigureMenuBarNotification(1, 0, null);
                    fe = notification;
                }
                break;
            default:
                break;
            }
            super.handleNotification(fe);
        }

        private void handleDTClientEventNotification(final FigureDTClientEventNotification fe) {
            DTClientEvent e = fe.getEvent();
            FigureJavaEventNotification je = null;
            switch (e.getType()) {
            case 2:
                if (isClientDocked()) {
                    ComponentEvent ce = new ComponentEvent(e.getClient(), WindowEvent.WINDOW_ACTIVATED);
                    je = new FigureJavaEventNotification(ce);
                }
                break;
            case 3:
                if (isClientDocked()) {
                    ComponentEvent ce = new ComponentEvent(e.getClient(), WindowEvent.WINDOW_DEACTIVATED);
                    je = new FigureJavaEventNotification(ce);
                }
                break;
            case 8:
            case 9:
                DTLocation location = (DTLocation) e.getData();
                assert location != null;
                // Type 8 starts out as a move and type 9 as a resize. The code below demotes a
                // move to a resize whenever the frame size changed or a dock transition just
                // happened, so the figure relayouts.
                boolean move = (e.getType() == 8);
                if (isClientDocked()) {
                    updateLastGroupContainerLocation();
                    if (move) {
                        DTLocation lastDockedLocation = getLastDockedLocation();
                        if (lastDockedLocation.getFrameWidth() != location.getFrameWidth()
                                || lastDockedLocation.getFrameHeight() != location.getFrameHeight()
                                || !fLastDocked) { // if transitioned from undocked, generate resize
                            move = false;
                        }
                    }
                    setLastDockedLocation(location);
                } else {
                    if (move) {
                        // After an undock or a reopen the first position report cannot be trusted
                        // to be a pure move. It is sent as a resize so the figure recomputes its
                        // layout.
                        if (fLastDocked || fJustOpened) {
                            move = false; // ignore moved events after transition from docked
                        }
                    }
                    if (move) {
                        DTLocation lastReachedUndockedLocation = getLastReachedUndockedLocation();
                        // Compared with the last reached undocked size, not the last undocked one,
                        // because setCachedClientRectangle can overwrite fLastUndockedLocation
                        // without any frame event. For example, a stored 560x420 and an incoming
                        // 600x420 turns the move into a resize.
                        if (lastReachedUndockedLocation.getFrameWidth() != location.getFrameWidth()
                                || lastReachedUndockedLocation.getFrameHeight() != location.getFrameHeight()) {
                            move = false;
                        }
                    }
                    setLastUndockedLocation(location);
                    setLastReachedUndockedLocation(location);
                }
                // Cleared on every move or resize. Only the first location event after a reopen
                // (type 10) is treated specially.
                fJustOpened = false; // no longer just opened
                // A 0x0 location is still stored above, but no notification goes out for it. A
                // location is reported if either dimension is positive.
                if (location.getFrameWidth() > 0 || location.getFrameHeight() > 0) { // skip zero size locations
                    FigureMoveResizeNotification mrn = new FigureMoveResizeNotification(move);
                    fNotificationHandler.handleNotification(mrn);
                }
                break;
            case 10:
                if (isClientDocked()) {
                    // send a window opened event
                    ComponentEvent ce = new ComponentEvent(e.getClient(), WindowEvent.WINDOW_OPENED);
                    je = new FigureJavaEventNotification(ce);
                }
                // Set even when undocked. The next undocked move is then downgraded to a resize.
                fJustOpened = true; // detect when frame now open
                break;
            case 11:
                // When close requests are enabled the desktop close is held open.
                // fCloseTransaction keeps the token until approveClientClose or vetoClientClose
                // settles it, and the figure gets a WINDOW_CLOSING event to decide.
                if (isCloseRequestEnabled()) {
                    DebugUtilities.logMessage(1024,
                            "FigureClientProxy.DTClientEvent.CLOSING closeRequest is enabled", this);
                    deferClientClose(e.getData());
                    // Since the proxy for the FigureFrame was notified that the
                    // DesktopTools frame is closing, we must generate an AWT window closing
                    // event to notify the FigureFrame
                    ComponentEvent ce = new ComponentEvent(e.getClient(),
                            WindowEvent.WINDOW_CLOSING);
                    je = new FigureJavaEventNotification(ce);
                }
                break;
            // Unlike type 11, this always produces WINDOW_CLOSING, whatever the close request
            // setting is.
            case 12:
                // send a window closing event
                ComponentEvent ce = new ComponentEvent(e.getClient(), WindowEvent.WINDOW_CLOSING);
                je = new FigureJavaEventNotification(ce);
                break;
            default:
                super.handleNotification(fe);
                break;
            }
            // Every case reaches this point, often with je still null when the client is
            // undocked. Only a window event built above is passed on here.
            if (je != null) {
                super.handleNotification(je);
            }
        }

        private void handleJavaEventNotification(final FigureJavaEventNotification fe) {
            final AWTEvent event = fe.getEvent();
            if (event instanceof KeyEvent) {
                // Tab is left out of the redispatch to the client so focus traversal is not
                // triggered twice. Every key event still goes to the successor.
                if (((KeyEvent) event).getKeyCode() != KeyEvent.VK_TAB) {
                    fClient.dispatchEvent(event);
                }
            } else if ((event instanceof WindowEvent) && (event.getID() == WindowEvent.WINDOW_DEACTIVATED)) {
                if (isClientDocked()) {
                    return; // ignore deactivation while docked
                }
            }
            super.handleNotification(fe);
        }
    }

    /**
     * Create a figure proxy frame that will draw in a tab in the Desktop.
     */
    public FigureClientProxy(final Desktop aDesktop, final String aGroup, final boolean aLightWeight,
            final String title) {
        // With a null desktop, the MATLAB desktop is used. That can still be null, and every
        // desktop call below checks fDesktop for null.
        fDesktop = (aDesktop != null) ? aDesktop : getMatlabDesktop();
        fGroupName = aGroup;
        fTitle = title;
        fLightWeight = aLightWeight;
        fNotificationHandler = new ClientProxyNotificationHandler();

        fFigureDTClientListener = new FigureDTClientListener();
        fFigureDTClientListener.setNotificationSuccessor(this);
    }

    /**
     * All initialization should be performed through this method. This is necessary as certain derived classes depend on values only settable after
     * construction completes, i.e. values set in derived class constructor.
     */
    public void doInitialize(final boolean linkedFigureShowDisabled) {

        // The client must exist before setName and initializeShowHandler run, because both touch
        // fClient.
        fClient = new FigureDTClientBase(fLightWeight);
        fContentPane = new MJPanel(new BorderLayout());
        // The show handler is installed last among these steps. Its initialize step registers the
        // client with the desktop or an offscreen panel, so the content pane must already exist.
        setName("fClientProxy");
        initializeShowHandler(linkedFigureShowDisabled);

        // Link the content pane to the client
        fClient.setLayout(new BorderLayout(0, 0));
        fClient.add(fContentPane, BorderLayout.CENTER);
    }

    public void setFigureFrame(final AbstractFigureFrameProxy frameProxy) {
        fFrameProxy = frameProxy;
        if (fFrameProxy != null) {
            fFrameProxy.setNotificationSuccessor(this);
        }
    }

    /**
     * Notifications to the ClientProxy from the FigureFrames are handled by this method
     * @param aNotification the FigureNotification to handle
     */
    public void handleNotification(final FigureNotification aNotification) {
        fNotificationHandler.handleNotification(aNotification);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * Notifications from the ClientProxy are given to the FigureFrame using this method
     */

    public void setNotificationSuccessor(final FigureNotificationHandler notificationSuccessor) {
        fNotificationHandler.setNotificationSuccessor(notificationSuccessor);
    }

    private static Desktop getMatlabDesktop() {
        return MatlabDesktopServices.getDesktop();
    }

    /**
     * Registers the client with the desktop.
     * <p>
     * 
     * @return true if a desktop is available, otherwise false
     * @see <code>Desktop</code> for more info.
     */
    public boolean registerWithDesktop() {
        // Registers undocked at the last undocked location, which starts at 0,0 with size 0x0
        // until a location is set.
        return registerWithDesktop(false, getLastUndockedLocation());
    }

    /**
     * Registers the client with the desktop.
     * <p>
     * 
     * @return true if a desktop is available, otherwise false
     * @see <code>Desktop</code> for more info.
     */
    public boolean registerWithDesktop(final boolean isDocked, final DTLocation aLocation) {
        boolean errorFlag = false;
        if (fDesktop != null) {
            // register with desktop
            if (!fDesktop.hasClient(fClient)) {
                fDesktop.addClient(fClient, fTitle, isDocked, aLocation, isDocked);
            }
            // Despite its name, errorFlag is true when a desktop exists. Adding is skipped if the
            // client is already registered, so repeat calls are harmless.
            errorFlag = true;
        }
        return errorFlag;
    }
    
    /**
     * Does not close the figure but hides it.
     */
    public void hideClient() {
        fShowHandler.hideClient();
    }

    /**
     * Removes this figure client from the desktop tools.
     */
    public void dispose() {
        // Clears the frame and content, tears down the current show handler, and resets the state
        // to NOT_SET. After this, initializeShowHandler will build a new handler.
        fFrameProxy = null;
        fContentContainer = null;
        fShowHandler.dispose();
        fShowClientState = ShowClientState.NOT_SET;
        setNotificationSuccessor(null);
    }

    private void initializeShowHandler(final boolean linkedFigureShowDisabled) {
        // Initialization may repeat only when it asks for the same mode as before. Switching modes
        // must go through dispose, as disableShow does.
        assert fShowClientState == ShowClientState.NOT_SET ||
            (linkedFigureShowDisabled && fShowClientState == ShowClientState.SHOW_DISABLED) || (!linkedFigureShowDisabled && fShowClientState == ShowClientState.SHOW_ENABLED);
        // Once set, the state is kept, so a second doInitialize with the same flag leaves the
        // existing handler as it is.
        if (fShowClientState == ShowClientState.NOT_SET) {
            if (linkedFigureShowDisabled) {
                fShowHandler = new ShowDisabledHandler();
                fShowClientState = ShowClientState.SHOW_DISABLED;
            } else {
                fShowHandler = new ShowEnabledHandler();
                fShowClientState = ShowClientState.SHOW_ENABLED;
            }
            fShowHandler.initialize();
        }
    }
    
    /**
     * If the client is in a hidden state, shows the client.
     * 
     * @param docked True for docked, False for undocked.
     */
    public void showClient(final boolean docked) {
        showClient(docked ? getLastDockedLocation() : getLastUndockedLocation());
    }

    /**
     * Change the ShowHandler to implement the case where a linked figure does not have show enabled
     */
    public void disableShow() {
        assert EventQueue.isDispatchThread() : "Must call disableShow from the EDT";
        // Going from enabled to disabled first hides the client and detaches it from the desktop,
        // then creates the offscreen handler. A call when the state is already disabled does
        // nothing.
        if (fShowClientState != ShowClientState.SHOW_DISABLED) {
            if (fShowClientState != ShowClientState.NOT_SET) {
                hideClient();
                fShowHandler.dispose();
                fShowClientState = ShowClientState.NOT_SET;
            }
            initializeShowHandler(true);
        }
    }
    
    /**
     * If the client is in a hidden state, shows the client and sets the client location.
     * 
     * @param loc Desktop Tools location object.
     */
    private void showClient(final DTLocation loc) {
        fShowHandler.showClient(loc);
    }

    /**
     * Shows the Client in the DT mdi in hidden state.
     */
    public void showClientHidden() {
        fShowHandler.showClientHidden();
    }

    /**
     * Closes the client
     */
    public void closeClient() {
        if (fDesktop != null && fDesktop.hasClient(fClient)) {
            fDesktop.closeClient(fClient);
        }
    }

    /**
     * Set this client in front of all the others in the window.
     */
    public void toFront() {
        if (fDesktop != null) {
            fDesktop.setClientSelected(fClient, true);
        }
    }

    /**
     * Returns true if this client is currently focused.
     * 
     * @return true if this client is focused, otherwise false.
     */
    public boolean isSelected() {
        if (fDesktop != null) {
            return fDesktop.isClientSelected(fClient);
        }
        return false;
    }

    /**
     * Obtain the "group" container for docking clients e.g. the document (MDI) region of DT in which clients can be
     * placed
     * 
     * @return the group container, or null if there is none
     */
    Container getMDIContainer() {
        return fDesktop == null ? null : fDesktop.getGroupContainer(getGroupName());
    }

    public boolean isDockedInMDIRegion() {
        return getMDIContainer() != null;
    }

    private void addClientListener(final DTClientListener listener) {
        if (fDesktop != null) {
            fDesktop.addClientListener(fClient, listener);
        }
    }

    private void removeClientListener(final DTClientListener listener) {
        if (fDesktop != null) {
            fDesktop.removeClientListener(fClient, listener);
        }
    }
    
    public Point getLocation() {
        Rectangle rect;
        if (isClientDocked()) {
            rect = getClientRectangle();
        } else {
            rect = getCachedClientRectangle();
        }
        return rect.getLocation();
    }

    /**
     * Get location of client.
     */
    private DTLocation getClientLocation() {
        return fDesktop == null ? null : fDesktop.getClientLocation(fClient);
    }

    /**
     * Set location of client.
     */
    private void setClientLocation(final DTLocation loc) {
        if (loc != null) {
            // Only undocked locations are pushed through here. Docked placement is owned by the
            // desktop.
            assert (!loc.isDocked());
            setLastUndockedLocation(loc);
            if (fDesktop != null) {
                fDesktop.setClientLocation(fClient, loc);
            }
        }
    }

    /**
     * Return true if client is maximized
     */
    public boolean isClientMaximized() {
        // A client not registered on a desktop falls back to the cached undocked location.
        DTLocation location = getClientLocation();
        if (location == null) {
            location = getLastUndockedLocation();
        }
        return location.isMaximized();
    }

    /**
     * Return lastUndockedLocation outer frame coordinates (pixel coordinates)
     */
    public Rectangle getCachedClientRectangle() {
        return getLastUndockedLocation().getFrameBounds();
    }

    /**
     * Set lastUndockedLocation outer frame coordinates (pixel coordinates)
     */
    public void setCachedClientRectangle(final Rectangle r) {
        setLastUndockedLocation(DTLocation.createExternal(r.x, r.y, r.width, r.height));
    }

    /**
     * Return client outer frame coordinates. Note: Even when docked, client outer frame coordinates are maintained
     * (however, they can change when user resizes code pad, etc.)
     * 
     * @return Current client position (pixel coordinates)
     */
    public Rectangle getClientRectangle() {
        DTLocation location = getClientLocation();
        if (location == null) {
            location = getLastUndockedLocation();
        }
        return location.getFrameBounds();
    }
    

    /**
     * Set client location coordinates, but only when undocked.
     * 
     * @param rectangle - Location coordinates (pixel coordinates)
     */
    public void setClientRectangle(final Rectangle rectangle) {
        assert rectangle != null;
        assert !isClientDocked();
        DTLocation newLocation = DTLocation.createExternal(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        setClientLocation(newLocation);
    }


    /**
     * Make figure docked or undocked. If figure is docked, modal must be false. If figure is in a state other than
     * docked or normal, ignore modal parameter (modal state is ignored unless in undocked state)
     */
    public void setClientWindowStyle(final boolean docked, final boolean modal) {
        // Docked and modal together are rejected. A modal figure must be undocked.
        assert (!docked || !modal);
        if (fFrameProxy == null) {
            throw new RuntimeException("Figure client has no frame."); //$NON-NLS-1$
        }

        // A change to or from the docked state goes through the desktop. Modal is set first so the
        // frame it produces already has the right modality.
        if (isClientDocked() || docked) {

            if (fDesktop != null) {
                fFrameProxy.setModal(modal);
                fDesktop.setClientDocked(fClient, docked);
            }
            
        } else {
            /*
             * in normal state, just update modal state without causing a style change -- optimize for efficiency
             */
            if (modal != fFrameProxy.isModal()) {
                fFrameProxy.setModal(modal);
            }
            
        }
    }

    public boolean isShowing() {
        return fShowHandler.isShowing();
    }

    public boolean isHidden() {
        return fShowHandler.isHidden();
    }

    /**
     * Return the container size for a docked window.
     * 
     * @return container size
     */
    public Dimension getContainerSize() {
        if (fDesktop == null || !fDesktop.hasClient(fClient)) {
            return null;
        }

        final Container container = fDesktop.getGroupContainer(getGroupName());
        if (container == null) {
            return null;
        }

        final Dimension size = container.getSize();
        final Insets insets = fDesktop.getGroupContainerInsets(getGroupName());
        // The result is the container's inner area. For example, a 800x600 container with insets
        // of 2 on every side gives 796x596.
        size.width -= insets.left + insets.right;
        size.height -= insets.top + insets.bottom;

        return size;
    }

    public Insets getDockedClientInsets() {
        // An empty Insets value is returned instead of null when the client is not registered.
        Insets result = new Insets(0, 0, 0, 0); // empty
        if (fDesktop != null && fDesktop.hasClient(fClient)) {
            result = fDesktop.getInternalFrameInsets(fClient);
        }
        return result;
    }

    private Point fLastGroupContainerLocation = null;

    private void updateLastGroupContainerLocation() {
        assert SwingUtilities.isEventDispatchThread();
        if (fDesktop != null) {
            final Container container = fDesktop.getGroupContainer(getGroupName());
            if (container != null) {
                // Calculate client frame position relative to parent's bounds,
                // not the insets.
                fLastGroupContainerLocation = new Point(0, 0);
                SwingUtilities.convertPointToScreen(fLastGroupContainerLocation, container);
                DTLocation clientLocation = getClientLocation();
                boolean isTiled = false;
                if (clientLocation != null) {
                    // A tile other than MIN_VALUE means the client is tiled. In that case the
                    // point is converted into the client's own coordinates and moved up by the
                    // docked title inset.
                    isTiled = (getClientLocation().getTile() != Integer.MIN_VALUE);
                }
                if (isTiled) {
                    // If the container is tiled, the location returned is already in the client window's coordinate system, adjust.
                    fLastGroupContainerLocation = SwingUtilities.convertPoint(fClient, fLastGroupContainerLocation, container);
                    fLastGroupContainerLocation.y -= getDockedClientInsets().top;
                }
            }
        }
    }

    public Point getContainerLocation() {
        // Returns null until the first docked move or resize has filled the cache, or when the
        // client is not on a desktop.
        if (fDesktop != null && fDesktop.hasClient(fClient) && fLastGroupContainerLocation != null) {
            final Point where = new Point(fLastGroupContainerLocation);
            // The container insets are located within the fLastGroupContainerLocation coordinate system - compensate 
            // by translating by the group container insets.
            final Insets insets = fDesktop.getGroupContainerInsets(getGroupName());
            if (insets != null) {
                where.translate(insets.left, insets.top);
            }
            return where;
        } else {
            return null;
        }
    }

    /**
     * Detaches the listener and client from the current desktop, then registers with target at
     * location. A null target leaves the proxy with no desktop.
     */
    private void setDesktop(final Desktop target, final DTLocation location, final boolean docked) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setDesktop from the EDT");
        }

        if (fDesktop == target) {
        }

        if (null != fDesktop) {
            fDesktop.removeClientListener(fClient, fFigureDTClientListener);
            if (fDesktop.hasClient(fClient)) {
                fDesktop.removeClient(fClient);
            }
            fDesktop = null;
        }

        if (null != target) {
            fDesktop = target;
            registerWithDesktop(docked, location);
            fDesktop.addClientListener(fClient, fFigureDTClientListener);
        }
    }

    /**
     * Reset the group associated with this client proxy.
     * 
     * @param target the desktop to register with
     * @param group the new group name
     * @param docked whether the client is registered as docked
     */
    public void setGroupName(final Desktop target, final String group, final boolean docked) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setGroupName from the EDT");
        }

        fGroupName = group;
        if (fDesktop != null) {
            // The current location is captured before detaching, because getClientLocation returns
            // nothing once the client is removed.
            DTLocation loc = fDesktop.getClientLocation(fClient);
            if (loc == null) {
                loc = getLastUndockedLocation();
            }
            setDesktop(null, null, docked);
            // The group is set while the client is off every desktop, so it is re-added straight
            // into the new group.
            setClientGroup(fGroupName);
            setDesktop(target, loc, docked);
        }
    }

    /**
     * Reset the group associated with this client proxy.
     * 
     * @param group the new group name
     * @param docked whether the client is registered as docked
     */
    public void setGroupName(final String group, final boolean docked) {
        setGroupName(fDesktop, group, docked);
    }

    public String getGroupName() {
        return fGroupName;
    }

    public Desktop getDesktop() {
        return fDesktop;
    }

    public static ImageIcon getClientIcon() {
        // Lazily loaded and shared by all figures. This is not synchronized, so calls should stay
        // on a single thread.
        if (null == sIcon) {
            sIcon = new javax.swing.ImageIcon(FigurePeer.class.getResource("resources/matlabicon_figure48.gif")); //$NON-NLS-1$
        }
        return sIcon;
    }

    public void setClientIcon(final ImageIcon aIcon) {
        final Icon clientIcon;
        if (null == aIcon) {
            clientIcon = FigureClientProxy.getClientIcon();
        } else {
            clientIcon = aIcon;
        }
        fClient.setClientIcon(clientIcon);
    }

    public JPanel getContentPane() {
        return fContentPane;
    }

    public void setClientToolBars(final Vector<JToolBar> aToolBars) {
        assert aToolBars != null;
        if (aToolBars != null) {
            assert SwingUtilities.isEventDispatchThread();
            if (fFrameProxy == null) {
                throw new RuntimeException("Figure client has no frame."); //$NON-NLS-1$
            }

            final int toolCount = aToolBars.size();
            // Elements are stored in an MJToolBar array. Any element of the vector that is not an
            // MJToolBar fails the toArray call with ArrayStoreException.
            final MJToolBar[] toolArray = new MJToolBar[toolCount];
            aToolBars.toArray(toolArray);
            fClient.setClientToolBars(toolArray);

            // An empty toolbar list reports a toolbar height of 0 to the frame instead of
            // measuring toolbars.
            if (toolCount > 0) {
                fFrameProxy.fireToolbarPreferredHeight(toolArray, fShowTopSeparator);
            } else {
                fFrameProxy.fireToolbarContainerEvent(0);
            }
        }
    }

    public void setClientMenuBar(final JMenuBar aMenuBar) {
        if (null == aMenuBar) {
            fMenubarVisible = false;
        } else {
            // Setting any menu bar forces the no-merge option, so the figure menu never merges
            // into the desktop menu.
            fClient.setClientDontMergeMenu(true);
            fMenubarVisible = true;
        }
        fClient.setClientMenuBar(aMenuBar);
    }

    public void setClientTitle(final String aTitle) {
        fTitle = aTitle;
        fClient.setClientTitle(fTitle);
    }

    public void setClientGroup(final String aGroup) {
        fClient.setClientGroup(aGroup);
    }

    public void setClientDockable(final boolean dockable) {
        fClient.setClientDockable(dockable);
    }

    public void showClientTopSeparator(final boolean showTopSeparator) {
        fClient.showClientTopSeparator(showTopSeparator);
    }

    /**
     * Vetoes/prevents the client from closing.
     */
    public void vetoClientClose() {
        // The stored transaction is cleared before it is handed on, so a close is settled at most
        // once. Calls without a pending close do nothing.
        if (null != fCloseTransaction) {
            final Object transaction = fCloseTransaction;
            fCloseTransaction = null;
            fClient.vetoClientClose(transaction);
        }
    }

    /**
     * Approves the client close.
     */
    public void approveClientClose() {
        if (null != fCloseTransaction) {
            final Object transaction = fCloseTransaction;
            fCloseTransaction = null;
            fClient.approveClientClose(transaction);
        }
    }

    private void deferClientClose(final Object param) {
        fCloseTransaction = param;
        fClient.deferClientClose();
    }

    private boolean isCloseRequestEnabled() {
        return fCloseRequestEnabled;
    }

    /**
     * Enable/Disable close requests.
     */
    public void setCloseRequestEnabled(final boolean aBool) {
        fCloseRequestEnabled = aBool;
    }

    public DTClientBase getClient() {
        return fClient;
    }

    public void setName(final String name) {
        fClient.setName(name);
    }

    /**
     * Returns the window containing this client
     */
    public java.awt.Window getWindow() {
        return SwingUtilities.getWindowAncestor(fClient);
    }

    public void setCursor(final Cursor cursorObj) {
        fClient.setCursor(cursorObj);
    }

    /**
     * Returns true if and only if the client is docked
     */
    public boolean isClientDocked() {
        if (fDesktop != null) {
            // A client with no location on the desktop, for example one that is not registered,
            // counts as undocked.
            if (getClientLocation() == null) {
                return false;
            }

            return fDesktop.isClientDocked(fClient);
        }
        return false;
    }

    /**
     * Validates the container holding the figure.
     */
    public void validateFigure() {
        fShowHandler.validateFigure();
    }

    /**
     * Client location on the DT "reached" location before move handling.
     */
    private DTLocation getLastReachedUndockedLocation() {
        assert SwingUtilities.isEventDispatchThread();
        // Returns a copy, so callers cannot change the stored location.
        final DTLocation loc = DTLocation.clone(fLastReachedUndockedLocation);
        assert (loc != null);
        return loc;
    }

    /**
     * Client location on the DT "reached" location before move handling.
     */
    private void setLastReachedUndockedLocation(final DTLocation aLocation) {
        assert SwingUtilities.isEventDispatchThread();
        assert aLocation != null;
        fLastReachedUndockedLocation = DTLocation.clone(aLocation);
    }

    /**
     * Returns a copy of the last undocked location.
     */
    private DTLocation getLastUndockedLocation() {
        DTLocation result = null;
        synchronized (this) {
            result = DTLocation.clone(fLastUndockedLocation);
        }
        assert (result != null);
        return result;
    }

    private void setLastUndockedLocation(final DTLocation aLocation) {
        assert aLocation != null;
        synchronized (this) {
            fLastUndockedLocation = DTLocation.clone(aLocation);
        }
        // Every undocked location also resizes the offscreen parent in show-disabled mode.
        // fLastDocked is cleared so the next docked event is reported as a resize.
        fShowHandler.setSize(aLocation.getFrameSize());
        fLastDocked = false;
    }

    /**
     * Forces fLastDockedLocation synchronization.
     */
    private DTLocation getLastDockedLocation() {
        DTLocation result = null;
        synchronized (this) {
            result = DTLocation.clone(fLastDockedLocation);
        }
        assert (result != null);
        return result;
    }

    /**
     * Forces fLastDockedLocation synchronization.
     */
    private void setLastDockedLocation(final DTLocation aLocation) {
        assert aLocation != null;
        assert aLocation.isDocked();
        synchronized (this) {
            fLastDockedLocation = DTLocation.clone(aLocation);
        }
        // Marks the last known state as docked. That suppresses forced resizes for docked moves
        // and forces one for the next undocked move.
        fLastDocked = true;
    }

    private interface ShowHandler {
        void hideClient();

        void showClient(DTLocation loc);

        void showClientHidden();
        
        boolean isShowing();
        
        boolean isHidden();
        
        void dispose();
        
        void initialize();
        
        void validateFigure();
        
        void setSize(final Dimension dim);
    }

    private class ShowEnabledHandler implements ShowHandler {
        public void hideClient() {
            if (fDesktop != null) {
                if (isClientDocked()) {
                    // The docked spot is recorded before hiding, so showClient(true) restores it.
                    // The field is set directly here, not copied through setLastDockedLocation, so
                    // fLastDocked is left unchanged.
                    fLastDockedLocation = getClientLocation();
                    assert fLastDockedLocation.isDocked();
                }
                fDesktop.hideClient(fClient);
            }
        }

        public void showClient(final DTLocation loc) {
            if (fDesktop != null) {
                fDesktop.showClient(fClient, loc, true);
            }
        }

        public void showClientHidden() {
            if (fDesktop != null) {
                final DTLocation location = fDesktop.getClientLocation(fClient);
                // Only an undocked current location refreshes the cache. The hidden show always
                // uses the last undocked location.
                if (location != null && !location.isDocked()) {
                    setLastUndockedLocation(location);
                }
                fDesktop.showClientHidden(fClient, getLastUndockedLocation(), true);
            }
        }

        public boolean isShowing() {
            return fDesktop != null && fDesktop.isClientShowing(fClient);
        }

        public boolean isHidden() {
            return fDesktop != null && fDesktop.isClientHidden(fClient);
        }

        public void dispose() {
            setDesktop(null, null, false);
            removeClientListener(fFigureDTClientListener);
        }

        public void initialize() {
            setClientGroup(fGroupName);
            setClientIcon(FigureClientProxy.getClientIcon());
            showClientTopSeparator(true);

            if (fDesktop != null) {
                registerWithDesktop();
                // The client can dock only when the desktop has a main frame to dock into.
                fClient.setClientDockable(fDesktop.hasMainFrame());
                addClientListener(fFigureDTClientListener);
                fClient.addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                        handleNotification(new FigureJavaEventNotification(e));
                    }

                    public void focusLost(FocusEvent e) {
                        handleNotification(new FigureJavaEventNotification(e));
                    }
                });
            }
        }

        public void validateFigure() {
            if (isShowing() && fDesktop != null) {
                final DTFrame frame = fDesktop.getContainingFrame(fClient);
                if (frame != null) {
                    final JRootPane rootPane = frame.getRootPane();
                    rootPane.validate();
                }
            }            
        }

        public void setSize(Dimension dim) {
            // Nothing to do when shown on the desktop
        }
    }
    
    /**
     * With show disabled, the client lives in an AWT Panel inside the offscreen window instead of
     * on a desktop. Every change runs on the EDT through invokeAndWait, and failures are only
     * printed.
     */
    private class ShowDisabledHandler implements ShowHandler {
        private Panel parent;

        public void hideClient() {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (parent != null) {
                            parent.setVisible(false);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void showClient(DTLocation loc) {
            showClientInvisible(loc.getFrameBounds().getSize());
        }

        public void showClientHidden() {
            DTLocation loc = getLastDockedLocation();
            final Dimension sz;
            if (loc == null) {
                // This fallback never takes effect, because getLastDockedLocation never returns
                // null. A location that was never set gives its MIN_VALUE-based size instead.
                sz = new Dimension(560, 420);
            } else {
                sz = loc.getFrameSize();
            }
            showClientInvisible(sz);
        }

        public boolean isShowing() {
            return parent != null && parent.isVisible();
        }

        public boolean isHidden() {
            return parent == null || !parent.isVisible();
        }

        public void dispose() {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {                        
                            OffscreenWindowProvider.remove(parent);                        
                        
                        parent.remove(fClient);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void initialize() {
            // The client is removed from any desktop before it moves into the offscreen panel, so
            // it is never attached to both.
            setDesktop(null, null, false);
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {                   
                        
                            parent = new Panel(new BorderLayout());                    
                            parent.add(fClient);
                            OffscreenWindowProvider.getWindow().add(parent);
                        
                        
                        // The panel starts hidden. It becomes visible only through showClient or
                        // showClientHidden.
                        parent.setVisible(false);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void showClientInvisible(final Dimension size) {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {                        
                        parent.setSize(size);
                        parent.setVisible(true);
                        fClient.setVisible(true);                        
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void validateFigure() {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (parent != null) {
                            parent.validate();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void setSize(final Dimension frameSize) {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (parent != null) {
                            parent.setSize(frameSize);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
