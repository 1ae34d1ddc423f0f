package com.mathworks.hg.peer;

import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.util.PlatformInfo;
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
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.LayoutManager;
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
 * com.mathworks.hg.peer.FigureClientProxy
 * The proxy on the Java side for an HG Figure Window.
 *
 * This class uses the Desktop API (com.mathworks.widgets.desk) to manage the MATLAB client
 * It also subscribes to events from the client that it passes on to the Native side.
 */
public class FigureClientProxy implements FigureNotificationHandler, PositionableFigureClientProxy {
    private static ImageIcon sIcon = null; // The Figure Icon

    // The desktop that the client belongs to.
    private Desktop fDesktop;

    // The frame peer proxy for the client that we are proxying for
    private AbstractFigureFrameProxy fFrameProxy;

    // The name of the group (of figures) that we associate with
    private String fGroupName;

    // The last known state of the undocked location of client
    private DTLocation fLastUndockedLocation = com.mathworks.widgets.desk.DTLocation.createExternal(0, 0, 0, 0);
    // The last known state of the docked location of client
    private DTLocation fLastDockedLocation = com.mathworks.widgets.desk.DTLocation.createInternal(Integer.MIN_VALUE, Integer.MIN_VALUE);
    // The last known state of the figure 'before' it is made full screen
    private DTLocation fLastPreFullScreenLocation = null;

    // The last requested window state, reapplied when the client is shown
    private FigureWindowState fCachedWindowState = FigureWindowState.NORMAL;

    // Whether a menubar is currently set on the client
    private boolean fMenubarVisible = false;

    // The last known dock state of the figure
    private boolean fLastDocked ;

    // Set to true when the client is reopened, so that the next move
    // event is treated as a resize.
    private boolean fJustOpened ;

    // The client that this class non-intrusively proxies
    private FigureDTClientBase fClient;

    // Lightweight flag for figure client creation
    private boolean fLightWeight;

    // Paint toolbar top separator flag
    private boolean fShowTopSeparator = true;

    // The listener class to manage our fClient's DTClientEvents.
    private FigureDTClientListener fFigureDTClientListener;

    // The class manages notifications that pass through this proxy.
    private ClientProxyNotificationHandler fNotificationHandler;

    // The shared type DTClientBase that is the peer for our
    // FigureClientProxy object.  This object is contained inside this
    // FigureClientProxy rather than implemented by it.
    private class FigureDTClientBase extends DTClientBase {

        // Initialize constants, etc., for Figure windows. The parameter
        // signals that the client should be lightweight.  Do not show status bar.
        private FigureDTClientBase(boolean lightWeight) {
            initialize(lightWeight);
        }

        // createFrame(Desktop, String) is a method implemented by the super class
        // DTClientBase to be overridden by sub-classes to create a client-specific DTFrame subclass.
        protected DTSingleClientFrame createFrame(Desktop desktop, String clientName) {
            assert fFrameProxy != null : "Figure client has no frame.";
            // fFrameProxy must have been set through setFigureFrame before the desktop asks for a
            // frame.
            return fFrameProxy.createFigurePeerFrame(desktop, clientName, FigureClientProxy.this.isHidden());
        }

        public Dimension getPreferredSize() {
            // The preferred width is capped at the content pane's width, and the height is left as
            // is. For example, a super width of 800 with content 600 gives 600.
            Dimension d = super.getPreferredSize();
            Dimension containerSize = fContentPane.getPreferredSize();

            if (d.width > containerSize.width) {
                d.width  = containerSize.width;
            }
            return d;
        }

        // MouseWheel listener attached to this component
        private MouseWheelListener fMouseWheelListener = new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent mwe) {
                // fixYOnScreenValue will make sure that the y value is correct
                // in the process of handling notifications.
                EventUtilities.fixYOnScreenValue(mwe);
                FigureNotification notification = new FigureJavaEventNotification(mwe);
                doHandleNotification(notification);
            }
        };

        // Called by FigureClientProxy.dispose() to clean up anything related
        // to this FigureDTClientBase.
        void dispose() {
            removeMouseWheelListener(fMouseWheelListener);
            fMouseWheelListener = null;
        }

        // Initialize constants, etc., for Figure windows
        private void initialize(boolean lightWeight) {
            // Several figure clients of this type can exist at the same time.
            setMultipleInstances( true ); // Necessary to allow for multiple Figures.
            setDontReopen( true );
            setHeavyweight( !lightWeight ); // heavyweight unless a lightweight client was requested
            setStatusBar( DTClientProperty.NULL_STATUS_BAR );
            setDontMergeMenu( true );
            setOfferToolBarToggles( false );
            setDebuggerToFront( true );

            // Disable default bounding of the undocked client.
            setUndockedBounding(DTProperty.Bounding.NONE);
            // A forced close is refused, so close requests can be deferred and then vetoed.
            setAllowForcedClose(false);
            setPermitUserFullScreen(true);
            addMouseWheelListener(fMouseWheelListener);
        }

        // Operations from the DTClientBase that can be called by the FigureClientProxy.
        public void setClientDockable(boolean b) { setDockable(b); }
        public void setClientIcon(Icon icon) { setIcon(icon); }
        public void setClientToolBars(JToolBar[] toolbars) { setToolBars(toolbars); }
        public void setClientMenuBar(JMenuBar menubar) { setMenuBar(menubar); }
        public void setClientDontMergeMenu(boolean dontMerge) { setDontMergeMenu(dontMerge); }
        public void setClientTitle(String title) { setTitle(title); }
        public void setClientGroup(String groupName) { setGroup(groupName); }
        public void showClientTopSeparator(boolean bShow) {
            fShowTopSeparator = bShow;
            setWantTopSeparator(bShow);
        }

        // Notify callers that the clients close is completed
        public void approveClientClose(Object closeTransaction) { approveClose(closeTransaction); }
        // Notify the callers that the clients close is breaking
        public void vetoClientClose(Object closeTransaction) { vetoClose(closeTransaction); }
        // Notify callers that the close operation is in progress but is being deffered
        // (i.e. should not be vetoed after this)
        public void deferClientClose() { deferClose(); }
    } // End of private class FigureDTClientBase extends DTClientBase.

    private static Desktop getMatlabDesktop() {
        return MatlabDesktopServices.getDesktop();
    }

    /**
     * Register the client with the Desktop at the last undocked location.
     * @return Whether the registration occurred or not.  There is no real failure condition, though
     * this function may not have needed to do anything if it was already registered,
     * which also returns a 'true' value.
     */
    public boolean registerWithDesktop() {
        return registerWithDesktop(false, getLastUndockedLocation());
    }

    // Register the client with the Desktop at the given location, optionally hidden.
    public boolean registerWithDesktop(boolean hidden, DTLocation location) {
        // Returns false only when there is no desktop; a client that is already registered is not
        // added a second time.
        boolean wasRegistered = false;
        if (fDesktop != null) {
            if (!fDesktop.hasClient(fClient)) {
                // The hidden flag is passed twice, so a hidden registration is also treated as a
                // temporary one.
                fDesktop.addClient(fClient, fTitle, hidden, location, hidden);
            }
            wasRegistered = true;
        }
        return wasRegistered;
    }

    public void hideClient() {
        fShowHandler.hideClient();
    }

    /**
     * The show handler is disposed before the notification handler is cleared, so its cleanup can
     * still use this proxy, and the client is disposed last.
     */
    public void dispose() {
        fFrameProxy = null;
        fContentContainer = null;
        fShowHandler.dispose();
        fShowClientState = ShowClientState.NOT_SET;
        // This has to run before fNotificationHandler is cleared, because setNotificationSuccessor
        // dereferences it.
        setNotificationSuccessor(null);
        fShowHandler = null;
        fNotificationHandler = null;
        fClient.dispose();
        fClient = null;
    }

    /**
     * Handles local state and structure alterations between different kinds
     * of show operations.
     */
    private interface ShowHandler {
        void hideClient();
        void showClient(DTLocation location);
        void showClientHidden();
        boolean isShowing();
        boolean isHidden();
        void dispose();
        void initialize();
        void validateFigure();
        void setSize(Dimension size);
    }

    private ShowHandler fShowHandler = new ShowEnabledHandler();
    private ShowClientState fShowClientState = ShowClientState.NOT_SET;

    private void initializeShowHandler(boolean showDisabled) {
        // This method may only be called again with the same show mode; changing the mode of an
        // initialized state goes through swapShowHandler or disableShow.
        assert ( !fShowClientState.isValid() ||
                 ( showDisabled && ! fShowClientState.isShowEnabled() ) ||
                 ( ! showDisabled && fShowClientState.isShowEnabled() ) );

        // A state that is already valid keeps its handler, so the handler's initialize runs only
        // once for each mode.
        if ( ! fShowClientState.isValid() ) {
            assignShowHandler( showDisabled ?
                               ShowClientState.SHOW_DISABLED :
                               ShowClientState.SHOW_ENABLED );
            fShowHandler.initialize();
        }
    }

    private void assignShowHandler( ShowClientState newState ) {
        assert newState.isValid();
        if ( newState.isShowEnabled() ) {
            fShowHandler = new ShowEnabledHandler();
        }
        else {
            fShowHandler = new ShowDisabledHandler();
        }
        fShowClientState = newState;
    }

    void swapShowHandler( ShowClientState newState,
                          Container container,
                          Component contentContainer ) {

        // Early exit if swapping to same state
        if ( newState == fShowClientState )
            return;

        assert newState.isValid();

        // Return early if any of the method parameters are null
        if ( container == null ||
             contentContainer == null ||
             fClient == null ||
             fShowHandler == null ) {
            return;
        }

        // Keep the current visibility of the content across the swap.
        boolean shouldMakeVisible =
            contentContainer.isDisplayable() &&
            contentContainer.isVisible();

        // Release the current ShowHandler from the contentContainer
        if ( fShowHandler instanceof ShowDisabledHandler ) {
            ((ShowDisabledHandler) fShowHandler).unparent();
        }
        else {
            container.remove( contentContainer );
        }

        // Assign the new handler and store state
        assignShowHandler( newState );

        // Install the new ShowHandler in
        if ( fShowHandler instanceof ShowDisabledHandler ) {
            ((ShowDisabledHandler) fShowHandler).reparent( contentContainer,
                                                           shouldMakeVisible );
        }
        else {
            container.add( contentContainer );
        }

        // The client is validated only after the content has been added to its new container, so
        // the layout reflects the new parent.
        fClient.validate();
    }

    private class ShowEnabledHandler implements ShowHandler {
        public void hideClient() {
            if (fDesktop != null) {
                if (isClientDocked()) {
                    // Cache the last docked location, to be used when reopening the
                    // figure after removing the parent figure frame.
                    fLastDockedLocation = getClientLocation();
                    // The cached docked location is kept so that showing the figure docked later
                    // reuses this position and size.
                    assert fLastDockedLocation.isDocked();
                }
                fDesktop.hideClient(fClient);
            }
        }

        public void showClient(DTLocation internalLocation) {
            if (fDesktop != null) {
                fDesktop.showClient(fClient, internalLocation, true);
            }
        }

        public void showClientHidden() {
            if (fDesktop != null) {
                // Update the undocked location from the current one, if it is undocked
                DTLocation newLocation = fDesktop.getClientLocation(fClient);
                // A docked or unknown current location never overwrites the cached undocked
                // location.
                if (newLocation != null && !newLocation.isDocked()) {
                    setLastUndockedLocation(newLocation);
                }
                fDesktop.showClientHidden(fClient, getLastUndockedLocation(), true);
            }
        }

        public boolean isShowing() {
            return (fDesktop != null && fDesktop.isClientShowing(fClient));
        }

        public boolean isHidden() {
            return (fDesktop != null) && fDesktop.isClientHidden(fClient);
        }

        public void dispose() {
            // The client is detached from the desktop before its listeners and content pane are
            // removed.
            setDesktop(null, null, false);
            removeClientListener(fFigureDTClientListener);
            fClient.removeFocusListener(fFocusListener);
            fClient.remove(fContentPane);
            fContentPane = null;
        }

        private FocusListener fFocusListener = new FocusListener() {
            public void focusGained(FocusEvent e) {
                FigureClientProxy.this.handleNotification(new FigureJavaEventNotification(e));
            }

            public void focusLost(FocusEvent e) {
                FigureClientProxy.this.handleNotification(new FigureJavaEventNotification(e));
            }
        };
        public void initialize() {
            FigureClientProxy.this.setClientGroup(fGroupName);
            FigureClientProxy.this.setClientIcon(getClientIcon());
            FigureClientProxy.this.showClientTopSeparator(true);

            if (fDesktop != null) {
                registerWithDesktop();

                // Docking is allowed only when the desktop has a main frame.
                fClient.setClientDockable(fDesktop.hasMainFrame());

                addClientListener(fFigureDTClientListener);

                fClient.addFocusListener(fFocusListener);
            }
        }

        public void validateFigure() {
            // Force a validate of the containing frame, if showing.
            if (isShowing() && fDesktop != null) {
                DTFrame dtFrame = fDesktop.getContainingFrame(fClient);
                if (dtFrame != null) {
                    dtFrame.getRootPane().validate();
                }
            }
        }

        // do nothing - we should never do this
        public void setSize(Dimension size) { }
    }

    private class ShowDisabledHandler implements ShowHandler {
        private PaintDisabledJPanel fPanel;
        public void hideClient() {
            try {
                // Runs synchronously on the EDT; an exception is printed and not passed on, so a
                // failed hide leaves the state unchanged.
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (fPanel != null) {
                            fPanel.setVisible( false );
                        }
                    }}
                    );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void showClient(DTLocation internalLocation) {
            // Only the size of the requested location is used; the panel position is not changed.
            showClientInvisible(internalLocation.getFrameBounds().getSize());
        }

        public void showClientHidden() {
            // getLastDockedLocation always returns a clone, so the 560 by 420 fallback is taken
            // only if that clone is null.
            DTLocation loc = getLastDockedLocation();
            Dimension size;
            if (loc == null) {
                size = new Dimension(560, 420);
            } else {
                size = loc.getFrameSize();
            }
            showClientInvisible(size);
        }

        public boolean isShowing() {
            return ! isHidden();
        }

        public boolean isHidden() {
            return fPanel == null || ! fPanel.isVisible();
        }

        public void dispose() {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        unparent();
                    }}
                    );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void unparent() {
            OffscreenWindowProvider.remove(fPanel);
            fPanel.remove(fClient);
        }

        /**
         * The client is detached from the desktop first so that reparenting it into the offscreen
         * panel does not leave it in two parents.
         */
        public void initialize() {
            // Disconnect our parent relationships before doing anything
            setDesktop(null, null, false);
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        // The client starts invisible inside the offscreen window.
                        reparent(fClient, false);
                    }}
                    );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * The panel is replaced on every call, so unparent must run first or the old panel stays
         * in the offscreen window.
         */
        public void reparent( Component client, boolean visibleFigure ) {
            assert EventQueue.isDispatchThread() : "Must call reparent from the EDT";
            fPanel = new PaintDisabledJPanel( new BorderLayout() );
            fPanel.add(client);
            // Runs on the EDT, where the nested invokeAndWait in setSize runs the resize before
            // returning.
            setSize(client.getSize());
            if ( client instanceof PaintDisabled.PaintDisabledHandler ) {
                try {
                    fPanel.setPaintDisabled(((PaintDisabled.PaintDisabledHandler)client).isPaintDisabled());
                }
                catch (OutputHelperProcessingException e) {
                    e.printStackTrace();
                }
            }
            OffscreenWindowProvider.getWindow().add( fPanel );
            fPanel.setVisible( visibleFigure );
        }

        private void showClientInvisible(final Dimension size ) {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        // fPanel is not checked for null here, so reparent must have run before
                        // this handler shows the client.
                        fPanel.setVisible( true );
                        fClient.setVisible( true );
                        setSize( size );
                    }}
                    );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void validateFigure() {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if ( fPanel != null ) fPanel.validate();
                    }}
                    );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void setSize(final Dimension size) {
            try {
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if ( fPanel != null ) {
                            fPanel.setSize( size );
                            fPanel.validate();
                        }
                    }}
                    );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static class PaintDisabledJPanel extends JPanel implements PaintDisabled.PaintDisabledHandler {
        PaintDisabledJPanel( LayoutManager layout ) { super( layout ); }
        private boolean fPaintDisabled = false;
        public void setPaintDisabled(boolean bPaintDisabled) throws OutputHelperProcessingException {
            fPaintDisabled = bPaintDisabled;
        }
        public boolean isPaintDisabled() { return fPaintDisabled; }
    }

    private MJPanel fContentPane = null;
    /** The container that holds the child figure elements on the C side */
    private Container fContentContainer;

    public void setFigureFrame( AbstractFigureFrameProxy frame ) {
        fFrameProxy = frame;
        if( fFrameProxy != null ) {
            fFrameProxy.setNotificationSuccessor(this);
        }
    }

    public void handleNotification( FigureNotification notification ) {
        doHandleNotification(notification);
    }

    private void doHandleNotification( FigureNotification notification ) {

        if (fNotificationHandler != null) {
            fNotificationHandler.handleNotification(notification);
        }
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * Sets the successor
     */
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    /**
     * class ClientProxyNotificationHandler
     * This class manages all FigureNotifications that the
     * FigureClientProxy generates.  Some of the notifications are translated
     * here first and then passed to the successor; the rest are handled in the base class.
     */
    private class ClientProxyNotificationHandler extends FigureNotificationHandlerImpl {
        // All notifications that the Client Pass generates come through here.
        public void handleNotification( FigureNotification notification ) {
            // Menubar, DTClientEvent and Java event notifications are translated
            // first, otherwise the rest we just pass through.
            if (notification instanceof FigureMenuBarNotification) {
                handleMenuBarNotification((FigureMenuBarNotification) notification);
            } else if (notification instanceof  FigureDTClientEventNotification) {
                handleDTClientEventNotification((FigureDTClientEventNotification) notification  );
            } else if (notification instanceof FigureJavaEventNotification) {
                handleJavaEventNotification((FigureJavaEventNotification) notification);
            } else if (notification instanceof FigurePanelProxyNotification &&
                notification.getType() == 1) {
                // The panel's children changed: install the new content container
                final JPanel contentPane = getContentPane();
                final Container container = ((FigurePanelProxyNotification) notification).getContainer();

                // The content container is swapped only when it changes, so repeated notifications
                // with the same container cause no remove, add or validate.
                if (!container.equals(fContentContainer)) {
                    if (fContentContainer != null) {
                        contentPane.remove(fContentContainer);
                    }

                    fContentContainer = container;
                    getContentPane().add(fContentContainer, BorderLayout.CENTER);
                    getContentPane().validate();
                }

                // The panel notification continues down the chain after the content container is
                // installed.
                super.handleNotification(notification);

            } else {
                super.handleNotification(notification);
            }
        }

        // Menubar notifications that set or clear the menubar are consumed here;
        // the rest are passed on to the successor.
        private void handleMenuBarNotification( FigureMenuBarNotification mbnote ) {
            switch ( mbnote.getType() ) {
            case 2:
                // Types 2 and 3 set or clear the menubar here and return, so the successor never
                // receives them.
                setClientMenuBar(mbnote.getMenuBar());
                return;
            case 3:
                setClientMenuBar(null);
                return;
            case 4:
                // Replace the notification if we are not showing the menubar.
                if (! fMenubarVisible) {
                    // While no menubar is set, this notification is replaced by a new one of type
                    // 1 before it is passed to the successor.
                    mbnote = new FigureMenuBarNotification(1, 0, null);
                }
                break;
            default:
                break;
            }
            super.handleNotification(mbnote);
        }

        // Translate the DTClientEvent objects into generic Event notifications.
        private void handleDTClientEventNotification( FigureDTClientEventNotification dtnote) {
            DTClientEvent dtevent = dtnote.getEvent();
            FigureJavaEventNotification notification = null;
            switch (dtevent.getType()) {
            case 2:
                if (isClientDocked()) {
                    ComponentEvent cevent = new ComponentEvent(dtevent.getClient(), WindowEvent.WINDOW_ACTIVATED);
                    notification = new FigureJavaEventNotification(cevent);
                }
                break;
            case 3:
                if (isClientDocked()) {
                    ComponentEvent cevent = new ComponentEvent(dtevent.getClient(), WindowEvent.WINDOW_DEACTIVATED);
                    notification = new FigureJavaEventNotification(cevent);
                }
                break;
            case 8:
            case 9: {
                DTLocation dtloc = (DTLocation)dtevent.getData();
                assert dtloc != null;

                // true for a move, false for a resize
                boolean swapMove = (dtevent.getType() == 8);

                if (isClientDocked()) {
                    updateLastGroupContainerLocation();
                    if (swapMove) {
                        DTLocation lastKnownLocation = getLastDockedLocation();
                        // A docked move also counts as a resize when the frame size changed or
                        // when the previous location was undocked, because a plain move would
                        // leave the content at the wrong size.
                        if (lastKnownLocation.getFrameWidth() != dtloc.getFrameWidth() ||
                            lastKnownLocation.getFrameHeight() != dtloc.getFrameHeight() ||
                            ! fLastDocked) {
                            // If the figure was resized at the same time, treat that like a full resize.
                            swapMove = false;
                        }
                    }
                    setLastDockedLocation(dtloc);
                } else {
                    // A move right after docking or reopening is treated as a resize.
                    if ( swapMove && (fLastDocked || fJustOpened) ) {
                        swapMove = false;
                    }

                    // The subclass hook runs after the docked and reopen adjustments, so it sees
                    // the already corrected move or resize flag and can override it.
                    swapMove = correctDTClientPositionEventType(swapMove, dtloc);
                    setLastUndockedLocation(dtloc);
                }
                // The reopen flag only affects the first move or resize event after an open; every
                // later event clears it, whether or not it was used.
                fJustOpened = false;
                // Ignore locations where both width and height are not positive.
                if ((dtloc.getFrameWidth() > 0) || (dtloc.getFrameHeight() > 0)) {
                    FigureMoveResizeNotification mvNote = new FigureMoveResizeNotification(swapMove);
                    doHandleNotification(mvNote);
                }
                break;
            }
            case 10:
                if (isClientDocked()) {
                    ComponentEvent cevent = new ComponentEvent(dtevent.getClient(), WindowEvent.WINDOW_OPENED);
                    notification = new FigureJavaEventNotification(cevent);
                }
                // Set a flag for the above code to know to filter MOVE/RESIZE
                // event combo incorrectly translated to a MOVE
                fJustOpened = true;
                break;
            case 11:
                // Closing: defer the close if close requests are enabled
                if (FigureClientProxy.this.isCloseRequestEnabled()) {
                    DebugUtilities.logMessage(1024,
                        "FigureClientProxy.DTClientEvent.CLOSING closeRequest is enabled", this); //$NON-NLS-1$
                    // The transaction data has to be stored before deferring, because
                    // approveClientClose and vetoClientClose only act when a stored transaction
                    // exists.
                    deferClientClose(dtevent.getData());
                    // Modify the event and pass it along for middleware close_request processing.
                    ComponentEvent cevent = new ComponentEvent(dtevent.getClient(), WindowEvent.WINDOW_CLOSING);
                    notification = new FigureJavaEventNotification(cevent);
                }
                break;
            case 12:{
                // Pass a window closing notification along to middleware
                ComponentEvent cevent = new ComponentEvent(dtevent.getClient(), WindowEvent.WINDOW_CLOSING);
                notification = new FigureJavaEventNotification(cevent);
                break;
            }
            default:
                super.handleNotification(dtnote);
                break;
            }
            // Finally, pass on the translated notification, if any.
            super.handleNotification(notification);
        }

        /**
         * Handle the java events for this figure, forwarding key events to the client
         * and filtering deactivation events while docked.
         * @param jevent the java event notification
         */
        private void handleJavaEventNotification( FigureJavaEventNotification jevent ) {
            AWTEvent aevent = jevent.getEvent();
            if (aevent instanceof KeyEvent) {
                KeyEvent kevent = (KeyEvent)aevent;
                // A TAB key event is never dispatched to the client, but it is still passed on to
                // the successor below like every other key event.
                if (kevent.getKeyCode() != KeyEvent.VK_TAB) {
                    // Only non-TAB key events are redispatched to the client.
                    fClient.dispatchEvent(aevent);
                }
            } else if (aevent instanceof WindowEvent) {
                // Filter deactivation events while the client is docked.
                if (aevent.getID() == WindowEvent.WINDOW_DEACTIVATED) {
                    // Deactivation while docked is dropped here, and docked activation is
                    // generated from desktop events instead.
                    if (isClientDocked()) {
                        // Do not process it, filter...
                        return;
                    }
                }
            }
            super.handleNotification(jevent);
        }
    }

    public static ImageIcon getClientIcon() {
        if (null == sIcon) {
            if (PlatformInfo.isWindows())
                sIcon = ApplicationIcon.FIGURE_32x32.getIcon();
            else
                sIcon = ApplicationIcon.FIGURE_48x48.getIcon();
        }
        return sIcon;
    }

    // Set the client's Icon to the specified file/resource, if null, then use default
    // figure icon.
    public void setClientIcon(ImageIcon icon) {
        if (null == icon)
            icon = getClientIcon();
        fClient.setClientIcon(icon);
    }

    public JPanel getContentPane() {
        return fContentPane;
    }

    // Given a Vector of MJToolBars, set the Desktop's client ToolBar contents
    public void setClientToolBars(Vector<JToolBar> toolbars) {
        assert toolbars != null;

        if (toolbars != null) {
            // The toolbar array and the frame notification must be built on the EDT.
            assert SwingUtilities.isEventDispatchThread();
            assert fFrameProxy != null : "Figure client has no frame.";
            int toolbarCount = toolbars.size();
            MJToolBar[] toolbarArray = new MJToolBar[toolbarCount];
            toolbars.toArray(toolbarArray);
            fClient.setClientToolBars(toolbarArray);
            if (toolbarCount > 0) {
                // An empty list reports a toolbar height of zero instead of computing one from the
                // toolbars.
                fFrameProxy.fireToolbarPreferredHeight(toolbarArray, fShowTopSeparator);
            } else {
                fFrameProxy.fireToolbarContainerEvent(0);
            }
        }
    }

    public void setClientMenuBar(JMenuBar menubar) {
        if (null == menubar) {
            fMenubarVisible = false;
        } else {
            // Menu merging is turned off before a menubar is installed, so the figure menubar is
            // never merged into the desktop's menus.
            fClient.setClientDontMergeMenu(true);
            fMenubarVisible = true;
        }
        fClient.setClientMenuBar(menubar);
    }

    public void setClientTitle(String title) {
        fTitle = title;
        fClient.setClientTitle(title);
    }

    public void setClientGroup(String groupName) {
        fClient.setClientGroup(groupName);
    }

    // Set whether the client is 'dockable' for the MATLAB Desktop
    public void setClientDockable(boolean enabled) {
        fClient.setClientDockable(enabled);
    }

    // Show or hide the separator above the client's toolbars.
    public void showClientTopSeparator(boolean showSeparator) {
        fClient.showClientTopSeparator(showSeparator);
    }

    // Notify the Desktop that the pending close of the client is approved.
    public void approveClientClose() {
        if (null != fCloseTransaction) {
            Object transaction = fCloseTransaction;
            // Cleared before the client call, so a nested or repeated approval or veto has no
            // effect.
            fCloseTransaction = null; // zero it out...
            fClient.approveClientClose(transaction);
        }
    }

    /*
     * Veto the close request.
     */
    public void vetoClientClose() {
        if (null != fCloseTransaction) {
            Object transaction = fCloseTransaction;
            fCloseTransaction = null;
            fClient.vetoClientClose(transaction);
        }
    }

    /**
     * Defer close until the close request is either approved or vetoed.
     */
    private void deferClientClose(final Object transactionData) {
        fCloseTransaction = transactionData;
        fClient.deferClientClose();
    }

    private Object fCloseTransaction = null;

    // Get the setting flag for whether the CloseRequest feature has been
    // enabled and the close operation should be forwarded to the C-side
    // for close_request processing
    private boolean isCloseRequestEnabled() {
        return fCloseRequestEnabled;
    }

    // The close request feature has been enabled for this client
    public void setCloseRequestEnabled(boolean enabled) {
        fCloseRequestEnabled = enabled;
    }

    public DTClientBase getClient() {
        return fClient;
    }

    public void setName(String name) {
        fClient.setName(name);
    }
    public Window getWindow() {
        return SwingUtilities.getWindowAncestor(fClient);
    }
    public void setCursor(Cursor cursor) {
        fClient.setCursor(cursor);
    }

    // Returns whether the figure is currently docked, getClientLocation() == null if no longer opened.
    public boolean isClientDocked() {
        if (fDesktop != null) {
            // Quick detection of whether we have been shown.
            DTLocation dtLocation = getClientLocation();
            // A client that has never been shown, or has been closed, has no location and counts
            // as undocked.
            if (dtLocation == null) {
                return false;
            } else {
                return fDesktop.isClientDocked(fClient);
            }
        }
        return false;
    }

    /**
     * Returns the insets of the internal frame holding the docked client,
     * or empty insets if the client is not registered with a desktop.
     */
    public Insets getDockedClientInsets() {
        Insets insets = new Insets(0,0,0,0);
        if (fDesktop != null && fDesktop.hasClient(fClient)) {
            insets = fDesktop.getInternalFrameInsets(fClient);
        }
        return insets;
    }

    public void validateFigure() {
        fShowHandler.validateFigure();
    }

    // Subclasses may override; by default the event type is left unchanged.
    protected boolean correctDTClientPositionEventType(boolean swapMove, DTLocation dtLocation) {
        return swapMove;
    }

    private final Object fLocationLock = new Object();

    // Whether the client is maximized, falling back to the last undocked location.
    public boolean isClientMaximized() {
        DTLocation dtLocation = getClientLocation();

        if (dtLocation == null) {
            dtLocation = getLastUndockedLocation();
        }
        // The stored undocked location is never null, so this falls back safely when the client
        // has no current location.
        return dtLocation.isMaximized();
    }

    private DTLocation getLastUndockedLocation() {
        DTLocation tmp = null;
        synchronized (fLocationLock) {
            // Clones are returned and stored so that callers can never change the cached location
            // under the lock.
            tmp = DTLocation.clone(fLastUndockedLocation);
        }
        assert tmp != null;
        return tmp;
    }
    private void setLastUndockedLocation(DTLocation loc) {
        assert loc != null;
        synchronized (fLocationLock) {
            fLastUndockedLocation = DTLocation.clone(loc);
        }
        // The size is pushed to the show handler outside the lock; only the disabled handler uses
        // it, to resize its offscreen panel.
        fShowHandler.setSize( loc.getFrameSize() );
        // Recording an undocked location marks the last known state as undocked.
        fLastDocked = false;
    }

    private DTLocation getLastDockedLocation() {
        DTLocation tmp = null;
        synchronized (fLocationLock) {
            tmp = DTLocation.clone(fLastDockedLocation);
        }
        assert tmp != null;
        return tmp;
    }
    private void setLastDockedLocation(DTLocation loc) {
        assert loc != null && loc.isDocked();
        synchronized (fLocationLock) {
            fLastDockedLocation = DTLocation.clone(loc);
        }
        fLastDocked = true;
    }

    /**
     * Creates the proxy. {@link #doInitialize} must be called afterwards
     * to create the client.
     *
     * @param lightWeight
     */
    public FigureClientProxy(Desktop desktop, String groupName, boolean lightWeight, String title) {
        // A null desktop means the MATLAB desktop.
        fDesktop = desktop != null ? desktop : getMatlabDesktop();
        fGroupName = groupName;
        fTitle = title;
        fLightWeight = lightWeight;

        // Do not call subclass/overridden methods in a constructor...
        fNotificationHandler = new ClientProxyNotificationHandler();

        // Subscribe this new listener to notifications from the Desktop and the client.
        fFigureDTClientListener = new FigureDTClientListener();
        // Set the next object in the notification chain to be this proxy.
        fFigureDTClientListener.setNotificationSuccessor(this);
    }

    public void doInitialize( boolean showDisabled ) {
        // The client is built here and not in the constructor, because creating it can call back
        // into subclass methods.
        fClient = this.new FigureDTClientBase(fLightWeight);
        fContentPane = new FigureClientProxyPanel(new BorderLayout(), this);
        setName("fClientProxy"); //$NON-NLS-1$
        // The show handler is initialized after the client and content pane exist, because it
        // registers and reparents fClient.
        initializeShowHandler(showDisabled);
        fClient.setLayout(new BorderLayout(0,0));
        fClient.add(fContentPane, BorderLayout.CENTER);
    }

    public void showClient(boolean startDocked) {
        // The docked default location uses Integer.MIN_VALUE coordinates until a real docked
        // location has been cached.
        DTLocation dtlocation = (startDocked
                                 ? getLastDockedLocation()
                                 : getLastUndockedLocation()                );

        // Show at the chosen location.
        showClient(dtlocation);

        // Reapply any figure state that was set previously
        if ( fCachedWindowState != FigureWindowState.NORMAL ) {
            applyWindowState( fCachedWindowState );
        }
    }

    public void disableShow() {
        assert SwingUtilities.isEventDispatchThread() : "Must call disableShow from the EDT";
        // A proxy whose show state was never initialized is left untouched here.
        if ( fShowClientState.isValid() ) {
            if ( fShowClientState.isShowEnabled() ) {
                hideClient();
                // This is a transient state so it is not valid...
                fShowClientState = ShowClientState.NOT_SET;
            }
            initializeShowHandler( true );
        }
    }

    private void showClient(DTLocation internalLocation) {

        /* Show the actual real Java component */
        fShowHandler.showClient(internalLocation);

    }

    public void showClientHidden() {
        fShowHandler.showClientHidden();
    }

    public void closeClient() {
        if (fDesktop != null && fDesktop.hasClient(fClient)) {
            fDesktop.closeClient(fClient);
        }
    }

    public void toFront() {
        if (fDesktop != null) {
            fDesktop.setClientSelected(fClient, true);
        }
    }

    public boolean isSelected() {
        if (fDesktop != null) {
            return fDesktop.isClientSelected(fClient);
        }
        return false;
    }

    /**
     * Get the container corresponding to the group of this object.
     * @return the group container corresponding to the object, or null if none exists.
     */
    Container getMDIContainer() {
        return fDesktop == null ? null : fDesktop.getGroupContainer(getGroupName());
    }

    public boolean isDockedInMDIRegion()  {
        return getMDIContainer() != null;
    }


    /**
     * Add a DTClientListener on this client.
     * @param listener   listener to be added.
     */
    private void addClientListener(DTClientListener listener) {
        if (fDesktop != null) {
            fDesktop.addClientListener(fClient, listener);
        }
    }

    private void removeClientListener(DTClientListener listener) {
        if (fDesktop != null) {
            fDesktop.removeClientListener(fClient, listener);
        }
    }

    /**
     * Add a listener to the group the figure belongs to.
     */
    protected void addGroupListener(String groupName, FiguresGroupListener listener) {
        assert groupName != null;
        if (fDesktop != null) {
            fDesktop.addGroupListener(groupName, listener);
            fClient.addAncestorListener(listener);
        }
    }

    protected void removeGroupListener(String groupName, FiguresGroupListener listener) {
        assert groupName != null;
        if (fDesktop != null) {
            fDesktop.removeGroupListener(groupName, listener);
            fClient.removeAncestorListener(listener);
        }
    }

    /**
     * Get the client's location: the current one when docked, otherwise the cached undocked one.
     */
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
     * Get the client's location information. Returns null if the desktop
     * is not initialized or there is no such client.
     * @see #setClientLocation
     */
    protected DTLocation getClientLocation() {
        return fDesktop == null ? null : fDesktop.getClientLocation(fClient);
    }

    /**
     * Set the client's location. Must be an UNDOCKED location (i.e. external).
     *
     * @param dtLocation   The location where the client is to be shown.
     */
    private void setClientLocation(DTLocation dtLocation) {
        if (dtLocation != null) {
            assert ! dtLocation.isDocked();
            DTLocation internalLocation = dtLocation;
            // The undocked cache is updated even in full screen, so leaving full screen restores
            // the most recently requested bounds.
            setLastUndockedLocation(internalLocation);
            //Don't move figure if in fullscreen mode
            if ( fDesktop != null &&
                 fCachedWindowState != FigureWindowState.FULLSCREEN ) {
                fDesktop.setClientLocation(fClient, dtLocation);
            }
        }
    }

    public Rectangle getCachedClientRectangle() {
        return getLastUndockedLocation().getFrameBounds();
    }

    public void setCachedClientRectangle( Rectangle r ) {
        setLastUndockedLocation( com.mathworks.widgets.desk.DTLocation.createExternal( r.x, r.y, r.width, r.height ) );
    }

    public Rectangle getClientRectangle() {
        DTLocation dockedLocation = getClientLocation();

        if (dockedLocation == null) {
            dockedLocation = getLastUndockedLocation();
        }
        return dockedLocation.getFrameBounds();
    }

    // setClientRectangle()
    // Set the location and size of the client based on the input rectangle.
    public void setClientRectangle( Rectangle rect ) {
        assert rect != null;


        // Docked (internal) clients should never have their location's changed
        if (isClientDocked()) {
            // Setting bounds on a docked client is treated as an error; with assertions disabled
            // the request is ignored.
            assert false;
            return;
        }

        // While printing, position updates are dropped so the printed layout stays fixed.
        if(fShowClientState.isValid() && fShowClientState.isPrinting() ){
            // Skip updating the position while printing.
            return;
        }

        DTLocation dtLocation = com.mathworks.widgets.desk.DTLocation.createExternal(rect.x, rect.y, rect.width, rect.height);
        setClientLocation(dtLocation); // Undocked will be cached off as the last LastUndockedLocation.
    }

    public void setClientWindowStyle(boolean isDocked, boolean isModal) {
        // The docked/undocked option takes precedence over the modal/nonmodal option.
        assert !isDocked || !isModal;
        assert fFrameProxy != null : "Figure client has no frame.";

        // Modality is applied before the dock change so the frame does not dock while still modal.
        if ( isClientDocked() || isDocked ) {
            if ((fDesktop != null)) {
                fFrameProxy.setModal(isModal);
                fDesktop.setClientDocked(fClient, isDocked );
            }
        } else if (isModal != fFrameProxy.isModal()) {
            fFrameProxy.setModal(isModal);
        }
    }

    // Cache the requested window state and apply it to the client.
    public void setClientWindowState(FigureWindowState windowState) {
        if ((fDesktop != null)) {
            // The state is cached first so that showClient can apply it again later.
            fCachedWindowState = windowState;

            // Leave full screen first if another state is requested.
            if (windowState != FigureWindowState.FULLSCREEN
                            && fDesktop.isClientFullScreen(fClient)) {
                fDesktop.setClientFullScreen(fClient, false);
            }

            switch (windowState) {
            case NORMAL: {
                // Revert the location to the pre-fullscreen one.
                if (fDesktop.isClientFullScreen(fClient) && fLastPreFullScreenLocation != null) {
                    setClientLocation(fLastPreFullScreenLocation);
                    fLastPreFullScreenLocation = null;
                }
            }
                break;
            case FULLSCREEN:
                // Save the current figure location before entering fullscreen.
                fLastPreFullScreenLocation = getClientLocation();
                break;
            default:
                break;
            }

            applyWindowState( windowState );
        }
    }

    private void applyWindowState(FigureWindowState state) {
        switch (state) {
        case FULLSCREEN:
            fDesktop.setClientFullScreen(fClient, true);
            break;
        case MAXIMIZED:
            fDesktop.setClientMaximized(fClient, true);
            break;
        case MINIMIZED:
            fDesktop.setClientMinimized(fClient, true);
            break;
        case NORMAL:
            // Only one state is undone per call, in the order full screen, then maximized, then
            // minimized.
            if (fDesktop.isClientFullScreen(fClient)) {
                fDesktop.setClientFullScreen(fClient, false);
            } else if (fDesktop.isClientMaximized(fClient)) {
                fDesktop.setClientMaximized(fClient, false);
            } else if (fDesktop.isClientMinimized(fClient)) {
                fDesktop.setClientMinimized(fClient, false);
            }
            break;
        }
    }

    public boolean isShowing() {
        return fShowHandler.isShowing();
    }

    public boolean isHidden() {
        return fShowHandler.isHidden();
    }

    // getContainerSize()
    // This method is for use when the figure is docked.  It returns
    // the actual size of the group's container minus any insets associated
    // with the group container.
    public Dimension getContainerSize() {
        if (fDesktop != null && fDesktop.hasClient(fClient)) {
            Container groupContainer = fDesktop.getGroupContainer(getGroupName());
            if (groupContainer != null) {
                Dimension sizeMinusInsets = groupContainer.getSize();
                Insets containerInsets = fDesktop.getGroupContainerInsets(getGroupName());
                // For example, a 600 by 400 container with insets of 5 on every side gives 590 by
                // 390.
                sizeMinusInsets.width -= containerInsets.left + containerInsets.right;
                sizeMinusInsets.height -= containerInsets.top + containerInsets.bottom;
                return sizeMinusInsets;
            }
        }
        return null;
    }

    // The last known screen location of the group container, updated on the EDT
    // and read under fLockLastGroupContainerLocation.
    private Point fLastGroupContainerLocation = null;
    private final Object fLockLastGroupContainerLocation = new Object();

    /**
     * Retrieve the location of the group's container (from the desktop object) and store it
     * within the FigureClientProxy object for thread-safe access.
     */
    protected void updateLastGroupContainerLocation() {
        // Reading component screen positions must happen on the EDT; other threads then read the
        // stored copy under the lock.
        assert SwingUtilities.isEventDispatchThread();
        if ((fDesktop != null)) {
            Container groupContainer = fDesktop.getGroupContainer(getGroupName());
            if (groupContainer != null) {
                Point location = new Point(0, 0);
                SwingUtilities.convertPointToScreen(location, groupContainer);
                location = adjustLastGroupContainerLocationIfTiled(fClient, groupContainer, location);
                synchronized (fLockLastGroupContainerLocation) {
                    // A copy is stored so that later changes to the local point never affect the
                    // shared value.
                    fLastGroupContainerLocation = new Point(location);
                }
            }
        }
    }

    // Hook for subclasses; returns the location unchanged by default.
    protected Point adjustLastGroupContainerLocationIfTiled(Component client, Container groupContainer, Point location) {
        Point newLocation = location;
        return newLocation;
    }

    /**
     * Returns the last known location of the group container, offset by its insets.
     * @return Point  the location in pixels, or null if unknown
     */
    public Point getContainerLocation() {
        if ((fDesktop != null) && fDesktop.hasClient(fClient)) {
            Point containerLocation = null;
            synchronized (fLockLastGroupContainerLocation) {
                if (fLastGroupContainerLocation != null) {
                    // A copy is taken under the lock so the translation below never changes the
                    // stored point.
                    containerLocation = new Point(fLastGroupContainerLocation);
                }
            }
            if (containerLocation != null) {
                Insets containerInsets = fDesktop.getGroupContainerInsets(getGroupName());
                if (containerInsets != null) {
                    // The stored point is the container's top left; only the left and top insets
                    // are added to reach the content origin.
                    containerLocation.translate(containerInsets.left, containerInsets.top);
                }
            }
            return containerLocation;
        }
        return null;
    }

    private void setDesktop( Desktop desktop, DTLocation location, boolean isTemporaryMove)  {
        assert SwingUtilities.isEventDispatchThread() : "Must call setDesktop from the EDT";
        // When the new desktop is the same as the current one this check has no effect, so the
        // client is still removed from the desktop and then added again.
        if (fDesktop == desktop) {
        }
        if (null != fDesktop) {
            fDesktop.removeClientListener(fClient, fFigureDTClientListener);
            if (fDesktop.hasClient(fClient)) {
                fDesktop.removeClient(fClient);
            }
            fDesktop = null;
        }
        if (null != desktop) {
            fDesktop = desktop;
            registerWithDesktop(isTemporaryMove, location);
            addClientListener(fFigureDTClientListener);
        }
    }

    /**
     * If the desktop is defined, the group name will be updated.
     * If the figure is docked, the figure will be undocked and redocked
     * in the new group.
     * If the desktop is not defined, the group name will be internally
     * updated and those changes will occur when the desktop is defined.
     */
    public void setGroupName(Desktop desktop, String name, boolean hidden) {
        assert SwingUtilities.isEventDispatchThread() : "Must call setGroupName from the EDT";

        DTLocation location = null;
        fGroupName = name;
        // Without a desktop only the name is stored; the client group is not updated until a later
        // call.
        if (fDesktop != null) {
            location = fDesktop.getClientLocation(fClient);
            if (location == null) {
                location = getLastUndockedLocation();
            }
            // The client is removed from the desktop and added again so that the new group takes
            // effect, including redocking into the new group.
            setDesktop(null, null, hidden);
            setClientGroup(fGroupName);
            setDesktop(desktop, location, hidden);
        }
    }

    public void setGroupName(String name, boolean hidden) {
        setGroupName(fDesktop, name, hidden);
    }

    public String getGroupName() {
        return fGroupName;
    }

    public Desktop getDesktop() {
        return fDesktop;
    }

    private String fTitle;
    // When enabled, close requests are deferred and forwarded as window closing events.
    private boolean fCloseRequestEnabled;
}
