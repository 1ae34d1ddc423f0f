/*
 * Acts as the Java peer of one figure window. It builds a FigureClient through FigureMediator
 * around a FigureComponentContainer, then forwards requests for visibility, style, title, bounds,
 * resizability and child components to that client. Many requests are split in two: a doPre*
 * method runs on the calling (MATLAB) thread, checks that thread and records state at once, and an
 * HGPeerRunnable queued through HGUtils.invokeLater later runs the matching do* method on the
 * event dispatch thread. Events flow the other way: the client hands FigureNotifications to
 * handleNotification, whose inner handler turns mouse, key, window, paint and docking
 * notifications into FigurePeer* events for registered listeners and passes the rest on to a
 * successor. The window style, the listeners-enabled flag and the activation state shared by these
 * paths decide what gets forwarded, and doDisposeFigure ends by nulling the client and helper
 * references.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerReplaceRunnable;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Callback;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.desk.DTClientEvent;
import com.mathworks.mwswing.desk.Desktop;
import com.mathworks.mwswing.modality.ModalManagerImpl;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

public class FigurePeer implements
        HGPeerQueueUser, FigureNotificationHandler {

    /**
     * Default container kind for peers created from now on, true only on Macintosh; ulwc changes
     * it, but each peer copies it once at construction, so existing figures keep the kind they
     * were built with.
     */
    private static boolean sUseLightWeightContainer = PlatformInfo
            .isMacintosh();

    /**
     * Per-instance copy read by useLightWeightContainer; the client and any re-created component
     * container use it, so both agree for the life of the peer.
     */
    private boolean fUseLightWeightContainer = sUseLightWeightContainer;

    /**
     * Set once in doInitializePeer and cleared by nullOutReferences during disposal; many methods
     * dereference it without a null check, so they must not run after doDisposeFigure.
     */
    public FigureClient fFigureClient;

    /**
     * Holds uicontrols, UIPanels and ActiveX canvases; it is created before the client because the
     * client is built around it, and addUIcontrol re-creates it if it has been nulled.
     */
    private FigureComponentContainer fComponentContainer;

    /**
     * The whole vector, not a single toolbar, is handed to the client on each add or remove, so
     * its order is the order the client lays toolbars out in; it becomes null after disposal,
     * which removeToolBar checks for.
     */
    private Vector<JToolBar> fFigureToolBars = new Vector<JToolBar>(5, 3);

    /**
     * Static, so at most one edit text is current across all figures; any mouse press in any
     * figure, or closeOpenMenus, commits its pending change.
     */
    private static EditTextPeer sCurrentEdit = null;

    /**
     * Tracks the activation flags (activated event received, active since last show) that
     * isWindowShowing, handleMoveOrResize and doCauseExpose consult, and also owns the window
     * listeners.
     */
    private FigureWindowActiveState fFigWindowActiveState = new FigureWindowActiveState();

    private FigurePeerNotificationHandler fNotificationHandler = new FigurePeerNotificationHandler();

    /**
     * Slot table for Java components added with a layout constraint; slot i is watched by
     * fJavaComponentListeners[i], and the slot is chosen from the constraint string in doPreAdd.
     */
    private Component[] fJavaComponents = FigureJavaComponentListener
            .createComponentArray();

    private WindowRectHandler fWindowRectHandler = new WindowRectHandler();

    /**
     * Listeners built to match fJavaComponents one-for-one; they report through
     * fWindowRectHandler, and cleanupJavaComponent detaches a slot's listener and clears its
     * target when the component leaves.
     */
    private FigureJavaComponentListener[] fJavaComponentListeners = FigureJavaComponentListener
            .createComponentListeners(fWindowRectHandler);

    /**
     * Set on the calling thread by doPreDisposeFigure, before the queued dispose runs, so
     * isBeingDestroyed turns true as soon as disposal is requested.
     */
    private boolean fFigureIsBeingDestroyed = false;

    /**
     * Gate for forwarding: while false, mouse, key, wheel and move/resize events are not passed to
     * FigurePeer listeners and the client's close request is switched off; showing a figure turns
     * it on and hiding turns it off.
     */
    private boolean fListenersEnabled = false;

    private String fTitle = "Figure";

    private static String sGroupName = "Figures";

    private static Desktop sDesktop = null;

    private String fGroupName;

    private Desktop fDesktop;

    /**
     * Last requested resizable state; show applies it before the window appears,
     * doPreSetWindowResizable records it even when nothing is queued, and doSetMaximized ignores
     * maximize requests while it is false.
     */
    private boolean fPendingResizeState = true;

    /**
     * True from the start of a dock until clientDocked; while true getContainerRect falls back to
     * the screen size instead of the dock container size.
     */
    private boolean fDockPending = false;

    private boolean fOffscreenRendering = false;

    private boolean fUnitTest = false;

    private static final int WINDOWSTYLE_UNSET = -1;

    private static final int WINDOWSTYLE_NORMAL = 0;

    private static final int WINDOWSTYLE_MODAL = 1;

    private static final int WINDOWSTYLE_DOCKED = 2;

    private static final int WINDOWSTYLE_DOCKED_HIDDEN = 3;

    /**
     * Holds one of the WINDOWSTYLE_* values; it stays UNSET until the first style change and is
     * reset to UNSET by doDisposeFigure, and show and hide log an error for values they do not
     * recognise.
     */
    private int fCurrentWindowStyle = WINDOWSTYLE_UNSET;

    private transient EventListenerList fFigurePeerListeners = new EventListenerList();

    /**
     * Copy-on-write list: add and remove build a modified clone and swap the field, so
     * fireMouseWheelEvent can loop over the vector it read without holding the lock.
     */
    private transient Vector figureMouseWheelListeners;

    /**
     * Lowest method id; getUserMethodDescription subtracts it when indexing sLogMessages, so with
     * the value 0 an id is its own index.
     */
    private static final int sFirstMethodIndex = 0;

    /**
     * Method ids passed to each HGPeerRunnable; each id is also the position of its name in
     * sLogMessages, so the ids and that array must stay in the same order.
     */
    protected static final int sAddComponent = 0;

    protected static final int sRemoveComponent = 1;

    protected static final int sSetFigureVisible = 2;

    protected static final int sDisposeFigure = 3;

    protected static final int sShowMenuBar = 4;

    protected static final int sHideMenuBar = 5;

    protected static final int sSetWindowRect = 6;

    protected static final int sSetWindowOuterRect = 7;

    protected static final int sSetWindowStyle = 8;

    protected static final int sSetWindowResizable = 9;

    protected static final int sSetTitle = 10;

    protected static final int sSetDockable = 11;

    protected static final int sCreateFigurePeer = 12;

    protected static final int sCauseExpose = 13;

    protected static final int sShowSeparator = 14;

    protected static final int sSetWindowCursor = 15;

    protected static final int sReplaceUicontrol = 16;

    protected static final int sSetGroupName = 17;

    protected static final int sSetDesktopGroup = 18;

    protected static final int sSetDefaultButton = 19;

    protected static final int sCreateFigureHidden = 20;

    protected static final int sSetMaximized = 21;

    protected static final int sSetMinimized = 22;

    protected static final int sSetVisual = 23;

    /**
     * Upper bound used by getUserMethodDescription and getLastMethodIndex; a new id added after
     * sSetVisual needs this bound and sLogMessages updated together.
     */
    private static final int sLastMethodIndex = sSetVisual;

    /**
     * Twenty-four names for ids 0 to 23 in id order, e.g. index 6 is setWindowRect and index 23 is
     * setVisual.
     */
    private static final String[] sLogMessages = { "addComponent",
            "removeComponent", "setFigureVisible", "disposeFigure",
            "showMenuBar", "hideMenuBar", "setWindowRect",
            "setWindowOuterRect", "setWindowStyle", "setWindowResizable",
            "setTitle", "setDockable", "createFigurePeer", "causeExpose",
            "showTopSeparator", "setWindowCursor", "replaceUIcontrol",
            "setGroupName", "setDesktopGroup", "setDefaultButton",
            "createFigureHidden", "setMaximized", "setMinimized", "setVisual" };

    /**
     * Static, so the native library is loaded at most once per class however many peers are built;
     * it also decides whether a peer asked for unit-test mode really runs in it.
     */
    private static boolean sLibraryInitialized = false;

    /**
     * Called from the static initializer; it asks Introspector for the bean info of the figure
     * peer classes so the results are already cached, and any exception is swallowed so loading
     * this class never fails here.
     */
    private static void initializeFigurePeer() {
        try {
            Introspector.getBeanInfo(FigurePeer.class);
            Introspector.getBeanInfo(MenuPeer.class);
            Introspector.getBeanInfo(ToolbarPeer.class);
            Introspector.getBeanInfo(ToolToggleButtonPeer.class);
            Introspector.getBeanInfo(ToolPushButtonPeer.class);
            Introspector.getBeanInfo(Echo.class);
        } catch (java.lang.Exception e) {
        }
    }

    /**
     * Observer registered with MATLAB in the static initializer; when notified it queues a
     * demodalize of all modal windows on the event dispatch thread, while the AWT unblock below
     * runs immediately on the notifying thread.
     */
    private static class BreakpointDispatch implements CompletionObserver {
        public void completed(int action, Object arg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ModalManagerImpl.getInstance().demodalizeAll();
                }
            });
            FigureRenderLocker.unblockAwtThread();
        }
    }

    /**
     * Holds the value returned by registerInterest; it is only set when a Matlab instance exists.
     */
    private static Object[] sInterestCookies;

    /**
     * Remains null when MATLAB is not available, and then no breakpoint observer is registered.
     */
    private static Matlab sMatlab;

    /**
     * Passes the value of sFirstMethodIndex, which is 0, as the visual argument.
     */
    public FigurePeer() {
        this(null, sFirstMethodIndex);
    }

    /**
     * Unit-test constructors go through unitTestInitializePeer, which reports initialization
     * exceptions by printing them rather than throwing.
     */
    private FigurePeer(Desktop dt, boolean ut) {
        unitTestInitializePeer(dt, sFirstMethodIndex, ut);
    }

    private FigurePeer(boolean ut) {
        unitTestInitializePeer(null, sFirstMethodIndex, ut);
    }

    public FigurePeer(int visual) {
        this(null, visual);
    }

    /**
     * All construction work runs inside the Runnable passed to AWTUtilities.invokeAndWait, because
     * doInitializePeer creates the Swing container and client.
     */
    public FigurePeer(final Desktop dt, final int visual) {
        AWTUtilities.invokeAndWait(new Runnable() {
            public void run() {
                doInitializePeer(dt, visual, false);
            }
        });
    }

    /**
     * Uses SwingUtilities.invokeAndWait, so the calling thread waits until doInitializePeer has
     * finished; checked exceptions from that wait are printed and the constructor still returns.
     */
    private void unitTestInitializePeer(final Desktop dt, final int visual,
            final boolean ut) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    doInitializePeer(dt, visual, ut);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps are ordered: the container is built first because the client wraps it, the native
     * library is loaded before the client exists, this peer is registered as notification
     * successor, the rect handler is wired to the client, and initializeClient runs last once
     * everything it may call back into is ready.
     */
    private final void doInitializePeer(Desktop dt, int visual, boolean ut) {
        // Create a component container
        fComponentContainer = new FigureComponentContainer(
                useLightWeightContainer());

        // load native library
        if (!sLibraryInitialized && Matlab.isMatlabAvailable()) {
            // A failed load is turned into an Error, so a peer is never built half-initialized
            // without the native library while MATLAB is available.
            try {
                System.loadLibrary("nativehg");
                sLibraryInitialized = true;
            } catch (UnsatisfiedLinkError e) {
                // we really have a problem and can't recover
                throw new Error("Failed to load nativehg");
            }
        }

        // Unit-test mode only takes effect when the native library was not loaded, so a test
        // constructor inside a running MATLAB builds a normal client.
        if (ut && !sLibraryInitialized) {
            fUnitTest = true;
        }

        // Create a HG Client
        fFigureClient = getFigureClient(dt, sGroupName,
                useLightWeightContainer(), fTitle, fComponentContainer,
                fUnitTest);
        // Registering this peer as successor is what routes the client's FigureNotifications into
        // handleNotification and so into fNotificationHandler.
        fFigureClient.setNotificationSuccessor(this);
        fGroupName = sGroupName;
        // The desktop is looked up once and cached in the static field for every later peer.
        if (sDesktop == null) {
            sDesktop = MatlabDesktopServices.getDesktop();
        }
        // An explicit desktop argument wins; otherwise the shared MATLAB desktop is used, and
        // setDesktopGroup can replace it later.
        fDesktop = (null != dt) ? dt : sDesktop;

        assert (fFigureClient.getFrameProxy() != null);

        // setup the WindowRectHandler with needed elements
        fWindowRectHandler.setFigureClient(fFigureClient);
        // The handler needs both the client and its frame proxy to convert between client and
        // outer window rectangles.
        fWindowRectHandler.setFrameProxy(fFigureClient.getFrameProxy());

        // set accessible description
        setAccessibleFigureName(getAxisComponent());

        // Runs last so the client can already rely on the container, the successor link and the
        // rect handler when it applies the visual.
        fFigureClient.initializeClient(visual);
    }

    /**
     * Protected factory for the client; a subclass can override it to supply a different
     * FigureClient, and doInitializePeer calls it while the peer is still being set up.
     */
    protected FigureClient getFigureClient(Desktop dt, String g, boolean ulw,
            String t, Component figureContainer, boolean ut) {
        return (new FigureMediator()).createFigure(dt, g, ulw, t,
                figureContainer, ut);
    }

    /**
     * Sends focus to the axis inside the client; it does nothing once the client has been nulled
     * by disposal.
     */
    void requestFocus() {
        if (fFigureClient != null) {
            fFigureClient.requestFocusInAxis();
        }
    }

    public FigurePeer getUserParentFigure() {
        return this;
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    /**
     * Returns the log name for an id in range and null otherwise; e.g. id 6 gives "setWindowRect",
     * while id 24 or -1 gives null.
     */
    public String getUserMethodDescription(int id) {
        String descr = null;
        if ((id >= sFirstMethodIndex) && (id <= sLastMethodIndex)) {
            descr = sLogMessages[id - sFirstMethodIndex];
        }
        return descr;
    }

    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    private boolean isWindowActiveSinceLastShow() {
        return fFigWindowActiveState.isWindowActiveSinceLastShow();
    }

    void setWindowActiveSinceLastShow(boolean val) {
        fFigWindowActiveState.setWindowActiveSinceLastShow(val);
    }

    void setActivatedEventReceived(boolean val) {
        fFigWindowActiveState.setActivatedEventReceived(val);
    }

    /**
     * Set when an expose is requested while the figure is not showing or not yet activated;
     * causeExposeIfActive replays it on open or activation, and window notification type 2 or the
     * isWindowShowing timeout clears it.
     */
    private boolean fWindowExposePending = false;

    void setWindowExposePending(boolean val) {
        fWindowExposePending = val;
    }

    boolean isWindowExposePending() {
        return fWindowExposePending;
    }

    /**
     * Must run on the event dispatch thread; any other thread gets an Error instead of a queued
     * call.
     */
    public void validateFigure() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error(
                    "Must call validateFigure from event dispatch thread");
        }

        if (fFigureClient != null) {
            fFigureClient.validateFigure();
        }
    }

    /**
     * Add and remove are synchronized on the peer, while the fire methods take a fresh array from
     * EventListenerList.getListeners, so a listener may remove itself during dispatch without
     * disturbing the loop.
     */
    public synchronized void removeFigurePeerPaintListener(
            FigurePeerPaintListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerPaintListener", this);
        fFigurePeerListeners.remove(FigurePeerPaintListener.class, l);
    }

    public synchronized void addFigurePeerPaintListener(
            FigurePeerPaintListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerPaintListener", this);
        fFigurePeerListeners.add(FigurePeerPaintListener.class, l);
    }

    /**
     * The event is recorded in fPaintEventList before listeners run, after consumed entries are
     * pruned, so getExposeEvents can still report it to a later poll; unconsumed events stay in
     * the list until consumed.
     */
    protected void fireFigurePeerPaintEvent(FigurePeerPaintEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerPaintEvent", this);
        synchronized (fPaintEventList) {
            removeConsumedEvents(fPaintEventList);
            fPaintEventList.add(e);
        }

        FigurePeerPaintListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerPaintListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerPaintEvent(e);
        }
    }

    /**
     * Guarded by its own monitor, not the peer's, so paint dispatch and getExposeEvents do not
     * contend with listener registration.
     */
    private final ArrayList<FigurePeerPaintEvent> fPaintEventList = new ArrayList<FigurePeerPaintEvent>();

    /**
     * Returns null when docked or when nothing is queued; otherwise it clones the list under the
     * lock and filters the copy outside it, e.g. three queued events with one since consumed yield
     * an iterator over two, and removing through that iterator leaves the shared list untouched.
     */
    public ListIterator getExposeEvents() {
        if (isWindowDocked()) {
            return null;
        }

        ArrayList l = null;
        synchronized (fPaintEventList) {
            if (fPaintEventList.isEmpty()) {
                return null;
            }

            l = (ArrayList) fPaintEventList.clone();
        }

        // Drop events that were consumed since they were queued
        removeConsumedEvents(l);

        return l.listIterator();
    }

    /**
     * Removes in place through the iterator; when passed the shared fPaintEventList the caller
     * must hold its lock, as fireFigurePeerPaintEvent does.
     */
    private void removeConsumedEvents(ArrayList l) {
        for (ListIterator i = l.listIterator(); i.hasNext();) {
            if (((FigurePeerPaintEvent) i.next()).isConsumed()) {
                i.remove();
            }
        }
    }

    public synchronized void removeFigurePeerComponentListener(
            FigurePeerComponentListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerComponentListener", this);
        fFigurePeerListeners.remove(FigurePeerComponentListener.class, l);
    }

    public synchronized void addFigurePeerComponentListener(
            FigurePeerComponentListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerComponentListener", this);
        fFigurePeerListeners.add(FigurePeerComponentListener.class, l);
    }

    /**
     * Fired for move and resize with both the client rect and the outer rect, and by clientDocked
     * after a dock.
     */
    protected void fireFigurePeerComponentEvent(FigurePeerComponentEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerComponentEvent", this);
        FigurePeerComponentListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerComponentListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerComponentEvent(e);
        }
    }

    public synchronized void removeFigurePeerFocusListener(
            FigurePeerFocusListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerFocusListener", this);
        fFigurePeerListeners.remove(FigurePeerFocusListener.class, l);
    }

    public synchronized void addFigurePeerFocusListener(
            FigurePeerFocusListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerFocusListener", this);
        fFigurePeerListeners.add(FigurePeerFocusListener.class, l);
    }

    protected void fireFigurePeerFocusEvent(FigurePeerFocusEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerFocusEvent", this);
        FigurePeerFocusListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerFocusListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerFocusEvent(e);
        }
    }

    public synchronized void removeFigurePeerAcceleratorKeyListener(
            FigurePeerAcceleratorKeyListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerAcceleratorKeyListener", this);
        fFigurePeerListeners.remove(FigurePeerAcceleratorKeyListener.class, l);
    }

    public synchronized void addFigurePeerAcceleratorKeyListener(
            FigurePeerAcceleratorKeyListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerAcceleratorKeyListener", this);
        fFigurePeerListeners.add(FigurePeerAcceleratorKeyListener.class, l);
    }

    protected void fireFigurePeerAcceleratorKeyEvent(KeyEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerAcceleratorKeyEvent", this);
        FigurePeerAcceleratorKeyListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerAcceleratorKeyListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerAcceleratorKeyEvent(e);
        }
    }

    public synchronized void removeFigurePeerKeyListener(
            FigurePeerKeyListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerKeyListener", this);
        fFigurePeerListeners.remove(FigurePeerKeyListener.class, l);
    }

    public synchronized void addFigurePeerKeyListener(FigurePeerKeyListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerKeyListener", this);
        fFigurePeerListeners.add(FigurePeerKeyListener.class, l);
    }

    protected void fireFigurePeerKeyEvent(KeyEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerKeyEvent", this);
        FigurePeerKeyListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerKeyListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerKeyEvent(e);
        }
    }

    public synchronized void removeFigurePeerMouseListener(
            FigurePeerMouseListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerMouseListener", this);
        fFigurePeerListeners.remove(FigurePeerMouseListener.class, l);
    }

    public synchronized void addFigurePeerMouseListener(
            FigurePeerMouseListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerMouseListener", this);
        fFigurePeerListeners.add(FigurePeerMouseListener.class, l);
    }

    private void fireFigurePeerMouseEvent(FigurePeerMouseEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerMouseEvent", this);
        FigurePeerMouseListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerMouseListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerMouseEvent(e);
        }
    }

    public synchronized void removeFigurePeerButtonMotionListener(
            FigurePeerButtonMotionListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerButtonMotionListener", this);
        fFigurePeerListeners.remove(FigurePeerButtonMotionListener.class, l);
    }

    public synchronized void addFigurePeerButtonMotionListener(
            FigurePeerButtonMotionListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerButtonMotionListener", this);
        fFigurePeerListeners.add(FigurePeerButtonMotionListener.class, l);
    }

    protected void fireFigurePeerButtonMotionEvent(FigurePeerMouseEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerButtonMotionEvent", this);
        FigurePeerButtonMotionListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerButtonMotionListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerButtonMotionEvent(e);
        }
    }

    public synchronized void removeFigurePeerScrollWheelListener(
            FigurePeerScrollWheelListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerScrollWheelListener", this);
        fFigurePeerListeners.remove(FigurePeerScrollWheelListener.class, l);
    }

    public synchronized void addFigurePeerScrollWheelListener(
            FigurePeerScrollWheelListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerScrollWheelListener", this);
        fFigurePeerListeners.add(FigurePeerScrollWheelListener.class, l);
    }

    protected void fireFigurePeerScrollWheelEvent(FigurePeerScrollWheelEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerScrollWheelEvent", this);
        FigurePeerScrollWheelListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerScrollWheelListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerScrollWheelEvent(e);
        }
    }

    /**
     * Window listeners are kept by fFigWindowActiveState rather than fFigurePeerListeners, because
     * that object fires the open, close and activation events itself.
     */
    public synchronized void removeFigurePeerWindowListener(
            FigurePeerWindowListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerWindowListener", this);
        fFigWindowActiveState.removeFigurePeerWindowListener(l);
    }

    public synchronized void addFigurePeerWindowListener(
            FigurePeerWindowListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerWindowListener", this);
        fFigWindowActiveState.addFigurePeerWindowListener(l);
    }

    public synchronized void removeFigurePeerWindowStyleListener(
            FigurePeerWindowStyleListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerWindowStyleListener", this);
        fFigurePeerListeners.remove(FigurePeerWindowStyleListener.class, l);
    }

    public synchronized void addFigurePeerWindowStyleListener(
            FigurePeerWindowStyleListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerWindowStyleListener", this);
        fFigurePeerListeners.add(FigurePeerWindowStyleListener.class, l);
    }

    protected void fireFigurePeerWindowStyleEvent(FigurePeerWindowStyleEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerWindowStyleEvent", this);
        FigurePeerWindowStyleListener[] listeners = fFigurePeerListeners
                .getListeners(FigurePeerWindowStyleListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].figurePeerWindowStyleEvent(e);
        }
    }

    /**
     * Every wheel event is posted here after the plain MouseWheelListeners, whatever the state of
     * fListenersEnabled.
     */
    private Callback fMouseWheelCallback = new Callback();

    public Callback getMouseWheelCallback() {
        return fMouseWheelCallback;
    }

    /**
     * Builds a modified clone and swaps it in, so a fire loop that already read the old vector
     * finishes over the old contents.
     */
    public synchronized void removeMouseWheelListener(MouseWheelListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeMouseWheelListener", this);
        if ((figureMouseWheelListeners != null)
                && figureMouseWheelListeners.contains(l)) {
            Vector v = (Vector) figureMouseWheelListeners.clone();
            v.removeElement(l);
            figureMouseWheelListeners = v;
        }
    }

    /**
     * Duplicates are ignored, and the vector is created lazily with room for two listeners on the
     * first add.
     */
    public synchronized void addMouseWheelListener(MouseWheelListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addMouseWheelListeners", this);
        Vector v = (figureMouseWheelListeners == null) ? new Vector<MouseWheelListener>(
                2)
                : (Vector) figureMouseWheelListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            figureMouseWheelListeners = v;
        }
    }

    /**
     * Reads the field once into a local, so a concurrent add or remove that swaps in a new vector
     * cannot change the list mid-loop.
     */
    protected void fireMouseWheelEvent(MouseWheelEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireMouseWheelEvent", this);

        if (figureMouseWheelListeners != null) {
            Vector listeners = figureMouseWheelListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseWheelListener) listeners.elementAt(i))
                        .mouseWheelMoved(e);
            }
        }
        fMouseWheelCallback.postCallback(e);
    }

    /**
     * Idempotent; it also switches off the client's close request, but fCloseRequestEnabled keeps
     * the wanted value so enableListeners can restore it.
     */
    private void disableListeners() {
        DebugUtilities.logMessage(288,
                "FigurePeer.disableListeners", this);

        if (!fListenersEnabled)
            return;

        fListenersEnabled = false;
        fFigureClient.setCloseRequestEnabled(false);
        DebugUtilities.logMessage(256,
                "Listeners disabled", this);
    }

    /**
     * Idempotent; on enabling, the client gets back the close-request setting remembered in
     * fCloseRequestEnabled, which setCloseRequestEnabled may have changed meanwhile.
     */
    private void enableListeners() {
        DebugUtilities.logMessage(288,
                "FigurePeer.enableListeners", this);

        if (fListenersEnabled)
            return;

        fListenersEnabled = true;
        fFigureClient.setCloseRequestEnabled(fCloseRequestEnabled);
        DebugUtilities.logMessage(32,
                "fListenersEnabled " + fListenersEnabled, this);
        DebugUtilities.logMessage(256,
                "Listeners enabled", this);
    }

    /**
     * Used for log text only; any value outside the five styles gives "(unknown)".
     */
    private String styleString(int style) {
        String ret = "(unknown)";
        switch (style) {
        case WINDOWSTYLE_UNSET:
            ret = "(unset)";
            break;
        case WINDOWSTYLE_NORMAL:
            ret = "(normal)";
            break;
        case WINDOWSTYLE_MODAL:
            ret = "(modal)";
            break;
        case WINDOWSTYLE_DOCKED:
            ret = "(docked)";
            break;
        case WINDOWSTYLE_DOCKED_HIDDEN:
            ret = "(docked-hidden)";
            break;
        }
        return ret;
    }

    /**
     * The pre-check runs on the calling thread and throws if a real change is asked for from the
     * event dispatch thread; the change itself runs later in doSetWindowStyle.
     */
    void setWindowStyle(final int style) {
        if (doPreSetWindowStyle(style)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowStyle,
                    7) {
                public void run() {
                    doSetWindowStyle(style);
                }
            });
        }
    }

    int getWindowStyle() {
        return fCurrentWindowStyle;
    }

    /**
     * Both docked styles count, so getExposeEvents, setWindowRect and doShowContextMenu treat a
     * hidden docked figure like a visible one.
     */
    boolean isWindowDocked() {
        return (getWindowStyle() == WINDOWSTYLE_DOCKED)
                || (getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN);
    }

    /**
     * Nothing is queued when doPreSetWindowResizable returns false, which happens for docked
     * figures or while listeners are off; in the latter case the value recorded in
     * fPendingResizeState is applied by the next show.
     */
    void setResizable(final boolean res) {
        if (doPreSetWindowResizable(res)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowResizable,
                    7) {
                public void run() {
                    doSetWindowResizable(res);
                }
            });
        }
    }

    /**
     * The frame proxy is repainted right after the change so the separator appears or disappears
     * at once; a call after disposal is only logged.
     */
    public void showTopSeparator(final boolean showsep) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowSeparator,
                7, false) {
            public void run() {
                if (fFigureClient != null) {
                    fFigureClient.showClientTopSeparator(showsep);
                    fFigureClient.getFrameProxy().repaint();
                } else {
                    DebugUtilities
                            .logMessage(
                                    16,
                                    "FigurePeer.showTopSeparator unsuccessful. No fFigureClient",
                                    this);
                }
            }
        });
    }

    // mechanism for adding a uicontrol
    public void addUIcontrol(final Component c, final int ind) {
        // runOnEDT runs this at once when already on the event dispatch thread and queues it
        // otherwise.
        runOnEDT(new Runnable() {

            public void run() {
                if (null == fComponentContainer) {
                    fComponentContainer = new FigureComponentContainer(
                            useLightWeightContainer());
                }

                // Clamp the index to the number of components in the container
                int newStackOrderIndex = Math.min(
                        fComponentContainer.getComponentCount(), ind);

                fComponentContainer.add(c, null, newStackOrderIndex);
            }
        });
    }

    // mechnanism for removing a uicontrol
    public void removeUIcontrol(final Component c) {
        // The removal runs on the event dispatch thread; it uses fComponentContainer directly, so
        // it needs the container to still exist.
        runOnEDT(new Runnable() {
            public void run() {
                fComponentContainer.remove(c);
            }
        });
    }

    // allow change to a different controlPeer
    void replaceUIcontrol(final AbstractUicontrolPeer oldC,
            final AbstractUicontrolPeer newC) {
        // The pre-phase runs now on the calling thread and the swap itself runs later on the event
        // dispatch thread with the same source and target peers.
        if (doPreReplaceUIcontrol(oldC, newC)) {
            HGUtils.invokeLater(new HGPeerReplaceRunnable(oldC, newC,
                    0, 6, true) {
                public void run() {
                    doReplaceUIcontrol((AbstractUicontrolPeer) getSourcePeer(),
                            (AbstractUicontrolPeer) getTargetPeer());
                }
            });
        }
    }

    /**
     * The new control is told the old control's cached stack index so it can take the same place;
     * with no old control it receives -1, an index no control holds.
     */
    boolean doPreReplaceUIcontrol(AbstractUicontrolPeer oldC,
            AbstractUicontrolPeer newC) {
        boolean ret = true;
        // use a currenly invalid index
        int newIndex = -1;

        if (null != oldC) {
            oldC.doPreRemoveControl();
            newIndex = oldC.getCachedControlStackIndex();
        }

        if (null != newC) {
            newC.doPreAddControl(this, newIndex);
        }

        return ret;
    }

    /**
     * The old control's live stack index is read before it is removed, since removing it can
     * change that index; with no old control the new one goes to index 0.
     */
    void doReplaceUIcontrol(AbstractUicontrolPeer oldC,
            AbstractUicontrolPeer newC) {
        // Start with first item
        int newIndex = 0;

        if (null != oldC) {
            newIndex = oldC.getControlStackIndex();
            oldC.doRemoveControl();
        }

        if (null != newC) {
            newC.doAddControl(this, newIndex);
        }
    }

    // push button default configuration
    void setDefaultButton(final PushButtonPeer c) {
        // Always queued, since doPreSetDefaultButton only logs and returns true.
        if (doPreSetDefaultButton(c)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDefaultButton,
                    7) {
                public void run() {
                    doSetDefaultButton(c);
                }
            });
        }
    }

    boolean doPreSetDefaultButton(PushButtonPeer c) {
        boolean ret = true;
        DebugUtilities.logMessage(32,
                "FigurePeer.setDefaultButton ", this);
        return ret;
    }

    /**
     * The component peer is cast to JButton and registered on the frame proxy, so pressing Enter
     * in the window triggers that button.
     */
    void doSetDefaultButton(PushButtonPeer c) {
        if (!(c instanceof PushButtonPeer)) {
            throw new Error("Incorrect uicontrol type specified");
        }

        // Make sure we have a JButton to register as default
        final JButton componentPeer = (JButton) c.getComponentPeer();

        fFigureClient.getFrameProxy().setDefaultButton(componentPeer);
    }

    /**
     * Wraps the component in a new FigureChild; the FigureChild then attaches itself to this
     * peer's component container.
     */
    public FigureChild addchild(Component c) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(Component)", this);
        return addchild(new FigureChild(c));
    }

    /**
     * The FigureChild performs the add itself and is returned so the caller can later pass it to
     * remove.
     */
    public FigureChild addchild(FigureChild fc) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(FigureChild)", this);
        fc.add(this, fComponentContainer);
        return fc;
    }

    public void remove(FigureChild fc) {
        DebugUtilities.logMessage(32,
                "FigurePeer.remove(FigureChild)", this);
        fc.remove(this, fComponentContainer);

    }

    // Add a Java component to the (root) contentPane
    public Component addchild(final Component comp, final String constraint) {
        // The component is bound to its constraint slot at once on the calling thread, but
        // inserted into the content pane later, so the returned component may not yet have a
        // parent.
        DebugUtilities.logMessage(32,
                "FigurePeer.add(Component,String)", this);

        if (doPreAdd(comp, constraint)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent,
                    4, false) {
                public void run() {
                    doAdd(comp, constraint);
                }
            });
        }
        return comp;
    }

    // Remove a java component from the layout
    public void remove(final Component c) {
        // Three cases are handled on the event dispatch thread: a component wrapped in an
        // HGContainer, a direct child of the client's content pane, and anything else, which is
        // only logged.
        DebugUtilities.logMessage(32,
                "FigurePeer.remove(Component)", this);
        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveComponent,
                5, false) {
            public void run() {
                // A wrapped component is removed from its wrapper, and the wrapper from the figure
                // container, only when the wrapper is a direct child of that container.
                if (c.getParent() instanceof HGContainer) {
                    Container ptmp = c.getParent();
                    if ((ptmp != null)
                            && (ptmp.getParent() == fComponentContainer)) {
                        ptmp.remove(c);
                        fComponentContainer.remove(ptmp);
                    } else {
                        DebugUtilities.logMessage(16,
                                "Unknown component passed to remove: " + c, this);
                    }

                } else if (fFigureClient != null) {
                    Component parent = c.getParent();
                    // Only a direct child of the content pane is removed, and its slot listener is
                    // then detached so the slot can be reused.
                    if (parent == fFigureClient.getContentPane()) {
                        fFigureClient.getContentPane().remove(c);
                        cleanupJavaComponent(c);
                    }
                } else {
                    DebugUtilities.logMessage(16,
                            "Unknown component passed to remove: " + c, this);
                }
            }
        });
    }

    // Remove a UI Panel from the component container
    public void remove(final UIPanel c) {
        // The panel removes itself from the component container on the event dispatch thread.
        DebugUtilities.logMessage(32,
                "FigurePeer.remove(UIPanel)", this);
        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveComponent,
                5, false) {
            public void run() {
                c.removeFrom(fComponentContainer);
            }
        });
    }

    // Add a UI Panel to the (root) contentPane
    public UIPanel add(final Component comp) {
        // The UIPanel is created at once on the calling thread and returned, while it is attached
        // to the component container later on the event dispatch thread.
        DebugUtilities.logMessage(32,
                "FigurePeer.mbcadd(Component", this);
        final UIPanel p = new UIPanel(this, comp, null);

        if (doPreAdd(comp)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent,
                    4, false) {
                public void run() {
                    doAdd(p, comp);
                }
            });
        }
        return p;
    }

    /**
     * Queued unconditionally; the cursor is only applied if the client still exists when the
     * runnable runs.
     */
    void setCursor(final Cursor c) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setCursor", this);
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowCursor,
                7) {
            public void run() {
                if (fFigureClient != null) {
                    fFigureClient.setCursor(c);
                }
            }
        });
    }

    /**
     * Runs on the calling thread without queuing; the client receives the whole toolbar list and
     * the new toolbar gets an accessible name built from the current title.
     */
    void addToolBar(final JToolBar tb) {
        DebugUtilities.logMessage(32,
                "FigurePeer.addToolBar", this);
        fFigureToolBars.add(tb);
        fFigureClient.setClientToolBars(fFigureToolBars);
        setAccessibleToolbarName(tb);
    }

    void removeToolBar(final JToolBar tb) {
        DebugUtilities.logMessage(32,
                "FigurePeer.removeToolBar", this);
        if (null == fFigureToolBars)
            return;

        // The toolbar's window is captured before the client is given the new list, and a window
        // other than the figure's own, such as a separate window holding the toolbar, is disposed
        // once the toolbar has left it.
        fFigureToolBars.remove(tb);
        Window mba = SwingUtilities.getWindowAncestor(tb);
        fFigureClient.setClientToolBars(fFigureToolBars);
        if (null != mba && mba != fFigureClient.getWindow()) {
            mba.dispose();
        }
    }

    /**
     * The accessible name is set on every call, so a title change since the last call is reflected
     * in the menu bar's name.
     */
    MJMenuBar getMenuBar() {
        DebugUtilities.logMessage(32,
                "FigurePeer.getMenuBar", this);
        MJMenuBar mb = null;
        if (fFigureClient != null) {
            mb = fFigureClient.getMenuBar();
            setAccessibleMenubarName(mb);
        }
        return mb;
    }

    /**
     * Must run on the event dispatch thread; the point is converted into client coordinates before
     * the popup is shown relative to the component container.
     */
    void doShowContextMenu(JPopupMenu popup, int x, int y) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call doShowContextMenu from EventDispatchThread thread");

        Point location = new Point(x, y);
        // When docked, the drawable-rect origin is subtracted and the window-rect origin added
        // back, which leaves only the container offset removed; e.g. (100, 50) with the container
        // at (20, 30) becomes (80, 20), and for a hidden docked figure both origins match so the
        // point is unchanged.
        if (isWindowDocked()) {
            Rectangle drawArea = getDrawableRect();
            location.translate(-1 * drawArea.x, -1 * drawArea.y);
            Rectangle containRect = getWindowRect();
            location.translate(containRect.x, containRect.y);
        }
        fWindowRectHandler.moveContainerPointToClientPoint(
                fFigureClient.getLocation(), location);

        popup.show(fComponentContainer, location.x, location.y);
    }

    void doHideContextMenu(JPopupMenu popup) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call doHideContextMenu from EventDispatchThread thread");

        popup.setVisible(false);
        // Return focus to the axis once the menu is hidden
        requestFocus();
    }

    /**
     * fTitle is updated at once on the calling thread, and doSetTitle reads the field, so two
     * quick calls both apply the latest title.
     */
    void setTitle(final String t) {
        if (doPreSetTitle(t)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTitle,
                    7) {
                public void run() {
                    doSetTitle();
                }
            });
        }
    }

    /**
     * Throws on the event dispatch thread, so setTitle is only reached from the calling (MATLAB)
     * thread.
     */
    boolean doPreSetTitle(String title) {
        boolean ret = true;
        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call setTitle from MATLAB thread");

        DebugUtilities.logMessage(32,
                "FigurePeer.setTitle " + title, this);
        fTitle = title;
        return ret;
    }

    /**
     * The accessible name of the axis is refreshed too, falling back to "Figure" when the title is
     * empty.
     */
    void doSetTitle() {
        fFigureClient.setClientTitle(fTitle);
        setAccessibleFigureName(getAxisComponent());
    }

    void setDockable(final boolean dt) {
        if (doPreSetDockable(dt)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDockable,
                    7) {
                public void run() {
                    doSetDockable(dt);
                }
            });
        }
    }

    /**
     * Throws on the event dispatch thread; otherwise it only logs and always allows the queued
     * change.
     */
    boolean doPreSetDockable(boolean dt) {
        boolean ret = true;
        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call setDockable from MATLAB thread");
        DebugUtilities.logMessage(32,
                "FigurePeer.setDockable", this);
        return ret;
    }

    void doSetDockable(boolean dt) {
        fFigureClient.setClientDockable(dt);
    }

    /**
     * Wanted close-request setting; it reaches the client only while listeners are enabled, and
     * enableListeners applies it later otherwise.
     */
    private boolean fCloseRequestEnabled = false;

    void setCloseRequestEnabled(boolean closeRequestEnabled) {
        fCloseRequestEnabled = closeRequestEnabled;
        if (fListenersEnabled) {
            fFigureClient.setCloseRequestEnabled(closeRequestEnabled);
        }
    }

    void vetoFigureClose() {
        fFigureClient.vetoClientClose();
    }

    /**
     * The icon comes from a static accessor on FigureClientProxy, not from this peer's client,
     * while setFigureIcon sets it on this peer's client.
     */
    public ImageIcon getFigureIcon() {
        return FigureClientProxy.getClientIcon();
    }

    // Override the default figure icon
    public void setFigureIcon(ImageIcon fc) {
        fFigureClient.setClientIcon(fc);
    }

    /**
     * The new name is stored at once by doPreSetGroupName, so getGroupName returns it before the
     * client has been moved.
     */
    public void setGroupName(final String gname) {
        if (doPreSetGroupName(gname)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetGroupName,
                    7) {
                public void run() {
                    doSetGroupName(gname);
                }
            });
        }
    }

    boolean doPreSetGroupName(String gname) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setGroupName", this);
        boolean ret = true;
        fGroupName = gname;
        return ret;
    }

    /**
     * Listeners are disabled while the client moves to the new group and enabled on return, so the
     * flag is true afterwards whatever it was before.
     */
    void doSetGroupName(String gname) {
        disableListeners();
        fFigureClient.setGroupName(fGroupName, isShowing());
        enableListeners();
    }

    public String getGroupName() {
        return fGroupName;
    }

    /**
     * The desktop and group are stored at once on the calling thread, and the queued step reads
     * the stored fields rather than its arguments.
     */
    public void setDesktopGroup(final Desktop newDT, final String gname) {
        if (doPreSetDesktopGroup(newDT, gname)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDesktopGroup,
                    7) {
                public void run() {
                    doSetDesktopGroup(newDT, gname);
                }
            });
        }
    }

    boolean doPreSetDesktopGroup(Desktop newDT, String gname) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setDesktopGroup", this);
        boolean ret = true;
        fDesktop = newDT;
        fGroupName = gname;
        return ret;

    }

    /**
     * Like doSetGroupName, but the client is also moved to fDesktop; listeners are enabled on
     * return.
     */
    void doSetDesktopGroup(Desktop newDT, String gname) {
        disableListeners();
        fFigureClient.setGroupName(fDesktop, fGroupName, isShowing());
        enableListeners();
    }

    public Desktop getDesktop() {
        return fDesktop;
    }

    // A left or right click made while the other of those two buttons is
    // held down is reported as a middle click
    private int getButtonEx(MouseEvent e) {
        // Extended modifiers are used because they report which buttons are currently held,
        // independent of the button that changed.
        int mbut = e.getButton();
        int extMod = e.getModifiersEx();
        if ((extMod & 0) != 0) {
            mbut = MouseEvent.BUTTON2;
        } else if (((mbut == java.awt.event.MouseEvent.BUTTON1)
                && ((extMod & MouseEvent.BUTTON3_DOWN_MASK) != 0))
                || ((mbut == java.awt.event.MouseEvent.BUTTON3)
                        && ((extMod & MouseEvent.BUTTON1_DOWN_MASK) != 0))) {
            // E.g. a BUTTON1 press while BUTTON3 is still down is reported as BUTTON2, and so is a
            // BUTTON3 press with BUTTON1 down.
            mbut = MouseEvent.BUTTON2;
        }

        return mbut;
    }

    /**
     * A press first moves focus to the axis, then the event is dispatched with a null point so
     * handleMouseEvent uses the event's own coordinates.
     */
    private void handleFigureMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
        }
        handleMouseEvent(e, // null: use the event's own point
                null, true);
    }

    /**
     * Shifts the point in place by the window-rect origin, and when docked also by the container
     * location; e.g. (10, 10) with the rect at (0, 40) and a docked container at (5, 5) becomes
     * (15, 55).
     */
    private void translatePointToContainerCoodinates(Point da) {
        if (da != null) {
            da.translate(fWindowRectHandler.getBounds().x, fWindowRectHandler
                    .getBounds().y);

            if (getWindowStyle() == WINDOWSTYLE_DOCKED) {
                // Translate by container position if docked
                Point containerLoc = fFigureClient.getContainerLocation();
                da.translate(containerLoc.x, containerLoc.y);
            }
        }
    }

    /**
     * A press commits any pending edit text first, even when listeners are disabled; the
     * translated point then feeds a FigurePeerMouseEvent only while listeners are enabled.
     */
    private void handleMouseEvent(MouseEvent e, Point srcPoint, boolean isFigure) {

        if ((e.getID() == MouseEvent.MOUSE_PRESSED) && (null != sCurrentEdit)) {
            sCurrentEdit.commitChange();
        }

        // MouseEvent.getPoint returns a new Point, so translating it in place leaves the event
        // itself unchanged.
        Point da = (srcPoint == null) ? e.getPoint() : srcPoint;

        translatePointToContainerCoodinates(da);

        if (fListenersEnabled) {
            int extbutton = getButtonEx(e);
            FigurePeerMouseEvent fpme = new FigurePeerMouseEvent(
                    e.getComponent(), extbutton, isFigure, e.getID(), e
                            .getWhen(), da.x, da.y, e.getModifiers(),
                    e.getClickCount(), e.isPopupTrigger());

            // Presses and releases go to mouse listeners and drags and moves to button-motion
            // listeners; other ids such as clicks, enters and exits are dropped.
            switch (fpme.getID()) {
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED:
                fireFigurePeerMouseEvent(fpme);
                break;
            case MouseEvent.MOUSE_DRAGGED:
            case MouseEvent.MOUSE_MOVED:
                fireFigurePeerButtonMotionEvent(fpme);
                break;
            }
        }
    }

    /**
     * Same coordinate handling as handleMouseEvent, but the scroll type, amount and wheel rotation
     * are copied into a FigurePeerScrollWheelEvent.
     */
    private void handleMouseWheelEvent(MouseWheelEvent e, Point srcPoint) {
        Point da = (srcPoint == null) ? e.getPoint() : srcPoint;
        translatePointToContainerCoodinates(da);

        if (fListenersEnabled) {
            fireFigurePeerScrollWheelEvent(new FigurePeerScrollWheelEvent(e
                    .getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
                    da.x, da.y, e.getClickCount(), e.isPopupTrigger(), e
                            .getScrollType(), e.getScrollAmount(), e
                            .getWheelRotation()));
        }
    }

    /**
     * Null is rejected with an Error; clearing goes through clearCurrentEdit so only the current
     * owner can clear.
     */
    static void setCurrentEdit(EditTextPeer c) {
        /* No null values allowed for current edit. */
        if (null == c) {
            throw new Error("use clearCurrentEdit instead.");
        }
        sCurrentEdit = c;
    }

    /**
     * A call from an edit that is not current is ignored, so a stale edit cannot clear another
     * edit's registration.
     */
    static void clearCurrentEdit(EditTextPeer c) {
        /*
         * Allow only non-null values for current edit and only the current edit
         * to clear it
         */
        if (null == c) {
            throw new Error("must not pass null to clearCurrentEdit");
        }
        if (c != sCurrentEdit) {
            return;
        }

        sCurrentEdit = null;
    }

    public static EditTextPeer getCurrentEdit() {
        return sCurrentEdit;
    }

    /**
     * Pairing flags for delayEventDispatch: each records that one half of a move-plus-resize pair
     * has arrived.
     */
    private boolean fHMOR_gotSize = false;

    private boolean fHMOR_gotMove = false;

    /**
     * Single-shot timers started by delayEventDispatch; all are stopped and dropped once a pair
     * completes.
     */
    private transient Vector fHMDR_timers = new Vector();

    /**
     * Pairs moves with resizes so only one component event fires per pair. E.g. a move sets
     * fHMOR_gotMove, starts a 300 ms timer that will replay as a resize, and returns true to
     * defer; when the real resize or the timer arrives, both flags are set, every timer is
     * stopped, the flags reset and false is returned, so the caller fires one event carrying the
     * current rects.
     */
    private boolean delayEventDispatch(boolean isMove) {

        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call setDockable from EventDispatchThread thread");

        AbstractAction tobj;
        Timer check;

        if (isMove) {
            fHMOR_gotMove = true;
        } else {
            fHMOR_gotSize = true;
        }

        if (!fHMOR_gotSize) {
            tobj = new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    handleMoveOrResize(false);
                }
            };

            check = new Timer(300, tobj);
            check.setRepeats(false);
            check.start();
            fHMDR_timers.add(check);
            return true;
        }

        if (!fHMOR_gotMove) {
            tobj = new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    handleMoveOrResize(true);
                }
            };

            check = new Timer(300, tobj);
            check.setRepeats(false);
            check.start();
            fHMDR_timers.add(check);
            return true;
        }

        // Got both move and resize, release timers
        for (int i = 0, sz = fHMDR_timers.size(); i < sz; i++) {
            ((Timer) fHMDR_timers.get(i)).stop();
        }

        fHMDR_timers.removeAllElements();

        fHMOR_gotMove = false;
        fHMOR_gotSize = false;

        return false;
    }

    /**
     * Returns false without firing while listeners are off, the figure is hidden, or it has not
     * been activated since it was last shown; otherwise it returns true whether the event fired or
     * was deferred for pairing.
     */
    private boolean handleMoveOrResize(boolean isMove) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error(
                    "Must call handleMoveOrSize from event dispatch thread");
        }

        if (!fListenersEnabled) {
            return false;
        }

        if (!isShowing()) {
            return false;
        }

        if (!isWindowActiveSinceLastShow()) {
            return false;
        }

        if (!delayEventDispatch(isMove)) {
            // Notify listeners of the move or resize
            fireFigurePeerComponentEvent(new FigurePeerComponentEvent(
                    fFigureClient.getFigurePanelContainer(),
                    isMove ? ComponentEvent.COMPONENT_MOVED
                            : ComponentEvent.COMPONENT_RESIZED,
                    getWindowRect(), getWindowOuterRect()));
        }

        return true;
    }

    private boolean isWindowActive() {
        return fFigWindowActiveState.isWindowActive();
    }

    /**
     * Acts only when an expose was deferred; doCauseExpose checks again and re-queues it if the
     * figure is still not showing and activated.
     */
    private void causeExposeIfActive() {
        if (!isWindowExposePending())
            return;

        doCauseExpose(null);
    }

    void setDrawableRect(int x, int y, int w, int h) {
        setWindowRect(x, y, w, h);
    }

    /**
     * honorClientRect is recorded before the docked check, so a later undock uses the client rect
     * even though a docked figure keeps its bounds now.
     */
    void setWindowRect(int x, int y, int w, int h) {
        fWindowRectHandler.honorClientRect();

        Rectangle rect = new Rectangle(x, y, w, h);

        if (isWindowDocked()) {
            // Docked windows keep their current bounds
            return;
        }

        fWindowRectHandler.setBounds(rect);
    }

    /**
     * Marked even when docked, like setWindowRect, so the outer rect is the one honoured once the
     * figure is free again.
     */
    void setWindowOuterRect(int x, int y, int w, int h) {
        // Let the outer rect take precedence over the client rect
        fWindowRectHandler.honorOuterRect();

        if (isWindowDocked()) {
            return;
        }
        fWindowRectHandler.setOuterBounds(x, y, w, h);
    }

    /**
     * A modal figure is marked modal and falls through to the hidden show of a normal one; a
     * docked figure only prints a message, and unset or hidden-docked styles do nothing.
     */
    private void doCreateFigureHidden() {
        switch (getWindowStyle()) {
        case WINDOWSTYLE_MODAL:
            fFigureClient.setModal(true);
        case WINDOWSTYLE_NORMAL:
            fFigureClient.showClientHidden();
            break;

        case WINDOWSTYLE_DOCKED:
            System.out
                    .println("Creating an invisible figure frame is currently not supported for docked figures");
            break;
        }

    }

    boolean doPreCreateFigureHidden() {
        boolean ret = true;

        DebugUtilities.logMessage(32,
                "FigurePeer.createFigureHidden", this);

        return ret;
    }

    /**
     * Queued with the sCreateFigureHidden id; getActiveXCanvas calls doCreateFigureHidden directly
     * instead when it is already on the event dispatch thread.
     */
    private void createFigureHidden() {
        if (doPreCreateFigureHidden()) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                    FigurePeer.sCreateFigureHidden,
                    9) {
                public void run() {
                    doCreateFigureHidden();
                }
            });
        }
    }

    /**
     * The pending resizable state is applied first; a hidden docked figure is switched to docked
     * and then falls through to the docked show, which always makes the frame resizable.
     */
    private void show() {
        DebugUtilities.logMessage(32,
                "FigurePeer.show()", this);
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call show from event dispatch thread");
        }

        doSetWindowResizable(fPendingResizeState);

        switch (getWindowStyle()) {
        case WINDOWSTYLE_MODAL:
            fFigureClient.setModal(true);
        case WINDOWSTYLE_NORMAL:
            fFigureClient.showClient(false);
            requestFocus();
            break;
        case WINDOWSTYLE_DOCKED_HIDDEN:
            doSetWindowStyle(WINDOWSTYLE_DOCKED);
        case WINDOWSTYLE_DOCKED:
            DebugUtilities.logMessage(1024,
                    "Docked: Show Client", this);
            fFigureClient.showClient(true);
            // Dockable windows can always be resized
            fFigureClient.getFrameProxy().setResizable(true);
            fDockPending = false;
            break;
        default:
            DebugUtilities.logMessage(16,
                    "5 Unrecognized window style: " + getWindowStyle(), this);
            break;
        }

        // A paint is forced after every show, whatever the style.
        forcePaintEvent();
    }

    /**
     * Only when the client reports -1 as its native window handle is the axis painted directly,
     * with a null Graphics argument.
     */
    private void forcePaintEvent() {
        runOnEDT(new Runnable() {
            public void run() {
                if ((getNativeWindowHandle() == -1L) && (fFigureClient != null)) {
                    Component axisComponent = getAxisComponent();
                    if (axisComponent != null) {
                        axisComponent.paint(null);
                    }
                }
            }
        });
    }

    /**
     * The activated flag is cleared on the calling thread before queuing, so isWindowShowing
     * reports false until a new activation arrives, is faked by selection, or times out.
     */
    private void setFigureVisible(boolean visible, boolean checkIfAlreadyOpen) {
        if (doPreSetFigureVisible(visible)) {

            DebugUtilities.logMessage(16384,
                    "FigurePeer.setFigureVisible vis: " + visible + " raise "
                            + checkIfAlreadyOpen, this);

            // reset activated state here so that a show waits
            // for a new activated event
            setActivatedEventReceived(false);

            HGUtils.invokeLater(new HGPeerRunnable(this, sSetFigureVisible,
                    visible ? 9 : 10) {
                public void run() {
                    doSetFigureVisible(visible, checkIfAlreadyOpen);
                }
            });
        }
    }

    private void setFigureVisible(boolean visible) {
        setFigureVisible(visible, false);
    }

    void toFront() {
        DebugUtilities.logMessage(32,
                "FigurePeer.toFront", this);
        // pass true for checkIfAlreadyOpen flag otherwise
        // if showing and selected the call to showFigure will not
        // "raise" the figure
        setFigureVisible(true, true);
    }

    void showFigure() {
        DebugUtilities.logMessage(32,
                "FigurePeer.showFigure", this);
        setFigureVisible(true);
    }

    /**
     * Start of the current wait in isWindowShowing, in milliseconds; 0 means no wait is being
     * timed.
     */
    private long fLastFalseReturnTime = 0L;

    protected static final String sAccessFigureTitle = "Figure";

    protected static final String sAccessToolbar = "Toolbar";

    protected static final String sAccessMenubar = "Menubar";

    /**
     * Polled by callers waiting for a show: true needs activation since the show, no pending
     * expose, a received activated event and no pending size or location. Waits time out after 250
     * ms, or 2500 ms on Unix; e.g. false at t=1000 starts the clock, and at t=1300 with activation
     * still missing 1300-250 > 1000, so the flags are forced true and true is returned.
     */
    public boolean isWindowShowing(boolean shouldUpdate) {
        boolean retVal = true;

        retVal = (isWindowActiveSinceLastShow() && !isWindowExposePending())
                && fFigWindowActiveState.isActivatedEventReceived();

        long msTimeNow = System.currentTimeMillis();

        int msTimeout = 250;

        // Unix platforms get a longer timeout
        if (PlatformInfo.isUnix()) {
            msTimeout = 2500;
        }

        // set our last false return time to "now" if value hasn't been set
        if (fLastFalseReturnTime == 0L && shouldUpdate) {
            fLastFalseReturnTime = msTimeNow;
        }

        // Even when all activation flags are set, a pending size or location keeps the answer
        // false; after the timeout a pack is queued and the pending state released, and the clock
        // restarts for the next wait.
        if (retVal && fWindowRectHandler.isSizeLocationPending()) {
            // Still waiting on the correct location and size
            fWindowRectHandler.recheckPendingLocationOrSizeOnEDT();

            if (fLastFalseReturnTime > 0L
                    && (msTimeNow - msTimeout) > fLastFalseReturnTime) {
                // too long waiting for size/location, go with what we've
                // got and force the pack
                runOnEDT(new Runnable() {
                    public void run() {
                        if (fWindowRectHandler.isSizeLocationPending()) {
                            fWindowRectHandler.pack();
                            DebugUtilities
                                    .logMessage(16384,
                                            "Stop waiting for the right size or position",
                                            this);
                            fWindowRectHandler.releaseSizeLocationPending();
                        }
                    }
                });
                fLastFalseReturnTime = msTimeNow;
            }
            retVal = false;
        } else if (!retVal) {
            // we are just waiting for the activateEvent

            if (fLastFalseReturnTime > 0L
                    && (msTimeNow - msTimeout) > fLastFalseReturnTime) {
                // too long waiting for windowActivated event
                DebugUtilities.logMessage(16384,
                        "Stop waiting for windowActivated event", this);
                setActivatedEventReceived(true);
                setWindowActiveSinceLastShow(true);
                setWindowExposePending(false);
                retVal = true;
                fLastFalseReturnTime = 0L;
            }
        } else {
            // got a valid response, reset our last "false" return
            fLastFalseReturnTime = 0L;
        }

        return retVal;
    }

    boolean isBeingDestroyed() {
        DebugUtilities.logMessage(32,
                "isBeingDestroyed", this);
        return fFigureIsBeingDestroyed;
    }

    /**
     * False once the client has been released by disposal.
     */
    boolean isShowing() {
        boolean showing = ((fFigureClient != null) && fFigureClient
                .isShowing());
        DebugUtilities.logMessage(32, "isShowing "
                + showing, this);
        return showing;
    }

    boolean isHidden() {
        boolean hidden = ((fFigureClient != null) && fFigureClient.isHidden());

        DebugUtilities.logMessage(32, "isHidden "
                + hidden, this);

        return hidden;
    }

    /**
     * A modal figure drops modality and falls through to the hide; a hidden docked figure needs no
     * hide, and every style ends by clearing the active-since-show flag.
     */
    private void hide() {
        DebugUtilities
                .logMessage(32, "FigurePeer.hide", this);

        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call hide from event dispatch thread");

        switch (getWindowStyle()) {
        case WINDOWSTYLE_MODAL:
            fFigureClient.setModal(false);
        case WINDOWSTYLE_NORMAL:
        case WINDOWSTYLE_DOCKED:
            DebugUtilities.logMessage(1024,
                    "Hide client", this);
            fFigureClient.hideClient();
            break;
        case WINDOWSTYLE_DOCKED_HIDDEN:
            break;
        default:
            DebugUtilities.logMessage(16,
                    "6 Unrecognized window style: " + getWindowStyle(), this);
            break;
        }

        // A hidden figure forgets its earlier activation
        setWindowActiveSinceLastShow(false);
    }

    void hideFigure() {
        DebugUtilities.logMessage(32, "hideFigure ",
                this);
        setFigureVisible(false);
    }

    /**
     * sCurrentEdit is static, so disposing any figure clears the current edit shared by all of
     * them.
     */
    private void nullOutReferences() {
        // release references to Client peers
        fFigureClient = null;
        fComponentContainer = null;
        fFigureToolBars = null;
        sCurrentEdit = null;

        // release references to Java objects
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
     * Returns early once either the container or the client is gone, so calls after disposal do
     * nothing; slots 0 to 3 of the component table are then detached.
     */
    void cleanupAllJavaComponents() {
        if ((fComponentContainer == null) || (fFigureClient == null)) {
            return;
        }

        fComponentContainer.removeAll();
        if (fFigureClient != null) {
            fFigureClient.getContentPane().removeAll();
        }

        // Detach the listeners from the java components
        for (int i = 0; i <= 3; i++) {
            cleanupJavaComponent(fJavaComponents[i]);
        }
    }

    /**
     * A component not found in the slot table, where the index comes back negative, is left alone;
     * otherwise its ancestor listener is removed and its slot emptied so a later add can reuse it.
     */
    void cleanupJavaComponent(Component cc) {
        int changingIndex = FigureJavaComponentListener.getComponentIndex(cc,
                fJavaComponents);
        if (changingIndex >= 0) {
            assert (cc instanceof JComponent);
            ((JComponent) cc)
                    .removeAncestorListener(fJavaComponentListeners[changingIndex]);
            fJavaComponentListeners[changingIndex].setTarget(null);
            fJavaComponents[changingIndex] = null;
        }
    }

    /**
     * The destroyed flag is set at once on the calling thread, while the teardown runs later on
     * the event dispatch thread.
     */
    void disposeFigure() {
        if (doPreDisposeFigure()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sDisposeFigure,
                    1) {
                public void run() {
                    doDisposeFigure();
                }
            });
        }
    }

    Rectangle getDrawableRect() {
        DebugUtilities.logMessage(160,
                "FigurePeer.getDrawableRect", this);
        // For a docked figure the rect is shifted by the container location; e.g. a rect at (0, 0)
        // in a container at (20, 30) becomes (20, 30); a hidden docked figure is not shifted.
        Rectangle dar = getWindowRect();
        if (getWindowStyle() == WINDOWSTYLE_DOCKED) {
            Point containerLoc = fFigureClient.getContainerLocation();
            if (containerLoc != null) {
                dar.translate(containerLoc.x, containerLoc.y);
            }
        }

        assert (dar != null);
        return dar;
    }

    // This will contain the 'last valid' client area rect
    Rectangle getWindowRect() {
        // Falls back to an empty rect at (0, 0) when the handler is gone after disposal or has no
        // bounds, so callers always get a non-null rectangle.
        Rectangle wr = new Rectangle(0, 0, 0, 0);
        if (fWindowRectHandler != null) {
            Rectangle tmp = fWindowRectHandler.getBounds();
            if (tmp != null) {
                wr = tmp;
            }
        }

        return wr;
    }

    // This will contain the 'last valid' full window rect
    Rectangle getWindowOuterRect() {
        // If fWindowRectHandler is not null use getOuterRectFromClientRect
        // else return the getWindowRect that is currently always
        // returning a valid non-null rectangle
        Rectangle outerRect = getWindowRect();
        // The outer rect is derived from the client rect by the handler; without a handler the
        // client rect itself is returned.
        if (fWindowRectHandler != null) {
            outerRect = fWindowRectHandler
                    .getOuterRectFromClientRect(outerRect);
            assert (outerRect != null);
        }

        return outerRect;
    }

    Rectangle getContainerRect() {
        DebugUtilities.logMessage(160,
                "FigurePeer.getContainerRect", this);
        Dimension siz = null;
        // Uses the dock container size only for a docked figure with no dock in progress;
        // otherwise, or when no size is known, the screen size; the origin is always (0, 0).
        if (!fDockPending && getWindowStyle() == WINDOWSTYLE_DOCKED) {
            if (fFigureClient != null) {
                siz = fFigureClient.getContainerSize();
            }
        }

        if (siz == null) {
            siz = Toolkit.getDefaultToolkit().getScreenSize();
        }

        return new Rectangle(0, 0, siz.width, siz.height);
    }

    /**
     * Fires a synthetic press at (0, 0) with zero time and modifiers, directly to mouse listeners,
     * regardless of fListenersEnabled.
     */
    void notifyMousePress() {
        fireFigurePeerMouseEvent(new FigurePeerMouseEvent(fComponentContainer,
                0, MouseEvent.MOUSE_PRESSED, 0l, 0, 0, 0, 0, false));
    }

    /**
     * Adds each component's location while walking up the parents until the direct child of the
     * component container; e.g. (3, 4) in a button at (5, 5) inside a panel at (100, 200) gives
     * (108, 209).
     */
    private void translateComponentPointToFigurePoint(Component compo, Point da) {
        while (compo != null) {
            Point loc = compo.getLocation();
            da.translate(loc.x, loc.y);

            if (compo.getParent().equals(fComponentContainer)) {
                break;
            }

            compo = compo.getParent();
        }
    }

    // Parse mouse event and pass it on to FigurePeer with new figure
    // coordinates
    // useful for JComponent tree children
    void handleUIControlMouseEvent(MouseEvent evt, boolean isFigure) {

        // The point is translated first; with a null source component the walk does nothing and
        // the method throws instead of dispatching.
        Point da = evt.getPoint();
        Component tmp = evt.getComponent();
        translateComponentPointToFigurePoint(tmp, da);

        if (tmp != null) {
            handleMouseEvent(evt, da, isFigure);
        } else {
            // This should never happen
            throw new Error("Could not locate parent for figure child during"
                    + " mouse event dispatch.");
        }
    }

    // Parse mouse wheel event and pass it on to FigurePeer with new figure
    // coordinates
    // useful for JComponent tree children
    void handleUIControlMouseWheelEvent(MouseWheelEvent evt) {

        // Translates the wheel point through the component tree like handleUIControlMouseEvent,
        // then dispatches it with listener checks left to handleMouseWheelEvent.
        Point da = evt.getPoint();
        Component tmp = evt.getComponent();
        translateComponentPointToFigurePoint(tmp, da);

        handleMouseWheelEvent(evt, da);
    }

    /**
     * Stored by setNativeChildWindowHandle and only returned here; 0 until set.
     */
    private long fChildWindowHandle;

    public long getNativeChildWindowHandle() {
        return fChildWindowHandle;
    }

    void setNativeChildWindowHandle(long fWindowHandle) {
        this.fChildWindowHandle = fWindowHandle;
    }

    /**
     * Throws on the event dispatch thread and returns null on non-Windows platforms; on Windows
     * without a native handle yet it queues creation of the native window and returns null, so a
     * caller must ask again once the handle exists.
     */
    public AxisCanvas getActiveXCanvas() {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error(
                    "Must call getActiveXCanvas from MATLAB thread");
        }
        // Null is returned on non-Windows platforms
        ActiveXCanvas canvas = null;

        if (PlatformInfo.isWindows()) {

            // Without a native window handle yet, create the native window
            // first instead of a canvas
            if (getNativeWindowHandle() == 0) {
                runOnEDT(new Runnable() {
                    public void run() {
                        if (fFigureClient != null) {
                            // get the figureWindow and check if it exists.
                            Window figureWindow = fFigureClient.getWindow();
                            if (figureWindow != null) {
                                figureWindow.addNotify();
                            } else {
                                doCreateFigureHidden();
                            }
                        }
                    }
                });
            } else {
                canvas = new ActiveXCanvas(this);
                addActiveXControl(canvas);
            }
        }

        return canvas;
    }

    /**
     * Only on Windows; the canvas is inserted at index 0 of the component container on the event
     * dispatch thread.
     */
    public void addActiveXControl(final ActiveXCanvas canvas) {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error(
                    "Must call addActiveXControl from MATLAB thread");
        }

        if (PlatformInfo.isWindows()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent,
                    4) {
                public void run() {
                    fComponentContainer.add(canvas, null, 0);
                }
            });
        }
    }

    public void removeActiveXControl(final ActiveXCanvas canvas) {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error(
                    "Must call removeActiveXControl from MATLAB thread");
        }
        if (PlatformInfo.isWindows()) {
            runOnEDT(new Runnable() {
                public void run() {
                    fComponentContainer.remove(canvas);
                }
            });
        }
    }

    /**
     * Called after an expose paints the axis, so every ActiveX canvas in the container repaints
     * its children too.
     */
    private void refreshActiveXCanvases() {
        if (fComponentContainer != null) {
            for (int i = 0, sz = fComponentContainer.getComponentCount(); i < sz; i++) {
                Component comp = fComponentContainer.getComponent(i);
                if (comp instanceof ActiveXCanvas) {
                    ((ActiveXCanvas) comp).paintChildren();
                }
            }
        }
    }

    /**
     * Clearing the menu selection is queued for the event dispatch thread, while the pending edit
     * is committed immediately on the calling thread.
     */
    static void closeOpenMenus() {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MenuSelectionManager man = MenuSelectionManager.defaultManager();
                man.clearSelectedPath();
            }
        });

        if (null != sCurrentEdit) {
            sCurrentEdit.commitChange();
        }

    }

    /**
     * Reports true without blocking or unblocking when there is no axis component; otherwise
     * returns what FigureRenderLocker reports.
     */
    boolean setRenderInProgress(boolean block) {
        boolean status = true;
        if (getAxisComponent() == null) {
            DebugUtilities.logMessage(4096,
                    "null axis component", this);
        } else if (block) {
            DebugUtilities.logMessage(4096,
                    "calling block awt", this);
            status = FigureRenderLocker.blockAwtThread();
        } else {
            DebugUtilities.logMessage(4096,
                    "calling unblock awt", this);
            status = FigureRenderLocker.unblockAwtThread();
        }
        DebugUtilities.logMessage(4096, "waiting ? "
                + status, this);
        return status;
    }

    /**
     * Returns 0 when there is no axis component, which getActiveXCanvas takes as "no native window
     * yet".
     */
    public long getNativeWindowHandle() {
        DebugUtilities.logMessage(32,
                "FigurePeer.getNativeWindowHandle", this);
        if (getAxisComponent() != null) {
            return (fFigureClient.getNativeWindowHandle());
        }
        return 0L;
    }

    /**
     * Must run on the event dispatch thread and only forwards the visual to the client.
     */
    private void doSetVisual(final int visual) {
        DebugUtilities.logMessage(32,
                "FigurePeer.doSetVisual " + visual, this);

        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call doSetVisual from event dispatch thread");
        }
        // distribute to other stuff in the figureClient
        fFigureClient.setClientVisual(visual);
    }

    /**
     * Must be called off the event dispatch thread; the change is queued under the sSetVisual id.
     */
    void setVisual(final int visual) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setVisual " + visual, this);

        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setVisual from MATLAB thread");
        }

        HGUtils.invokeLater(new HGPeerRunnable(this, FigurePeer.sSetVisual,
                7) {
            public void run() {
                doSetVisual(visual);
            }
        });
    }

    Graphics getUIJGraphics() {
        DebugUtilities.logMessage(32,
                "FigurePeer.getUIJGraphics", this);
        if (getAxisComponent() != null) {
            return fFigureClient.getUIJGraphics();
        }
        return null;
    }

    Graphics getGraphics() {
        DebugUtilities.logMessage(32,
                "FigurePeer.getGraphics", this);
        return fFigureClient.getGraphics();
    }

    /**
     * Sets the default for peers built afterwards and returns the previous default; existing peers
     * keep their own copy.
     */
    public static boolean ulwc(boolean lw) {
        boolean oldLW = FigurePeer.sUseLightWeightContainer;
        FigurePeer.sUseLightWeightContainer = lw;
        return oldLW;
    }

    public boolean useLightWeightContainer() {
        return fUseLightWeightContainer;
    }

    public Component getAxisComponent() {
        return fFigureClient != null ? fFigureClient.getAxisComponent() : null;
    }

    public Container getFigurePanelContainer() {
        return fFigureClient.getFigurePanelContainer();
    }

    /**
     * The panel container is repainted right after, so the new backing image shows at once.
     */
    void setBackingStore(final Image bs) {
        fFigureClient.setBackingStore(bs);
        fFigureClient.getFigurePanelContainer().repaint();
    }

    /**
     * The flag is kept locally so getOffscreenRendering answers without asking the client.
     */
    void setOffscreenRendering(final boolean val) {
        fOffscreenRendering = val;
        fFigureClient.setOffscreenRendering(val);
    }

    boolean getOffscreenRendering() {
        return fOffscreenRendering;
    }

    public boolean isDebug() {
        return DebugUtilities.isDebugOptions();
    }

    // ---------------------------------------------------------------------
    // handleEvent like invoke later methods
    // ---------------------------------------------------------------------

    private boolean doPreDisposeFigure() {
        // Throws on the event dispatch thread; the destroyed flag is set before the teardown is
        // queued.
        final String msg = "FigurePeer.disposeFigure ";
        DebugUtilities.logMessage(32, msg, this);

        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call disposeFigure from MATLAB thread");
        }

        fFigureIsBeingDestroyed = true;

        return true;
    }

    /**
     * Teardown order matters: the figure is hidden if still showing, listeners are turned off, the
     * style is reset, components are detached, the close is approved and the client disposed, and
     * only then are references nulled, since each earlier step still uses the client.
     */
    private void doDisposeFigure() {
        final String msg = "doDisposeFigure ";
        DebugUtilities.logMessage(64,
                "Start disposeFigure run", this);

        if (isShowing()) {
            DebugUtilities
                    .logMessage(
                            32,
                            msg
                                    + "Expected hideFigure to be called before disposeFigure.",
                            this);

            // hide the Swing components
            doSetFigureVisible(false);
        }

        if (fListenersEnabled) {
            DebugUtilities
                    .logMessage(
                            32,
                            msg
                                    + "Expected disableListeners to be called before disposeFigure.",
                            this);
            disableListeners();
        }
        fCurrentWindowStyle = WINDOWSTYLE_UNSET;
        cleanup();

        fFigureClient.approveClientClose();
        fFigureClient.disposeClient();
        nullOutReferences();

        DebugUtilities.logMessage(64,
                "Done disposeFigure run", this);
    }

    /**
     * On a show, the current activation is copied into active-since-show before queuing, since a
     * window that is already active would not otherwise be marked.
     */
    boolean doPreSetFigureVisible(boolean visible) {
        boolean ret = true;
        String s = "showFigure(pre)";
        if (!visible) {
            s = "hideFigure(pre)";
        }

        // Remember whether the window is already active if we are showing
        if (visible) {
            setWindowActiveSinceLastShow(isWindowActive());
        }

        final String msg = "FigurePeer." + s;
        DebugUtilities.logMessage(32, msg, this);

        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call " + s + " from MATLAB thread");
        }

        return ret;
    }

    void doSetFigureVisible(boolean visible) {
        doSetFigureVisible(visible, false);
    }

    /**
     * For a show, listeners are enabled first; an already-visible figure is only raised, or marked
     * activated if already selected, otherwise show() runs, and a normal figure asked to check is
     * brought to front. For a hide, listeners go off before the window hides, so hide-time events
     * are not forwarded.
     */
    void doSetFigureVisible(boolean visible, boolean checkIfAlreadyOpen) {
        String s = "showFigure";
        if (!visible) {
            s = "hideFigure";
        }
        DebugUtilities.logMessage(64,
                                  "Start " + s + " run ", this);

        // Finally show the figure
        if (visible) {

            enableListeners();

            DebugUtilities.logMessage(16384,
                    "FigurePeer.doSetFigureVisible to true", this);

            // In the case we are already showing, just issue a
            // bring to front request
            if (isShowing() && !isHidden()) {

                if (fFigureClient.isSelected()) {
                    // already selected, so treat the activated event as received
                    setActivatedEventReceived(true);
                } else {
                    // only send this message if the figure is not selected
                    fFigureClient.toFront();
                }

            } else {
                // not showing; do the show
                show();
            }

            if ((getWindowStyle() == WINDOWSTYLE_NORMAL) && checkIfAlreadyOpen
                    && isShowing()) {
                fFigureClient.getFrameProxy().toFront();
            }
        } else {
            // hide while disabling listeners
            disableListeners();
            hide();

            fFigureClient.approveClientClose();
        }
        DebugUtilities.logMessage(64,
                "Done " + s + " run", this);
    }

    /**
     * Throws only when a real style change is requested from the event dispatch thread; repeating
     * the current style there is allowed.
     */
    boolean doPreSetWindowStyle(int style) {
        boolean ret = true;
        DebugUtilities
                .logMessage(32,
                        "FigurePeer.setWindowStyle", this);

        if ((getWindowStyle() != style)
                && SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setWindowStyle from MATLAB thread");
        }

        return ret;
    }

    /**
     * A repeat of the current style is ignored; docking marks a dock as pending and stops waiting
     * for a pending size or location, and every other style clears the pending dock.
     */
    void doSetWindowStyle(int tStyle) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call doSetWindowStyle from event dispatch thread");

        if (getWindowStyle() == tStyle)
            return;

        // Mark a pending dock and stop waiting for a pending size or location
        if (tStyle == WINDOWSTYLE_DOCKED) {
            fDockPending = true;
            fWindowRectHandler.releaseSizeLocationPending();
        } else {
            fDockPending = false;
        }

        fCurrentWindowStyle = tStyle;

        // handle Modal and Docked properties separately
        fFigureClient.setClientWindowStyle(tStyle == WINDOWSTYLE_DOCKED,
                tStyle == WINDOWSTYLE_MODAL);
    }

    /**
     * Returns false for both docked styles, without touching the pending state; otherwise the
     * state is recorded and the change is only queued while listeners are enabled.
     */
    boolean doPreSetWindowResizable(boolean res) {
        boolean ret = true;

        if (!res && getWindowStyle() == WINDOWSTYLE_DOCKED) {
            // Docked windows are always resizable
            DebugUtilities
                    .logMessage(16,
                            "Cannot set resizable 'off' for docked windows.",
                            this);
            return false;
        }

        if ((getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN)
                || (getWindowStyle() == WINDOWSTYLE_DOCKED)) {
            return false;
        }

        DebugUtilities.logMessage(32,
                "FigurePeer.doPreSetWindowResizable", this);

        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setWindowStyle from MATLAB thread");
        }

        fPendingResizeState = res;
        return (ret && fListenersEnabled);
    }

    /**
     * The state is recorded for any non-docked call, but only a figure in neither docked style has
     * its frame and rect handler updated.
     */
    private void doSetWindowResizable(boolean res) {
        // Docked windows are already resizable. Cannot manually resize
        // them to be non resizable.
        if (!res && getWindowStyle() == WINDOWSTYLE_DOCKED) {
            DebugUtilities
                    .logMessage(16,
                            "Cannot set resizable 'off' for docked windows.",
                            this);
            return;
        }

        fPendingResizeState = res;

        if ((getWindowStyle() != WINDOWSTYLE_DOCKED_HIDDEN)
                && (getWindowStyle() != WINDOWSTYLE_DOCKED)) {
            fFigureClient.getFrameProxy().setResizable(res);
            fWindowRectHandler.setResizable(res);
        }
    }

    /**
     * A figure that is hidden or not yet activated only marks the expose as pending; otherwise the
     * whole axis is painted and ActiveX canvases refreshed.
     */
    private void doCauseExpose(Rectangle bounds) {
        DebugUtilities.logMessage(32,
                "FigurePeer.doCauseExpose()", this);

        if (!isShowing() || !isWindowActiveSinceLastShow()) {
            // Only expose a showing, activated figure.
            // Queue up this request for expose till later.
            setWindowExposePending(true);
        } else {
            // Take full Axis
            fFigureClient.paintCallback(null);

            refreshActiveXCanvases();

        }
    }

    /**
     * Carries the requested bounds to doCauseExpose on the event dispatch thread under the
     * sCauseExpose id.
     */
    private class CauseExposeRunnable extends HGPeerRunnable {
        Rectangle fBounds = null;

        public CauseExposeRunnable(HGPeerQueueUser target, Rectangle bounds) {
            super(target, FigurePeer.sCauseExpose, 11, false);
            fBounds = bounds;
        }

        public void run() {
            doCauseExpose(fBounds);
        }
    }

    void causeExpose(Rectangle bounds) {
        DebugUtilities.logMessage(32,
                "FigurePeer.causeExpose()", this);
        HGUtils.invokeLater(new CauseExposeRunnable(this, bounds));
    }

    /**
     * Only logs; always allows the queued add.
     */
    boolean doPreAdd(Component comp) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(Component,double[])", this);
        boolean ret = true;
        return ret;
    }

    /**
     * Lets the panel attach itself to the component container and returns the same panel.
     */
    UIPanel doAdd(UIPanel fp, Component autoSize) {
        final String msg = "add ";
        DebugUtilities.logMessage(64, "Start "
                + msg + "run", this);

        fp.addTo(fComponentContainer);

        DebugUtilities.logMessage(64, "Done " + msg
                + "run", this);

        return fp;
    }

    /**
     * Runs on the calling thread before the queued insertion: the constraint picks a slot, any
     * earlier component in that slot is detached, and the new component gets the slot's ancestor
     * listener.
     */
    boolean doPreAdd(Component comp, String constraint) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(Component,String)", this);

        boolean ret = true;

        // Map the constraint to a component slot
        int newIndex = FigureJavaComponentListener
                .getComponentIndexFromConstraint(constraint);
        assert (newIndex != -1);

        // Release the component previously held in this slot
        cleanupJavaComponent(fJavaComponents[newIndex]);

        // Assign the new control
        fJavaComponents[newIndex] = comp;

        // Assign the new listeners target
        fJavaComponentListeners[newIndex].setTarget(comp);

        // Add the ancestor listener directly to the new component
        assert (comp instanceof JComponent);
        ((JComponent) comp)
                .addAncestorListener(fJavaComponentListeners[newIndex]);

        return ret;
    }

    Component doAdd(Component comp, String constraint) {
        final String msg = "add ";
        DebugUtilities.logMessage(64, "Start "
                + msg + "run", this);

        // Inserted at index 0 of the content pane under the given layout constraint.
        fFigureClient.getContentPane().add(comp, constraint, 0);

        int newIndex = FigureJavaComponentListener
                .getComponentIndexFromConstraint(constraint);
        assert (newIndex != -1);

        DebugUtilities.logMessage(64, "Done " + msg
                + "run", this);

        return comp;
    }

    // every call to this should be on the EDT
    void setAccessibleFigureName(Component c) {
        // Uses the title when it is non-empty and "Figure" otherwise; a null component is skipped.
        String accessName = sAccessFigureTitle;
        if ((null != c)) {
            if ((null != fTitle) && (fTitle.length() > 0)) {
                accessName = fTitle;
            }
            c.getAccessibleContext().setAccessibleName(accessName);
        }
    }

    /**
     * E.g. the title "Plot" gives "Plot Toolbar", and an empty title gives "Figure Toolbar"; the
     * same text is used as name and description.
     */
    void setAccessibleToolbarName(JToolBar tb) {
        if (tb != null) {
            String accessName = "Figure" + " "
                    + sAccessToolbar;
            if ((null != fTitle) && (fTitle.length() > 0)) {
                accessName = fTitle + " " + sAccessToolbar;
            }
            tb.getAccessibleContext().setAccessibleName(accessName);
            tb.getAccessibleContext().setAccessibleDescription(accessName);
        }
    }

    /**
     * Same naming rule as the toolbar, with "Menubar" as the suffix.
     */
    void setAccessibleMenubarName(MJMenuBar mb) {
        if (mb != null) {
            String accessName = "Figure" + " "
                    + sAccessMenubar;
            if ((null != fTitle) && (fTitle.length() > 0)) {
                accessName = fTitle + " " + sAccessMenubar;
            }
            mb.getAccessibleContext().setAccessibleName(accessName);
            mb.getAccessibleContext().setAccessibleDescription(accessName);
        }
    }

    // Executes the Runnable immediately if already on the EDT or
    // delegates to SwingUtilities.invokeLater(Runnable) if not on the
    // EDT
    public static void runOnEDT(final Runnable runme) {
        // Delegates with runIfNot false, so the EDT check decides whether the Runnable runs at
        // once or is queued.
        runOnEDT(runme, false);
    }

    // If runIfNot is true, the Runnable will be run directly
    // regardless of the current thread.
    static void runOnEDT(final Runnable runme, boolean runIfNot) {
        // Runs inline when on the event dispatch thread or when runIfNot is true; otherwise it is
        // queued with SwingUtilities.invokeLater.
        if (!SwingUtilities.isEventDispatchThread() && !runIfNot) {
            SwingUtilities.invokeLater(runme);
        } else {
            runme.run();
        }
    }

    // ---------------------------------------------------------------------
    // BEGIN - FigureNotificationHandler interface
    // ---------------------------------------------------------------------
    public void handleNotification(FigureNotification notification) {
        // The interface methods only delegate to the inner handler, which owns the successor link.
        fNotificationHandler.handleNotification(notification);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    /**
     * Dispatches each notification by type: move/resize, Java input events, paints, window, menu
     * bar, docking and toolbar notifications are handled here, and anything unmatched goes to the
     * superclass.
     */
    private class FigurePeerNotificationHandler extends
            FigureNotificationHandlerImpl {

        public void handleNotification(FigureNotification notification) {
            if (notification instanceof FigureMoveResizeNotification) {
                handleMoveOrResize(((FigureMoveResizeNotification) notification)
                        .isMove());
                // Move/resize notifications are also passed on to the successor
                super.handleNotification(notification);
            } else if (notification instanceof FigureJavaEventNotification) {
                handleJavaEventNotification((FigureJavaEventNotification) notification);
            } else if (notification instanceof FigurePaintNotification) {
                Component comp = ((FigurePaintNotification) notification)
                        .getComponent();
                Graphics g = ((FigurePaintNotification) notification)
                        .getGraphics();
                // A paint without Graphics gives a paint event with a null clip, which listeners
                // receive as a whole-area paint.
                fireFigurePeerPaintEvent(new FigurePeerPaintEvent(comp,
                        PaintEvent.PAINT, (g == null ? null : g.getClipBounds())));
            } else if (notification instanceof FigureWindowNotification) {
                handleWindowNotification((FigureWindowNotification) notification);
            } else if (notification instanceof FigureMenuBarNotification) {
                handleMenuBarNotification((FigureMenuBarNotification) notification);
            } else if (notification instanceof FigureDTClientEventNotification) {
                handleDTClientEventNotification((FigureDTClientEventNotification) notification);
            } else if (notification instanceof FigureToolBarNotification) {
                // The toolbar height is cached so the rect handler can account for it when
                // converting between client and outer rects.
                fWindowRectHandler
                        .setToolbarContainerHeight(((FigureToolBarNotification) notification)
                                .getHeight());
            } else {
                super.handleNotification(notification);
            }
        }

        private void handleMenuBarNotification(
                FigureMenuBarNotification notification) {
            // Type 1 updates the cached menu bar height used in rect conversion; any other type
            // goes to the superclass.
            switch (notification.getType()) {
            case 1:
                fWindowRectHandler
                        .setCachedMenuBarHeight(notification.getHeight());
                break;
            default:
                super.handleNotification(notification);
                break;
            }
        }

        // Handled events return; everything else is passed on to the
        // successor
        private void handleJavaEventNotification(
                FigureJavaEventNotification notification) {
            // Handled cases return early. Key events are handled only while listeners are enabled,
            // or fall through to the superclass. Mouse events always stop here. Wheel events,
            // after firing, and focus events continue on to the superclass.
            AWTEvent e = notification.getEvent();

            if (e instanceof KeyEvent) {
                if (fListenersEnabled) {
                    switch (e.getID()) {
                    case KeyEvent.KEY_TYPED:
                        keyTyped((KeyEvent) e);
                        return;
                    case KeyEvent.KEY_PRESSED:
                        keyPressed((KeyEvent) e);
                        return;
                    case KeyEvent.KEY_RELEASED:
                        keyReleased((KeyEvent) e);
                        return;
                    default:
                        assert (false);
                        break;
                    }
                }
            } else if (e instanceof MouseWheelEvent) {
                MouseWheelEvent mwe = (MouseWheelEvent) e;
                // Plain wheel listeners and the wheel callback get the event even while FigurePeer
                // listeners are disabled.
                fireMouseWheelEvent(mwe);
                if (fListenersEnabled) {
                    handleMouseWheelEvent(mwe, null);
                }
            } else if (e instanceof MouseEvent) {
                if (fListenersEnabled) {
                    handleFigureMouseEvent((MouseEvent) e);
                }
                return;
            } else if (e instanceof FocusEvent) {
                if (((FocusEvent) e).getID() == FocusEvent.FOCUS_GAINED) {
                    // Called to focus on axis which may not get
                    // proper focus otherwise
                    requestFocus();
                }
            } else if (e instanceof ComponentEvent) {
                ComponentEvent componentEvent = (ComponentEvent) e;
                FigurePeerWindowEvent fpwe = new FigurePeerWindowEvent(
                        componentEvent.getComponent(), componentEvent.getID());
                switch (componentEvent.getID()) {
                case WindowEvent.WINDOW_OPENED:
                    DebugUtilities
                            .logMessage(
                                    16928,
                                    "FigurePeerNotificationHandler.windowOpened",
                                    this);
                    // On open the activation state is updated first, then a deferred expose is
                    // replayed, then the rect handler learns the window is open.
                    assert (fListenersEnabled);
                    fFigWindowActiveState.figureOpened(fpwe);
                    causeExposeIfActive();
                    fWindowRectHandler.windowOpened();
                    return;
                case WindowEvent.WINDOW_CLOSING:
                    DebugUtilities
                            .logMessage(
                                    16928,
                                    "FigurePeerNotificationHandler.windowClosing",
                                    this);
                    fFigWindowActiveState.figureClosing(fpwe);
                    return;
                case WindowEvent.WINDOW_CLOSED:
                    DebugUtilities
                            .logMessage(
                                    16928,
                                    "FigurePeerNotificationHandler.windowClosed",
                                    this);
                    fFigWindowActiveState.figureClosed(fpwe);
                    return;
                case WindowEvent.WINDOW_ACTIVATED:
                    // Activation and deactivation are ignored while listeners are off, so a hidden
                    // figure does not change its activation state.
                    if (fListenersEnabled) {
                        DebugUtilities
                                .logMessage(
                                        16928,
                                        "FigurePeerNotificationHandler.windowActivated",
                                        this);
                        fFigWindowActiveState.figureActivated(fpwe);
                        causeExposeIfActive();
                    }
                    return;
                case WindowEvent.WINDOW_DEACTIVATED:
                    if (fListenersEnabled) {
                        DebugUtilities
                                .logMessage(
                                        16928,
                                        "FigurePeerNotificationHandler.windowDeactivated",
                                        this);
                        fFigWindowActiveState.figureDeactivated(fpwe);
                    }
                    return;
                case WindowEvent.WINDOW_STATE_CHANGED:
                    return;
                default:
                    break;
                }
            }

            super.handleNotification(notification);
        }

        private void handleDTClientEventNotification(
                FigureDTClientEventNotification notification) {
            DTClientEvent evt = notification.getEvent();
            // Types 4 to 7 drive the dock lifecycle: docking, docked, undocking and undocked; any
            // other type goes to the superclass.
            switch (evt.getType()) {
            case 4:
                clientDocking(evt);
                break;
            case 5:
                clientDocked(evt);
                break;
            case 6:
                clientUndocking(evt);
                break;
            case 7:
                clientUndocked(evt);
                break;
            default:
                assert (false); // shouldn't happen in HG
                super.handleNotification(notification);
                break;
            }
        }

        private void handleWindowNotification(
                FigureWindowNotification notification) {
            // Type 1 marks the window active since the last show, and type 2 clears a pending
            // expose; other types go to the superclass.
            switch (notification.getType()) {
            case 1:
                setWindowActiveSinceLastShow(true);
                break;
            case 2:
                setWindowExposePending(false);
                break;
            default:
                assert (false);
                super.handleNotification(notification);
                break;
            }
        }

        /**
         * Sets the style field directly rather than through doSetWindowStyle, so the client is not
         * asked to change style again while it is already docking.
         */
        private void clientDocking(DTClientEvent evt) {
            fDockPending = true;
            fWindowRectHandler.setDockedPending();
            fCurrentWindowStyle = WINDOWSTYLE_DOCKED;
        }

        /**
         * Clears the pending dock, then tells style listeners and component listeners about the
         * docked state and new size in that order.
         */
        public void clientDocked(DTClientEvent evt) {
            fDockPending = false;
            fWindowRectHandler.setDocked(true);

            fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(evt
                    .getClient(), WINDOWSTYLE_DOCKED));

            // Notify listeners of the new size
            fireFigurePeerComponentEvent(new FigurePeerComponentEvent(
                    fFigureClient.getFigurePanelContainer(),
                    ComponentEvent.COMPONENT_RESIZED,
                    getWindowRect(), getWindowOuterRect()));
        }

        /**
         * Only a visible docked figure becomes normal here; any other style, including hidden
         * docked, is left as it is.
         */
        private void clientUndocking(DTClientEvent evt) {
            if (fCurrentWindowStyle == WINDOWSTYLE_DOCKED) {
                fCurrentWindowStyle = WINDOWSTYLE_NORMAL;
            }
        }

        /**
         * The resize is replayed through invokeLater so it runs after the undock completes, and it
         * still passes through the move/resize pairing in handleMoveOrResize.
         */
        private void clientUndocked(DTClientEvent evt) {
            int newStyle = getWindowStyle();
            assert (newStyle == WINDOWSTYLE_NORMAL || newStyle == WINDOWSTYLE_MODAL);

            fWindowRectHandler.setDocked(false);

            fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(evt
                    .getClient(), newStyle));

            // handle the outer and inner rects once the undock has completed
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    handleMoveOrResize(false);
                }
            });
        }

        /**
         * Set after the first Ctrl combination, so the accelerator key event fires at most once
         * for the life of this handler.
         */
        private boolean fSubmenuPopulated = false;

        private void keyPressed(KeyEvent e) {
            DebugUtilities.logMessage(544, "FigurePeerNotificationHandler.keyPressed", this);
            // Fire the accelerator key event on the first Ctrl key combination
            if (!fSubmenuPopulated) {
                // Ctrl alone does not count because its key code is VK_CONTROL; e.g. Ctrl+S fires
                // the accelerator event, but pressing Ctrl by itself does not.
                if (e.isControlDown() && e.getKeyCode() != KeyEvent.VK_CONTROL) {
                    fSubmenuPopulated = true;
                    DebugUtilities.logMessage(544, "FigureAcceleratorKeyListener.AcceleratorKey", this);
                    fireFigurePeerAcceleratorKeyEvent(e);
                }
            }

            if (fListenersEnabled) {
                fireFigurePeerKeyEvent(e);
            }
        }

        /**
         * Released keys are forwarded only while listeners are enabled.
         */
        private void keyReleased(KeyEvent e) {
            DebugUtilities.logMessage(544, "FigurePeerNotificationHandler.keyReleased", this);
            if (fListenersEnabled) {
                fireFigurePeerKeyEvent(e);
            }
        }

        private void keyTyped(KeyEvent e) {
            DebugUtilities.logMessage(544, "FigurePeerNotificationHandler.keyTyped", this);

            // Ctrl-C sent to a modal figure makes it non-modal
            if ((e.getKeyChar() == 3)
                    || (PlatformInfo.isLinux()||PlatformInfo.isLinux64()) &&
                       ((e.getKeyChar() == 'c') || (e.getKeyChar() == 'C')) &&
                       ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)
                 ) {
                // Only a modal figure reacts: listeners are told about the normal style first,
                // then the client drops modality.
                if (getWindowStyle() == WINDOWSTYLE_MODAL) {
                    DebugUtilities.logMessage(2048,
                            "Got Ctrl-C - disabling modal", this);
                    fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(
                            e.getComponent(), WINDOWSTYLE_NORMAL));
                    fFigureClient.setModal(false);
                }
            }
        }
    }

    // ---------------------------------------------------------------------
    // END - FigureNotificationHandler interface
    // ---------------------------------------------------------------------

    // UI control background color mode

    private int fUIControlBackgroundMode = FigurePeer.UICONTROLBACKGROUND_OS;

    /**
     * Sets the uicontrol background compatibility mode if
     * {@link #UICONTROLBACKGROUND_OS} or {@link #UICONTROLBACKGROUND_COMPATIBLE}
     * is passed; other values are ignored.
     *
     * @return current compatibility mode for the uicontrol background color
     */
    public int setUIControlBackgroundCompatibilityMode(int mode) {
        // E.g. passing 5 leaves the mode unchanged and returns the current value, so the result
        // always shows the mode in effect.
        if (mode == UICONTROLBACKGROUND_OS || mode == UICONTROLBACKGROUND_COMPATIBLE) {
            fUIControlBackgroundMode = mode;
        }
        return fUIControlBackgroundMode;
    }

    public int getUIControlBackgroundCompatibilityMode() {
        return fUIControlBackgroundMode;
    }

    /**
     * The two accepted background modes; new figures start in UICONTROLBACKGROUND_OS.
     */
    public static final int UICONTROLBACKGROUND_OS = 0;
    public static final int UICONTROLBACKGROUND_COMPATIBLE = 1;

    static {
        // Runs once at class load: bean info is cached first, then a Matlab instance and the
        // breakpoint observer are set up only when MATLAB is available.
        initializeFigurePeer();
        if (Matlab.isMatlabAvailable()) {
            sMatlab = new Matlab();
        }
        // Register a BreakpointDispatch observer with MATLAB
        if (sMatlab != null) {
            sInterestCookies = new Object[1];
            sInterestCookies[0] = sMatlab.registerInterest(1, 67108864,
                    new BreakpointDispatch());
        }
    }

    public boolean isMaximized() {
        return fFigureClient.isMaximized();
    }

    public boolean isMinimized() {
        return fFigureClient.isMinimized();
    }

    public void setMaximized(final boolean max) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMaximized,
                7) {
            public void run() {
                doSetMaximized(max);
            }
        });
    }

    /**
     * Must run on the event dispatch thread; while the figure is non-resizable, maximize and
     * restore requests are dropped.
     */
    void doSetMaximized(final boolean max) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call doSetMaximized from event dispatch thread");
        if (fPendingResizeState) {
            fFigureClient.setMaximized(max);
        }
    }

    public void setMinimized(final boolean min) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMinimized,
                7) {
            public void run() {
                doSetMinimized(min);
            }
        });
    }

    /**
     * Must run on the event dispatch thread; unlike maximizing, it is not gated on the resizable
     * state.
     */
    void doSetMinimized(final boolean min) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call doSetMinimized from event dispatch thread");
        fFigureClient.setMinimized(min);
    }
}
