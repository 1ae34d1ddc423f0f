/*
 * FigureFrameProxy lazily builds one FigureFrame and forwards window operations to it. Settings
 * made before the frame exists (modal, resizable, name, default button, desktop-selection
 * participation) are cached and applied when the frame is created or realized. Key events, control
 * keys, toolbar resizes, full-screen changes and a menubar notification become FigureNotifications
 * passed to fNotificationHandler, which forwards them to its successor. createFigurePeerFrame must
 * run on the event thread before any method that dereferences fFrame without a null check. A
 * static weak map of shown frames lets the first show on Windows nudge another visible frame.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.ControlKeyInterceptor;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.desk.DTClient;
import com.mathworks.widgets.desk.DTSingleClientFrame;
import com.mathworks.widgets.desk.DTToolBarContainer;
import com.mathworks.widgets.desk.Desktop;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class FigureFrameProxy implements FigureFrameProxyBase, AbstractFigureFrameProxy {
    /**
     * Null until createFigurePeerFrame runs and set back to null by either dispose path; guarded
     * methods become no-ops then, while setMaximized, setTitle, getBounds, pack and the listener
     * methods require it non-null.
     */
    private FigureFrame fFrame;
    /**
     * Cached so it can be set before the frame exists; FigureFrame.addNotify reapplies it once the
     * peer is created.
     */
    private boolean fModal;
    /**
     * Copied into a new frame in createFigurePeerFrame and pushed to an existing one by
     * setResizable.
     */
    private boolean fResizable;
    private FigureNotificationHandlerImpl fNotificationHandler;
    private FigureWindowListener fFigureWindowListener;
    private FigureFrameAdapter fFrameAdapter = new FigureFrameAdapter();
    /**
     * Set and cleared by FigureFrameAdapter on show and hide, and cleared in FigureFrame.dispose;
     * ToolbarContainerAdapter reports resizes only while it is true.
     */
    private boolean fFrameShown = false;
    /**
     * Holds a default button requested before a frame exists; addNotify installs it and clears
     * this field.
     */
    private JButton fDefaultButton;
    private String fName;
    private boolean fDesktopSelectionParticipant;
    private boolean fFirstShow = true;
    private final FigureFrameFullScreenListener fFullScreenListener;
    
    /**
     * The window listener's successor is this proxy, so its notifications pass through
     * handleNotification and on to fNotificationHandler's successor.
     */
    public FigureFrameProxy() {
        fNotificationHandler = new FigureNotificationHandlerImpl();
        fFigureWindowListener = new FigureWindowListener();
        fFigureWindowListener.setNotificationSuccessor(this);
        setAllowDesktopSelectionParticipation(true);
        fFullScreenListener = new FigureFrameFullScreenListener();
    }

    /**
     * Runs the default constructor and then replaces its participation default of true with the
     * given flag.
     */
    public FigureFrameProxy(final boolean publishAsDockableWindow) { 
        this();
        setAllowDesktopSelectionParticipation(publishAsDockableWindow);
    }
    
    /**
     * With no frame yet, createFigurePeerFrame copies the stored flag later.
     */
    public void setAllowDesktopSelectionParticipation(boolean desktopSelectionParticipant) {
        fDesktopSelectionParticipant = desktopSelectionParticipant;
        if (fFrame != null) {
            fFrame.setAllowDesktopSelectionParticipation(isParticipantInDesktopSelection());
        }
    }
    
    public boolean isParticipantInDesktopSelection() {
        return fDesktopSelectionParticipant;
    }

    /**
     * Acts only on a change; with no frame, the new value reaches the frame when
     * FigureFrame.addNotify calls setModal(fModal).
     */
    public void setModal(final boolean isModal) {
        if (fModal != isModal) {
            if (fFrame != null) {
                fFrame.setModal(isModal);
            }
            fModal = isModal;
        }
    }
    
    public boolean isModal() {
        return fModal;
    }

    /**
     * Creates at most one frame per proxy: a second call returns the existing frame and asserts
     * that reuse was allowed; a new frame gets the cached settings and this proxy's component,
     * window, window-state and full-screen listeners.
     */
    public DTSingleClientFrame createFigurePeerFrame(final Desktop desk, final String tag, final boolean allowReuse) {
        assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null) {
            assert allowReuse;
            return fFrame;
        }
        
        fFrame = new FigureFrame(desk, tag);
        fFrame.setAllowDesktopSelectionParticipation(isParticipantInDesktopSelection());
        fFrame.addComponentListener(fFrameAdapter);
        fFrame.setResizable(fResizable);
        fFrame.addWindowListener(fFigureWindowListener);
        fFrame.addWindowStateListener(fFigureWindowListener);
        fFrame.addFullScreenListener(fFullScreenListener);

        return fFrame;
    }

    /**
     * Frame subclass that forwards control keys and key events to the notification handler,
     * applies cached proxy state when realized, and tears down proxy wiring on dispose.
     */
    protected class FigureFrame extends DTSingleClientFrame implements ControlKeyInterceptor {

        private ToolbarContainerAdapter        fToolbarContainerAdapter = null;
        private boolean                        fUsingNativeEvents = false;
        private FigureFrameKeyAdapter          fKeyListener;
        private boolean                        fDesktopSelectionParticipant;

        /**
         * This constructor installs no key listener, so fKeyListener stays null for frames built
         * this way.
         */
        public FigureFrame()
        {
            setAllowDesktopSelectionParticipation(true);
        }

        /**
         * Intercepted control keys become an AcceleratorEventNotification whose source is this
         * frame.
         */
        public void processControlKey(final KeyEvent prefEvent) {
            fNotificationHandler.handleNotification(new AcceleratorEventNotification(this, prefEvent));
        }

        /**
         * Besides the superclass setup, installs the key adapter that forwards every raw key event
         * to the notification handler.
         */
        FigureFrame(final Desktop desk, final String tag) {
            super(desk, tag);
            setAllowDesktopSelectionParticipation(true);
            super.useToFront(false);
            fKeyListener = new FigureFrameKeyAdapter();
            addKeyListener(fKeyListener);
        }

        protected boolean supportDesktopNavigationBindings() {
            return false;
        }

        @Override
        public void setResizable(boolean b)
        {
            super.setResizable(b);
            // Revalidates the layout right after the resizable flag changes.
            validate();
        }

        /**
         * Blocks duplicate dispose calls from the start of teardown until the deferred superclass
         * dispose has finished.
         */
        private boolean disposing = false;
        
        @Override
        public void dispose() {
            // A temporary disposal goes straight to the superclass
            if (fIsTemporaryDispose) {
                // This path leaves listeners, proxy fields and the disposing flag untouched.
                super.dispose();
                return;
            }
            
            // Ignore duplicate requests to dispose
            if (disposing) return;
            // Set before teardown, so any dispose call made while teardown or the deferred
            // superclass dispose is pending returns early.
            disposing = true;
            
            setModal(false);
            setEnabled(false);
            setVisible(false);
            fFrameShown = false;
            // Detaching the parent map stops bindings inherited by the focused-window input map
            // from reaching this frame.
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).setParent(null);
            removeWindowListener(fFigureWindowListener);
            removeComponentListener(fFrameAdapter);
            removeKeyListener(fKeyListener);
            removeFullScreenListener(fFullScreenListener);
            // Clears the outer proxy's reference, so isShowing returns false and the null-guarded
            // proxy methods do nothing from here on.
            fFrame = null;
            
            // Finish disposing on the event thread.
            final Runnable dispose = new Runnable() {
                public void run() {
                    try {
                        // The finally block resets disposing even if the superclass dispose
                        // throws, so a later dispose can try again.
                        FigureFrame.super.dispose();
                    } finally {
                        disposing = false;
                    }
                }
            };
            // Asynchronously dispose
            if (Matlab.isMatlabAvailable()) {
                // When the availability check passes, the superclass dispose is queued on the
                // event thread; otherwise it runs at once on the calling thread.
                EventQueue.invokeLater(dispose);
            } else {
                dispose.run();
            }
        }

        public DTToolBarContainer getToolBar()
        {
            return getToolBarContainer();
        }

        /**
         * fClient is inherited from DTSingleClientFrame.
         */
        DTClient getDTClient() { return fClient; }

        @Override
        public void addNotify()
        {
            // Once the native peer exists, the cached modal flag and name are applied, the
            // toolbar's preferred height is reported, and the toolbar adapter is added if not
            // already present.
            super.addNotify();
            setModal(fModal);
            if (null != fName) {
                setName(fName);
            }
            final DTToolBarContainer tb = getToolBar();
            if (tb != null) {
                fireToolbarContainerPreferredHeight();
                if (fToolbarContainerAdapter == null) {
                    fToolbarContainerAdapter = new ToolbarContainerAdapter();
                    tb.addComponentListener(fToolbarContainerAdapter);
                }
            }

            FigureMenuBarNotification notification =
                new FigureMenuBarNotification(4, 0, null);
            // Sent through the outer proxy's handleNotification, so it reaches the same handler
            // chain as every other notification.
            handleNotification(notification);

            if (fDefaultButton != null) {
                getRootPane().setDefaultButton(fDefaultButton);
                // Cleared so the pending button is installed only once; setDefaultButton sets it
                // directly after that.
                fDefaultButton = null;
            }
        }

        @Override
        public void removeNotify()
        {
            // Native events are disabled before the peer goes away, while getHWnd can still be
            // queried.
            if (fUsingNativeEvents)
            {
                NativeJava.disableNativeEvents(getHWnd());
                fUsingNativeEvents = false;
            }

            if (fToolbarContainerAdapter != null) {
                final DTToolBarContainer toolbarContainer = getToolBar();
                if (toolbarContainer != null) {
                    toolbarContainer.removeComponentListener(fToolbarContainerAdapter);
                    // If the container is already gone the adapter reference is kept, so a later
                    // addNotify does not install a second adapter.
                    fToolbarContainerAdapter = null;
                }
            }
            super.removeNotify();
        }

        /**
         * The frame's own flag, separate from the proxy's; the proxy copies its value in at
         * creation and when it changes.
         */
        private void setAllowDesktopSelectionParticipation(final boolean shouldParticipateInDesktopSelection) {
            fDesktopSelectionParticipant = shouldParticipateInDesktopSelection;
        }

        public boolean isParticipantInDesktopSelection() {
            return fDesktopSelectionParticipant;
        }

        /**
         * Specially handled so that we can set a flag that a full-screen state change may occur. 
         */
        public void setFullScreen(final boolean fullscreen) {
            // The pending flag is set before the superclass call, so the window listener already
            // sees it when the resulting state change arrives.
            fFigureWindowListener.setFullScreenStateChangePending(true);
            super.setFullScreen(fullscreen);
        }
    }

    public void setMaximized(final boolean maximized) {
        assert SwingUtilities.isEventDispatchThread();
        // No null check: the frame must already exist.
        fFrame.setMaximized(maximized);
    }
    
    public boolean isMaximized() {
        // Reports false rather than failing when no frame exists; isMinimized does the same.
        return fFrame != null && fFrame.isMaximized();
    }
    
    public boolean isMinimized() {
        return fFrame != null && fFrame.isMinimized();
    }
    
    public void setMinimized(final boolean minimized) {
        assert SwingUtilities.isEventDispatchThread();
        fFrame.setMinimized(minimized);
    }

    public void setName(final String name) {
        assert SwingUtilities.isEventDispatchThread();
        fName = name;
        // A null name is stored but never applied; a non-null one is applied now or at addNotify.
        if (fFrame != null && fName != null) {
            fFrame.setName(fName);
        }
    }

    public void repaint() {
        assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null) {
            fFrame.repaint();
        }
    }

    public DTToolBarContainer getToolBarContainer()
    {
        // No null check: needs an existing frame, and the frame may have no toolbar container, so
        // the result can be null.
        return fFrame.getToolBar();
    }

    public void setResizable(final boolean resizable) {
        fResizable = resizable;
        if (fFrame != null) {
            // The runnable reads fResizable when it runs, so if several calls are queued the
            // newest value is applied.
            FigurePeer.runOnEDT(new Runnable() {
                public void run() { fFrame.setResizable(fResizable); }});
        }
    }

    public boolean isResizable() { return fResizable; }

    // -------------------------------------------------------------------------
    // AbstractFigureFrameProxy
    // -------------------------------------------------------------------------
    public boolean isShowing() {
        // True once a frame exists, even if it has never been made visible.
        return fFrame != null;
    }

    /**
     * Weak keys let collected frames drop out on their own; values are always null, since only the
     * key set is used.
     */
    private static WeakHashMap<FigureFrame, Object> sVisibleFrames = new WeakHashMap<FigureFrame, Object>(5);
    
    private static void doDispose(final Window window) {
        assert SwingUtilities.isEventDispatchThread();
        // An IllegalStateException thrown by dispose is swallowed.
        try { window.dispose(); } catch (IllegalStateException ignored) { }
    }

    public void dispose() {
        if (fFrame != null) {
            // The frame's own dispose already nulls fFrame on its main path; the assignment below
            // also covers the temporary-dispose path, which leaves it set.
            fFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            doDispose(fFrame);
            fFrame = null;
        }
        // Runs even with no frame, cutting this proxy off from the rest of the notification chain.
        setNotificationSuccessor(null);
    }

    // --- FigureFrame methods ---

    public void toFront() {
        assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null) {
            fFrame.toFront();
        }
    }

    public void show(final boolean show) {
        assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null) {
            if (show) {
                // Nudge the first other visible frame by one pixel and back;
                // frames that are no longer visible are dropped.
                if (fFirstShow && PlatformInfo.isWindows()) {
                    Iterator iterator = sVisibleFrames.keySet().iterator();
                    
                    while (iterator.hasNext()) {
                        FigureFrame curFrame = (FigureFrame) iterator.next();
                        
                        // Skips this proxy's own frame and stops at the first visible one; hidden
                        // entries before it are removed, later entries are not visited. Example:
                        // map {A hidden, B visible}, showing C for the first time on Windows
                        // removes A, moves B to x+1 and back, then stops.
                        if (curFrame != fFrame) {
                            if (curFrame.isVisible()) {
                                Rectangle bds = curFrame.getBounds();
                                bds.x++;
                                curFrame.setBounds(bds);
                                bds.x--;
                                curFrame.setBounds(bds);
                                break;
                            } else {
                                iterator.remove();
                            }
                        }
                    }
                }
                // Recorded on every show and removed on every hide, before the visibility itself
                // changes.
                sVisibleFrames.put(fFrame, null);
            } else {
                sVisibleFrames.remove(fFrame);
            }
            fFrame.setVisible(show);
        }
    }

    public void validate() {
        assert SwingUtilities.isEventDispatchThread();
        // Validates the root pane only, not the frame; needs an existing frame.
        fFrame.getRootPane().validate();
    }

    public void addComponentListener(final ComponentListener l) {
        fFrame.addComponentListener(l);
    }

    public void removeComponentListener(final ComponentListener l) {
        fFrame.removeComponentListener(l);
    }

    public void addWindowListener(final WindowListener l) {
        fFrame.addWindowListener(l);
    }

    public void addWindowStateListener(final WindowStateListener l) {
        fFrame.addWindowStateListener(l);
    }

    public void removeWindowListener(final WindowListener l) {
        fFrame.removeWindowListener(l);
    }

    public void setTitle(final String title) {
        assert SwingUtilities.isEventDispatchThread();
        fFrame.setTitle(title);
    }

    public Rectangle getBounds() {
        return fFrame.getBounds();
    }

    public void pack() {
        assert SwingUtilities.isEventDispatchThread();
        fFrame.pack();
    }

    /**
     * A frame that exists gets the button at once; otherwise it waits in fDefaultButton until
     * addNotify.
     */
    void setDefaultButton(final JButton button) {
        assert SwingUtilities.isEventDispatchThread();
        if (isShowing()) {
            fFrame.getRootPane().setDefaultButton(button);
        } else {
            fDefaultButton = button;
        }
    }

    public Insets getInsets() {
        // Needs an existing frame; the insets come from FigureInsetsUtilities.
        return FigureInsetsUtilities.getWindowInsets(fFrame);
    }

    // -------------------------------------------------------------------------
    // FigureNotificationHandler
    // -------------------------------------------------------------------------

    public void handleNotification(final FigureNotification notification) {
        // The handler owns the successor link; setNotificationSuccessor and
        // getNotificationSuccessor only delegate to it.
        fNotificationHandler.handleNotification(notification);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(final FigureNotificationHandler notificationHandler) {
        fNotificationHandler.setNotificationSuccessor(notificationHandler);
    }

    // -------------------------------------------------------------------------
    // Toolbar Preferred Size Changed
    // -------------------------------------------------------------------------

    public void fireToolbarContainerEvent(final int h) {
       // Every toolbar height report, measured or computed, ends up as a FigureToolBarNotification
       // here.
       final FigureToolBarNotification notif = new FigureToolBarNotification(h);
       handleNotification(notif);
    }

    /**
     * Reports the container's current laid-out height, or 0 when there is no container; needs an
     * existing frame.
     */
    public void fireToolbarContainerEvent() {
        final DTToolBarContainer toolbarContainer = getToolBarContainer();
        int h = 0;
        if (toolbarContainer != null) {
            h = toolbarContainer.getHeight();
        }
        fireToolbarContainerEvent(h);
    }

    public void fireToolbarPreferredHeight(final JToolBar[] bars, final boolean forceNotification) {
        // With a frame, bars and forceNotification are ignored and the container's preferred
        // height is reported.
        if (isShowing()) {
            if (getToolBarContainer() != null) {
                fireToolbarContainerPreferredHeight();
            }
        } else if (bars != null && bars.length > 0) {
            // When the frame is not yet showing, computes the height manually.
            int toolbarHeight = 0;
            // Example: bars of preferred height 25 and 30 with forceNotification give 55, plus 2
            // for the one gap, plus 2 more, so 59 is reported; null or empty bars with no frame
            // report nothing.
            for (JToolBar bar : bars) {
                toolbarHeight += bar.getPreferredSize().height;
            }
            // Add 2 pixels of spacing between adjacent toolbars.
            toolbarHeight += 2 * (bars.length - 1);
            if (forceNotification) {
                toolbarHeight += 2;
            }
            
            fireToolbarContainerEvent(toolbarHeight);
        }
    }

    // Fires a toolbar event using the preferred height.
    protected void fireToolbarContainerPreferredHeight() {
        // Uses preferred rather than current height, so addNotify can report it before layout has
        // sized the container.
        final DTToolBarContainer toolbarContainer = getToolBarContainer();
        if (toolbarContainer != null) {
            final int h = toolbarContainer.getPreferredSize().height;
            fireToolbarContainerEvent(h);
        }
    }


    // ToolbarContainer listener class
    private class ToolbarContainerAdapter extends ComponentAdapter {
        public void componentResized(final ComponentEvent e) {
            // If shown
            if (fFrameShown) {
                fireToolbarContainerEvent();
            }
        }
    }

    private class FigureFrameKeyAdapter implements KeyListener {

        FigureFrameKeyAdapter() { }
        
        public void keyPressed(final KeyEvent e) {
            // Each of the three key callbacks forwards the raw event unchanged.
            fNotificationHandler.sendJavaEventNotification(e);
        }

        public void keyTyped(final KeyEvent e) {
            fNotificationHandler.sendJavaEventNotification(e);
        }

        public void keyReleased(final KeyEvent e) {
            fNotificationHandler.sendJavaEventNotification(e);
        }
    }

    /**
     * Tracks whether the frame is shown.
     */
    private class FigureFrameAdapter extends ComponentAdapter {
        public void componentShown(final ComponentEvent e) {
            // Driven by the frame's component events, since this adapter is added to the frame in
            // createFigurePeerFrame.
            fFrameShown = true;
        }
        public void componentHidden(final ComponentEvent e) {
            fFrameShown = false;
        }
    }
    
    /**
     * Full-screen listener.
     */
    private class FigureFrameFullScreenListener implements MJFrame.FullScreenListener {
        public void fullScreenStateChanged(final MJFrame source, final boolean fullscreen) {
            final FigureFullscreenNotification.EnterExit enterExitState;
            // The boolean maps to ENTERED or EXITED, and the notification carries the source frame
            // as its window.
            enterExitState = fullscreen ? FigureFullscreenNotification.EnterExit.ENTERED :
                                          FigureFullscreenNotification.EnterExit.EXITED;
            final FigureFullscreenNotification fsNotif = new FigureFullscreenNotification(enterExitState, source);
            
            handleNotification(fsNotif);
        }
    }

}
