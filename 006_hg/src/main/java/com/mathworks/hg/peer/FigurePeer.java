/*
 * Abstract base for a figure window peer that links the ML thread, which issues requests, to the
 * Swing event dispatch thread (EDT), which owns the window. Most setters have two phases. A doPre*
 * step runs on the calling thread, records state and decides whether to go on. Then an
 * HGPeerRunnable queued with HGUtils.invokeLater runs the matching do* step on the EDT against the
 * FigureClient built by the subclass factory. The client sends notifications back into the inner
 * FigurePeerNotificationHandler, which turns them into typed events for listeners. Window style is
 * held twice: fCurrentWindowStyle belongs to the EDT, and fMLWindowStyle is written at once on the
 * ML thread.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.NativeHG;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Callback;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.modality.ModalManagerImpl;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.desk.DTClientEvent;
import com.mathworks.widgets.desk.Desktop;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public abstract class FigurePeer implements HGPeerQueueUser, FigureNotificationHandler, FigureValidator,
                                            UIComponentParentWithLayout {
    /**
     * One manager shared by all peers; the next field copies its current setting once per
     * instance, so a later ulwc call affects only peers created after it.
     */
    private static LightWeightManager sLightWeightManager = new LightWeightManager();

    private boolean fUseLightWeightContainer = sLightWeightManager.useLightWeightContainer();

    /**
     * Null until doInitializePeer runs on the EDT and null again after disposal, which is why many
     * methods test it before use.
     */
    protected FigureClient fFigureClient;

    /**
     * Set only when a FigureComponentContainerNotification arrives. Until then it is null, and
     * context menus, ActiveX controls and component cleanup that rely on it cannot work.
     */
    private ComponentContainer fComponentContainer;

    /**
     * Capacity 5, growing by 3. After every add or remove the whole vector is handed to the
     * client, so the client always gets the complete current set rather than a delta.
     */
    private Vector<JToolBar>   fFigureToolBars = new Vector<JToolBar>(5, 3);

    /**
     * Holds the activation flags that isWindowShowing reads and the window listeners registered
     * through add/removeFigurePeerWindowListener.
     */
    private FigureWindowActiveState  fFigWindowActiveState  = new FigureWindowActiveState();

    private FigurePeerNotificationHandler fNotificationHandler = new FigurePeerNotificationHandler();

    /**
     * Parallel to fJavaComponentListeners: slot i holds the component added under the constraint
     * that maps to index i, and listener i targets it.
     */
    private Component[]  fJavaComponents = FigureJavaComponentListener.createComponentArray();

    /**
     * Field initializers run in textual order, so this subclass factory is called before
     * fJavaComponentListeners needs the handler, and before the subclass constructor body has run.
     */
    protected WindowRectHandler fWindowRectHandler = createWindowRectHandler();
    private FigureJavaComponentListener[] fJavaComponentListeners = FigureJavaComponentListener.createComponentListeners(fWindowRectHandler);

    // Current state of the figure
    private boolean            fFigureIsBeingDestroyed = false;
    /**
     * Written on the EDT by doSetWindowState, by WINDOW_STATE_CHANGED events and by fullscreen
     * notifications; getWindowState and the maximize checks read it.
     */
    protected FigureWindowState fCurrentWindowState = FigureWindowState.NORMAL;
    /**
     * When the window becomes maximized or fullscreen, the pending flag is set and
     * fMaximizedBounds is cleared. The next bounds report stores the window rect there, and
     * doSetWindowRect compares new requests against it.
     */
    private boolean fMaximizedBoundsPending = false;
    private Rectangle fMaximizedBounds = null;

    /**
     * Global switch read by the constructor: while it is false, every new peer is created
     * show-disabled.
     */
    private static boolean    sShowFigureWindows = true;
    /**
     * One-way flag: setShowDisabled lets it go from false to true only before the figure has been
     * shown.
     */
    private boolean    fShowDisabled = false;

    /**
     * Gates delivery of mouse, key and activation events; only enableListeners and
     * disableListeners change it, and both push the close-request state to the client as well.
     */
    private boolean            fListenersEnabled             = false;
    /**
     * Written on the ML thread by doPreSetTitle and read on the EDT by doSetTitle, so the EDT step
     * applies whatever title was stored last.
     */
    private String             fTitle           = "Figure";
    /**
     * Static defaults used at initialization; sDesktop is looked up once, by the first peer that
     * initializes.
     */
    private static String      sGroupName       = "Figures";
    private static Desktop     sDesktop         = null;
    private String             fGroupName;
    private Desktop            fDesktop;
    /**
     * Last requested resizable setting. show() applies it, and doSetWindowState reads it to refuse
     * maximizing a window that is not resizable.
     */
    private boolean            fPendingResizeState = true;
    /**
     * True while docking is in progress (set by doSetWindowStyle(DOCKED) or clientDocking, cleared
     * by clientDocked or show). While it is true, a docked figure still accepts window rect
     * requests.
     */
    private boolean            fDockPending = false;
    /**
     * Visibility as last requested from the ML thread; it is set before the queued EDT work runs
     * and decides whether toolbar and menubar height changes recompute bounds at once.
     */
    private boolean            fFigureVisible = false;

    protected BlockedOnPositionState fBlockedOnPositionState;

    // Offscreen rendering state
    private boolean fOffscreenRendering = false;

    // Invariant of current state of the backing model.
    //  DO NOT modify this state except on the EDT.
    protected WindowStyle fCurrentWindowStyle = WindowStyle.UNSET;

    // Description:
    // The ML thread accesses this state to set properties and must get the true model value.
    //  This value is updated on the ML thread immediately without waiting for the event to get done
    //  on the EDT.
    private WindowStyle fMLWindowStyle = WindowStyle.UNSET;

    /**
     * Fallback minimum and maximum tracking sizes. On Windows, doInitializePeer overwrites them
     * with the values the native getters report.
     */
    static int sCXMin = 20;
    static int sCYMin = 20;
    static int sCXMaxTrack = 5000;
    static int sCYMaxTrack = 5000;

    //
    // List of listeners
    //  Access under the FigurePeer lock
    //
    private transient EventListenerList fFigurePeerListeners = new EventListenerList();
    /**
     * Copy-on-write list: add and remove replace the reference with a modified clone, so
     * fireMouseWheelEvent can walk the vector it captured without holding the lock.
     */
    private transient Vector figureMouseWheelListeners;

    /**
     * Each sXxx id below goes to HGPeerRunnable, and getUserMethodDescription maps it to
     * sLogMessages at the same offset. A new id needs its message appended at the matching
     * position and sLastMethodIndex moved; for example sSetTitle is 10 and sLogMessages[10] is
     * "setTitle".
     */
    private static final int sFirstMethodIndex = 0;

    protected static final int sAddComponent              = sFirstMethodIndex + 0;
    protected static final int sRemoveComponent           = sFirstMethodIndex + 1;
    protected static final int sSetFigureVisible          = sFirstMethodIndex + 2;
    protected static final int sDisposeFigure             = sFirstMethodIndex + 3;
    protected static final int sShowMenuBar               = sFirstMethodIndex + 4;
    protected static final int sHideMenuBar               = sFirstMethodIndex + 5;
    protected static final int sSetWindowRect             = sFirstMethodIndex + 6;
    protected static final int sSetWindowOuterRect        = sFirstMethodIndex + 7;
    protected static final int sSetWindowStyle            = sFirstMethodIndex + 8;
    protected static final int sSetWindowResizable        = sFirstMethodIndex + 9;
    protected static final int sSetTitle                  = sFirstMethodIndex + 10;
    protected static final int sSetDockable               = sFirstMethodIndex + 11;
    protected static final int sCreateFigurePeer          = sFirstMethodIndex + 12;
    protected static final int sCauseExpose               = sFirstMethodIndex + 13;
    protected static final int sShowSeparator             = sFirstMethodIndex + 14;
    protected static final int sSetWindowCursor           = sFirstMethodIndex + 15;
    protected static final int sReplaceUicontrol          = sFirstMethodIndex + 16;
    protected static final int sSetGroupName              = sFirstMethodIndex + 17;
    protected static final int sSetDesktopGroup           = sFirstMethodIndex + 18;
    protected static final int sSetDefaultButton          = sFirstMethodIndex + 19;
    protected static final int sCreateFigureHidden        = sFirstMethodIndex + 20;
    protected static final int sSetMaximized        = sFirstMethodIndex + 21;
    protected static final int sSetMinimized        = sFirstMethodIndex + 22;
    protected static final int sSetVisual           = sFirstMethodIndex + 23;
    protected static final int sAddSceneServerPeer        = sFirstMethodIndex + 24;
    protected static final int sSetBackgroundColor        = sFirstMethodIndex + 25;
    protected static final int sSetName                   = sFirstMethodIndex + 26;
    protected static final int sUnlockWindowOuterRect = sFirstMethodIndex + 27;
    protected static final int sSetWindowState = sFirstMethodIndex + 28;

    /**
     * Must equal the highest id above (28), so that the 29 entries of sLogMessages line up with
     * ids 0 to 28.
     */
    private static final int sLastMethodIndex            = sFirstMethodIndex + 28;

    private static final String[] sLogMessages = {"addComponent", "removeComponent", "setFigureVisible", "disposeFigure",
        "showMenuBar", "hideMenuBar", "setWindowRect", "setWindowOuterRect", "setWindowStyle", "setWindowResizable",
        "setTitle", "setDockable", "createFigurePeer", "causeExpose", "showTopSeparator", "setWindowCursor",
        "replaceUIcontrol", "setGroupName", "setDesktopGroup", "setDefaultButton", "createFigureHidden", "setMaximized",
        "setMinimized", "setVisual", "addSceneServerPeer", "sSetBackgroundColor", "setName", "unlockWindowOuterRect",
        "setWindowState"};

    static {
        initializeFigurePeer();
    }

    /**
     * Holds the value returned by registerInterest in a static array, so it stays referenced for
     * as long as the class is loaded.
     */
    private static Object[] sInterestCookies = new Object[1];

    private boolean fWindowExposePending = false;
    private final ArrayList<FigurePeerPaintEvent> fPaintEventList = new ArrayList<FigurePeerPaintEvent>();

    static {
        // Registration happens only when the MATLAB engine is available and not in standalone
        // mode; otherwise the cookie stays null and BreakpointDispatch is never called.
        if (Matlab.isMatlabAvailable()) {
            if (!Matlab.isStandaloneMode()) {
                sInterestCookies[0] = new Matlab().registerInterest(1,
                                                                    67108864,
                                                                    new BreakpointDispatch()
                );
            }
        }
    }

    /**
     * On completion it queues demodalizeAll on the EDT and then unblocks the AWT thread straight
     * away on the notifying thread, so the unblock happens before the queued demodalize runs.
     */
    private static class BreakpointDispatch implements CompletionObserver {
        public void completed(int nInterestID, Object obj) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ModalManagerImpl.getInstance().demodalizeAll();
                }
            });
            FigureRenderLocker.unblockAwtThread();
        }
    }

    /**
     * Posted once per mouse wheel event, after the plain MouseWheelListeners have run, with the
     * event as its only argument.
     */
    private Callback fMouseWheelCallback = new Callback();

    private boolean            fCloseRequestEnabled = false;

    /**
     * Time at which isWindowShowing began waiting; 0 means no wait is in progress, and the
     * timeouts fire only while it is positive.
     */
    private long fLastFalseReturnTime = 0;

    private long fChildWindowHandle;

    public static final int UICONTROLBACKGROUND_OS = 0;
    public static final int UICONTROLBACKGROUND_COMPATIBLE = 1;
    /**
     * Holds one of the two constants above; setUIControlBackgroundCompatibilityMode ignores any
     * other value.
     */
    private int fUIControlBackgroundMode = UICONTROLBACKGROUND_OS;

    protected boolean isListenersEnabled(){
        return fListenersEnabled;
    }

    /**
     * Turns showing of figure windows on or off.
     *
     * @return the previous value
     */
    protected static boolean sfw(boolean showFigureWindows) {
        // Enabling windows while AWT is headless fails this assertion only when assertions are on;
        // otherwise the value is swapped and the previous setting is returned.
        if (GraphicsEnvironment.isHeadless() && showFigureWindows) {
            assert false;
        }
        boolean ret = sShowFigureWindows;
        sShowFigureWindows = showFigureWindows;
        return ret;
    }

    protected boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    /**
     * Checks in order: same value does nothing, false while headless throws HeadlessException, a
     * shown figure or an already-true flag throw AssertionError. Only false to true before showing
     * gets through. During construction fFigureClient is still null, so disableShow is skipped and
     * initializeClient receives fShowDisabled instead.
     */
    protected void setShowDisabled(boolean showDisabled) {
        if (showDisabled == fShowDisabled) {
        } else if (!showDisabled && isHeadless()) {
            throw new HeadlessException("Can't make showDisabled false when AWT is headless");
        } else if (fFigureVisible) {
            throw new AssertionError("Can't modify showDisabled after figure has been shown");
        } else if (fShowDisabled) {
            throw new AssertionError("Can't make showDisabled false after showDisabled has been set");
        } else {
            fShowDisabled = showDisabled;
            if (fFigureClient != null) {
                try {
                    // invokeAndWait makes the client's disableShow finish before this method
                    // returns; any failure is rethrown as an AssertionError that wraps the cause.
                    AWTUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            fFigureClient.disableShow();
                        }
                    });
                } catch (Throwable t) {
                    throw new AssertionError(t);
                }
            }
        }
    }

    public boolean isShowDisabled() {
        return fShowDisabled;
    }

    /**
     * Computes bean info for the peer classes once at class load; the Introspector caches the
     * results, and any exception is swallowed so class loading continues.
     */
    private static void initializeFigurePeer() {
        try {
            Introspector.getBeanInfo(FigurePeer.class);
            Introspector.getBeanInfo(MenuPeer.class);
            Introspector.getBeanInfo(ToolbarPeer.class);
            Introspector.getBeanInfo(ToolToggleButtonPeer.class);
            Introspector.getBeanInfo(ToolPushButtonPeer.class);
            Introspector.getBeanInfo(Echo.class);
        } catch (Exception e) {
        }
    }

    /**
     * Runs only the field initializers: no client is created and doInitializePeer is not called.
     */
    public FigurePeer() {
    }

    /**
     * Create a figure with the target visual and show setting.
     */
    public FigurePeer(int visual, boolean showDisabled) throws Throwable {
        // A null desktop makes doInitializePeer fall back to the shared desktop.
        this(null, visual, showDisabled);
    }

    /**
     * Create a figure with the target desktop, visual and show setting.
     */
    public FigurePeer(final Desktop desktop, final int visual, boolean showDisabled) throws Throwable {
        // showDisabled is forced true if any of three conditions holds; for example
        // showDisabled=false with figure windows switched off by sfw(false) gives true.
        // doInitializePeer then runs synchronously on the EDT, and any Throwable is printed and
        // rethrown, so a failed initialization fails the constructor.
        if (fFigureClient != null) {
            assert false;
        }
        setShowDisabled(showDisabled || !sShowFigureWindows || isHeadless());
        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    doInitializePeer(desktop, visual);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies the values into the statics so that later getCXMin-style calls fall back to them when
     * the native library is not loaded.
     */
    private static void cacheWindowsMinMaxSizes(int xmin, int ymin, int xmaxTrack, int ymaxTrack) {
        sCXMin = xmin;
        sCYMin = ymin;
        sCXMaxTrack = xmaxTrack;
        sCYMaxTrack = ymaxTrack;
    }

    /**
     * Order matters: native init, then creation of the client with this peer as its notification
     * successor, then desktop and group defaults, then initializeClient. The window rect handler
     * receives the frame proxy last, after initializeClient has been asserted to have produced it.
     */
    protected void doInitializePeer(Desktop desktop, int visual) {
        NativeHG.init();
        if (PlatformInfo.isWindows()) {
            cacheWindowsMinMaxSizes(getCXMin(), getCYMin(), getCXMaxTrack(), getCYMaxTrack());
        }

        // The desktop argument may still be null here, because the fallback to sDesktop happens
        // further down; the static group name is passed because fGroupName is assigned only
        // afterwards.
        fFigureClient = createFigureClient(desktop, sGroupName, useLightWeightContainer(), fTitle, visual);
        // Client notifications now flow into handleNotification and from there to
        // fNotificationHandler.
        fFigureClient.setNotificationSuccessor(this);

        fBlockedOnPositionState = createBlockedOnPositionState();
        fGroupName = sGroupName;
        // Only the first peer to initialize fetches the desktop and parents the figures group to
        // it; later peers reuse the stored desktop.
        if (sDesktop == null) {
            sDesktop = MatlabDesktopServices.getDesktop();
            FiguresGroup.getInstance().setParentDesktop(sDesktop);
        }
        fDesktop = (null != desktop) ? desktop : sDesktop;

        // setAccessibleFigureName returns without effect if the client has no axis component yet.
        setAccessibleFigureName(getAxisComponent());

        fFigureClient.initializeClient(visual, fShowDisabled);
        assert (fFigureClient.getFrameProxy() != null);
        fWindowRectHandler.setFigureClient(fFigureClient);
        fWindowRectHandler.setFrameProxy(fFigureClient.getFrameProxy());
    }


    /**
     * Called once, on the EDT, from doInitializePeer.
     */
    protected abstract BlockedOnPositionState createBlockedOnPositionState();

    // implemented in every platform to return window rect handler
    protected abstract WindowRectHandler createWindowRectHandler();

    /**
     * Receives the static group name and the current fTitle, whose default is "Figure", at
     * creation time.
     */
    protected abstract FigureClient createFigureClient(Desktop fDesktop, String fGroupName, boolean useLightWeight, String fTitle, int visual);


    /**
     * Requests focus for the axis component of the figure.
     */
    public void requestFocus() {
        // Does nothing before initialization or after disposal, when there is no client.
        if (fFigureClient != null) {
            fFigureClient.requestFocusInAxis();
        }
    }

    // FigureValidator interface
    public FigureValidator getParentFigureValidator() {
        // The figure is the root of the validator chain, so it returns itself.
        return this;
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    /**
     * Ids outside 0 to 28 give null; for example 27 gives "unlockWindowOuterRect".
     */
    public String getUserMethodDescription(int methodIndex) {
        String str = null;
        if (methodIndex >= sFirstMethodIndex && methodIndex <= sLastMethodIndex)
            str = sLogMessages[methodIndex - sFirstMethodIndex];

        // should never be null
        return str;
    }

    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    private boolean isWindowActiveSinceLastShow() {
        return fFigWindowActiveState.isWindowActiveSinceLastShow();
    }

    void setWindowActiveSinceLastShow(boolean isActive) {
        fFigWindowActiveState.setWindowActiveSinceLastShow(isActive);
    }

    void setActivatedEventReceived(boolean activatedEventReceived) {
        fFigWindowActiveState.setActivatedEventReceived(activatedEventReceived);
    }

    /**
     * Set when an expose is requested while the figure is not showing or not yet active. Window
     * notification type 2 or the timeout in isWindowShowing clears it, and causeExposeIfActive
     * replays it.
     */
    void setWindowExposePending(boolean status) {
        fWindowExposePending = status;
    }

    boolean isWindowExposePending() {
        return fWindowExposePending;
    }

    /**
     * Validate the figure frame.
     */
    public void validateFigure() {
        // The thread check applies only with assertions enabled; a call before initialization does
        // nothing.
        assert SwingUtilities.isEventDispatchThread() : "Must call validateFigure from event dispatch thread";
        // validate and repaint the Figure Peer Frame
        if (fFigureClient != null) {
            fFigureClient.validateFigure();
        }
    }

    // FigurePeer Listeners
    public abstract void addFocusListener(FocusListener l);

    public abstract void removeFocusListener(FocusListener l);

    // FigurePeer Paint Listener API
    public synchronized void removeFigurePeerPaintListener(FigurePeerPaintListener l) {
        // Add and remove synchronize on this, while the fire methods do not; EventListenerList
        // copies its array on each change, so a fire that is already iterating keeps the snapshot
        // it took.
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerPaintListener", this);
        fFigurePeerListeners.remove(FigurePeerPaintListener.class, l);
    }

    public synchronized void addFigurePeerPaintListener(FigurePeerPaintListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerPaintListener", this);
        fFigurePeerListeners.add(FigurePeerPaintListener.class, l);
    }

    /**
     * The list is pruned of events listeners have already consumed before the new one is appended,
     * so it holds only unconsumed events plus the latest. Listeners are called outside the list
     * lock.
     */
    protected void fireFigurePeerPaintEvent(FigurePeerPaintEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerPaintEvent", this);
        synchronized (fPaintEventList) {
            removeConsumedEvents(fPaintEventList);
            fPaintEventList.add(e);
        }

        // Send paint events to listeners
        for (FigurePeerPaintListener listener : fFigurePeerListeners.getListeners(FigurePeerPaintListener.class)) {
            listener.figurePeerPaintEvent(e);
        }
    }

    /**
     * Returns null rather than an empty iterator when no events are stored. The shallow clone is
     * taken under the lock and filtered outside it, so the iterator can still be empty if every
     * event was consumed in the meantime; removing through it does not touch fPaintEventList.
     */
    public ListIterator getExposeEvents() {
        ArrayList clonedList = null;
        synchronized (fPaintEventList) {
            if (fPaintEventList.isEmpty()) {
                return null;
            }
            clonedList = (ArrayList)fPaintEventList.clone();
        }

        removeConsumedEvents(clonedList);

        return clonedList.listIterator();
    }

    /**
     * Uses the iterator's own remove so that deleting while walking does not throw
     * ConcurrentModificationException.
     */
    private static void removeConsumedEvents(ArrayList list) {
        ListIterator li = list.listIterator();
        while (li.hasNext()) {
            FigurePeerPaintEvent paintEvent = (FigurePeerPaintEvent)li.next();
            if (paintEvent.isConsumed()) {
                li.remove();
            }
        }
    }

    // FigurePeer Component Listener API
    public synchronized void removeFigurePeerComponentListener(FigurePeerComponentListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerComponentListener", this);
        fFigurePeerListeners.remove(FigurePeerComponentListener.class, l);
    }

    public synchronized void addFigurePeerComponentListener(FigurePeerComponentListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerComponentListener", this);
        fFigurePeerListeners.add(FigurePeerComponentListener.class, l);
    }

    /**
     * Listeners are called in registration order on the caller's thread; a listener that throws
     * stops delivery to the ones after it.
     */
    protected void fireFigurePeerComponentEvent(FigurePeerComponentEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerComponentEvent", this);
        // Send component events to listeners
        for (FigurePeerComponentListener listener : fFigurePeerListeners.getListeners(FigurePeerComponentListener.class)) {
            listener.figurePeerComponentEvent(e);
        }
    }

    // FigurePeer Focus Listener API
    public synchronized void removeFigurePeerFocusListener(FigurePeerFocusListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerFocusListener", this);
        fFigurePeerListeners.remove(FigurePeerFocusListener.class, l);
    }

    public synchronized void addFigurePeerFocusListener(FigurePeerFocusListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerFocusListener", this);
        fFigurePeerListeners.add(FigurePeerFocusListener.class, l);
    }

    protected void fireFigurePeerFocusEvent(FigurePeerFocusEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerFocusEvent", this);
        // Send Figure Peer Focus listener events
        for (FigurePeerFocusListener listener : fFigurePeerListeners.getListeners(FigurePeerFocusListener.class)) {
            listener.figurePeerFocusEvent(e);
        }
    }

    // FigurePeer Accelerator Key Listener API

    public synchronized void removeFigurePeerAcceleratorKeyListener(FigurePeerAcceleratorKeyListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerAcceleratorKeyListener", this);
        fFigurePeerListeners.remove(FigurePeerAcceleratorKeyListener.class, l);
    }

    public synchronized void addFigurePeerAcceleratorKeyListener(FigurePeerAcceleratorKeyListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerAcceleratorKeyListener", this);
        fFigurePeerListeners.add(FigurePeerAcceleratorKeyListener.class, l);
    }

    protected void fireFigurePeerAcceleratorKeyEvent(KeyEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerAcceleratorKeyEvent", this);
        // Send Figure Peer Accelerator Key listener events
        for (FigurePeerAcceleratorKeyListener ackl : fFigurePeerListeners.getListeners(FigurePeerAcceleratorKeyListener.class)) {
            ackl.figurePeerAcceleratorKeyEvent(e);
        }
    }

    // FigurePeer Key Listener API

    public synchronized void removeFigurePeerKeyListener(FigurePeerKeyListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerKeyListener", this);
        fFigurePeerListeners.remove(FigurePeerKeyListener.class, l);
    }

    public synchronized void addFigurePeerKeyListener(FigurePeerKeyListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerKeyListener", this);
        fFigurePeerListeners.add(FigurePeerKeyListener.class, l);
    }

    protected void fireFigurePeerKeyEvent(KeyEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerKeyEvent", this);
        // Send Figure Peer Key listener events
        for (FigurePeerKeyListener kl : fFigurePeerListeners.getListeners(FigurePeerKeyListener.class)) {
            kl.figurePeerKeyEvent(e);
        }
    }

    // FigurePeer Mouse Listener API

    public synchronized void removeFigurePeerMouseListener(FigurePeerMouseListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerMouseListener", this);
        fFigurePeerListeners.remove(FigurePeerMouseListener.class, l);
    }

    public synchronized void addFigurePeerMouseListener(FigurePeerMouseListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerMouseListener", this);
        fFigurePeerListeners.add(FigurePeerMouseListener.class, l);
    }

    /**
     * Reached from handleMouseEvent for presses and releases, and from notifyMousePress, which
     * bypasses the enabled check.
     */
    private void fireFigurePeerMouseEvent(FigurePeerMouseEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerMouseEvent", this);
        // Send Figure Peer Mouse listener events
        for (FigurePeerMouseListener listener : fFigurePeerListeners.getListeners(FigurePeerMouseListener.class)) {
            listener.figurePeerMouseEvent(e);
        }
    }

    // FigurePeer Button Motion Listener API

    public synchronized void removeFigurePeerButtonMotionListener(FigurePeerButtonMotionListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerButtonMotionListener", this);
        fFigurePeerListeners.remove(FigurePeerButtonMotionListener.class, l);
    }

    public synchronized void addFigurePeerButtonMotionListener(FigurePeerButtonMotionListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerButtonMotionListener", this);
        fFigurePeerListeners.add(FigurePeerButtonMotionListener.class, l);
    }

    protected void fireFigurePeerButtonMotionEvent(FigurePeerMouseEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerButtonMotionEvent", this);
        // Send Figure Peer Button Motion listener events
        for (FigurePeerButtonMotionListener bml : fFigurePeerListeners.getListeners(FigurePeerButtonMotionListener.class)) {
            bml.figurePeerButtonMotionEvent(e);
        }
    }

    // FigurePeer Scroll Wheel Listener API

    public synchronized void removeFigurePeerScrollWheelListener(FigurePeerScrollWheelListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerScrollWheelListener", this);
        fFigurePeerListeners.remove(FigurePeerScrollWheelListener.class, l);
    }

    public synchronized void addFigurePeerScrollWheelListener(FigurePeerScrollWheelListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerScrollWheelListener", this);
        fFigurePeerListeners.add(FigurePeerScrollWheelListener.class, l);
    }

    protected void fireFigurePeerScrollWheelEvent(FigurePeerScrollWheelEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerScrollWheelEvent", this);
        // Send Figure Peer Scroll Wheel listener events
        for (FigurePeerScrollWheelListener sl : fFigurePeerListeners.getListeners(FigurePeerScrollWheelListener.class)) {
            sl.figurePeerScrollWheelEvent(e);
        }
    }

    /**
     * Removes a listener for figure native window notifications.
     * The implementations of this method and the fire method must be synchronized on "this".
     */
    public synchronized void removeFigurePeerWindowListener(FigurePeerWindowListener l) {
        // Window listeners live in fFigWindowActiveState rather than fFigurePeerListeners, so its
        // figureOpened, figureActivated and related calls deliver to them.
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerWindowListener", this);
        fFigWindowActiveState.removeFigurePeerWindowListener(l);
    }

    /**
     * Adds a listener for figure native window notifications.
     * The implementations of this method and the fire method must be synchronized on "this".
     */
    public synchronized void addFigurePeerWindowListener(FigurePeerWindowListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerWindowListener", this);
        fFigWindowActiveState.addFigurePeerWindowListener(l);
    }

    /**
     * Removes a listener for figure window style notifications.
     * The implementations of this method and the fire method must be synchronized on "this".
     */
    public synchronized void removeFigurePeerWindowStyleListener(FigurePeerWindowStyleListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerWindowStyleListener", this);
        fFigurePeerListeners.remove(FigurePeerWindowStyleListener.class, l);
    }

    /**
     * Adds a listener for figure window style notifications.
     * The implementations of this method and the fire method must be synchronized on "this".
     */
    public synchronized void addFigurePeerWindowStyleListener(FigurePeerWindowStyleListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerWindowStyleListener", this);
        fFigurePeerListeners.add(FigurePeerWindowStyleListener.class, l);
    }

    /**
     * The ML-side model style is updated before any listener runs, so a listener that calls
     * isWindowDockedML already sees the new style. An unknown style int maps to UNSET.
     */
    protected void fireFigurePeerWindowStyleEvent(FigurePeerWindowStyleEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerWindowStyleEvent", this);
    
        // synchronize update of model state with fire of change for
        // consistent behavior.
        updateModelWindowStyleState(WindowStyle.convertInt(e.fStyle));

        for (FigurePeerWindowStyleListener l : fFigurePeerListeners.getListeners(FigurePeerWindowStyleListener.class)) {
            l.figurePeerWindowStyleEvent(e);
        }
    }

    /**
     * Written from the ML thread (setWindowStyle, disposeFigure) and from the EDT (style events),
     * with no lock around it.
     */
    private void updateModelWindowStyleState(WindowStyle newStyle) {
        fMLWindowStyle = newStyle;
    }

    private WindowStyle getModelWindowStyleState() {
        return fMLWindowStyle;
    }

    /**
     * Removes a listener for figure native window state notifications.
     * The implementations of this method and the fire method must be synchronized on "this".
     */
    public synchronized void removeFigurePeerWindowStateListener(FigurePeerWindowStateListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerWindowStateListener", this);
        fFigurePeerListeners.remove(FigurePeerWindowStateListener.class, l);
    }

    /**
     * Adds a listener for figure native window state notifications.
     * The implementations of this method and the fire method must be synchronized on "this".
     */
    public synchronized void addFigurePeerWindowStateListener(FigurePeerWindowStateListener l) {
        DebugUtilities.logMessage(288, "FigurePeer.addFigurePeerWindowStateListener", this);
        fFigurePeerListeners.add(FigurePeerWindowStateListener.class, l);
    }

    private void fireFigurePeerWindowStateEvent(FigurePeerWindowStateEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerWindowStateEvent", this);
        for (FigurePeerWindowStateListener l : fFigurePeerListeners.getListeners(FigurePeerWindowStateListener.class)) {
            l.figurePeerWindowStateEvent(e);
        }
    }

    public Callback getMouseWheelCallback() {
        return fMouseWheelCallback;
    }

    /**
     * <code>removeMouseWheelListener</code>
     * @param l  - The listener to remove
     */

    public synchronized void removeMouseWheelListener(MouseWheelListener l) {
        // Does nothing if the listener was never added or the list was never created; otherwise it
        // publishes a new vector without it.
        DebugUtilities.logMessage(288, "FigurePeer.removeMouseWheelListener", this);
        if (figureMouseWheelListeners != null && figureMouseWheelListeners.contains(l)) {
            Vector v = (Vector) figureMouseWheelListeners.clone();
            v.removeElement(l);
            figureMouseWheelListeners = v;
        }
    }

    /**
     * <code>addMouseWheelListener</code> Adds the listener unless it is already registered.
     * @param l - A MouseWheelListener to add
     */

    public synchronized void addMouseWheelListener(MouseWheelListener l) {
        // The first add creates a vector of capacity 2. A duplicate leaves the field untouched and
        // the unused clone is dropped.
        DebugUtilities.logMessage(288, "FigurePeer.addMouseWheelListeners", this);
        Vector v = (figureMouseWheelListeners == null) ?
            new Vector(2) : (Vector) figureMouseWheelListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            figureMouseWheelListeners = v;
        }
    }

    /**
     * The field is read once into a local, so adds or removes during this pass do not change who
     * is called. The callback is posted even when there are no listeners.
     */
    protected void fireMouseWheelEvent(MouseWheelEvent e) {
        DebugUtilities.logMessage(544, "FigurePeer.fireMouseWheelEvent", this);
        if (figureMouseWheelListeners != null) {
            Vector listeners = figureMouseWheelListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                MouseWheelListener lst = (MouseWheelListener) listeners.elementAt(i);
                lst.mouseWheelMoved(e);
            }
        }
        fMouseWheelCallback.postCallback(new Object[]{e});
    }

    /**
     * Idempotent. Turning listeners off forces the client's close request off whatever
     * fCloseRequestEnabled says; enableListeners restores the stored value.
     */
    private void disableListeners() {
        DebugUtilities.logMessage(288, "FigurePeer.disableListeners", this);
        if (!fListenersEnabled)
            return;

        fListenersEnabled = false;
        // When Listeners are being disabled we set the close request to off
        //  until it is enabled again.
        fFigureClient.setCloseRequestEnabled(false);
        DebugUtilities.logMessage(256, "Listeners disabled", this);
    }

    /**
     * Pushes the remembered fCloseRequestEnabled to the client, so a setCloseRequestEnabled made
     * while listeners were off takes effect now.
     */
    private void enableListeners() {
        DebugUtilities.logMessage(288, "FigurePeer.enableListeners", this);
        if (fListenersEnabled)
            return;

        fListenersEnabled = true;
        fFigureClient.setCloseRequestEnabled(fCloseRequestEnabled);
        DebugUtilities.logMessage(32, "fListenersEnabled " + fListenersEnabled, this);
        DebugUtilities.logMessage(256, "Listeners enabled", this);
    }

    private static String styleString(FigurePeer.WindowStyle currentWindowStyle) {
        String style = "(unknown)";
        switch (currentWindowStyle) {
            case MODAL:
                style = "(modal)";
                break;
            case NORMAL:
                style = "(normal)";
                break;
            case DOCKED:
                style = "(docked)";
                break;
            case DOCKED_HIDDEN:
                style = "(docked-hidden)";
                break;
            case UNSET:
                style = "(unset)";
                break;
            default: break;
        }
        return style;
    }

    /**
     * Setup the owner window to the style listed in setting.
     * @param setting The integer representation of {@link WindowStyle}
     */
    public void setWindowStyle(final int setting) {
        // An unknown int converts to UNSET, and fails an assertion when assertions are on. The
        // model style is updated at once so that ML-side reads see it before the EDT catches up:
        // setWindowStyle(1) followed by showFigure picks the modal visibility mode even if the EDT
        // step has not run.
        final FigurePeer.WindowStyle requestedWindowStyle = FigurePeer.WindowStyle.convertInt(setting);

        if (doPreSetWindowStyle(requestedWindowStyle)) {

            // Updates an internal model state on the ML thread
            // This is used to load M-code state properly.
            updateModelWindowStyleState(requestedWindowStyle);

            //Dispatch the requested change on the queue
            //  for eventual update of the front-end.
            HGUtils.invokeLater(new HGPeerRunnable(FigurePeer.this, sSetWindowStyle, 7) {
                                    public void run() {
                                        doSetWindowStyle(requestedWindowStyle);
                                    }
                                }
            );
        }
    }

    /**
     * Return the current window style.
     * @return The current window style listed as an integer from {@link WindowStyle}
     */

    private int getWindowStyle() {
        // Reports the EDT-side style; for example DOCKED gives 2.
        return fCurrentWindowStyle.value();
    }

    /**
     * Return true if the current window style is docked.
     */

    boolean isWindowDocked() {
        // Reads the EDT-side style, which can lag behind requests queued from the ML thread;
        // DOCKED and DOCKED_HIDDEN both count as docked.
        FigurePeer.WindowStyle curWinStyle = fCurrentWindowStyle;
        return (curWinStyle == FigurePeer.WindowStyle.DOCKED || curWinStyle == FigurePeer.WindowStyle.DOCKED_HIDDEN);
    }


    /**
     * Return true if the model window style is docked.
     */

    boolean isWindowDockedML() {
        // ML-thread counterpart: it reads fMLWindowStyle, which setWindowStyle updates without
        // waiting for the EDT.
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from Matlab thread";

        FigurePeer.WindowStyle curWinStyle = getModelWindowStyleState();
        return (curWinStyle == FigurePeer.WindowStyle.DOCKED || curWinStyle == FigurePeer.WindowStyle.DOCKED_HIDDEN);
    }

    /**
     * Enable or disable resizable on the current window.
     * @param wantResizable Turn resizable on or off for the current window.
     */
    void setResizable(final boolean wantResizable) {
        // Nothing is queued when doPreSetWindowResizable returns false, either because the window
        // is docked or because the subclass defers the change until show().
        if (doPreSetWindowResizable(wantResizable)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowResizable, 7) {
                                    public void run() {
                                        doSetWindowResizable(wantResizable);
                                    }
                                }
            );
        }
    }

    /**
     * Show or hide the top separator of the window.
     * @param showsep Set true to show the separator.
     */

    public void showTopSeparator(final boolean showsep) {
        // The frame proxy is repainted so the separator change shows at once; if the client was
        // disposed before this runs, the request is only logged.
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowSeparator, 7, false) {
                                public void run() {
                                    if (fFigureClient != null) {
                                        fFigureClient.showClientTopSeparator(showsep);
                                        fFigureClient.getFrameProxy().repaint();
                                    } else {
                                        DebugUtilities.logMessage(16, "FigurePeer.showTopSeparator unsuccessful. No fFigureClient", this);
                                    }
                                }
                            }
        );
    }

    /**
     * Add a full hg uicontrol peer to the figure client.
     * @param component - The component to add.
     */
    public void addUIcontrol(Component component, int style) {
        // Forwarded directly on the calling thread without queuing, and ignored when there is no
        // client; the same holds for the remove and replace methods below.
        if(fFigureClient != null) {
            fFigureClient.addUIcontrol(component, style);
        }
    }

    /**
     * Removes a full hg uicontrol peer from the figure client.
     * @param component - The component to remove.
     */
    public void removeUIcontrol(Component component) {
        if(fFigureClient != null ) {
            fFigureClient.removeUIcontrol(component);
        }
    }

    /**
     * Replace a full hg uicontrol peer within the figure client.
     * @param oldUicontrol - The component to remove.
     * @param newUicontrol - The component to add.
     */
    public void replaceUIcontrol(AbstractUicontrolPeer oldUicontrol, AbstractUicontrolPeer newUicontrol) {
        if (fFigureClient != null) {
            fFigureClient.replaceUIcontrol(oldUicontrol, newUicontrol);
        }
    }

    /**
     * Do Nothing by default. Can be used to perform postprocess tasks.
     */
    public void postProcessAddUIcontrol(AbstractUicontrolPeer child) {
    }

   /**
    * Do nothing by default. Can be used to perform postprocess tasks.
    */
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer child) {
    }
    

    /**
     * Set the default "Return" push button.
     */
    void setDefaultButton(final PushButtonPeer peer) {
        // A null peer is rejected by doPreSetDefaultButton, so nothing is queued.
        if (doPreSetDefaultButton(peer)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDefaultButton, 7) {
                                    public void run() {
                                        doSetDefaultButton(peer);
                                    }
                                }
            );
        }
    }

    boolean doPreSetDefaultButton(PushButtonPeer peer) {
        DebugUtilities.logMessage(32, "FigurePeer.setDefaultButton ", this);

        if (peer == null) {
            return false;
        } else {
            return true;
        }
    }

    void doSetDefaultButton(PushButtonPeer peer) {
        // The peer's component is cast to JButton; a component of any other type throws
        // ClassCastException on the EDT.
        JButton button = (JButton)peer.getComponentPeer();
        fFigureClient.getFrameProxy().setDefaultButton(button);
    }

    public FigureChild addchild(Component c) {
        DebugUtilities.logMessage(32, "FigurePeer.add(Component)", this);
        // Forwarded directly on the calling thread; the client must exist.
        return fFigureClient.addchild(c);
    }

    public FigureChild addchild(FigureChild c) {
        DebugUtilities.logMessage(32, "FigurePeer.add(FigureChild)", this);
        // The assertion limits FigureChild additions to table and tree peers.
        assert (c instanceof UitablePeer || c instanceof UITreePeer);

        return fFigureClient.addchild(c);
    }

    public void remove(FigureChild c) {
        DebugUtilities.logMessage(32, "FigurePeer.remove(FigureChild)", this);
        fFigureClient.removechild(c);
    }

    public Component addchild(final JComponent comp, final String constraint) {
        DebugUtilities.logMessage(32, "FigurePeer.add(Component,String)", this);
        // doPreAdd runs on the calling thread and records the component in its slot at once, while
        // the Swing insertion is queued. The component is returned before it is in the hierarchy.
        if (doPreAdd(comp, constraint)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent, 4, false) {
                                    public void run() {
                                        doAdd(comp, constraint);
                                    }
                                }
            );
        }
        return comp;
    }

    /**
     * "Overlay" components skip slot tracking. For any other constraint the previous occupant of
     * the slot is detached first, then the new component is stored and its ancestor listener
     * attached. A null constraint throws NullPointerException, and an unmapped one (-1) throws
     * ArrayIndexOutOfBoundsException once assertions are off.
     */
    boolean doPreAdd(JComponent comp, String name) {
        DebugUtilities.logMessage(32, "FigurePeer.add(Component,String)", this);
        // Replace any component registered for the same constraint.

        if (!name.equals("Overlay")) {
            int componentIndex = FigureJavaComponentListener.getComponentIndexFromConstraint(name);

            assert componentIndex != -1;

            cleanupJavaComponent(fJavaComponents[componentIndex]);
            fJavaComponents[componentIndex] = comp;
            fJavaComponentListeners[componentIndex].setTarget(comp);

            comp.addAncestorListener(fJavaComponentListeners[componentIndex]);
        }
        return true;
    }

    /**
     * Both paths insert at index 0, and in Swing the component at index 0 paints on top. Overlays
     * go into the figure panel container, whose layout must be FigureOverlayLayout; the rest go
     * into the content pane under their constraint.
     */
    Component doAdd(JComponent comp, String constraint) {
        DebugUtilities.logMessage(64, "Start add run", this);

        if (constraint.equals("Overlay")) {
            assert (fFigureClient.getFigurePanelContainer().getLayout() instanceof FigureOverlayLayout);
            fFigureClient.getFigurePanelContainer().add(comp, constraint, 0);
        } else {
            fFigureClient.getContentPane().add(comp, constraint, 0);

            int componentIndex = FigureJavaComponentListener.getComponentIndexFromConstraint(constraint);

            assert componentIndex != -1;
        }

        DebugUtilities.logMessage(64, "Done add run", this);
        return comp;
    }

    /**
     * The parent is captured before removal, so afterwards the code can still tell that the
     * component lived in the content pane and free its tracked slot.
     */
    public void remove(final Component c) {
        DebugUtilities.logMessage(32, "FigurePeer.remove(Component)", this);
        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveComponent, 5, false) {
            public void run() {
                Container parent = c.getParent();
                if (parent != null) {
                    UIPanel.removeFrom(parent.getParent(), parent, c);
                }
                if (parent == fFigureClient.getContentPane()) {
                    cleanupJavaComponent(c);
                }
            }
        });
    }

    /**
     * Set a cursor for the frame proxy.
     */

    void setCursor(final Cursor c) {
        // Queued; does nothing if the client has gone by the time it runs.
        DebugUtilities.logMessage(32, "FigurePeer.setCursor", this);
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowCursor, 7) {
            public void run() {
                if (fFigureClient != null) {
                    fFigureClient.setCursor(c);
                }
            }
        });
    }

    /**
     * Runs directly on the calling thread; Vector.add does not check for duplicates, so adding a
     * toolbar twice lists it twice.
     */
    void addToolBar(JToolBar toolbar) {
        DebugUtilities.logMessage(32, "FigurePeer.addToolBar", this);
        fFigureToolBars.add(toolbar);
        fFigureClient.setClientToolBars(fFigureToolBars);
        setAccessibleToolbarName(toolbar);
    }

    /**
     * Returns early after disposal, when the vector has been nulled.
     */
    void removeToolBar(JToolBar toolbar) {
        DebugUtilities.logMessage(32, "FigurePeer.removeToolBar", this);
        if (fFigureToolBars == null)
            return;

        fFigureToolBars.remove(toolbar);

        // A separate window holding the toolbar, other than the figure window, gets disposed
        Window toolbarWindow = SwingUtilities.getWindowAncestor(toolbar);

        fFigureClient.setClientToolBars(fFigureToolBars);
        // The ancestor was looked up before the client's toolbar list was replaced. If it is a
        // window other than the figure window, it is disposed.
        if (toolbarWindow != null && toolbarWindow != fFigureClient.getWindow()) {
            toolbarWindow.dispose();
        }
    }

    /**
     * Returns null without a client; otherwise the menubar's accessible name is refreshed from the
     * current title on every call.
     */
    MJMenuBar getMenuBar() {
        DebugUtilities.logMessage(32, "FigurePeer.getMenuBar", this);
        MJMenuBar menuBar = null;
        if (fFigureClient != null) {
            menuBar = fFigureClient.getMenuBar();
            setAccessibleMenubarName(menuBar);
        }
        return menuBar;
    }

    /**
     * Coordinates are relative to the component container's component, which must already have
     * been supplied by notification.
     */
    protected void doShowContextMenuInComponentContainer(final JPopupMenu menu, final int x, final int y) {
        menu.show(fComponentContainer.getComponent(), x, y);
    }

    public abstract void doShowContextMenu(final JPopupMenu menu, final int x, final int y);

    /**
     * Hides the popup first and then returns focus to the axis component.
     */
    void doHideContextMenu(JPopupMenu popupMenu) {
        assert SwingUtilities.isEventDispatchThread();
        popupMenu.setVisible(false);
        requestFocus();
    }

    /**
     * Set the title for the figure frame proxy.
     * @param title The new title string.
     */
    void setTitle(final String title) {
        // The title is stored on the calling thread and the EDT step reads fTitle, so two quick
        // calls both apply the second title. The accessible name is refreshed at the same time.
        if (doPreSetTitle(title)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTitle, 7) {
                                    public void run() {
                                        doSetTitle();
                                    }
                                }
            );
        }
    }

    boolean doPreSetTitle(final String title) {
        assert !SwingUtilities.isEventDispatchThread();
        DebugUtilities.logMessage(32, "FigurePeer.setTitle " + title, this);

        fTitle = title;
        return true;
    }

    void doSetTitle() {
        fFigureClient.setClientTitle(fTitle);
        setAccessibleFigureName(getAxisComponent());
    }

    /**
     * Set the name for the figure frame proxy.
     * @param namestr The new name string.
     */
    void setName(final String namestr) {
        if (doPreSetName(namestr)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetName, 7) {
                                    public void run() {
                                        doSetName(namestr);
                                    }
                                }
            );
        }
    }

    /**
     * Always accepts, so setName always queues.
     */
    static boolean doPreSetName(final String name) {
        return true;
    }

    void doSetName(String name) {
        fFigureClient.setName(name);
    }

    /**
     * Set the dockable type for the figure frame proxy.
     * @param dockable Boolean to turn docking on or off.
     */
    void setDockable(final boolean dockable) {
        if (doPreSetDockable(dockable)) {
            HGUtils.invokeLater(new HGPeerRunnable(FigurePeer.this, sSetDockable, 7) {
                                    public void run() {
                                        doSetDockable(dockable);
                                    }
                                }
            );
        }
    }

    boolean doPreSetDockable(boolean dockable) {
        assert !SwingUtilities.isEventDispatchThread() : "Must call setDockable from MATLAB thread";
        DebugUtilities.logMessage(32, "FigurePeer.setDockable", this);
        return true;
    }

    void doSetDockable(boolean dockable) {
        fFigureClient.setClientDockable(dockable);
    }

    //
    // Close request defintions
    void setCloseRequestEnabled(boolean enabled) {
        // Always remembered, but forwarded to the client only while listeners are enabled. For
        // example, enabling it while the figure is hidden leaves the client off until showing the
        // figure enables listeners.
        fCloseRequestEnabled = enabled;
        if (fListenersEnabled) {
            fFigureClient.setCloseRequestEnabled(enabled);
        }
    }

    void vetoFigureClose() {
        fFigureClient.vetoClientClose();
    }

    /**
     * Get the icon for the figure frame.
     */

    public ImageIcon getFigureIcon() {
        // Returns the icon held statically by FigureClientProxy, not one kept per figure.
        return FigureClientProxy.getClientIcon();
    }

    /**
     * Set the icon for the figure frame.
     */

    public void setFigureIcon(ImageIcon icon) {
        fFigureClient.setClientIcon(icon);
    }

    /**
     * Set the group name for this window.
     * @param gname - The group to join.
     */

    public void setGroupName(final String gname) {
        // The group name is stored on the calling thread, and the EDT step applies fGroupName
        // rather than its argument, so the most recent request wins.
        if (doPreSetGroupName(gname)) {
            HGUtils.invokeLater(new HGPeerRunnable(FigurePeer.this, sSetGroupName, 7) {
                                    public void run() {
                                        doSetGroupName(gname);
                                    }
                                }
            );
        }
    }

    boolean doPreSetGroupName(final String gname) {
        DebugUtilities.logMessage(32, "FigurePeer.setGroupName", this);
        fGroupName = gname;
        return true;
    }

    /**
     * Listeners, and with them the close request, are switched off while the client moves groups
     * and switched back on only if they were on before. isShowing passes the current visibility
     * along.
     */
    void doSetGroupName(String gname) {
        boolean isListening = fListenersEnabled;
        disableListeners();
        fFigureClient.setGroupName(fGroupName, isShowing());
        if (isListening) {
            enableListeners();
        }
    }

    /*
     * Get the group name for this window.
     */

    public String getGroupName() {
        return fGroupName;
    }

    /**
     * Set the desktop and group name.
     * @param newDT - The desktop.
     * @param gname - The group name to move the window to.
     */

    public void setDesktopGroup(final Desktop newDT, final String gname) {
        if (doPreSetDesktopGroup(newDT, gname)) {
            HGUtils.invokeLater(new HGPeerRunnable(FigurePeer.this, sSetDesktopGroup, 7) {
                                    public void run() {
                                        doSetDesktopGroup(newDT, gname);
                                    }
                                }
            );
        }
    }

    boolean doPreSetDesktopGroup(final Desktop desktop, final String gname) {
        DebugUtilities.logMessage(32, "FigurePeer.setDesktopGroup", this);
        fDesktop = desktop;
        fGroupName = gname;
        return true;
    }

    /**
     * The assertion fails if a later setDesktopGroup replaced fDesktop before this runnable ran;
     * the client receives whatever fDesktop and fGroupName hold now.
     */
    void doSetDesktopGroup(Desktop desktop, String gname) {
        assert fDesktop == desktop;
        boolean isListening = fListenersEnabled;
        disableListeners();
        fFigureClient.setGroupName(fDesktop, fGroupName, isShowing());
        if (isListening) {
            enableListeners();
        }
    }

    /**
     * Get the desktop for this figure.
     */

    public Desktop getDesktop() {
        return fDesktop;
    }

    //
    // Routing methods for mouse, context menu and key model events
    //
    private void handleFigureMouseEvent(final MouseEvent e) {
        // A press gives the axis focus and commits any field being edited before dispatch, so
        // button-down handlers see the committed value. Events from the figure itself always
        // request the button-down function.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
            // Commit editable component to retain any changes made by user
            FigureEditableComponentManager.commitCurrentEditableComponent();
        }
        handleMouseEvent(e, null, true);
    }

    /**
     * Mutates the event in place. It adds the window rect origin and, when docked, the container
     * location: window at (100,50), docked container at (10,20) and event point (5,5) become
     * (115,75).
     */
    private void translatePointToContainerCoodinates(MouseEvent e) {
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        e.translatePoint(fWindowRectHandler.getBounds().x, fWindowRectHandler.getBounds().y);
        if (fCurrentWindowStyle == WindowStyle.DOCKED) {
            Point containerLoc = fFigureClient.getContainerLocation();
            e.translatePoint(containerLoc.x, containerLoc.y);
        }
    }

    /**
     * An event that is already a FigurePeerMouseEvent is reused as it is, ignoring pt and
     * fireButtonDownFcn; any other event is wrapped using pt when given. Presses and releases go
     * to mouse listeners, drags and moves to button-motion listeners, and all other ids are
     * dropped.
     */
    private void handleMouseEvent(final MouseEvent event, final Point pt, final boolean fireButtonDownFcn) {
        if (fListenersEnabled) {
            Point point = null;
            int which;

            FigurePeerMouseEvent e = null;
            if (event instanceof FigurePeerMouseEvent) {
                e = (FigurePeerMouseEvent)event;
            } else {
                point = (pt != null) ? pt : event.getPoint();
                which = EventUtilities.getButtonEx(event);
                e = new FigurePeerMouseEvent(event.getComponent(), which, fireButtonDownFcn,
                                             event.getID(), event.getWhen(),
                                             point.x, point.y,
                                             event.getXOnScreen(), event.getYOnScreen(),
                                             event.getModifiers(), event.getClickCount(),
                                             event.isPopupTrigger()
                );
            }
            // The coordinates of a mouse event are relative to the target component that generated the mouse event.
            // Listeners expect coordinates with respect to the top-level container.
            translatePointToContainerCoodinates(e);

            switch (e.getID()) {
              case MouseEvent.MOUSE_PRESSED:
              case MouseEvent.MOUSE_RELEASED:
                  fireFigurePeerMouseEvent(e);
                  break;
              case MouseEvent.MOUSE_DRAGGED:
              case MouseEvent.MOUSE_MOVED:
                  fireFigurePeerButtonMotionEvent(e);
                  break;
              default:
            }
        }
    }

    /**
     * A wheel event whose rotation is 0 is ignored. Otherwise it is wrapped as for mouse events,
     * translated to container coordinates and sent to the scroll wheel listeners.
     */
    private void handleMouseWheelEvent(final MouseWheelEvent event, final Point pt) {
        if (fListenersEnabled) {
            if (event.getWheelRotation() == 0) {
                return;
            }
            FigurePeerScrollWheelEvent e = null;
            Point point = null;
            if (event instanceof FigurePeerScrollWheelEvent) {
                e = (FigurePeerScrollWheelEvent) event;
            } else {
                point = (pt != null) ? pt : event.getPoint();
                e = new FigurePeerScrollWheelEvent(event.getComponent(),
                                                   event.getID(), event.getWhen(), event.getModifiers(),
                                                   point.x, point.y,
                                                   event.getXOnScreen(), event.getYOnScreen(),
                                                   event.getClickCount(), event.isPopupTrigger(),
                                                   event.getScrollType(),
                                                   event.getScrollAmount(),
                                                   event.getWheelRotation()
                );
            }
            translatePointToContainerCoodinates(e);
            fireFigurePeerScrollWheelEvent(e);
        }
    }

    /**
     * Methods for setting and clearing current edit fields.
     */
    static void setCurrentEdit(EditTextPeer edit) {
        assert edit != null : "use clearCurrentEdit instead.";
        FigureEditableComponentManager.setCurrentEditableComponent(edit);
    }

    /**
     * Delegates to the shared manager; setCurrentEdit does not accept null.
     */
    static void clearCurrentEdit(EditTextPeer edit) {
        FigureEditableComponentManager.clearCurrentEditableComponent(edit);
    }

    /**
     * to get the current Edit
     */
    public static EditTextPeer getCurrentEdit() {
        // Returns null when the current editable component is not an EditTextPeer.
        FigureEditableComponent component = FigureEditableComponentManager.getFigureEditableComponent();
        return component instanceof EditTextPeer ? (EditTextPeer) component : null;
    }


    //
    // Notification methods for enabling/disabling listening for Java UI events etc.
    //
    protected abstract void handleFigureBoundsNotification(FigureBoundsNotification notification);

    /**
     * An empty inner window rect (zero or negative width or height) suppresses the event; the
     * helper applies the same test to the outer rect.
     */
    private void handleMoveOrResize(boolean isMove, boolean fromEventQueue) {
        Rectangle outerRect = getWindowOuterRect();
        Rectangle fWindowRect = getWindowRect();
        if (fWindowRect.isEmpty()) {
            return;
        }

        handleFigureBoundsNotificationHelper(isMove, fromEventQueue, outerRect, fWindowRect);
    }

    /**
     * The first bounds report after a maximize stores the window rect as fMaximizedBounds. The
     * drawable rect is computed from a copy, so an override cannot alter windowRect. Moves send id
     * 100 and resizes 101; fromEventQueue is true only for client move/resize notifications.
     */
    protected void handleFigureBoundsNotificationHelper(boolean isMove, boolean fromEventQueue,
                                                      Rectangle outerRect, Rectangle windowRect) {
        if (outerRect.isEmpty()) {
            return;
        }
        if (fMaximizedBoundsPending) {
            fMaximizedBoundsPending = false;
            fMaximizedBounds = windowRect;
        }

        Rectangle drawableRect = getDrawableRectHelper(new Rectangle(windowRect));

        fireFigurePeerComponentEvent(new FigurePeerComponentEvent(
            fFigureClient.getFigurePanelContainer(),
            isMove ? 100 : 101,
            windowRect, outerRect,
            drawableRect, fromEventQueue)
        );
    }

    //
    // Listener enablement state methods.
    //

    private boolean isWindowActive() {
        return fFigWindowActiveState.isWindowActive();
    }

    /**
     * Replays an expose that was deferred; if the figure still is not showing and active,
     * doCauseExpose marks it pending again.
     */
    private void causeExposeIfActive() {
        // If we are waiting for expose on activated then cause it now because
        //  the active state has changed.
        if (isWindowExposePending()) {
            doCauseExpose(null);
        }
    }

    /**
     * The active position mode is set even for requests that are rejected. A docked window that is
     * not mid-dock refuses the rect; otherwise the request is recorded on the calling thread
     * before the EDT applies it.
     */
    private boolean preSetWindowRect(Rectangle bounds, boolean updateWindowRectHandlerState) {
        fWindowRectHandler.setActivePositionMode(updateWindowRectHandlerState);
        if (isWindowDocked() && !fDockPending) {
            return false;
        }
        fWindowRectHandler.presetBounds(bounds);
        return true;
    }

    private boolean preSetWindowOuterRect(Rectangle outerRect, boolean updateWindowRectHandlerState) {
        fWindowRectHandler.setActivePositionMode(updateWindowRectHandlerState);
        if (isWindowDocked() && !fDockPending) {
            return false;
        }
        fWindowRectHandler.presetOuterBounds(outerRect);
        return true;
    }

    /**
     * While maximized or fullscreen, a request that differs from the stored maximized bounds
     * restores NORMAL and tells listeners; if those bounds have not been captured yet, the state
     * is left as it is. A pending RESIZED wait is registered before setBounds, and a change fires
     * a component event that counts as a move only when the handler was waiting for MOVED.
     */
    private void doSetWindowRect(Rectangle bounds) {
        assert (SwingUtilities.isEventDispatchThread()) : "Must call doSetWindowRect from event dispatch thread";

        if (fCurrentWindowState == FigureWindowState.MAXIMIZED || fCurrentWindowState == FigureWindowState.FULLSCREEN) {
            if (fMaximizedBounds != null && !bounds.equals(fMaximizedBounds)) {
                doSetWindowState(FigureWindowState.NORMAL);
                // fire the expected window state event too.
                fireFigurePeerWindowStateEvent(new FigurePeerWindowStateEvent(fFigureClient.getWindow(), FigureWindowState.NORMAL, true));
            }
        }

        PositionEventType waitForResizeType = fWindowRectHandler.isWaitingForResize();
        if (waitForResizeType == PositionEventType.RESIZED) {
            fBlockedOnPositionState.startWaitForResize(waitForResizeType);
        }
        if (fWindowRectHandler.setBounds(bounds)) {
            boolean isMove = (waitForResizeType == PositionEventType.MOVED);
            handleMoveOrResize(isMove, false);
        }
    }

    /**
     * Same flow as doSetWindowRect, except that the maximized test compares the current inner
     * window rect, not the requested outer rect, with the stored maximized bounds.
     */
    private void doSetWindowOuterRect(Rectangle outerRect) {
        assert (SwingUtilities.isEventDispatchThread()) : "Must call doSetWindowOuterRect from event dispatch thread";

        if (fCurrentWindowState == FigureWindowState.MAXIMIZED || fCurrentWindowState == FigureWindowState.FULLSCREEN) {
            if (fMaximizedBounds != null && !getWindowRect().equals(fMaximizedBounds)) {
                doSetWindowState(FigureWindowState.NORMAL);
                // fire the expected window state event too.
                fireFigurePeerWindowStateEvent(new FigurePeerWindowStateEvent(fFigureClient.getWindow(), FigureWindowState.NORMAL, true));
            }
        }

        PositionEventType waitForResizeType = fWindowRectHandler.isWaitingForResize();
        if (waitForResizeType == PositionEventType.RESIZED) {
            fBlockedOnPositionState.startWaitForResize(waitForResizeType);
        }
        if (fWindowRectHandler.setOuterBounds(outerRect)) {
            boolean isMove = (waitForResizeType == PositionEventType.MOVED);
            handleMoveOrResize(isMove, false);
        }
    }

    protected void unlockWindowOuterRect() {
        assert (false);
    }

    /**
     * Set the size and position of a window for a Figure
     * or SceneServerPeer
     */
    protected void setWindowRect(int x, int y, int w, int h, boolean updateWindowRectHandlerState) {
        // The rectangle is built on the calling thread and captured by the runnable, so later
        // calls cannot change a request that is already queued.
        final Rectangle requestedClientRect = new Rectangle(x, y, w, h);
        if (preSetWindowRect(requestedClientRect, updateWindowRectHandlerState)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowRect, 7) {
                public void run() {
                    doSetWindowRect(requestedClientRect);
                }
            });
        }
    }

    /**
     * Set the figure outer rect
     */
    protected void setWindowOuterRect(int x, int y, int w, int h, boolean updateWindowRectHandlerState) {
        final Rectangle requestedOuterRect = new Rectangle(x, y, w, h);

        if (preSetWindowOuterRect(requestedOuterRect, updateWindowRectHandlerState)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowOuterRect, 7) {
                public void run() {
                    doSetWindowOuterRect(requestedOuterRect);
                }
            });
        }
    }

    /**
     * Create the figure frame and set the window status to invisible.
     */
    protected void doCreateFigureHidden() {
        // Acts only when no window exists yet. MODAL sets modality and falls through to the NORMAL
        // hidden show; DOCKED only prints a message, and DOCKED_HIDDEN or UNSET do nothing.
        // addNotify then creates the native peer and validate lays it out without showing it.
        assert (fFigureClient != null);
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        Window window = (Window)fFigureClient.getWindow();
        if (window == null) {
            switch (fCurrentWindowStyle) {
                case MODAL:{
                        fFigureClient.setModal(true);
                    }
                case NORMAL:{
                        fFigureClient.showClientHidden();
                        break;
                    }
                case DOCKED:{
                        System.out.println("Creating an invisible figure frame is currently not supported for docked figures");
                        break;}
                default:{
                    }
            }

            window = fFigureClient.getWindow();
            assert (window != null);
        }

        window.addNotify();
        window.validate();
    }

    boolean doPreCreateFigureHidden() {
        DebugUtilities.logMessage(32, "FigurePeer.doPreCreateFigureHidden", this);
        return true;
    }

    /**
     * Use this call to create a hidden java window.
     */
    protected void createFigureHidden() {
        // doPreCreateFigureHidden always accepts, so the EDT step is always queued.
        if (doPreCreateFigureHidden()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sCreateFigureHidden, 9) {
                public void run() {
                    doCreateFigureHidden();
                }
            });
        }
    }

    /**
     * Shows the client undocked and then moves focus into the axis.
     */
    protected void showUndockedFigure() {
        fFigureClient.showClient(false);
        requestFocus();
    }

    /**
     * The pending resizable state is applied first, so a setResizable made while hidden takes
     * effect on show. MODAL falls through to the NORMAL show. DOCKED_HIDDEN switches to DOCKED and
     * falls through, showing the figure docked, forcing it resizable and ending dock pending.
     */
    private void show() {
        DebugUtilities.logMessage(32, "FigurePeer.show()", this);

        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";

        doSetWindowResizable(fPendingResizeState);
        switch (fCurrentWindowStyle) {
            case MODAL:{
                    fFigureClient.setModal(true);
                }
            case NORMAL:{
                    showUndockedFigure();
                    break;
                }
            case DOCKED_HIDDEN:{
                    doSetWindowStyle(WindowStyle.DOCKED);
                }
            case DOCKED:{
                    DebugUtilities.logMessage(1024, "Docked: Show Client", this);
                    fFigureClient.showClient(true);
                    fFigureClient.setResizable(true);
                    fDockPending = false;
                    break;
                }

            default:{
                    DebugUtilities.logMessage(16, "5 Unrecognized window style: " + fCurrentWindowStyle, this);
                }
        }

        forcePaintEvent();
    }

    // Paints the axis component directly when there is no native window handle.
    private void forcePaintEvent() {
        // Paints only when the client reports a handle of -1; getNativeWindowHandle returns 0 when
        // there is no axis component, so nothing is painted in that case. paint receives a null
        // Graphics.
        runOnEDT(new Runnable() {
            public void run() {
                if (getNativeWindowHandle() == -1 && fFigureClient != null) {
                    Component clientComp = getAxisComponent();
                    if (clientComp != null) {
                        clientComp.paint(null);
                    }
                }
            }
        });
    }

    /**
     * The activated flag is cleared so that isWindowShowing waits for a fresh activation, and
     * fFigureVisible is set before the EDT work runs. The queue mode comes from the ML-side style:
     * a modal show uses 12, any other show 9, and a hide 10.
     */
    private void setFigureVisible(final boolean showFigure,final boolean raiseOnShow) {
        if (doPreSetFigureVisible(showFigure)) {
            DebugUtilities.logMessage(16384, "FigurePeer.setFigureVisible vis: " + showFigure + " raise " + raiseOnShow, this);
            setActivatedEventReceived(false);
            fFigureVisible = showFigure;
            int mode;
            if (showFigure) {
                if (getModelWindowStyleState() == FigurePeer.WindowStyle.MODAL) {
                    mode = 12;
                } else {
                    mode = 9;
                }
            } else {
                mode = 10;
            }
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetFigureVisible, mode) {
                public void run() {
                    doSetFigureVisible(showFigure,raiseOnShow);
                 }
            }
      );
        }
    }

    private void setFigureVisible(final boolean showFigure) {
        setFigureVisible(showFigure,false);
    }

  /**
   * Shows the figure and also raises the frame, though only a NORMAL-style figure is raised.
   */
  void toFront() {
        DebugUtilities.logMessage(32, "FigurePeer.toFront", this);
        setFigureVisible(true,true);
    }


    void showFigure() {
        DebugUtilities.logMessage(32, "FigurePeer.showFigure", this);
        setFigureVisible(true);
    }


    //
    // Description:
    //  Returns "True" if all of the conditions for showing the component are met and false otherwise.
    //
    public boolean isWindowShowing(boolean firstCall) {

        // Polling check. The clock starts only on a first call (firstCall true). If the conditions
        // hold but size or location is pending, the EDT is asked to recheck and false is returned.
        // If they are not met, after the timeout they are forced true: a first call at t=1000 that
        // is still unmet at t=1251 passes 1251-250 > 1000 and returns true.
        boolean showConditionsMet = isWindowActiveSinceLastShow() && !isWindowExposePending() && fFigWindowActiveState.isActivatedEventReceived();
        boolean returnMe = showConditionsMet;

        long currentTime = System.currentTimeMillis();

        // Set default timeOut value to 250 milliseconds
        int timeOut  = 250;

        // Set higher timeOut value on Unix
        if (PlatformInfo.isUnix()) {
            // Unix uses 2500 ms instead of 250 ms.
            timeOut = 2500;
        }
        // Register first call
        if (fLastFalseReturnTime == 0 && firstCall) {
            fLastFalseReturnTime = currentTime;
        }

        if (returnMe && fWindowRectHandler.isSizeLocationPending()) {
            // Size or location is still pending: get an updated size on the EDT and clear
            //  the pending status.
            fWindowRectHandler.recheckPendingLocationOrSizeOnEDT();

            // If the figure is still not showing after the timeOut time elapsed we stop
            //  waiting on location/size events and reset the last-false-return time.
            if (fLastFalseReturnTime > 0 && currentTime - timeOut > fLastFalseReturnTime) {
                // After the timeout the EDT gives up on the pending size or location, once it has
                // confirmed that it is still pending, and the clock restarts from now.
                runOnEDT(new Runnable() {
                    public void run() {
                        // Protect against calling updateInsets() and release if the size or
                        //  location is no longer pending
                        if (fWindowRectHandler.isSizeLocationPending()) {
                            fWindowRectHandler.updateInsets();
                            DebugUtilities.logMessage(16384, "Stop waiting for the right size or position", this);
                            fWindowRectHandler.releaseSizeLocationPending();
                        }
                    }
                });

                fLastFalseReturnTime = currentTime;
            }

            returnMe = false;

        // If the show conditions are still not met after the timeOut time has elapsed,
        //  stop waiting and treat the figure as showing.
        } else if (!showConditionsMet) {

            if (fLastFalseReturnTime > 0 && currentTime - timeOut > fLastFalseReturnTime) {
                DebugUtilities.logMessage(16384, "Stop waiting for windowActivated event", this);

                setActivatedEventReceived(true);
                setWindowActiveSinceLastShow(true);
                setWindowExposePending(false);
                returnMe = true;
                fLastFalseReturnTime = 0;
            }
        } else {
            // All show conditions are met.
            fLastFalseReturnTime = 0;
        }
        return returnMe;
    }

    /**
     * Becomes true as soon as disposeFigure is requested on the ML thread, before the EDT has
     * disposed anything.
     */
    boolean isBeingDestroyed() {
        DebugUtilities.logMessage(32, "isBeingDestroyed", this);
        return fFigureIsBeingDestroyed;
    }

    /**
     * False without a client, as is isHidden below.
     */
    boolean isShowing() {
        boolean returnMe = false;
        if (fFigureClient != null && fFigureClient.isShowing())
            returnMe = true;

        DebugUtilities.logMessage(32, "isShowing " + returnMe, this);

        return returnMe;
    }

    boolean isHidden() {
        boolean returnMe = false;
        if (fFigureClient != null && fFigureClient.isHidden())
            returnMe = true;

        DebugUtilities.logMessage(32, "isHidden " + returnMe, this);
        return returnMe;
    }


    /**
     * MODAL drops modality and falls through to the common hide; DOCKED_HIDDEN is already hidden.
     * In every case the active-since-last-show flag is cleared, so the next show waits for a new
     * activation.
     */
    private void hide() {
        DebugUtilities.logMessage(32, "FigurePeer.hide", this);
        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";

        switch (fCurrentWindowStyle) {
            case MODAL:{
                    fFigureClient.setModal(false);
                }
            case DOCKED:
            case NORMAL:{
                    DebugUtilities.logMessage(1024, "Hide client", this);
                    fFigureClient.hideClient();
                    break;}
            case DOCKED_HIDDEN:{
                    break;
                }
            default:{
                    DebugUtilities.logMessage(16, "6 Unrecognized window style: " + fCurrentWindowStyle, this);
                }
        }
        setWindowActiveSinceLastShow(false);
    }


    void hideFigure() {
        DebugUtilities.logMessage(32, "hideFigure ", this);
        setFigureVisible(false);
    }

    /**
     * After this, removeToolBar returns early, getWindowRect yields an empty rect, and
     * cleanupAllJavaComponents returns at once.
     */
    private void  nullOutReferences() {
        fFigureClient = null;
        fComponentContainer = null;
        fFigureToolBars = null;
        fFigurePeerListeners = null;
        figureMouseWheelListeners = null;
        fJavaComponents = null;
        fJavaComponentListeners = null;
        fWindowRectHandler = null;
    }

    void cleanup() {
        cleanupAllJavaComponents();
    }

    /**
     * Requires both the component container and the client. It empties their children, then clears
     * tracked slots 0 to 3; slot lookup uses fJavaComponents, not the hierarchy, so removed
     * components are still found.
     */
    void cleanupAllJavaComponents() {
        if (fComponentContainer == null || fFigureClient == null)
            return;

        fComponentContainer.getContainer().removeAll();
        if (fFigureClient != null) {
            fFigureClient.getContentPane().removeAll();
        }

        for (int componentIndex = 0; componentIndex <= 3; componentIndex++) {
            cleanupJavaComponent(fJavaComponents[componentIndex]);
        }
    }

    /**
     * A component not tracked in any slot is ignored; otherwise its ancestor listener is detached,
     * the listener's target cleared and the slot emptied.
     */
    void cleanupJavaComponent(Component component) {
        int componentIndex = FigureJavaComponentListener.getComponentIndex(component, fJavaComponents);
        if (componentIndex >= 0) {
            assert (component instanceof JComponent);
            ((JComponent)component).removeAncestorListener(fJavaComponentListeners[componentIndex]);
            fJavaComponentListeners[componentIndex].setTarget(null);
            fJavaComponents[componentIndex] = null;
        }
    }


    /**
     * Disposes the figure on the event dispatch thread.
     */
    void disposeFigure() {
        // The destroying flag and the UNSET model style are set on the ML thread at once, so
        // ML-side checks see the disposal before the EDT step runs.
        if (doPreDisposeFigure()) {
            updateModelWindowStyleState(WindowStyle.UNSET);
            HGUtils.invokeLater(new HGPeerRunnable(FigurePeer.this, sDisposeFigure, 1) {
                                    public void run() {
                                        doDisposeFigure();
                                    }
                                }
            );
        }
    }

    /**
     * The base version returns the rectangle it was given, unchanged.
     */
    protected Rectangle getDrawableRectHelper(Rectangle figureRect) {
        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";
        assert (figureRect != null);
        return figureRect;
    }

    Rectangle getDrawableRect() {
        DebugUtilities.logMessage(160, "FigurePeer.getDrawableRect", this);
        Rectangle r = getWindowRect();
        return getDrawableRectHelper(r);
    }

    /**
     * Falls back to an empty rect at the origin when the handler is gone after disposal or reports
     * no bounds.
     */
    protected Rectangle getWindowRect() {
        Rectangle windowRect = new Rectangle(0, 0, 0, 0);
        if (fWindowRectHandler != null) {
            Rectangle bounds = fWindowRectHandler.getBounds();
            if (bounds != null) {
                windowRect = bounds;
            }
        }
        return windowRect;
    }


    protected Rectangle getWindowOuterRect() {
        Rectangle outerRect = fWindowRectHandler.getOuterBounds();
        assert (outerRect != null);
        return outerRect;
    }

    /**
     * Uses the client's container size only when docking has finished; otherwise, or when the
     * client reports nothing, the screen size. Negative sizes clamp to 0, so a reported -1x300
     * becomes 0x300, and the origin is always (0,0).
     */
    Rectangle getContainerRect() {
        DebugUtilities.logMessage(160, "FigurePeer.getContainerRect", this);
        Dimension dimension = null;
        if (!fDockPending && fCurrentWindowStyle == FigurePeer.WindowStyle.DOCKED) {
            if (fFigureClient != null) {
                dimension = fFigureClient.getContainerSize();
            }
        }
        if (dimension == null) {
            dimension = Toolkit.getDefaultToolkit().getScreenSize();
        }
        if (dimension.height < 0) {
            dimension.height = 0;
        }
        if (dimension.width < 0) {
            dimension.width = 0;
        }
        Rectangle rect = new Rectangle(0, 0, dimension.width, dimension.height);
        return rect;
    }


    Point getContainerLocation() {
        assert (false);
        Point point = new Point();
        return point;
    }

    /**
     * Sends a synthetic press at (0,0) with no modifiers straight to mouse listeners, skipping
     * both the listener-enabled check and coordinate translation.
     */
    void notifyMousePress() {
        FigurePeerMouseEvent e = new FigurePeerMouseEvent(fComponentContainer.getComponent(), 0,
                FigurePeerMouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 0, false);
        fireFigurePeerMouseEvent(e);
    }

    /**
     * Adds each component's location while walking up the parents until one whose parent is the
     * component container. For a button at (10,10) in a panel at (50,40), a click at (3,4) becomes
     * (63,54).
     */
    private void translateComponentPointToFigurePoint(Component targetContainer, Point translatePoint){
        Component component = targetContainer;

        while (component != null) {
            Point location = component.getLocation();
            translatePoint.translate(location.x, location.y);
            if (component.getParent().equals(fComponentContainer.getContainer())) {
                break;
            }
            component = component.getParent();
        }
    }

    /**
     * getPoint returns a new Point, so the translation leaves the event itself unchanged; the
     * translated point goes to handleMouseEvent, which then adds the window origin.
     */
    public void handleUIControlMouseEvent(final MouseEvent event, final boolean fireButtonDown) {
        final Point translatePoint = event.getPoint();
        final Component targetContainer = event.getComponent();

        translateComponentPointToFigurePoint(targetContainer, translatePoint);

        if (targetContainer != null) {
            handleMouseEvent(event, translatePoint, fireButtonDown);
        } else {
            assert (false) : "Could not locate parent for figure child during mouse event dispatch.";
        }
    }

    public void handleUIControlMouseWheelEvent(final MouseWheelEvent event) {
        final Point translatePoint = event.getPoint();
        final Component targetContainer = event.getComponent();

        translateComponentPointToFigurePoint(targetContainer, translatePoint);
        handleMouseWheelEvent(event, translatePoint);
    }

    //
    // Active-X support.
    //

    /**
     * Get the native child window handle.
     */
    public long getNativeChildWindowHandle() {
        return fChildWindowHandle;
    }

    void setNativeChildWindowHandle(long pChild) {
        fChildWindowHandle = pChild;
    }

    /**
     * Returns the Active-X canvas on Windows, null on other platforms.
     * @return CActiveXCanvas
     */
    public ActiveXCanvas getActiveXCanvas() {
        // Only Windows gets a canvas from the subclass; elsewhere the assertion fails when enabled
        // and null is returned.
        assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
        ActiveXCanvas axc = null;
        if (PlatformInfo.isWindows()) {
            axc = getActiveXCanvasImpl();
        } else {
            assert false;
        }
        return axc;
    }

    protected abstract ActiveXCanvas getActiveXCanvasImpl();

    /**
     * On Windows the canvas is inserted at the front of the component container and its native
     * window is created afterwards, both inside one queued EDT step; other platforms do nothing.
     */
    protected void addActiveXControl(final ActiveXCanvas canvas) {
        assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
        if (PlatformInfo.isWindows()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent, 4) {
                                    public void run() {
                                        fComponentContainer.getContainer().add(canvas, null, 0);
                                        createHWNDForActiveXImpl(canvas);
                                    }
                                }
            );
        }
    }

    protected abstract void createHWNDForActiveXImpl(ActiveXCanvas canvas);

    /**
     * Uses runOnEDT rather than the HG queue, and does nothing off Windows.
     */
    public void removeActiveXControl(final ActiveXCanvas canvas) {
        assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
        if (PlatformInfo.isWindows()) {
            runOnEDT(new Runnable() {
                public void run() {
                    fComponentContainer.getContainer().remove(canvas);
                }
            });
        }
    }

    /**
     * Only direct children of the component container are checked; each ActiveXCanvas found has
     * its children painted.
     */
    private void refreshActiveXCanvases() {
        if (fComponentContainer != null) {
            int count = fComponentContainer.getContainer().getComponentCount();
            for (int i = 0; i < count; i++) {
                Component component = fComponentContainer.getContainer().getComponent(i);
                if (component instanceof ActiveXCanvas) {
                    ((ActiveXCanvas)component).paintChildren();
                }
            }
        }
    }

    //
    // Methods for controlling java-rendering state.
    //

    static void closeOpenMenus() {
        // Clearing the menu selection is queued on the EDT, while the edit commit runs at once on
        // the calling thread, so the commit happens before the menus close.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                }
            }
        );
        FigureEditableComponentManager.commitCurrentEditableComponent();
    }

    /**
     * Without an axis component nothing is locked and true is returned; otherwise true blocks and
     * false unblocks the AWT thread through FigureRenderLocker, whose result is returned.
     */
    boolean setRenderInProgress(boolean newValue) {
        boolean result = true;
        Component component = getAxisComponent();

        if (component == null) {
            DebugUtilities.logMessage(4096, "null axis component", this);
        } else if (newValue) {
            DebugUtilities.logMessage(4096, "calling block awt", this);
            result = FigureRenderLocker.blockAwtThread();
        } else {
            DebugUtilities.logMessage(4096, "calling unblock awt", this);
            result = FigureRenderLocker.unblockAwtThread();
        }

        DebugUtilities.logMessage(4096, "waiting ? " + result, this);
        return result;
    }

    /**
     * Returns 0 when there is no axis component, without asking the client.
     */
    public long getNativeWindowHandle() {
        DebugUtilities.logMessage(32, "FigurePeer.getNativeWindowHandle", this);
        if (getAxisComponent() != null)
            return fFigureClient.getNativeWindowHandle();

        return 0;
    }

    protected void setVisualImpl(final int isVisual) {
        assert (false);
    }

    void setVisual(final int isVisual) {
        DebugUtilities.logMessage(32, "FigurePeer.setVisual " + isVisual, this);
        assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";

        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisual, 7) {
            public void run() {
                setVisualImpl(isVisual);
            }
        });
    }

    /**
     * Returns null without an axis component; getGraphics below has no such guard and needs a
     * client.
     */
    Graphics getUIJGraphics() {
        DebugUtilities.logMessage(32, "FigurePeer.getUIJGraphics", this);
        if (getAxisComponent() != null) {
            return fFigureClient.getUIJGraphics();
        }
        return null;
    }

    Graphics getGraphics() {
        DebugUtilities.logMessage(32, "FigurePeer.getGraphics", this);
        Graphics g = fFigureClient.getGraphics();
        return g;
    }

    // lightweight manager methods

    /**
     * @param useLightWeight Whether or not to use lightweight components.
     * @return the previous value
     */
    public static boolean ulwc(boolean useLightWeight) throws LightWeightManager.InvalidConfigurationException {
        // The old value is read before the change, so if the manager throws, nothing has been
        // returned. Peers that already exist keep their own copy of the setting.
        boolean oldUseLightWeight = sLightWeightManager.useLightWeightContainer();
        sLightWeightManager.setUseLightWeightContainer(useLightWeight);
        return oldUseLightWeight;
    }

    /**
     * @return default value for useLightWeightContainer.
     */
    public static boolean defaultUseLightWeightContainer() {
        return sLightWeightManager.useLightWeightContainer();
    }

    /**
     * @return lightweight container indicator for this peer.
     */
    public boolean useLightWeightContainer() {
        return fUseLightWeightContainer;
    }

    public void doAddPreOperation() {
    }

    public void doAddPostOperation() {
    }

    public void doRemovePreOperation() {
    }

    public void doRemovePostOperation() {
    }

    /**
     * @return Component
     */
    public Component getAxisComponent() {
        // Safe to call before initialization and after disposal, when it returns null.
        return (fFigureClient != null) ? fFigureClient.getAxisComponent() : null;
    }

    public Container getFigurePanelContainer() {
        return fFigureClient.getFigurePanelContainer();
    }

    protected void setBackingStore(Image image) {
        // no-op
    }

    /**
     * Stored and forwarded to the client at once on the calling thread, without queuing.
     */
    void setOffscreenRendering(boolean doOffscreenRendering) {
        fOffscreenRendering = doOffscreenRendering;
        fFigureClient.setOffscreenRendering(doOffscreenRendering);
    }

    boolean getOffscreenRendering() {
        return fOffscreenRendering;
    }

    /**
     * Sets the destroying flag before the dispose is queued, so isBeingDestroyed is true while the
     * request waits.
     */
    private boolean doPreDisposeFigure() {
        DebugUtilities.logMessage(32, "FigurePeer.disposeFigure ", this);
        assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
        fFigureIsBeingDestroyed = true;
        return true;
    }

    /**
     * Order matters: hide if still showing, disable listeners, reset the style, remove the
     * components, approve and dispose the client, and only then null the references.
     * cleanupAllJavaComponents returns early when the client or container is null, so nulling them
     * sooner would skip the removals.
     */
    private void doDisposeFigure() {
        DebugUtilities.logMessage(64, "Start disposeFigure run", this);
        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";

        if (isShowing()) {
            DebugUtilities.logMessage(32, "doDisposeFigure Expected hideFigure to be called before disposeFigure.", this);
            doSetFigureVisible(false);
        }
        if (fListenersEnabled) {
            DebugUtilities.logMessage(32, "doDisposeFigure Expected disableListeners to be called before disposeFigure.", this);
            disableListeners();
        }

        fCurrentWindowStyle = WindowStyle.UNSET;
        cleanup();
        fFigureClient.approveClientClose();
        fFigureClient.disposeClient();

        nullOutReferences();

        DebugUtilities.logMessage(64, "Done disposeFigure run", this);
    }


    /**
     * On show, the window's current activity is copied into active-since-last-show, so a window
     * that is already active does not wait for that condition.
     */
    boolean doPreSetFigureVisible(boolean visible) {
        String showAction = "showFigure(pre)";
        if (!visible) {
            showAction = "hideFigure(pre)";
        }

        if (visible) {
            setWindowActiveSinceLastShow(isWindowActive());
        }

        DebugUtilities.logMessage(32, "FigurePeer." + showAction, this);

        assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";

        return true;
    }

    protected void doSetFigureVisible(boolean visible) {
        doSetFigureVisible(visible,false);
    }

    /**
     * Listeners are enabled before showing, so events raised by the show are delivered. A window
     * already showing and selected is marked as activated, and one showing but not selected is
     * brought to front; otherwise show() runs. On hide, listeners go off before the window hides,
     * and the close is then approved.
     */
    protected void doSetFigureVisible(boolean visible,final boolean raiseOnShow) {
        String showAction = "showFigure";
        if (!visible) {
            showAction = "hideFigure";
        }
        DebugUtilities.logMessage(64, "Start " + showAction + " run ", this);
        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";

        if (visible) {
            enableListeners();

            DebugUtilities.logMessage(16384, "FigurePeer.doSetFigureVisible to true", this);
            if (isShowing() && !isHidden()) {
                if(fFigureClient.isSelected()){
                    setActivatedEventReceived(true);
                }else{
                    bringFigureToFront();
                }
            } else {
                show();
            }
            // Raising applies only to the NORMAL style and only once the figure is actually
            // showing.
            if (fCurrentWindowStyle == WindowStyle.NORMAL && raiseOnShow) {
              if (isShowing()) {
                  fFigureClient.getFrameProxy().toFront();
              }
            }
        } else {
            disableListeners();
            hide();
            fFigureClient.approveClientClose();
        }
        DebugUtilities.logMessage(64, "Done " + showAction + " run", this);
    }

    protected void bringFigureToFront() {
         fFigureClient.toFront();
    }

    /**
     * The thread assertion applies only when the requested style differs from the EDT-side one; it
     * always returns true.
     */
    boolean doPreSetWindowStyle(FigurePeer.WindowStyle requestedWindowStyle) {
        DebugUtilities.logMessage(32, "FigurePeer.setWindowStyle", this);
        if (fCurrentWindowStyle != requestedWindowStyle) {
            assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
        }
        return true;
    }

    /**
     * A repeated style does nothing. Going to DOCKED drops any pending undocked size or location
     * wait and expects a docked-size notification. Any other target waits only when leaving
     * DOCKED: DOCKED to NORMAL waits, but NORMAL to MODAL and DOCKED_HIDDEN to NORMAL do not.
     * DOCKED_HIDDEN reaches the client as not docked and not modal.
     */
    void doSetWindowStyle(WindowStyle requestedWindowStyle) {
        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";
        if (fCurrentWindowStyle == requestedWindowStyle) {
            return;
        }

        // When switching between docked and undocked versions of the window we must
        //  not wait on location or size properties set in the other coordinate system.
        //
        if (requestedWindowStyle == WindowStyle.DOCKED) {
            fDockPending = true;
            fWindowRectHandler.releaseSizeLocationPending();

            //Flag that we will have to receive a notification with the docked size
            //  of the window.
            fBlockedOnPositionState.startWaitingForWindowStyle();

        // Undocking or keeping the dockable state unchanged.
        } else {
            fDockPending = false;

            //Flag that we will have to receive a notification with the undocked size
            //  of the window.
            if (fCurrentWindowStyle == WindowStyle.DOCKED) {
                fBlockedOnPositionState.startWaitingForWindowStyle();
            }
        }
        fCurrentWindowStyle = requestedWindowStyle;

        fFigureClient.setClientWindowStyle(requestedWindowStyle == WindowStyle.DOCKED,
                                      requestedWindowStyle == WindowStyle.MODAL);
    }


    /**
     * Docked windows, in either docked style, reject the request and log only when asked to turn
     * it off. Otherwise the value is stored, and the subclass decides whether to apply it now or
     * leave it for show().
     */
    boolean doPreSetWindowResizable(boolean wantResizable) {
        if (isWindowDocked()) {
            if (!wantResizable) {
                DebugUtilities.logMessage(16, "Cannot set resizable 'off' for docked windows.", this);
            }
            return false;
        }

        DebugUtilities.logMessage(32, "FigurePeer.doPreSetWindowResizable", this);
        assert (!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";

        // Store the pending resize state to apply when the window becomes visible.
        fPendingResizeState = wantResizable;

        //Apply the set command immediately or wait until performing the invokeLater.
        return shouldSetWindowResizableBeApplied();
    }

    protected abstract boolean shouldSetWindowResizableBeApplied();

    /**
     * Turning resizing off while DOCKED is ignored without being stored. In DOCKED_HIDDEN the
     * value is stored but not applied; otherwise both the client and the rect handler are updated.
     */
    protected void doSetWindowResizable(boolean wantResizable) {
        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";
        if (!wantResizable && fCurrentWindowStyle == WindowStyle.DOCKED) {
            DebugUtilities.logMessage(16, "Cannot set resizable 'off' for docked windows.", this);
            return;
        }

        // Store the pending resize state to apply when the window becomes visible.
        fPendingResizeState = wantResizable;
        if (fCurrentWindowStyle == WindowStyle.DOCKED_HIDDEN || fCurrentWindowStyle == WindowStyle.DOCKED) {
            //Nothing to do here.
            return;
        }

        fFigureClient.setResizable(wantResizable);
        fWindowRectHandler.setResizable(wantResizable);
    }

    /**
     * Paints through the client callback with no Graphics and refreshes ActiveX canvases when the
     * figure is showing and has been active since it was shown; otherwise the expose is marked
     * pending for activation or window-open to replay.
     */
    private void doCauseExpose(Rectangle figureRect) {
        DebugUtilities.logMessage(32, "FigurePeer.doCauseExpose()", this);

        if (isShowing() && isWindowActiveSinceLastShow()) {
            fFigureClient.paintCallback(null);
            refreshActiveXCanvases();
        } else {
            setWindowExposePending(true);
        }
    }

    void causeExpose(Rectangle figureRect) {
        DebugUtilities.logMessage(32, "FigurePeer.causeExpose()", this);

        HGUtils.invokeLater(new CauseExposeRunnable(this, figureRect));
    }

    /**
     * Carries the requested rectangle from the queuing thread to doCauseExpose on the EDT.
     */
    private class CauseExposeRunnable extends HGPeerRunnable {
        Rectangle fBounds = null;

        public CauseExposeRunnable(HGPeerQueueUser clientObj, Rectangle bounds) {
            super(clientObj, sCauseExpose, 11, false);

            fBounds = bounds;
        }

        public void run() {
            doCauseExpose(fBounds);
        }
    }


    // Enums
    protected enum WindowStyle {
        /**
         * These ints are the values setWindowStyle accepts and style events carry. convertInt
         * scans linearly, so an unknown value such as 5 returns UNSET, with an assertion failure
         * when assertions are on.
         */
        UNSET        (-1),
        NORMAL       (0),
        MODAL        (1),
        DOCKED       (2),
        DOCKED_HIDDEN(3);

        private final int fValue;
        WindowStyle(int value) {
            fValue = value;
        }

        public int value() {
            return fValue;
        }

        public static WindowStyle convertInt(int value) {
            for (WindowStyle style : WindowStyle.values()) {
                if (style.value() == value) {
                    return style;
                }
            }
            assert false;
            return UNSET;
        }
    }

    // Window Names for MCT Locator
    final protected static String sAccessFigureTitle = "Figure";
    final protected static String sAccessToolbar = "Toolbar";
    final protected static String sAccessMenubar = "Menubar";

    /**
     * The Component must be created
     * @param axisComponent
     */
    void setAccessibleFigureName(Component axisComponent) {
        // An empty or null title falls back to "Figure"; a title "Plot 1" becomes the accessible
        // name "Plot 1".
        if (axisComponent == null) {
            return;
        }

        String title = sAccessFigureTitle;
        if (null != fTitle && fTitle.length() > 0) {
            title = fTitle;
        }
        axisComponent.getAccessibleContext().setAccessibleName(title);
    }

    /**
     * The title gets " Toolbar" appended, falling back to "Figure Toolbar", and the same text is
     * used as name and description; the menubar method below does the same with " Menubar".
     */
    void setAccessibleToolbarName(JToolBar toolbar) {
        if (toolbar == null) {
            return;
        }
        String title = sAccessFigureTitle + " " + sAccessToolbar;
        if (null != fTitle && fTitle.length() > 0) {
            title = fTitle + " " + sAccessToolbar;
        }
        toolbar.getAccessibleContext().setAccessibleName(title);
        toolbar.getAccessibleContext().setAccessibleDescription(title);
    }

    void setAccessibleMenubarName(MJMenuBar menubar) {
        if (menubar == null) {
            return;
        }
        String title = sAccessFigureTitle + " " + sAccessMenubar;
        if (null != fTitle && fTitle.length() > 0) {
            title = fTitle + " " + sAccessMenubar;
        }
        menubar.getAccessibleContext().setAccessibleName(title);
        menubar.getAccessibleContext().setAccessibleDescription(title);
    }


    /**
     * Run r on the event dispatch thread
     */
    public static void runOnEDT(Runnable r) {
        // Every use in this class hands work to MJUtilities, which runs it on the EDT.
        MJUtilities.runOnEventDispatchThread(r);
    }

    /*
     * FigureNotificationHandler implementation
     */

    /*
     * The central method to handle notifications
     */

    public void handleNotification(FigureNotification notification) {
        // The client's successor was set to this peer, so client notifications pass through here
        // into the inner handler.
        fNotificationHandler.handleNotification(notification);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    /**
     * An invalid mode leaves the setting unchanged; the effective mode is always returned, for
     * example 0 after a call with 5 on a fresh peer.
     */
    public int setUIControlBackgroundCompatibilityMode(int mode) {
        if (mode == UICONTROLBACKGROUND_OS || mode == UICONTROLBACKGROUND_COMPATIBLE) {
            fUIControlBackgroundMode = mode;
        }
        return fUIControlBackgroundMode;
    }

    public int getUIControlBackgroundCompatibilityMode() {
        return fUIControlBackgroundMode;
    }

    public int getWindowState() {
        return fCurrentWindowState.value();
    }

    public boolean isMaximized() {
        return fCurrentWindowState == FigureWindowState.MAXIMIZED;
    }

    public boolean isMinimized() {
        return fCurrentWindowState == FigureWindowState.MINIMIZED;
    }

    /**
     * Passing false asks for NORMAL, which also restores a minimized window; setMinimized(false)
     * likewise restores a maximized one.
     */
    public void setMaximized(boolean maximized) {
        setWindowState(maximized ? FigureWindowState.MAXIMIZED.value() : FigureWindowState.NORMAL.value());
    }

    public void setMinimized(boolean minimized) {
        setWindowState(minimized ? FigureWindowState.MINIMIZED.value() : FigureWindowState.NORMAL.value());
    }

    /**
     * The int is converted on the calling thread and applied on the EDT.
     */
    void setWindowState(int state) {
        final FigureWindowState requestedWindowState = FigureWindowState.convertInt(state);
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowState, 7) {
            public void run() {
                doSetWindowState(requestedWindowState);
            }
        });
    }

    /**
     * A maximize is dropped when the latest requested resizable state is false, and a repeated
     * state does nothing. Otherwise the state is stored and then sent to the client, with no state
     * event fired here.
     */
    protected void doSetWindowState(FigureWindowState requestedWindowState) {
        assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";
        // A window that is not resizable is not maximized.
        if (!fPendingResizeState && requestedWindowState == FigureWindowState.MAXIMIZED) {
            return;
        }
        if (fCurrentWindowState == requestedWindowState) {
            return;
        }
        fCurrentWindowState = requestedWindowState;
        fFigureClient.setClientWindowState(requestedWindowState);
    }

    public abstract void clearWaitForResize(boolean clearResize, boolean clearWindowStyle);

    public abstract void setWaitForResize(boolean waitForResize);

    public abstract boolean getWaitForResize();

    public abstract boolean getWaitForWindowStyle();

    public void addSceneServerPeer(JavaSceneServerPeer peer) {
        assert (false);
    }

    static native int doGetCXMin();

    static native int doGetCYMin();

    static native int doGetCXMaxTrack();

    static native int doGetCYMaxTrack();

    /**
     * On Windows with the native library loaded it returns the native value; otherwise the cached
     * static, for example the default 20. The three getters below follow the same rule.
     */
    static int getCXMin() {
        int value = sCXMin;
        if (NativeHG.isNativeHGLoaded() && PlatformInfo.isWindows()) {
            value = doGetCXMin();
        }
        return value;
    }

    static int getCYMin() {
        int value = sCYMin;
        if (NativeHG.isNativeHGLoaded() && PlatformInfo.isWindows()) {
            value = doGetCYMin();
        }
        return value;
    }

    static int getCXMaxTrack() {
        int value = sCXMaxTrack;
        if (NativeHG.isNativeHGLoaded() && PlatformInfo.isWindows()) {
            value = doGetCXMaxTrack();
        }
        return value;
    }

    static int getCYMaxTrack() {
        int value = sCYMaxTrack;
        if (NativeHG.isNativeHGLoaded() && PlatformInfo.isWindows()) {
            value = doGetCYMaxTrack();
        }
        return value;
    }

    public void setBackgroundColor(Color color) {
        assert (false);
    }

    /**
     * Size of the current window rect; 0x0 after disposal, when getWindowRect falls back to an
     * empty rect.
     */
    public Dimension getClientAreaSize() {
        return getWindowRect().getSize();
    }

    //Notification handler for events to/from figure client
    private class FigurePeerNotificationHandler extends FigureNotificationHandlerImpl {

        /**
         * The first matching instanceof wins. Java event, paint, window, menubar, desktop-client
         * and toolbar notifications return early, and their sub-handlers pass unrecognized cases
         * to the superclass themselves. All other branches fall through to the superclass call at
         * the end.
         */
        public void handleNotification(FigureNotification notification) {
            if (notification instanceof FigureMoveResizeNotification) {
                FigureMoveResizeNotification moveResizeNotification = (FigureMoveResizeNotification) notification;
                handleMoveOrResize(moveResizeNotification.isMove(), true);
            } else if (notification instanceof FigureBoundsNotification) {
                handleFigureBoundsNotification((FigureBoundsNotification) notification);
            } else if (notification instanceof UIControlMouseNotification) {
                UIControlMouseNotification uicontrolMouseNotification = (UIControlMouseNotification) notification;
                handleUIControlMouseEvent(uicontrolMouseNotification.getMouseEvent(), uicontrolMouseNotification.getFireButtonDownFcn());
            } else if (notification instanceof UIControlMouseWheelNotification) {
                UIControlMouseWheelNotification mouseWheelNotification = (UIControlMouseWheelNotification) notification;
                handleUIControlMouseWheelEvent(mouseWheelNotification.getMouseWheelEvent());
            } else if (notification instanceof FigureJavaEventNotification) {
                handleJavaEventNotification((FigureJavaEventNotification) notification);
                return;
            } else if (notification instanceof FigurePaintNotification) {
                Component component = ((FigurePaintNotification)notification).getComponent();
                Graphics g = ((FigurePaintNotification)notification).getGraphics();
                // A paint notification without Graphics yields a paint event with null clip
                // bounds.
                Rectangle clipBounds = g == null ? null : g.getClipBounds();
                FigurePeerPaintEvent paintEvent = new FigurePeerPaintEvent(component, 800, clipBounds);
                fireFigurePeerPaintEvent(paintEvent);
                return;
            } else if (notification instanceof FigureWindowNotification) {
                handleWindowNotification((FigureWindowNotification) notification);
                return;
            } else if (notification instanceof FigureMenuBarNotification) {
                handleMenuBarNotification((FigureMenuBarNotification) notification);
                return;
            } else if (notification instanceof FigureDTClientEventNotification) {
                handleDTClientEventNotification((FigureDTClientEventNotification) notification);
                return;
            } else if (notification instanceof FigureToolBarNotification) {
                // The toolbar height is cached; while the figure is hidden, bounds are recomputed
                // and reported at once.
                fWindowRectHandler.setToolbarContainerHeight(((FigureToolBarNotification)notification).getHeight());
                // Update the bounds even when the figure is hidden
                //  since it may be resized before it is made visible again.
                if (!fFigureVisible) {
                    handleMoveOrResize(false, false);
                }
                return;
            } else if (notification instanceof FigureComponentContainerNotification) {
                fComponentContainer = ((FigureComponentContainerNotification)notification).getComponentContainer();
            } else if (notification instanceof RestoreFocusNotification) {
                requestFocus();
            } else if (notification instanceof AcceleratorEventNotification) {
                AcceleratorEventNotification acceleratorEventNotification = (AcceleratorEventNotification) notification;
                fireAcceleratorEvent(acceleratorEventNotification.getKeyEvent());
            } else if (notification instanceof FigureFullscreenNotification) {
                handleFullscreenNotification((FigureFullscreenNotification) notification);
            }
            // Pass the notification on to the super class.
            super.handleNotification(notification);
        }

        /**
         * Type 1 caches the menubar height and reports new bounds while the figure is hidden;
         * every other type goes to the superclass.
         */
        private void handleMenuBarNotification(FigureMenuBarNotification notification) {
            switch (notification.getType()) {
            case 1:
                fWindowRectHandler.setCachedMenuBarHeight(notification.getHeight());
                if (!fFigureVisible) {
                    handleMoveOrResize(false, false);
                }
                break;
            default:
                super.handleNotification(notification);
                break;
            }
        }

        /**
         * Key events are consumed only while listeners are enabled; otherwise they reach the
         * superclass. MouseWheelEvent is tested before MouseEvent because it is a subclass. Wheel
         * events always reach the plain listeners and the callback, reach scroll listeners only
         * when enabled, and then fall through to the superclass. Plain mouse events are always
         * consumed here.
         */
        private void handleJavaEventNotification(FigureJavaEventNotification notification) {
            AWTEvent awtEvent = notification.getEvent();
            if (awtEvent instanceof KeyEvent) {
                if (fListenersEnabled) {
                    switch (awtEvent.getID()) {
                        case KeyEvent.KEY_PRESSED:
                            keyPressed((KeyEvent) awtEvent);
                            return;
                        case KeyEvent.KEY_RELEASED:
                            keyReleased((KeyEvent) awtEvent);
                            return;
                        case KeyEvent.KEY_TYPED:
                            keyTyped((KeyEvent) awtEvent);
                            return;
                        default:
                            assert false;
                    }
                }
            }
            else if (awtEvent instanceof MouseWheelEvent) {
                final MouseWheelEvent mouseWheelEvent = (MouseWheelEvent) awtEvent;
                fireMouseWheelEvent(mouseWheelEvent);
                if (fListenersEnabled) {
                    handleMouseWheelEvent(mouseWheelEvent, null);
                }
            } else if (awtEvent instanceof MouseEvent) {
                if (fListenersEnabled) {
                    handleFigureMouseEvent((MouseEvent) awtEvent);
                }
                return;
            }
            else if (awtEvent instanceof FocusEvent) {
                if (awtEvent.getID() == FocusEvent.FOCUS_GAINED) {
                    requestFocus();
                }
            }else if (awtEvent instanceof ComponentEvent) {
                ComponentEvent componentEvent = (ComponentEvent) awtEvent;
                FigurePeerWindowEvent e = new FigurePeerWindowEvent(componentEvent.getComponent(), componentEvent.getID());
                switch (componentEvent.getID()) {
                    // Opening is not gated by fListenersEnabled; it updates the active state,
                    // replays any pending expose and tells the rect handler.
                    case WindowEvent.WINDOW_OPENED:
                        DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowOpened", this);
                        assert fListenersEnabled;
                        fFigWindowActiveState.figureOpened(e);
                        causeExposeIfActive();
                        fWindowRectHandler.windowOpened();
                        return;
                    case WindowEvent.WINDOW_CLOSING:
                        DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowClosing", this);
                        fFigWindowActiveState.figureClosing(e);
                        return;
                    case WindowEvent.WINDOW_CLOSED:
                        DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowClosed", this);
                        fFigWindowActiveState.figureClosed(e);
                        return;
                    // Activation changes are consumed even while listeners are disabled, but are
                    // recorded only when they are enabled.
                    case WindowEvent.WINDOW_ACTIVATED:
                        if (fListenersEnabled) {
                            DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowActivated", this);
                            fFigWindowActiveState.figureActivated(e);
                            causeExposeIfActive();
                        }
                        return;
                    case WindowEvent.WINDOW_DEACTIVATED:
                        if (fListenersEnabled) {
                            DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowDeactivated", this);
                            fFigWindowActiveState.figureDeactivated(e);
                        }
                        return;
                    case WindowEvent.WINDOW_STATE_CHANGED:
                        DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowStateChanged", this);
                        // While fullscreen, native state changes are ignored so they cannot
                        // overwrite FULLSCREEN; leaving fullscreen arrives as a
                        // FigureFullscreenNotification instead.
                        if (fCurrentWindowState == FigureWindowState.FULLSCREEN) {
                            return;
                        }
                        WindowEvent windowEvent = (WindowEvent) awtEvent;
                        FigureWindowState newWindowState = FigureWindowState.getWindowState(windowEvent);
                        if (newWindowState != null) {
                            if (newWindowState == FigureWindowState.MAXIMIZED || newWindowState == FigureWindowState.FULLSCREEN) {
                                // we'll grab actual maximized bounds during the next handleMoveOrResize
                                fMaximizedBoundsPending = true;
                                fMaximizedBounds = null;
                            }
                            fCurrentWindowState = newWindowState;
                            fireFigurePeerWindowStateEvent(new FigurePeerWindowStateEvent(windowEvent.getWindow(), newWindowState));
                        }
                        return;
                    default:
                        break;
                }
            }
            // Events not consumed above are passed on to the super class.
            super.handleNotification(notification);
        }

        /**
         * Type codes map to handlers as follows: 5 docked, 4 docking, 6 undocking and 7 undocked.
         * Any other code fails an assertion and is passed to the superclass.
         */
        private void handleDTClientEventNotification(FigureDTClientEventNotification notification) {
            DTClientEvent event = notification.getEvent();
            switch (event.getType()) {
            case 5:
                clientDocked(event);
                break;
            case 4:
                clientDocking(event);
                break;
            case 6:
                clientUndocking(event);
                break;
            case 7:
                clientUndocked(event);
                break;
            default:
                // skip event
                assert false;
                super.handleNotification(notification);
                break;
            }
        }

        /**
         * Type 1 marks the window active since it was last shown; type 2 clears a pending expose.
         * Any other type fails an assertion and goes to the superclass.
         */
        private void handleWindowNotification(FigureWindowNotification notification) {
            switch (notification.getType()) {
            case 1:
                setWindowActiveSinceLastShow(true);
                break;
            case 2:
                setWindowExposePending(false);
                break;
            default:
                // unrecognized window notification
                assert false;
                super.handleNotification(notification);
                break;
            }
        }

        /**
         * Entering fullscreen sets FULLSCREEN and leaving it sets NORMAL, each followed by a state
         * event; the notification then always goes to the superclass.
         */
        private void handleFullscreenNotification(FigureFullscreenNotification notification) {
            if (notification.isFullscreenModeEntered()) {
                fCurrentWindowState = FigureWindowState.FULLSCREEN;
                fireFigurePeerWindowStateEvent(new FigurePeerWindowStateEvent(notification.getWindow(), FigureWindowState.FULLSCREEN));
            } else if (notification.isFullscreenModeExited()) {
                fCurrentWindowState = FigureWindowState.NORMAL;
                fireFigurePeerWindowStateEvent(new FigurePeerWindowStateEvent(notification.getWindow(), FigureWindowState.NORMAL));
            }
            super.handleNotification(notification);
        }

        // Description:
        // Helper function to set all state to docking until it completes.
        private void clientDocking(final DTClientEvent e) {
            // Sets the EDT-side style to DOCKED directly rather than through doSetWindowStyle, so
            // the client is not told again and no wait begins; the ML-side style changes only when
            // clientDocked fires its style event.
            assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

            fDockPending = true;
            fWindowRectHandler.setDockedPending();
            fCurrentWindowStyle = FigurePeer.WindowStyle.DOCKED;
        }


        // callbacks for events indicating docking status

        public void clientDocked(final DTClientEvent event) {
            // Ends the docking phase, and the style event it fires also updates the ML-side model
            // to DOCKED.
            assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

            fDockPending = false;
            fWindowRectHandler.setDocked(true);
            fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(event.getClient(), FigurePeer.WindowStyle.DOCKED.value()));
        }

        /**
         * Only DOCKED becomes NORMAL; any other style, such as MODAL, is kept.
         */
        private void clientUndocking(final DTClientEvent event) {
            assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

            if (fCurrentWindowStyle == WindowStyle.DOCKED) {
                fCurrentWindowStyle = FigurePeer.WindowStyle.NORMAL;
            }
        }

        /**
         * Reports the EDT-side style as it stands, which is expected to be NORMAL or MODAL after
         * undocking.
         */
        private void clientUndocked(final DTClientEvent event) {
            assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

            final FigurePeer.WindowStyle newWindowStyle = fCurrentWindowStyle;
            assert (newWindowStyle == FigurePeer.WindowStyle.NORMAL || newWindowStyle == FigurePeer.WindowStyle.MODAL);
            fWindowRectHandler.setDocked(false);
            fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(event.getClient(), newWindowStyle.value()));
        }

        /**
         * Fires only for Ctrl combined with another key, or, on the Mac only, Command combined
         * with another key. Ctrl+S fires, while Ctrl alone (VK_CONTROL) or a null event do not.
         */
        void fireAcceleratorEvent(KeyEvent keyEvent) {
            // Only send event for valid ctrl or metaDown modifiers
            if ( (keyEvent != null) &&
                 // any control key followed by another key
                 ( (keyEvent.isControlDown() && keyEvent.getKeyCode() != KeyEvent.VK_CONTROL) ||
                   // OSX only - any command key followed by another key
                   (PlatformInfo.isMacintosh() && keyEvent.isMetaDown() && keyEvent.getKeyCode() != KeyEvent.VK_META) ) ) {
                DebugUtilities.logMessage(544, "FigureAcceleratorKeyListener.AcceleratorKey", this);
                fireFigurePeerAcceleratorKeyEvent(keyEvent);
            }

        }

        // KeyListener methods that don't involve a current edit field.

      private void keyPressed(KeyEvent e) {
        // Escape leaves fullscreen through doSetWindowState only, so no state event is fired here.
        // The accelerator check runs before key listeners are called.
        DebugUtilities.logMessage(544, "FigurePeerNotificationHandler.keyPressed", this);

        switch(e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                if (fCurrentWindowState == FigureWindowState.FULLSCREEN) {
                    doSetWindowState(FigureWindowState.NORMAL);
                }
                break;
            default:
                // don't care
            }
        fireAcceleratorEvent(e);

        if (fListenersEnabled) {
            fireFigurePeerKeyEvent(e);
        }
      }

      private void keyReleased(KeyEvent e) {
          DebugUtilities.logMessage(544, "FigurePeerNotificationHandler.keyReleased", this);

        if (fListenersEnabled) {
            fireFigurePeerKeyEvent(e);
        }
      }

      private void keyTyped(final KeyEvent e) {
        // Ctrl-C is detected as char 0x03, or on Linux as 'c'/'C' with the Ctrl mask. For a modal
        // figure it fires a NORMAL style event, which also updates the ML-side style, and drops
        // modality, while fCurrentWindowStyle stays MODAL. Typed keys are not forwarded to key
        // listeners.
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        DebugUtilities.logMessage(544, "FigurePeerNotificationHandler.keyTyped", this);

        // Check for ctrl-c and terminate modal figure dialog.

          if (e.getKeyChar() == 0x03 ||
              ((PlatformInfo.isLinux() || PlatformInfo.isLinux64()) &&
                  (e.getKeyChar() == 'c' || e.getKeyChar() == 'C') &&
                  (e.getModifiers() & (InputEvent.CTRL_MASK)) != 0)) {
              if (fCurrentWindowStyle == WindowStyle.MODAL) {
                  DebugUtilities.logMessage(2048, "Got Ctrl-C - disabling modal", this);
                  fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(e.getComponent(),WindowStyle.NORMAL.value()));
                  fFigureClient.setModal(false);
              }
          }
      }
    }
}
