package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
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
import java.awt.event.PaintEvent;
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

/**
 * Java peer of a figure.
 */
public abstract class FigurePeer implements HGPeerQueueUser, FigureNotificationHandler, FigureValidator, UIComponentParentWithLayout
{
    private boolean fUseLightWeightContainer = LightWeightManager.isUseLightWeightContainer();

    // client
    protected FigureClient fFigureClient;

    // component container implemented with java components
    private ComponentContainer fComponentContainer;

    // figure toolbars
    private Vector<JToolBar> fFigureToolBars = new Vector<JToolBar>(5,3);

    // figure active state
    private FigureWindowActiveState fFigWindowActiveState = new FigureWindowActiveState();

    // notification handler
    private FigurePeerNotificationHandler fNotificationHandler = new FigurePeerNotificationHandler();

    // figure java components
    private Component[] fJavaComponents = FigureJavaComponentListener.createComponentArray();

    // handler for the window bounds
    protected WindowRectHandler fWindowRectHandler = createWindowRectHandler();

    // component listeners for figure java components
    private FigureJavaComponentListener[] fJavaComponentListeners =
            FigureJavaComponentListener.createComponentListeners(fWindowRectHandler);

    // set to true when a dispose request is received
    private boolean fFigureIsBeingDestroyed = false;

    // Are listeners enabled in this FigurePeer?
    private boolean fListenersEnabled = false;

    private String fTitle = "Figure";        // title of figure

    private static String sGroupName = "Figures"; // group name for figure client
    private static Desktop sDesktop = null;    // the desktop for figure client
    private String fGroupName;
    private Desktop fDesktop;

    private boolean fPendingResizeState = true;
    private boolean fDockPending        = false;

    // set to true after setFigureVisible true, false after setFigureVisible false
    private boolean fFigureVisible = false;

    protected BlockedOnPositionState fBlockedOnPositionState;

    private boolean fOffscreenRendering = false;

    /**
     * The current window style.
     */
    private WindowStyle fCurrentWindowStyle = WindowStyle.UNSET;

    /**
     * Windows min and max window sizes
     */
    static int sCXMin=20, sCYMin=20, sCXMaxTrack=5000, sCYMaxTrack=5000;

    /**
     * Figure peer listeners and MouseWheelListeners.
     */
    private transient EventListenerList       fFigurePeerListeners = new EventListenerList();
    private transient Vector figureMouseWheelListeners;

    /**
     * add text id's of methods called in native code
     * which have been registered with the log message
     * creation utility.
     */
    private static final int sFirstMethodIndex = 0;

    protected static final int sAddComponent        = sFirstMethodIndex + 0;
    protected static final int sRemoveComponent     = sFirstMethodIndex + 1;
    protected static final int sSetFigureVisible    = sFirstMethodIndex + 2;
    protected static final int sDisposeFigure       = sFirstMethodIndex + 3;
    protected static final int sShowMenuBar         = sFirstMethodIndex + 4;
    protected static final int sHideMenuBar         = sFirstMethodIndex + 5;
    protected static final int sSetWindowRect       = sFirstMethodIndex + 6;
    protected static final int sSetWindowOuterRect  = sFirstMethodIndex + 7;
    protected static final int sSetWindowStyle      = sFirstMethodIndex + 8;
    protected static final int sSetWindowResizable  = sFirstMethodIndex + 9;
    protected static final int sSetTitle            = sFirstMethodIndex + 10;
    protected static final int sSetDockable         = sFirstMethodIndex + 11;
    protected static final int sCreateFigurePeer    = sFirstMethodIndex + 12;
    protected static final int sCauseExpose         = sFirstMethodIndex + 13;
    protected static final int sShowSeparator       = sFirstMethodIndex + 14;
    protected static final int sSetWindowCursor     = sFirstMethodIndex + 15;
    protected static final int sReplaceUicontrol    = sFirstMethodIndex + 16;
    protected static final int sSetGroupName        = sFirstMethodIndex + 17;  /* setGroupName  */
    protected static final int sSetDesktopGroup     = sFirstMethodIndex + 18;  /* setDesktopGroup */
    protected static final int sSetDefaultButton    = sFirstMethodIndex + 19;  /* setDefaultButton */
    protected static final int sCreateFigureHidden  = sFirstMethodIndex + 20;  /* createFigureHidden */
    protected static final int sSetMaximized        = sFirstMethodIndex + 21;  /* setMaximized */
    protected static final int sSetMinimized        = sFirstMethodIndex + 22;  /* setMinimized */
    protected static final int sSetVisual           = sFirstMethodIndex + 23;  /* setVisual */
    protected static final int sAddSceneServerPeer  = sFirstMethodIndex + 24;  /* addSceneServerPeer */
    protected static final int sSetBackgroundColor  = sFirstMethodIndex + 25;  /* sSetBackgroundColor */
    protected static final int sSetName             = sFirstMethodIndex + 26;  /* setName */
    private static final int sLastMethodIndex = sFirstMethodIndex + 26;

    private static final String sLogMessages[] = new String[] {
        "addComponent",
        "removeComponent",
        "setFigureVisible",
        "disposeFigure",
        "showMenuBar",
        "hideMenuBar",
        "setWindowRect",
        "setWindowOuterRect",
        "setWindowStyle",
        "setWindowResizable",
        "setTitle",
        "setDockable",
        "createFigurePeer",
        "causeExpose",
        "showTopSeparator",
        "setWindowCursor",
        "replaceUIcontrol",
        "setGroupName",
        "setDesktopGroup",
        "setDefaultButton",
        "createFigureHidden",
        "setMaximized",
        "setMinimized",
        "setVisual",
        "addSceneServerPeer",
        "sSetBackgroundColor",
        "setName",
    };


    protected static boolean sNativeHGLibLoaded   = false;

    private static Object sInterestCookies[] = new Object[1];

    boolean isListenersEnabled()
    {
        return fListenersEnabled;
    }

    static
    {
        initializeFigurePeer();

        if (Matlab.isMatlabAvailable()) {
            // register a completion observer for MATLAB to demodalize all
            sInterestCookies[0] = new Matlab().registerInterest(
                                                    1,
                                                    67108864,
                                                    new BreakpointDispatch());
        }
    }

    private static void initializeFigurePeer()
    {
        try {
            // Materialize the BeanInfo of these classes up front.
            Introspector.getBeanInfo(FigurePeer.class);
            Introspector.getBeanInfo(MenuPeer.class);
            Introspector.getBeanInfo(ToolbarPeer.class);
            Introspector.getBeanInfo(ToolToggleButtonPeer.class);
            Introspector.getBeanInfo(ToolPushButtonPeer.class);
            Introspector.getBeanInfo(Echo.class);
        } catch (Exception e) {
            // ignored
        }

    }

    public FigurePeer()
    {
    }

    public FigurePeer(final int visual) throws Throwable
    {
        this(null, visual);
    }

    public FigurePeer(final Desktop desktop, final int visual) throws Throwable
    {
        // set up the client
        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  doInitializePeer(desktop, visual);
                }
            });
        } catch (Throwable h) {
            h.printStackTrace();
            throw h;
        }
    }


    /**
     * cache the windows sizes
     *
     * @param cxMin
     * @param cyMin
     * @param cxMaxTrack
     * @param cyMaxTrack
     */
    private static void cacheWindowsMinMaxSizes(int cxMin,
            int cyMin,
            int cxMaxTrack,
            int cyMaxTrack)
    {
        sCXMin = cxMin;
        sCYMin = cyMin;
        sCXMaxTrack = cxMaxTrack;
        sCYMaxTrack = cyMaxTrack;
    }

    protected void doInitializePeer(final Desktop desktop, final int visual)
    {
        if (!sNativeHGLibLoaded && Matlab.isMatlabAvailable()) {
            try {
                System.loadLibrary("nativehg");
                sNativeHGLibLoaded = true;
                if (PlatformInfo.isWindows()) {   // cache these values
                    cacheWindowsMinMaxSizes(getCXMin(), getCYMin(), getCXMaxTrack(), getCYMaxTrack());
                }
            } catch (UnsatisfiedLinkError e) {
                assert(false);
            }
        }

        fFigureClient = createFigureClient(desktop, sGroupName, useLightWeightContainer(), fTitle, visual);
        fFigureClient.setNotificationSuccessor((FigureNotificationHandler)this);
        fBlockedOnPositionState = createBlockedOnPositionState();
        fGroupName  = sGroupName;
        if(sDesktop == null)
        {
            sDesktop = MatlabDesktopServices.getDesktop();
        }
        fDesktop = (null == desktop) ? sDesktop : desktop;

        setAccessibleFigureName(getAxisComponent());

        fFigureClient.initializeClient(visual, useLightWeightContainer());

        // make sure the frame is set
        assert(fFigureClient.getFrameProxy() != null);

        fWindowRectHandler.setFigureClient(fFigureClient);
        fWindowRectHandler.setFrameProxy(fFigureClient.getFrameProxy());
    }

    protected abstract BlockedOnPositionState createBlockedOnPositionState();

    protected abstract WindowRectHandler createWindowRectHandler();

    protected abstract FigureClient createFigureClient(Desktop desktop, String groupName, boolean useLightWeightContainer, String title, int visual);

    public void requestFocus()
    {
        if (fFigureClient != null) {
            fFigureClient.requestFocusInAxis();
        }
    }

    //////////////////////////////////////////////////////////////////////
    ///               HGPeerQueueUser Interface                        ///
    //////////////////////////////////////////////////////////////////////

    /**
     * methods in FigurePeer implement the
     * this inteface.
     */
    public FigureValidator getParentFigureValidator()
    {
        return this;
    }

    public int getUserLastMethodID()
    {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int id)
    {
        String methodDescription = null;
        if (id >= sFirstMethodIndex && id <= sLastMethodIndex)
            methodDescription = FigurePeer.sLogMessages[id-sFirstMethodIndex];
        return methodDescription;
    }

    /**
     * This is a method to return the last message index to use incase
     * subclasses need to add log messages.
     */
    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }

    private boolean isWindowActiveSinceLastShow()
    {
        return fFigWindowActiveState.isWindowActiveSinceLastShow();
    }

    void setWindowActiveSinceLastShow(boolean windowActiveSinceLastShow)
    {
        fFigWindowActiveState.setWindowActiveSinceLastShow(windowActiveSinceLastShow);
    }

    void setActivatedEventReceived(boolean activatedEventReceived)
    {
        fFigWindowActiveState.setActivatedEventReceived(activatedEventReceived);
    }

    /**
     * Indicates that an expose operation is pending
     * on the figure.  As soon as the figure is on the
     * screen and active, there will be a request to
     * do the paintCallback.
     */
    void setWindowExposePending(boolean value)
    {
        fWindowExposePending = value;
    }

    /**
     * True if an expose operation is pending on the figure.
     */
    boolean isWindowExposePending()
    {
        return fWindowExposePending;
    }

    /**
     * Set while an expose operation is pending, and read to see if
     * an expose operation should be triggered.
     */
    private boolean fWindowExposePending = false;

    /**
     * Validate the figure on the Event Dispatch Thread.
     */
    public void validateFigure()
    {
        assert SwingUtilities.isEventDispatchThread() : "Must call validateFigure from event dispatch thread";
        if(fFigureClient != null) {
            fFigureClient.validateFigure();
        }
    }

    // add/remove FocusListener to fFigureClient
    abstract public void addFocusListener(FocusListener focusListener);
    abstract public void removeFocusListener(FocusListener focusListener);


    /////////////////////////////////////////////////////////
    // add/remove FigurePeerPaintListener to receive paint //
    // events from the FigurePeer                          //
    /////////////////////////////////////////////////////////


    public synchronized void removeFigurePeerPaintListener(FigurePeerPaintListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerPaintListener", this);
        fFigurePeerListeners.remove(FigurePeerPaintListener.class, listener);
    }

    public synchronized void addFigurePeerPaintListener(FigurePeerPaintListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerPaintListener", this);
        fFigurePeerListeners.add(FigurePeerPaintListener.class, listener);
    }

    /*
     * Keeps track of the most recent set of expose events.
     */
    private final ArrayList<FigurePeerPaintEvent> fPaintEventList = new ArrayList<FigurePeerPaintEvent>();

    /**
     * Records the paint event and fires it to the registered paint listeners.
     */
    protected void fireFigurePeerPaintEvent(FigurePeerPaintEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerPaintEvent", this);

        synchronized(fPaintEventList)
        {
            removeConsumedEvents(fPaintEventList);
            fPaintEventList.add(event);
        }
        FigurePeerPaintListener[] listeners = (FigurePeerPaintListener[])fFigurePeerListeners.getListeners(FigurePeerPaintListener.class);
        for (int idx=0 ; idx < listeners.length ; idx++)
        {
            listeners[idx].figurePeerPaintEvent(event);
        }

    }

    /**
     * Returns an iterator over the expose events that are still active.
     * Returns null if there are no expose events.
     */
    public ListIterator getExposeEvents()
    {
        ArrayList<FigurePeerPaintEvent> tempPaintEventList;
        synchronized(fPaintEventList)
        {
            if (fPaintEventList.isEmpty())
            {
                return null;
            }
            tempPaintEventList = (ArrayList<FigurePeerPaintEvent>)fPaintEventList.clone();
        }
        removeConsumedEvents(tempPaintEventList);
        return tempPaintEventList.listIterator();
    }

    private static void removeConsumedEvents(ArrayList<FigurePeerPaintEvent> list)
    {
        ListIterator<FigurePeerPaintEvent> iterator = (ListIterator<FigurePeerPaintEvent>)list.listIterator();
        while (iterator.hasNext())
        {
            if (iterator.next().isConsumed())
            {
                iterator.remove();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // add/remove FigurePeerComponentListener to receive resize or move   //
    // events from the FigurePeer                                         //
    ////////////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerComponentListener(FigurePeerComponentListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerComponentListener", this);
        fFigurePeerListeners.remove(FigurePeerComponentListener.class, listener);
    }

    public synchronized void addFigurePeerComponentListener(FigurePeerComponentListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerComponentListener", this);
        fFigurePeerListeners.add(FigurePeerComponentListener.class, listener);
    }

    protected void fireFigurePeerComponentEvent(FigurePeerComponentEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerComponentEvent", this);
        FigurePeerComponentListener[] listeners = (FigurePeerComponentListener[])fFigurePeerListeners.getListeners(FigurePeerComponentListener.class);
        for (int idx=0 ; idx < listeners.length ; idx++)    {
            listeners[idx].figurePeerComponentEvent(event);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // add/remove FigurePeerFocusListener to receive focus events         //
    // from the FigurePeer                                                //
    ////////////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerFocusListener(FigurePeerFocusListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerFocusListener", this);
        fFigurePeerListeners.remove(FigurePeerFocusListener.class, listener);
    }

    public synchronized void addFigurePeerFocusListener(FigurePeerFocusListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerFocusListener", this);
        fFigurePeerListeners.add(FigurePeerFocusListener.class, listener);
    }

    protected void fireFigurePeerFocusEvent(FigurePeerFocusEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerFocusEvent", this);
        FigurePeerFocusListener[] listeners = (FigurePeerFocusListener[])fFigurePeerListeners.getListeners(FigurePeerFocusListener.class);
        for (int idx=0 ; idx < listeners.length ; idx++)
        {
            listeners[idx].figurePeerFocusEvent(event);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // add/remove AcceleratorKeyListenter to receive key event to FigCanvas
    ////////////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerAcceleratorKeyListener(FigurePeerAcceleratorKeyListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerAcceleratorKeyListener", this);
        fFigurePeerListeners.remove(FigurePeerAcceleratorKeyListener.class, listener);
    }

    public synchronized void addFigurePeerAcceleratorKeyListener(FigurePeerAcceleratorKeyListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerAcceleratorKeyListener", this);
        fFigurePeerListeners.add(FigurePeerAcceleratorKeyListener.class, listener);
    }

    protected void fireFigurePeerAcceleratorKeyEvent(KeyEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerAcceleratorKeyEvent", this);
        FigurePeerAcceleratorKeyListener[] listeners = (FigurePeerAcceleratorKeyListener[])fFigurePeerListeners.getListeners(FigurePeerAcceleratorKeyListener.class);
        for (int idx=0 ; idx < listeners.length ; idx++)
        {
            listeners[idx].figurePeerAcceleratorKeyEvent(event);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // add/remove KeyListenter to receive key event to FigCanvas
    ////////////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerKeyListener(FigurePeerKeyListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerKeyListener", this);
        fFigurePeerListeners.remove(FigurePeerKeyListener.class, listener);
    }

    public synchronized void addFigurePeerKeyListener(FigurePeerKeyListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerKeyListener", this);
        fFigurePeerListeners.add(FigurePeerKeyListener.class, listener);
    }

    protected void fireFigurePeerKeyEvent(KeyEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerKeyEvent", this);
        FigurePeerKeyListener[] listeners = (FigurePeerKeyListener[])fFigurePeerListeners.getListeners(FigurePeerKeyListener.class);
        for (int idx=0 ; idx < listeners.length ; idx++)
        {
            listeners[idx].figurePeerKeyEvent(event);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // add/remove MouseListener to receive mouse events from the FigurePeer
    ////////////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerMouseListener(FigurePeerMouseListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerMouseListener", this);
        fFigurePeerListeners.remove(FigurePeerMouseListener.class, listener);
    }

    public synchronized void addFigurePeerMouseListener(FigurePeerMouseListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerMouseListener", this);
        fFigurePeerListeners.add(FigurePeerMouseListener.class, listener);
    }

    /*
     * Fires a mouse event to the registered mouse listeners.
     *
     * @param event
     */
    private void fireFigurePeerMouseEvent(FigurePeerMouseEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerMouseEvent", this);
        FigurePeerMouseListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerMouseListener.class);
        for (int idx = 0; idx < listeners.length; idx++)
        {
            listeners[idx].figurePeerMouseEvent(event);
        }
    }

    /////////////////////////////////////////////////////////////////
    // add/remove ButtonMotionListener to receive the motion event //
    // from the mouse button being held down                       //
    /////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerButtonMotionListener(FigurePeerButtonMotionListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerButtonMotionListener", this);
        fFigurePeerListeners.remove(FigurePeerButtonMotionListener.class, listener);
    }

    public synchronized void addFigurePeerButtonMotionListener(FigurePeerButtonMotionListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerButtonMotionListener", this);
        fFigurePeerListeners.add(FigurePeerButtonMotionListener.class, listener);
    }

    /*
     * Fires a mouse motion event to the registered button motion listeners.
     *
     * @param event
     */
    protected void fireFigurePeerButtonMotionEvent(FigurePeerMouseEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerButtonMotionEvent", this);
        FigurePeerButtonMotionListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerButtonMotionListener.class);
        for (int idx = 0; idx < listeners.length; idx++)
        {
            listeners[idx].figurePeerButtonMotionEvent(event);
        }
    }

    //////////////////////////////////////////////////////////////////
    // add/remove ScrollWheelListener to receive scroll wheel events //
    //////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerScrollWheelListener(FigurePeerScrollWheelListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerScrollWheelListener", this);
        fFigurePeerListeners.remove(FigurePeerScrollWheelListener.class, listener);
    }

    public synchronized void addFigurePeerScrollWheelListener(FigurePeerScrollWheelListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerScrollWheelListener", this);
        fFigurePeerListeners.add(FigurePeerScrollWheelListener.class, listener);
    }

    protected void fireFigurePeerScrollWheelEvent(FigurePeerScrollWheelEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerScrollWheelEvent", this);
        FigurePeerScrollWheelListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerScrollWheelListener.class);
        for (int idx=0 ; idx < listeners.length ; idx++)
        {
            listeners[idx].figurePeerScrollWheelEvent(event);
        }
    }

    ////////////////////////////////////////////////////////////////
    // add/remove WindowListener to receive window events         //
    ////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerWindowListener(FigurePeerWindowListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerWindowListener", this);
        fFigWindowActiveState.removeFigurePeerWindowListener(listener);
    }

    public synchronized void addFigurePeerWindowListener(FigurePeerWindowListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerWindowListener", this);
        fFigWindowActiveState.addFigurePeerWindowListener(listener);
    }

    ////////////////////////////////////////////////////////////////////
    // add/remove FigurePeerWindowStyleListener to receive window     //
    // style events                                                   //
    ////////////////////////////////////////////////////////////////////

    public synchronized void removeFigurePeerWindowStyleListener(FigurePeerWindowStyleListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeFigurePeerWindowStyleListener", this);
        fFigurePeerListeners.remove(FigurePeerWindowStyleListener.class, listener);
    }

    public synchronized void addFigurePeerWindowStyleListener(FigurePeerWindowStyleListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addFigurePeerWindowStyleListener", this);
        fFigurePeerListeners.add(FigurePeerWindowStyleListener.class, listener);
    }

    protected void fireFigurePeerWindowStyleEvent(FigurePeerWindowStyleEvent event)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireFigurePeerWindowStyleEvent", this);
        FigurePeerWindowStyleListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerWindowStyleListener.class);
        for (int idx=0; idx < listeners.length ; idx++)
        {
            listeners[idx].figurePeerWindowStyleEvent(event);
        }
    }

    public Callback getMouseWheelCallback()
    {
        return fMouseWheelCallback;
    }

    /**
     * The callback to be posted when a mouse wheel event is fired.
     */
    private Callback fMouseWheelCallback = new Callback();

    public synchronized void removeMouseWheelListener(MouseWheelListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.removeMouseWheelListener", this);
        if (figureMouseWheelListeners != null && figureMouseWheelListeners.contains(listener)) {
            Vector v = (Vector) figureMouseWheelListeners.clone();
            v.removeElement(listener);
            figureMouseWheelListeners = v;
        }
    }

    public synchronized void addMouseWheelListener(MouseWheelListener listener)
    {
        DebugUtilities.logMessage(288,"FigurePeer.addMouseWheelListeners", this);
        Vector v = figureMouseWheelListeners == null ? new Vector(2) : (Vector) figureMouseWheelListeners.clone();
        if (!v.contains(listener)) {
            v.addElement(listener);
            figureMouseWheelListeners = v;
        }
    }

    protected void fireMouseWheelEvent(MouseWheelEvent e)
    {
        DebugUtilities.logMessage(544, "FigurePeer.fireMouseWheelEvent", this);
        if (figureMouseWheelListeners != null) {
            Vector listeners = figureMouseWheelListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseWheelListener) listeners.elementAt(i)).mouseWheelMoved(e);
            }
        }
        // post the mouse wheel callback
        fMouseWheelCallback.postCallback(new Object[] {e});
    }

    private void disableListeners()
    {
        DebugUtilities.logMessage(288,"FigurePeer.disableListeners", this);
        if (!fListenersEnabled)
            return;

        fListenersEnabled = false;
        fFigureClient.setCloseRequestEnabled(false);

        DebugUtilities.logMessage(256,"Listeners disabled", this);
    }

    private void enableListeners()
    {
        DebugUtilities.logMessage(288,"FigurePeer.enableListeners", this);
        if (fListenersEnabled)
            return;

        fListenersEnabled = true;
        fFigureClient.setCloseRequestEnabled(fCloseRequestEnabled);

        DebugUtilities.logMessage(32,"fListenersEnabled "  + fListenersEnabled, this);
        DebugUtilities.logMessage(256,"Listeners enabled", this);
    }

    private static String styleString(WindowStyle style) {
        String result = "(unknown)";
        switch (style) {
        case MODAL:
            result = "(modal)";
            break;
        case NORMAL:
            result =  "(normal)";
            break;
        case DOCKED:
            result =  "(docked)";
            break;
        case DOCKED_HIDDEN:
            result =  "(docked-hidden)";
            break;
        case UNSET:
            result =  "(unset)";
            break;
        }
        return result;
    }


    /**
     * set the windows style
     */
    public void setWindowStyle(final int value)
    {
        final WindowStyle ws = WindowStyle.convertInt(value);
        if(doPreSetWindowStyle(ws)) {

            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetWindowStyle,
                                                   7) {
                public void run() { doSetWindowStyle(ws);
                    }
            });
        }
    }


    /**
     * get the windows style
     */
    private int getWindowStyle()
    {
        return fCurrentWindowStyle.value();
    }

    boolean isWindowDocked() {
        return fCurrentWindowStyle == WindowStyle.DOCKED ||
                fCurrentWindowStyle == WindowStyle.DOCKED_HIDDEN;
    }

    void setResizable(final boolean resizable)
    {
        if(doPreSetWindowResizable(resizable)) {

            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetWindowResizable,
                                                   7) {
                public void run() { doSetWindowResizable(resizable);
                    }
            });
        }
    }

    public void showTopSeparator(final boolean showsep) {
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sShowSeparator, 7, false) {
                public void run() {
                    if (fFigureClient != null) {
                        fFigureClient.showClientTopSeparator(showsep);
                        fFigureClient.getFrameProxy().repaint();
                    } else {
                        DebugUtilities.logMessage(16,
                                                  "FigurePeer.showTopSeparator unsuccessful. No fFigureClient", this);
                    }
                }
            });
    }

    /**
     * Add a UIcontrol to the Figure
     *
     *@param  c      The Java component peer for to the UIControl to be added
     *@param  index  The index in the contents pane at which this component should be added
     */
    public void addUIcontrol(Component c, int index)
    {
        if (fFigureClient != null)
            fFigureClient.addUIcontrol(c, index);
    }

    /**
     * Remove a UIcontrol from the Figure
     *
     *@param  c  The Java component peer for to the UIControl to be removed
     */
    public void removeUIcontrol(Component c)
    {
        if (fFigureClient != null)
            fFigureClient.removeUIcontrol(c);
    }

    /**
     * Replace currentPeer with newPeer.
     */
    public void replaceUIcontrol(AbstractUicontrolPeer currentPeer, AbstractUicontrolPeer newPeer)
    {
        if (fFigureClient != null)
            fFigureClient.replaceUIcontrol(currentPeer, newPeer);
    }

    public void postProcessAddUIcontrol(AbstractUicontrolPeer uicontrolPeer)
    {
        // Do nothing - for subclasses to override
    }

    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer uicontrolPeer)
    {
        // Do nothing - for subclasses to override
    }

    void setDefaultButton(PushButtonPeer dpbpeer)
    {
        final PushButtonPeer peer = dpbpeer;
        if (doPreSetDefaultButton(peer)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDefaultButton, 7) {
                public void run() { doSetDefaultButton(peer); }
            });
        }
    }

    boolean doPreSetDefaultButton(PushButtonPeer dpbpeer)
    {
        DebugUtilities.logMessage(32,
                                  "FigurePeer.setDefaultButton ",
                                  this);
        if (dpbpeer != null) {
            return true;
        } else {
            return false;
        }
    }

    void doSetDefaultButton(PushButtonPeer dpbpeer)
    {
        final PushButtonPeer peer = dpbpeer;
        JButton button = (JButton)peer.getComponentPeer();
        fFigureClient.getFrameProxy().setDefaultButton(button);
    }


    public FigureChild addchild(Component component)
    {
        DebugUtilities.logMessage(32, "FigurePeer.add(Component)", this);
        return fFigureClient.addchild(component);
    }

    public FigureChild addchild(FigureChild table)
    {
        DebugUtilities.logMessage(32, "FigurePeer.add(FigureChild)", this);
        assert(table instanceof UitablePeer || table instanceof UITreePeer);
        return fFigureClient.addchild(table);
    }

    /**
     * Remove a figure child from the figure.
     * @param fc
     */
    public void remove(FigureChild fc)
    {
        DebugUtilities.logMessage(32, "FigurePeer.remove(FigureChild)", this);
        fFigureClient.removechild(fc);
    }

    //////////////////////////////////////////////////////////////////////
    ///                           Actions
    //////////////////////////////////////////////////////////////////////

    /**
     * Add a component to the Figure
     */
    public Component addchild(JComponent comp, String constraint)
    {
        DebugUtilities.logMessage(32, "FigurePeer.add(Component,String)", this);

        final JComponent component = comp;
        final String constraintCopy = constraint;

        if(doPreAdd(component, constraintCopy)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent, 4, false) {
                public void run() { doAdd(component, constraintCopy); }
            });

        }
        // must return the component
        return comp;
    }


    /*
     * Unless the component is an overlay, registers it in fJavaComponents
     * and lets the FigureJavaComponentListener for its constraint listen to it.
     */
    boolean doPreAdd(JComponent component, String constraint)
    {
        DebugUtilities.logMessage(32, "FigurePeer.add(Component,String)", this);

        final int componentIndex;

        if (!constraint.equals("Overlay")) {
            componentIndex = FigureJavaComponentListener.getComponentIndexFromConstraint(constraint);
            assert(componentIndex != -1);

            cleanupJavaComponent(fJavaComponents[componentIndex]);
            fJavaComponents[componentIndex] = component;
            fJavaComponentListeners[componentIndex].setTarget(component);
            component.addAncestorListener(fJavaComponentListeners[componentIndex]);
        }
        return true;
    }

    /**
     * Adds the component to this FigurePeer's contents pane or overlay container.
     */
    Component doAdd(final JComponent component, final String constraint)
    {
        DebugUtilities.logMessage(64, "Start add run", this);

        Component addedComponent = component;
        if (constraint.equals("Overlay")) {
            assert fFigureClient.getFigurePanelContainer().getLayout() instanceof FigureOverlayLayout;
            fFigureClient.getFigurePanelContainer().add(component, constraint, 0);

        } else {
            fFigureClient.getContentPane().add(component, constraint, 0);
            final int componentIndex = FigureJavaComponentListener.getComponentIndexFromConstraint(constraint);
            assert(componentIndex != -1);
        }

        DebugUtilities.logMessage(64, "Done add run", this);
        return addedComponent;
    }

    /**
     * Remove a component from the Figure
     */
    public void remove(Component c)
    {
        DebugUtilities.logMessage(32, "FigurePeer.remove(Component)", this);

        final Component component = c;

        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveComponent, 5, false) {
            public void run() {
                // If we have a container component, attempt to remove from component as well as
                // component's parent
                Container p = component.getParent();
                if (p != null) {
                    UIPanel.removeFrom(p.getParent(), p, component);
                }

                if (p == fFigureClient.getContentPane()) {
                    cleanupJavaComponent(component);
                }
            }
        });
    }


    /**
     * Set the figure cursor
     */
    void setCursor(final Cursor c)
    {
        DebugUtilities.logMessage(32, "FigurePeer.setCursor", this);


        HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowCursor, 7) {
            public void run() {
                if (fFigureClient != null)
                    fFigureClient.setCursor(c);
            }
        });
    }

    /**
     * Add a toolbar to the figure
     */
    void addToolBar(JToolBar toolbar)
    {
        DebugUtilities.logMessage(32,  "FigurePeer.addToolBar", this);
        fFigureToolBars.add(toolbar);
        fFigureClient.setClientToolBars(fFigureToolBars);

        setAccessibleToolbarName(toolbar);
    }

    /**
     * Delete a toolbar from the figure
     */
    void removeToolBar(JToolBar toolbar)
    {
        DebugUtilities.logMessage(32,"FigurePeer.removeToolBar", this);
        if(fFigureToolBars == null)
        {
            return;
        }
        fFigureToolBars.remove(toolbar);

        // dispose a separate window still holding the toolbar
        Window window = SwingUtilities.getWindowAncestor(toolbar);

        fFigureClient.setClientToolBars(fFigureToolBars);

        if (null != window && (window != fFigureClient.getWindow())) {
            window.dispose();
        }
    }

    /**
     * Returns the figure menu bar.
     */
    MJMenuBar getMenuBar()
    {
        DebugUtilities.logMessage(32,  "FigurePeer.getMenuBar", this);
        MJMenuBar mb = null;
        if (null != fFigureClient) {
             mb = fFigureClient.getMenuBar();
            setAccessibleMenubarName(mb);
        }
        return mb;
    }

    /**
     * Show a context menu at the given point
     */
    void doShowContextMenu(final JPopupMenu p,
                           final int x,
                           final int y)
    {
        assert SwingUtilities.isEventDispatchThread();

        final Point menuPoint = new Point(x,y);
        if (isWindowDocked()) {
            Rectangle drawRect = getDrawableRect();
            menuPoint.translate(-drawRect.x, -drawRect.y);
            Rectangle windRect = getWindowRect();
            menuPoint.translate(windRect.x, windRect.y);
        }
        fWindowRectHandler.moveContainerPointToClientPoint(fFigureClient.getLocation(), menuPoint);
        p.show(fComponentContainer.getComponent(), menuPoint.x, menuPoint.y);
    }

    void doHideContextMenu(final JPopupMenu p) {
        assert (SwingUtilities.isEventDispatchThread());

        p.setVisible(false);
        requestFocus();
    }

    /**
     * Set the title.
     * <br>
     * <b>Note: </b> Title must be set on the MATLAB thread.
     */
    void setTitle(final String s)
    {

        if(doPreSetTitle(s)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetTitle,
                                                   7) {
                public void run() { doSetTitle();
                    }
            });
        }

    }

    boolean doPreSetTitle(String s)
    {
        assert(!SwingUtilities.isEventDispatchThread());
        DebugUtilities.logMessage(32,  "FigurePeer.setTitle " + s, this);
        fTitle = s;
        return true;
    }

    void doSetTitle()
    {
        fFigureClient.setClientTitle(fTitle);
        setAccessibleFigureName(getAxisComponent());
    }

    /**
     * Set the name.
     */
    void setName(final String namestr)
    {
        if(doPreSetName(namestr)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetName,
                                                   7) {
                public void run() { doSetName(namestr);
                    }
            });
        }
    }

    static boolean doPreSetName(String namestr)
    {
        return true;
    }

    void doSetName(String namestr)
    {
        fFigureClient.setName(namestr);
    }

    void setDockable(final boolean dockability)
    {
        if(doPreSetDockable(dockability)) {

            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetDockable,
                                                   7) {
                public void run() { doSetDockable(dockability);
                    }
            });
        }
    }

    boolean doPreSetDockable(boolean dockability)
    {
        assert !SwingUtilities.isEventDispatchThread() :
                    "Must call setDockable from MATLAB thread";
        DebugUtilities.logMessage(32,
                                  "FigurePeer.setDockable",
                                  this);
        return true;
    }

    void doSetDockable(boolean dockability)
    {
        fFigureClient.setClientDockable(dockability);
    }

    private boolean fCloseRequestEnabled = false; // tracks the requested state of the window close request

    void setCloseRequestEnabled(boolean state)
    {
        fCloseRequestEnabled = state;
        // while listeners are disabled, the state is only saved (above)
        if (fListenersEnabled) {
            fFigureClient.setCloseRequestEnabled(state);
        }
    }

    void vetoFigureClose()
    {
        fFigureClient.vetoClientClose();
    }

    public ImageIcon getFigureIcon()
    {
        return FigureClientProxy.getClientIcon();
    }

    public void setFigureIcon(ImageIcon icon)
    {
        fFigureClient.setClientIcon(icon);
    }

    /**
     * Sets the group name of the figure.
     */
    public void setGroupName( final String gname )
    {
        if(doPreSetGroupName(gname)) {

            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetGroupName,
                                                   7) {
                public void run() { doSetGroupName(gname);
                    }
            });
        }
    }

    boolean doPreSetGroupName(String gname)
    {
        DebugUtilities.logMessage(32, "FigurePeer.setGroupName", this);
        fGroupName  = gname;
        return true;
    }

    void doSetGroupName( String gname )
    {
        disableListeners();
        fFigureClient.setGroupName( fGroupName, isShowing() );
        enableListeners();
    }

    public String getGroupName()
    {
        return fGroupName;
    }

    public void setDesktopGroup(final Desktop newDT, final String gname)
    {
        if(doPreSetDesktopGroup(newDT, gname)) {

            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetDesktopGroup,
                                                   7) {
                public void run() { doSetDesktopGroup(newDT, gname);
                    }
            });
        }
    }

    boolean doPreSetDesktopGroup(Desktop desktop, String gname)
    {
        DebugUtilities.logMessage(32, "FigurePeer.setDesktopGroup", this);

        fDesktop     = desktop;
        fGroupName   = gname;

        return true;
    }

    void doSetDesktopGroup(Desktop desktop, String gname)
    {
        assert(fDesktop == desktop);

        disableListeners();
        fFigureClient.setGroupName( fDesktop, fGroupName, isShowing() );
        enableListeners();
    }

    public Desktop getDesktop()
    {
        return fDesktop;
    }


    /**
     * converts event.getButton() to look like the buttonEx()
     * as provided by the FigurePeerMouseListener interface spec
     */
    private int getButtonEx(MouseEvent e)
    {
        int ret = e.getButton();
        int modifiersEx = e.getModifiersEx();
        if ((modifiersEx & 0) != 0) {
            ret = MouseEvent.BUTTON2;
        } else {
            if ((ret == MouseEvent.BUTTON1  && (modifiersEx & InputEvent.BUTTON3_DOWN_MASK) != 0) ||
                (ret == MouseEvent.BUTTON3  && (modifiersEx & InputEvent.BUTTON1_DOWN_MASK) != 0)) {
                // Buttons 1 and 3 pressed together count as button 2
                ret = MouseEvent.BUTTON2;
            }
        }
        return ret;
    }

    /**
     * <b>Scenario: </b> an event occurs in the default platform rendering
     * of the <code>FigureClient</code>.  We must fire an
     * event which encapsulates the <code>Component</code> that originated the
     * event and the coordinates of the point in the <code>Component</code>
     * that was clicked or moved.
     */
    private void handleFigureMouseEvent(MouseEvent e)
    {
        // if this was a press event, set the focus to the canvas, or else the TAB key
        // will continue to affect the UICONTROL under the cursor
        // (this will ensure that the keypress goes to the canvas)
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
            FigureEditableComponentManager.commitCurrentEditableComponent();
        }
        handleMouseEvent(e, null,  true);
    }

    private void translatePointToContainerCoodinates(MouseEvent e) {
        // translate point relative to figure coordinate system
        e.translatePoint(fWindowRectHandler.getBounds().x, fWindowRectHandler.getBounds().y);

        // if window style is docked, need to account for disaparity between outer and window
        // rect of docked windows
        if(fCurrentWindowStyle == WindowStyle.DOCKED)
        {
            Point loc = fFigureClient.getContainerLocation();
            e.translatePoint(loc.x, loc.y);
        }
    }

    private void handleMouseEvent(MouseEvent e, Point translatedPoint, boolean fireButtonDownFcn)
    {
        if (!fListenersEnabled) {
            return;
        }

        FigurePeerMouseEvent eventToBeFired = null;
        if (e instanceof FigurePeerMouseEvent) {
            eventToBeFired = (FigurePeerMouseEvent)e;
        } else {
            if (translatedPoint == null) {
                translatedPoint = e.getPoint();
            }

            int buttonEx = getButtonEx(e);
            eventToBeFired =
                    new FigurePeerMouseEvent(e.getComponent(),
                            buttonEx,
                            fireButtonDownFcn,
                            e.getID(),
                            e.getWhen(),
                            translatedPoint.x,
                            translatedPoint.y,
                            e.getModifiers(),
                            e.getClickCount(),
                            e.isPopupTrigger());
        }

        // translate point relative to figure coordinate system
        translatePointToContainerCoodinates(eventToBeFired);
        switch (eventToBeFired.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            // fall through:
        case MouseEvent.MOUSE_RELEASED:
            fireFigurePeerMouseEvent(eventToBeFired);
            break;
            // button motion includes mouse motion with and without the button down
        case MouseEvent.MOUSE_MOVED:
            // fall through:
        case MouseEvent.MOUSE_DRAGGED:
            fireFigurePeerButtonMotionEvent(eventToBeFired);
            break;
        default:
            break;
        }
    }

    private void handleMouseWheelEvent(MouseWheelEvent e, Point translatedPoint) {
        if (!fListenersEnabled) {
            return;
        }

        FigurePeerScrollWheelEvent eventToBeFired = null;
        if (e instanceof FigurePeerScrollWheelEvent) {
            eventToBeFired = (FigurePeerScrollWheelEvent)e;
        } else {
            if (translatedPoint == null) {
                translatedPoint = e.getPoint();
            }
            eventToBeFired = new FigurePeerScrollWheelEvent(e.getComponent(),
                                                            e.getID(),
                                                            e.getWhen(),
                                                            e.getModifiers(),
                                                            translatedPoint.x,
                                                            translatedPoint.y,
                                                            e.getClickCount(),
                                                            e.isPopupTrigger(),
                                                            e.getScrollType(),
                                                            e.getScrollAmount(),
                                                            e.getWheelRotation());
        }

        // translate point relative to figure coordinate system
        translatePointToContainerCoodinates(eventToBeFired);
        fireFigurePeerScrollWheelEvent(eventToBeFired);
    }


    static void setCurrentEdit(EditTextPeer pulled)
    {
        assert (pulled != null): "use clearCurrentEdit instead.";
        FigureEditableComponentManager.setCurrentEditableComponent(pulled);
    }

    static void clearCurrentEdit(EditTextPeer pulled)
    {
        FigureEditableComponentManager.clearCurrentEditableComponent(pulled);
    }

    public static EditTextPeer getCurrentEdit()
    {
        FigureEditableComponent currEditableComponent = FigureEditableComponentManager.getFigureEditableComponent();
        if (currEditableComponent instanceof EditTextPeer) {
            return (EditTextPeer)currEditableComponent;
        } else {
            // the current editable component need not be an edit text
            return null;
        }
    }

    /**
     * handle figure bounding notifications.
     */
    protected abstract void handleFigureBoundsNotification(FigureBoundsNotification notification);

    private void handleMoveOrResize(boolean isMove, boolean isResize)
    {
        handleFigureBoundsNotificationHelper(isMove, isResize,
                                             getWindowOuterRect(), getWindowRect());
    }

    protected void handleFigureBoundsNotificationHelper(boolean isMove, boolean isResize, Rectangle outerbounds, Rectangle bounds )
    {
        if (outerbounds.isEmpty() || bounds.isEmpty())
            return;

        FigurePeerComponentEvent event = null;

        Rectangle drawRect = getDrawableRectHelper(new Rectangle(bounds));
        event = new FigurePeerComponentEvent(fFigureClient.getFigurePanelContainer(),
                isMove ? ComponentEvent.COMPONENT_MOVED : ComponentEvent.COMPONENT_RESIZED,
                        bounds,
                        outerbounds,
                        drawRect,
                        isResize);
        fireFigurePeerComponentEvent(event);
    }


    private boolean isWindowActive()
    {
        return fFigWindowActiveState.isWindowActive();
    }

    /**
     * If any "expose" operations are pending, then
     * we'll do it in this call.
     */
    private void causeExposeIfActive()
    {
        if (isWindowExposePending())
        {
            // If expose is actually pending, then
            // launch an expose with a null parameter, which will
            // force a paintCallback on the full figure.
            doCauseExpose(null);
        }
    }

    /**
     * All setWindowRect operations marshalled through here.
     * Returns false if the window is docked and no docking is pending.
     */
    private boolean preSetWindowRect(Rectangle winRect, boolean activePositionMode)
    {
        fWindowRectHandler.setActivePositionMode(activePositionMode);
        if (isWindowDocked() && !fDockPending) {
            return false;
        }
        fWindowRectHandler.presetBounds(winRect);
        return true;
    }

    private boolean preSetWindowOuterRect(Rectangle outerRect, boolean activePositionMode)
    {
        fWindowRectHandler.setActivePositionMode(activePositionMode);
        if (isWindowDocked() && !fDockPending) {
            return false;
        }
        fWindowRectHandler.presetOuterBounds(outerRect);
        return true;
    }

    private void doSetWindowRect(final Rectangle winRect)
    {
        assert SwingUtilities.isEventDispatchThread() : "Must call doSetWindowRect from event dispatch thread";
        final PositionEventType wfr = fWindowRectHandler.isWaitingForResize();
        if (wfr == PositionEventType.RESIZED) {
            fBlockedOnPositionState.startWaitForResize(wfr);
        }
        if(fWindowRectHandler.setBounds(winRect)) {
            handleMoveOrResize((wfr == PositionEventType.MOVED), false);
        }
    }

    private void doSetWindowOuterRect(final Rectangle winRect)
    {
        assert SwingUtilities.isEventDispatchThread() : "Must call doSetWindowOuterRect from event dispatch thread";
        final PositionEventType wfr = fWindowRectHandler.isWaitingForResize();
        if (wfr == PositionEventType.RESIZED) {
            fBlockedOnPositionState.startWaitForResize(wfr);
        }
        if(fWindowRectHandler.setOuterBounds(winRect)) {
            handleMoveOrResize((wfr == PositionEventType.MOVED), false);
        }
    }

    void setWindowRect(int x, int y, int width, int height, boolean fRefreshWindowRect)
    {
        final Rectangle winRect = new Rectangle(x, y, width, height);
        if (preSetWindowRect(winRect, fRefreshWindowRect)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetWindowRect,
                                                   7) {
                public void run() { doSetWindowRect(winRect);
                    }
            });
        }

    }

    void setWindowOuterRect(int x, int y, int width, int height, boolean fRefreshWindowRect)
    {
        final Rectangle outerRect = new Rectangle(x, y, width, height);
        if (preSetWindowOuterRect(outerRect, fRefreshWindowRect)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetWindowOuterRect,
                                                   7) {
                public void run() { doSetWindowOuterRect(outerRect);
                    }
            });
        }
    }

    /*
     * Create the Figure window without showing it.
     */
    protected void doCreateFigureHidden()
    {
        assert fFigureClient != null;
        Window w = fFigureClient.getWindow();
        if (null == w) {
            switch (fCurrentWindowStyle) {
            case MODAL:
                fFigureClient.setModal(true);
            case NORMAL:
                fFigureClient.showClientHidden();
                break;
            case DOCKED:
                System.out.println("Creating an invisible figure frame is currently not supported for docked figures");
                break;
            }
            w = fFigureClient.getWindow();
            assert w != null;
        }
        w.addNotify();
        w.validate();
    }

    boolean doPreCreateFigureHidden()
    {
        DebugUtilities.logMessage(32, "FigurePeer.doPreCreateFigureHidden", this);
        return true;
    }



    /*
     * Create the Figure window without showing it.
     * This is a wrapper for figure client call.
     */
    protected void createFigureHidden()
    {
        if (doPreCreateFigureHidden()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sCreateFigureHidden, 9) {
                public void run() { doCreateFigureHidden(); }
            });
        }
    }


    private void show()
    {
        DebugUtilities.logMessage(32, "FigurePeer.show()", this);
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        doSetWindowResizable(fPendingResizeState);

        switch (fCurrentWindowStyle) {
        case MODAL:
            fFigureClient.setModal(true);
        case NORMAL:
            fFigureClient.showClient(false);

            requestFocus();
            break;
        case DOCKED_HIDDEN:
            // prebuild the docked container and show it on setFigureVisible
            doSetWindowStyle(WindowStyle.DOCKED);
            // fall through
        case DOCKED:
            DebugUtilities.logMessage(1024, "Docked: Show Client", this);
            fFigureClient.showClient(true);
            fFigureClient.getFrameProxy().setResizable(true); // docked is always resizable
            fDockPending = false;
            break;
        default:
            DebugUtilities.logMessage(16,
                                      "5 Unrecognized window style: " + fCurrentWindowStyle,
                                      this);
            break;
        }

        // trigger a paint event on the axis component
        forcePaintEvent();

    }

    private void forcePaintEvent()
    {
        runOnEDT(new Runnable() {
            public void run() {
                if (getNativeWindowHandle() == -1L) {
                    if (fFigureClient != null) {
                        Component c = getAxisComponent();
                        if (c != null)
                            c.paint(null);
                    }
                }
            }
        });
    }

    private void setFigureVisible(boolean visible, boolean pulltofront)
    {
        if(doPreSetFigureVisible(visible)){

            DebugUtilities.logMessage(16384, "FigurePeer.setFigureVisible vis: " + visible + " raise " + pulltofront, this);
            setActivatedEventReceived(false);

            fFigureVisible = visible;

            HGUtils.invokeLater(new HGPeerRunnable(this,
                                                   sSetFigureVisible,
                                                   visible ? 9 : 10) {
                public void run() { doSetFigureVisible(visible, pulltofront); }
            });
        }
    }



    private void setFigureVisible( boolean visible )
    {
        // default to no raise
        setFigureVisible(visible, false);
    }

    /**
     * Show the figure and raise it.
     */
    void toFront()
    {
        DebugUtilities.logMessage(32, "FigurePeer.toFront", this);
        setFigureVisible(true, true);
    }

    /**
     * this is called to show the figure.
     */
    void showFigure()
    {
        DebugUtilities.logMessage(32, "FigurePeer.showFigure", this);
        setFigureVisible(true);
    }

    /**
     * True if isWindowActiveSinceLastShow is true AND the figure
     * is posted on the screen.  Gives up waiting after a timeout.
     */
    public boolean isWindowShowing(boolean checkPending)
    {
        // no expose if waiting for window active
        boolean result = isWindowActiveSinceLastShow() &&
                !isWindowExposePending() &&
                fFigWindowActiveState.isActivatedEventReceived();

        long currTime = System.currentTimeMillis();
        int milisecTimeout = 250;
        if (PlatformInfo.isUnix()) {
            milisecTimeout = 2500;
        }
        if (fLastFalseReturnTime == 0 && checkPending) {
            fLastFalseReturnTime = currTime;
        }

        // wait for activated and size/location update on heavyweight
        if (result && fWindowRectHandler.isSizeLocationPending())
        {
            fWindowRectHandler.recheckPendingLocationOrSizeOnEDT();
            if (fLastFalseReturnTime > 0 && (currTime - milisecTimeout) > fLastFalseReturnTime) {
                runOnEDT(new Runnable() {
                    public void run() {
                        if (fWindowRectHandler.isSizeLocationPending()) {
                            fWindowRectHandler.updateInsets();
                            DebugUtilities.logMessage(16384, "Stop waiting for the right size or position", this);
                            fWindowRectHandler.releaseSizeLocationPending();
                        }
                    }
                });
                fLastFalseReturnTime = currTime;
            }
            result = false;
        }
        // if windowActivated gets lost and activatedEventReceived stays false,
        // return true after the timeout
        else if (!result)
        {
            if (fLastFalseReturnTime > 0 && (currTime - milisecTimeout) > fLastFalseReturnTime) {
                // OK, force windowActivate.
                DebugUtilities.logMessage(16384, "Stop waiting for windowActivated event", this);
                setActivatedEventReceived(true);
                fFigWindowActiveState.setWindowActiveSinceLastShow(true);
                setWindowExposePending(false);
                result = true;
                fLastFalseReturnTime = 0;
            }
        } else {
            // if not waiting for resize and window is showing then all is correct
            fLastFalseReturnTime = 0;
        }
        return result;
    }

    private long fLastFalseReturnTime = 0L;

    /**
     * True once a dispose request has been received.
     */
    boolean isBeingDestroyed()
    {
        DebugUtilities.logMessage(32, "isBeingDestroyed", this);
        return fFigureIsBeingDestroyed;
    }

    /**
     * Answers iff this figure is showing.
     */
    boolean isShowing()
    {
        boolean b = (fFigureClient != null) && fFigureClient.isShowing();
        DebugUtilities.logMessage(32, "isShowing " + b, this);
        return b;
    }

    /**
     * Answers iff this figure is hidden.
     */
    boolean isHidden()
    {
        boolean b = (fFigureClient != null) && fFigureClient.isHidden();
        DebugUtilities.logMessage(32, "isHidden " + b, this);
        return b;
    }

    private void hide()
    {
        DebugUtilities.logMessage(32, "FigurePeer.hide", this);
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";
        switch (fCurrentWindowStyle) {
        case MODAL:
            fFigureClient.setModal(false);
        case NORMAL:
        case DOCKED:
            DebugUtilities.logMessage(1024, "Hide client", this);
            fFigureClient.hideClient();
            break;
        case DOCKED_HIDDEN: // no op
            break;
        default:
            DebugUtilities.logMessage(16,
                                      "6 Unrecognized window style: " + fCurrentWindowStyle,
                                      this);
            break;
        }
        setWindowActiveSinceLastShow(false);
    }

    void hideFigure()
    {
        DebugUtilities.logMessage(32, "hideFigure ", this);
        setFigureVisible(false);
    }

    // Null out the references within this class that hold
    // Java widgets so they can be released after dispose.
    private void nullOutReferences()
    {
        fFigureClient = null;
        fComponentContainer = null;
        fFigureToolBars = null;
        fFigurePeerListeners = null;
        figureMouseWheelListeners = null;
        fJavaComponents = null;
        fJavaComponentListeners = null;
        fWindowRectHandler = null;
    }

    void cleanup()
    {
        cleanupAllJavaComponents();
    }

    void cleanupAllJavaComponents()
    {
        if (null == fComponentContainer || null == fFigureClient) {
            return;
        }
        // remove anything left in there before disposing it
        fComponentContainer.getContainer().removeAll();
        if (fFigureClient != null) {
            fFigureClient.getContentPane().removeAll();
        }

        for (int componentIndex = 0;
             componentIndex <= 3;
             componentIndex++) {
            cleanupJavaComponent(fJavaComponents[componentIndex]);
        }
    }

    void cleanupJavaComponent(Component component)
    {
        int componentIndex =
                FigureJavaComponentListener.getComponentIndex(component, fJavaComponents);
        if (componentIndex >= 0) {
            assert component instanceof JComponent;
            ((JComponent)component).removeAncestorListener(fJavaComponentListeners[componentIndex]);

            fJavaComponentListeners[componentIndex].setTarget(null);
            fJavaComponents[componentIndex] = null;
        }
    }

    /**
     * Close the window.
     */
    void disposeFigure()
    {
        if (doPreDisposeFigure()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sDisposeFigure, 1) {
                public void run() {
                    doDisposeFigure();
                }
            });
        }
    }

    /**
     * method to calculate the drawable rectangle of a figure
     * @param a valid Rectangle object to use for calculation
     *         of a drawable rect
     * @return the drawable rectangle.
     *          Always non-null
     */
    private Rectangle getDrawableRectHelper(Rectangle r)
    {
        Rectangle windowRect = r;
        // If we're running in docked mode, ...
        if (fCurrentWindowStyle == WindowStyle.DOCKED) {
            // Set the rectangle for the drawable area
            Point loc = fFigureClient.getContainerLocation();
            if (null != loc) {
                r.translate(loc.x, loc.y); // adjust for the container location in docked mode
            }
        }

        assert windowRect != null;
        return windowRect;
    }

    /*
     * Return a rectangle that can be used for drawing the usual
     * HG window items (axis, supported java components, etc...).
     * When the figure is docked, this rectangle is shifted
     * by the container location.
     */
    Rectangle getDrawableRect()
    {
        DebugUtilities.logMessage(160, "FigurePeer.getDrawableRect", this);
        return getDrawableRectHelper(getWindowRect());
    }

    /*
     * Return a cached rectangle for the straight up window rect
     */
    protected Rectangle getWindowRect()
    {
        Rectangle retRect = new Rectangle(0,0,0,0);
        if (fWindowRectHandler != null)
        {
            Rectangle winRect = fWindowRectHandler.getBounds();
            if (winRect != null)
            {
                retRect = winRect;
            }
        }
        return retRect;
    }

    /*
     * Return a cached rectangle for the straight up window outer rect
     */
    protected Rectangle getWindowOuterRect()
    {
        Rectangle retRect = fWindowRectHandler.getOuterBounds();
        assert(retRect != null);
        return retRect;
    }

    /*
     * Return a rectangle for the space in the container, or the screen
     * if the figure is not docked
     */
    Rectangle getContainerRect()
    {
        DebugUtilities.logMessage(160,"FigurePeer.getContainerRect", this);
        Dimension screen = null;

        if ( !fDockPending && fCurrentWindowStyle == WindowStyle.DOCKED && fFigureClient != null) {
            screen = fFigureClient.getContainerSize();
        }

        if( screen == null ) {
            screen = Toolkit.getDefaultToolkit().getScreenSize();
        }

        return new Rectangle(0, 0, screen.width, screen.height);
    }

    /*
     * Notifies the listeners of a mouse press.
     */
    void notifyMousePress()
    {
        FigurePeerMouseEvent fpme = new FigurePeerMouseEvent(fComponentContainer.getComponent(),
                                                             0,
                                                             MouseEvent.MOUSE_PRESSED,
                                                             0, /* when */
                                                             0, /* x */
                                                             0, /* y */
                                                             0, /* modifiers */
                                                             false); /* popuptrigger */
        fireFigurePeerMouseEvent(fpme);
    }

    /**
     * helper method to translate a component point in to a
     * figure point by adding the locations of the components that
     * it is inside of.
     *
     * @param c the component to start translating within
     * @param p the point to translate
     */
    private void translateComponentPointToFigurePoint(Component c, Point p)
    {
        while(c != null)
        {
            Point loc = c.getLocation();
            p.translate(loc.x, loc.y);
            // stop once the figure's component container is reached
            if (c.getParent().equals(fComponentContainer.getContainer()))
                break;
            c = c.getParent();
        }
    }

    /**
     * Handle the mouse event of a uicontrol.  This redispatches
     * the event to the mouse listeners of the <code>FigurePeer</code>.
     *
     * @param event   the mouse event
     */
    public void handleUIControlMouseEvent(MouseEvent event, boolean fireButtonDownFcn)
    {

        // get the point associated with the event
        Point p = event.getPoint();
        Component eventComponent = event.getComponent();
        // translate that point to the coordinates used on the
        // figure
        translateComponentPointToFigurePoint(eventComponent, p);

        if (eventComponent != null)
        {
            handleMouseEvent(event, p, fireButtonDownFcn);
        } else {
            assert(false):"Could not locate parent for figure child during mouse event dispatch.";
        }
    }

    /**
     * Handle the mouse wheel event of a uicontrol.
     */
    public void handleUIControlMouseWheelEvent(MouseWheelEvent event)
    {
        Point p = event.getPoint();
        Component eventComponent = event.getComponent();

        // translate that point to the coordinates used on the
        // figure
        translateComponentPointToFigurePoint(eventComponent, p);

        handleMouseWheelEvent(event, p);
    }

    // handle activex controls

    /**
     * Current native window handle for ActiveX controls.
     */
    private long fChildWindowHandle;

    /**
     * 0 iff native child window handle is not set.
     */
    public long getNativeChildWindowHandle()
    {
        return fChildWindowHandle;
    }

    void setNativeChildWindowHandle(long hWnd)
    {
        fChildWindowHandle = hWnd;
    }

    /**
     * Get an ActiveX canvas that can be added to the
     * FigurePeer.  This currently only works on
     * Windows and will return null on other platforms.
     * This MUST be called from MATLAB;  it cannot be
     * called from the event dispatch thread.
     */
    public ActiveXCanvas getActiveXCanvas()
    {
        assert (!SwingUtilities.isEventDispatchThread()):"Must call this method from the MATLAB thread";
        // windows only for now.
        ActiveXCanvas activeXCanvas = null;
        if (PlatformInfo.isWindows())
        {
            activeXCanvas = getActiveXCanvasImpl();
        } else {
            assert false;
        }
        return activeXCanvas;
    }

    protected abstract ActiveXCanvas getActiveXCanvasImpl();

    protected void addActiveXControl(final ActiveXCanvas canvas)
    {
        assert !SwingUtilities.isEventDispatchThread():"Must call this method from the MATLAB thread";
        // windows only for now.
        if (PlatformInfo.isWindows())
        {
            HGUtils.invokeLater(
                new HGPeerRunnable(this, sAddComponent, 4) {
                    public void run() {
                        fComponentContainer.getContainer().add(canvas, null, 0);
                        createHWNDForActiveXImpl(canvas);
                    }
                });
        }

    }

    protected abstract void createHWNDForActiveXImpl(ActiveXCanvas canvas);

    public void removeActiveXControl(final ActiveXCanvas canvas)
    {
        assert (!SwingUtilities.isEventDispatchThread()):"Must call this method from the MATLAB thread";
        // windows only for now.
        if (PlatformInfo.isWindows())
        {
            runOnEDT(new Runnable() {
                public void run() {
                    fComponentContainer.getContainer().remove(canvas);
                }
            });
        }
    }

    /**
     * Refresh all of our ActiveXCanvases by repainting their children.
     */
    private void refreshActiveXCanvases()
    {
        if (fComponentContainer != null) {
            int componentCount = fComponentContainer.getContainer().getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                final Component comp = fComponentContainer.getContainer().getComponent(i);
                if (comp instanceof ActiveXCanvas) {
                    ((ActiveXCanvas)comp).paintChildren();
                }
            }
        }
    }


    /**
     * Close any menus that might be open in a menu tree.
     * The menu selection is cleared on the EDT.
     */
    static void closeOpenMenus()
    {
        Runnable runnable = new Runnable()
        {
            public void run()
            {

                javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        };
        SwingUtilities.invokeLater(runnable);
        FigureEditableComponentManager.commitCurrentEditableComponent();
    }

    boolean setRenderInProgress(boolean isBlocking)
    {
        Component axisComponent = getAxisComponent();
        boolean status = true;
        if (axisComponent == null) {
            DebugUtilities.logMessage(4096, "null axis component", this);
        }
        else {
            if (isBlocking) {
                DebugUtilities.logMessage(4096, "calling block awt", this);
                status = FigureRenderLocker.blockAwtThread();
            }
            else {
                DebugUtilities.logMessage(4096, "calling unblock awt", this);
                status = FigureRenderLocker.unblockAwtThread();
            }
        }
        DebugUtilities.logMessage(4096, "waiting ? " + status, this);
        return status;
    }

    public long getNativeWindowHandle()
    {
        DebugUtilities.logMessage(32, "FigurePeer.getNativeWindowHandle", this);
        if (getAxisComponent() != null) {
            return fFigureClient.getNativeWindowHandle();
        }
        return 0;
    }


    protected void setVisualImpl(final int flag)
    {
        assert false; // for child classes to override
    }

    void  setVisual(final int flag)
    {
        DebugUtilities.logMessage(32, "FigurePeer.setVisual " + flag, this);
        assert (!SwingUtilities.isEventDispatchThread()):"Must call this method from the MATLAB thread";
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisual, 7) {
            public void run() { setVisualImpl(flag); }
        });

    }

    Graphics getUIJGraphics()
    {
        DebugUtilities.logMessage(32, "FigurePeer.getUIJGraphics", this);

        if (getAxisComponent() != null)
        {
            return fFigureClient.getUIJGraphics();
        }
        return null;

    }

        /*
         * returns the graphics object of the figure client
         */
        Graphics getGraphics()
        {
                DebugUtilities.logMessage(32, "FigurePeer.getGraphics", this);
                return fFigureClient.getGraphics();
        }

    /**
     * Sets whether a Swing container is used as the figure client.
     *
     * @return the previous value of the lightweight container flag.
     */
    public static boolean ulwc(boolean mode)
    {
        boolean oldValue = LightWeightManager.isUseLightWeightContainer();
        LightWeightManager.setUseLightWeightContainer(mode);
        return oldValue;
    }

    /**
     * get the value of the LightWeightContainer
     *
     */
    public boolean useLightWeightContainer()
    {
        return fUseLightWeightContainer;
    }

    public void doAddPreOperation()
    {
    }

    public void doAddPostOperation()
    {
    }

    public void doRemovePreOperation()
    {
    }

    public void doRemovePostOperation()
    {
    }

    /**
     * Returns the axis component of the figure.
     * @return
     */
    public Component getAxisComponent()
    {
        if (null != fFigureClient) {
            return fFigureClient.getAxisComponent();
        }

        return null;
    }

    /**
     * Returns the parent component of the all the figure panels
     */
    public Container getFigurePanelContainer()
    {
        return fFigureClient.getFigurePanelContainer();
    }

    protected void setBackingStore(Image image)
    {
        // Used only in the subclasses.
    }

    void setOffscreenRendering(boolean flag)
    {
        fOffscreenRendering = flag;
        fFigureClient.setOffscreenRendering( flag );
    }

    boolean getOffscreenRendering()
    {
        return fOffscreenRendering;
    }

    /**
     * All disposeFigure operations marshalled through here.
     * @return Description of the Return Value
     */
    private boolean doPreDisposeFigure()
    {
        DebugUtilities.logMessage(32,
                                  "FigurePeer.disposeFigure ",
                                  this);
        assert (!SwingUtilities.isEventDispatchThread()):"Must call this method from the MATLAB thread";
        fFigureIsBeingDestroyed = true;

        return true;
    }

    private void doDisposeFigure()
    {
        DebugUtilities.logMessage(64, "Start disposeFigure run", this);

        if (isShowing()) {
            DebugUtilities.logMessage(32,
                                      "doDisposeFigure Expected hideFigure to be called before disposeFigure.",
                                      this);
            doSetFigureVisible(false);
        }
        if (fListenersEnabled) {
            DebugUtilities.logMessage(32,
                                      "doDisposeFigure Expected disableListeners to be called before disposeFigure.",
                                      this);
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
     * Hide or show the window from the MATLAB thread.
     *
     * @param visible  true to display the window
     */
    boolean doPreSetFigureVisible(boolean visible)
    {
    
        String operation = "showFigure(pre)";
        if (!visible) {
            operation = "hideFigure(pre)";
        }
        if (visible) { // You may be waiting for the activated event.
            setWindowActiveSinceLastShow(isWindowActive());
        }
        DebugUtilities.logMessage(32, "FigurePeer." + operation, this);
        assert (!SwingUtilities.isEventDispatchThread()):"Must call this method from the MATLAB thread";
        return true;
    }

    protected void doSetFigureVisible(boolean visible)
    {
        doSetFigureVisible(visible, false);
    }

    protected void doSetFigureVisible(final boolean visible, final boolean pulltofront)
    {

        String operation = "showFigure";
        if (!visible) {
            operation = "hideFigure";
        }
        DebugUtilities.logMessage(64, "Start " + operation + " run ", this);

        if (visible) { // true
            enableListeners();
            DebugUtilities.logMessage(16384, "FigurePeer.doSetFigureVisible to true", this);
            if (isShowing() && !isHidden()) {
                if (fFigureClient.isSelected())
                    setActivatedEventReceived(true);
                else
                    fFigureClient.toFront();
            } else {
                show(); // may call dock
            }
            if (fCurrentWindowStyle == WindowStyle.NORMAL && pulltofront && isShowing())
                fFigureClient.getFrameProxy().toFront();
        } else { // visible == false
            disableListeners();
            hide();

            fFigureClient.approveClientClose();
        }

        DebugUtilities.logMessage(64, "Done " + operation + " run", this);
    }


    boolean doPreSetWindowStyle(WindowStyle winstyle)
    {
        DebugUtilities.logMessage(32, "FigurePeer.setWindowStyle", this);
        
        if (fCurrentWindowStyle != winstyle) {
            assert (!SwingUtilities.isEventDispatchThread()):"Must call this method from the MATLAB thread";
        }
        return true;
    }

    /**
     * set the windows style
     */
    void doSetWindowStyle(final WindowStyle newStyle)
    {
          assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";
        
        if (fCurrentWindowStyle == newStyle) {
            return;
        }
        if(newStyle == WindowStyle.DOCKED)
        {
            fDockPending = true;
            fWindowRectHandler.releaseSizeLocationPending();
            fBlockedOnPositionState.startWaitingForWindowStyle();
        }
        else
        {
            // undocking update comes from undocked/closing notification, oppossite
            // behavior to docking
            fDockPending = false;
            if (fCurrentWindowStyle == WindowStyle.DOCKED) {
                // waiting for undocked->moved
                fBlockedOnPositionState.startWaitingForWindowStyle();
            }
        }
        fCurrentWindowStyle = newStyle;
        fFigureClient.setClientWindowStyle(newStyle == WindowStyle.DOCKED, newStyle == WindowStyle.MODAL);
    }

    boolean doPreSetWindowResizable(boolean state)
    {
        if ((state == false) && (fCurrentWindowStyle == WindowStyle.DOCKED))
        {
            DebugUtilities.logMessage(16,
                                      "Cannot set resizable 'off' for docked windows.",
                                      this);
            return false;
        }

        boolean listenerState = false;
        if (fCurrentWindowStyle != WindowStyle.DOCKED_HIDDEN && fCurrentWindowStyle != WindowStyle.DOCKED)
        {
            DebugUtilities.logMessage(32, "FigurePeer.doPreSetWindowResizable", this);
            
            assert (!SwingUtilities.isEventDispatchThread()):"Must call this method from the MATLAB thread";
            fPendingResizeState = state;
            listenerState = fListenersEnabled;   // not for docked or docked-hidden windows
        }
        return listenerState;
    }

    private void doSetWindowResizable(boolean state)
    {
        if ((state == false) && (fCurrentWindowStyle == WindowStyle.DOCKED))
        {
            DebugUtilities.logMessage(16,
                                      "Cannot set resizable 'off' for docked windows.",
                                      this);
            return;
        }
        fPendingResizeState = state;
        if (fCurrentWindowStyle != WindowStyle.DOCKED_HIDDEN && fCurrentWindowStyle != WindowStyle.DOCKED)
        {
            fFigureClient.getFrameProxy().setResizable(state);
            fWindowRectHandler.setResizable(state);
        }
    }

    /*
     * Causes the last image drawn within the figure to be redisplayed.
     */


    private void doCauseExpose(Rectangle updateRect)
    {

        DebugUtilities.logMessage(32, "FigurePeer.doCauseExpose()", this);
        // If the figure window is not showing, mark the expose as pending
        if (!isShowing() || !isWindowActiveSinceLastShow())
        {
            setWindowExposePending(true);
            return;
        }

        // perform a repaint on the canvas which will generate a
        // paint notification
        fFigureClient.paintCallback(null);

        // repaint is asynchronous, so the ActiveX canvases are refreshed too
        refreshActiveXCanvases();
    }

    /*
     * Redisplay the figure by repainting the canvas surface
     * and possibly refreshing the ActiveX Canvases.
     */

    private class CauseExposeRunnable extends HGPeerRunnable {

        Rectangle fBounds = null;

        public CauseExposeRunnable(HGPeerQueueUser peer,
                Rectangle bounds)
        {
            super(peer, sCauseExpose, 11, false);

            fBounds = bounds;
        }

        public void run()
        {
            doCauseExpose(fBounds);
        }
    }

    void causeExpose(Rectangle updateBounds)
    {
        DebugUtilities.logMessage(32, "FigurePeer.causeExpose()", this);
        HGUtils.invokeLater(new CauseExposeRunnable(this, updateBounds));
    }


    void setAccessibleFigureName(Component comp) {
        if(comp == null) return;

        String title = "Figure";
        if (null != fTitle && (fTitle.length() > 0)) {
            title = fTitle;
        }

        comp.getAccessibleContext().setAccessibleName(title);
    }

    static protected final String sAccessFigureTitle = "Figure";
    static protected final String sAccessToolbar = "Toolbar";
    static protected final String sAccessMenubar = "Menubar";
    void setAccessibleToolbarName(JToolBar tb) {
        if(tb == null) return;

        String title = "Figure Toolbar";
        if (null != fTitle && (fTitle.length() > 0)) {
            title = fTitle + " " + sAccessToolbar;
        }

        tb.getAccessibleContext().setAccessibleName(title);
        tb.getAccessibleContext().setAccessibleDescription(title);
    }
    void setAccessibleMenubarName(MJMenuBar menubar) {
        if(menubar == null) return;

        String title = "Figure Menubar";
        if (null != fTitle && (fTitle.length() > 0)) {
            title = fTitle + " " + sAccessMenubar;
        }

        menubar.getAccessibleContext().setAccessibleName(title);
        menubar.getAccessibleContext().setAccessibleDescription(title);
    }


    public static void runOnEDT(Runnable runnable) {
        MJUtilities.runOnEventDispatchThread(runnable);
    }

    /**
     * Is invoked when the peer is receiving a notification; the
     * notification is passed to the peer's notification handler.
     *
     * @param notification
     */

    public void handleNotification(FigureNotification notification)
    {
        fNotificationHandler.handleNotification(notification);
    }


    public  FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public  void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }


    /**
     * Compatibility mode for the uicontrol background.
     */
    private int fUIControlBackgroundMode = UICONTROLBACKGROUND_OS;
    public final static int UICONTROLBACKGROUND_OS = 0;
    public final static int UICONTROLBACKGROUND_COMPATIBLE = 1;

    /**
     * Set the <code>UIControl/Text</code> background compatibility
     * @param mode either <code>UICONTROLBACKGROUND_OS</code> or <code>UICONTROLBACKGROUND_COMPATIBLE</code>
     * @return the current mode
     * @see getUIControlBackgroundCompatibilityMode()
     */
    public int setUIControlBackgroundCompatibilityMode(int mode)
    {
        if ((mode == UICONTROLBACKGROUND_OS) || (mode == UICONTROLBACKGROUND_COMPATIBLE))
        {
            fUIControlBackgroundMode = mode;
        }
        return fUIControlBackgroundMode;
    }

    /**
     * get the <code>UIControl/Text</code> background compatibility
     * @return either <code>UICONTROLBACKGROUND_OS</code> or <code>UICONTROLBACKGROUND_COMPATIBLE</code>
     */
    public int getUIControlBackgroundCompatibilityMode()
    {
        return fUIControlBackgroundMode;
    }

    /**
     * Is FigureClient maximized.
     * @return true if it is maximized, false otherwise
     */
    public boolean isMaximized() {
        return fFigureClient.isMaximized();
    }

    /**
     * Is FigureClient minimized.
     * @return true if it is minimized, false otherwise
     */
    public boolean isMinimized() {
        return fFigureClient.isMinimized();
    }

    public void setMaximized(final boolean max)
    {

        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMaximized, 7) {
            public void run() { doSetMaximized(max); }
        });
    }



    void doSetMaximized(final boolean max)
    {
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        if (fPendingResizeState) {
            fFigureClient.setMaximized(max);
        }
    }


    public void setMinimized(final boolean min)
    {

        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMinimized, 7) {
            public void run() { doSetMinimized(min); }
        });
    }


    void doSetMinimized(final boolean min)
    {
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        fFigureClient.setMinimized(min);
    }

    public abstract void clearWaitForResize(boolean onTransition, boolean resized);

    public abstract void setWaitForResize(boolean waitForResize);

    public abstract boolean getWaitForResize();

    public abstract boolean getWaitForWindowStyle();

    public void addSceneServerPeer(JavaSceneServerPeer peer)
    {
                // Only axes support this.
                assert(false);
    }

    /**
     * Get the min window width
     * @return min window width
     */
    static native int getCXMin();

    /**
     * Get the min window height
     * @return min window height
     */
    static native int getCYMin();

    /**
     * Get the max window width
     * @return max window width
     */
    static native int getCXMaxTrack();

    /**
     * Get the max window height
     * @return max window height
     */
    static native int getCYMaxTrack();

    /**
     * Set the figure background color
     * @param backgroundColor
     */
    public void setBackgroundColor(Color backgroundColor)
    {
        // Only axes support this.
        assert(false);
    }

        /*
         * Answers the client area size, which in this implementation is naively just the window size.
         */

        public Dimension getClientAreaSize()
        {
                Rectangle r = getWindowRect();
                return r.getSize();
        }


    //////////////////////////////////////////////////////////////////////
    ///                               Notifications handler            ///
    //////////////////////////////////////////////////////////////////////


    private class FigurePeerNotificationHandler extends FigureNotificationHandlerImpl {

        public  void handleNotification(FigureNotification notification) {

            if (notification instanceof FigureMoveResizeNotification){
                boolean isMove = ((FigureMoveResizeNotification)notification).isMove();
                handleMoveOrResize(isMove, true);
            }
            else if (notification instanceof FigureBoundsNotification) {
                handleFigureBoundsNotification((FigureBoundsNotification)notification);
            }
            else if (notification instanceof UIControlMouseNotification)
            {
                // forward mouse events from UIControls to the figure
                UIControlMouseNotification uicmn = (UIControlMouseNotification)notification;

                handleUIControlMouseEvent(uicmn.getMouseEvent(), uicmn.getFireButtonDownFcn());
            }
            else if (notification instanceof UIControlMouseWheelNotification)
            {
                // forward mouse events from UIControls to the figure
                UIControlMouseWheelNotification uicmn = (UIControlMouseWheelNotification)notification;

                handleUIControlMouseWheelEvent(uicmn.getMouseWheelEvent());
            }
            else if(notification instanceof FigureJavaEventNotification) {
                handleJavaEventNotification((FigureJavaEventNotification)notification);
                return;
            }
            else if(notification instanceof FigurePaintNotification) {
                Component comp = ((FigurePaintNotification)notification).getComponent();

                Graphics g = ((FigurePaintNotification)notification).getGraphics();
                FigurePeerPaintEvent event = new FigurePeerPaintEvent(comp,
                        PaintEvent.PAINT,
                        g == null ? null: g.getClipBounds());
                fireFigurePeerPaintEvent(event);
                return;
            }
            else if(notification instanceof FigureWindowNotification) {
                handleWindowNotification((FigureWindowNotification)notification);
                return;
            }
            else if(notification instanceof FigureMenuBarNotification) {
                handleMenuBarNotification((FigureMenuBarNotification)notification);
                return;
            }
            else if(notification instanceof FigureDTClientEventNotification) {
                handleDTClientEventNotification((FigureDTClientEventNotification)notification);
                return;
            }
            else if(notification instanceof FigureToolBarNotification) {
                fWindowRectHandler.setToolbarContainerHeight(((FigureToolBarNotification)notification).getHeight());

                if (!fFigureVisible) {
                    handleMoveOrResize(false, false);
                }
                return;
            }
            else if (notification instanceof FigureComponentContainerNotification)
            {
                fComponentContainer = ((FigureComponentContainerNotification)notification).getComponentContainer();
            }
            else if (notification instanceof RestoreFocusNotification) {
                requestFocus();
            }
            else if (notification instanceof AcceleratorEventNotification) {
                fireAcceleratorEvent(((AcceleratorEventNotification)notification).getKeyEvent());
            }
            super.handleNotification(notification);
        }

        /**
         * @param notification
         */
        private void handleMenuBarNotification(
                FigureMenuBarNotification notification) {
            switch (notification.getType()) {
            case 1:
                fWindowRectHandler.setCachedMenuBarHeight(notification.getHeight());
                if (!fFigureVisible) {
                    handleMoveOrResize(false, false);
                }
                break;
            default:
                super.handleNotification(notification);
            }
        }

        private void handleJavaEventNotification(FigureJavaEventNotification notification) {
            AWTEvent event = notification.getEvent();
            if (event instanceof KeyEvent) {
                if (fListenersEnabled) {
                    switch (event.getID()) {
                    case KeyEvent.KEY_PRESSED:
                        keyPressed((KeyEvent) event);
                        return;
                    case KeyEvent.KEY_TYPED:
                        keyTyped((KeyEvent) event);
                        return;
                    case KeyEvent.KEY_RELEASED:
                        keyReleased((KeyEvent) event);
                        return;
                    default:
                        assert false;
                        break;

                    }
                }
            } else if (event instanceof MouseWheelEvent) {
                // redispatch this event to the registered figure mouse wheel
                // listeners
                MouseWheelEvent mwe = (MouseWheelEvent) event;
                fireMouseWheelEvent(mwe);
                if (fListenersEnabled) {
                    handleMouseWheelEvent(mwe, null);
                }
            } else if (event instanceof MouseEvent) {
                // redispatch this event to the registered figure mouse
                // listeners
                if (fListenersEnabled) { // use it if listener enabled
                        MouseEvent mouseEvent = (MouseEvent) event;
                        handleFigureMouseEvent(mouseEvent);

                }

                return;
            } else if (event instanceof FocusEvent) {
                if (event.getID() == FocusEvent.FOCUS_GAINED) {
                    requestFocus();
                }
            } else if (event instanceof ComponentEvent) {
                // all components, including the frame will receive the same
                // windowActivated or windowDeactivated calls with the same event,
                // therefore we use the FigurePeerWindowEvent.
                ComponentEvent componentEvent = (ComponentEvent) event;
                FigurePeerWindowEvent figurePeerEvent = new FigurePeerWindowEvent(componentEvent
                        .getComponent(), componentEvent.getID());
                switch (componentEvent.getID()) {
                case WindowEvent.WINDOW_OPENED: {
                    DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowOpened", this);
                    assert fListenersEnabled; // window opened always happens before
                                                        // windowActivated

                     fFigWindowActiveState.figureOpened(figurePeerEvent);
                    causeExposeIfActive();
                        fWindowRectHandler.windowOpened();
                    return;
                }
                case WindowEvent.WINDOW_ACTIVATED: {
                    if (fListenersEnabled) {
                        DebugUtilities.logMessage(16928,
                                "FigurePeerNotificationHandler.windowActivated", this);

                        fFigWindowActiveState.figureActivated(figurePeerEvent);

                        causeExposeIfActive();
                    }
                    return;
                }

                case WindowEvent.WINDOW_DEACTIVATED: {
                    if (fListenersEnabled) {
                        DebugUtilities.logMessage(16928,
                                "FigurePeerNotificationHandler.windowDeactivated", this);
                         fFigWindowActiveState.figureDeactivated(figurePeerEvent);
                    }
                    return;
                }
                case WindowEvent.WINDOW_CLOSING: {
                    DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowClosing", this);
                    fFigWindowActiveState.figureClosing(figurePeerEvent);
                    return;
                }
                case WindowEvent.WINDOW_CLOSED: {
                    DebugUtilities.logMessage(16928, "FigurePeerNotificationHandler.windowClosed", this);
                    fFigWindowActiveState.figureClosed(figurePeerEvent);
                    return;
                }
                case WindowEvent.WINDOW_STATE_CHANGED:
                    return;
                default:
                    break;
                }
            }
            super.handleNotification(notification);
        }

        private void handleDTClientEventNotification(FigureDTClientEventNotification notification) {
            DTClientEvent event = notification.getEvent();
            switch (event.getType()) {
            case 4:
                clientDocking(event);
                break;
            case 5:
                clientDocked(event);
                break;
            case 6:
                clientUndocking(event);
                break;
            case 7:
                clientUndocked(event);
                break;
            default:
                assert false;
                super.handleNotification(notification);
                break;
            }
        }

        private void handleWindowNotification(FigureWindowNotification notification) {
            switch (notification.getType()) {
            case 1:
                setWindowActiveSinceLastShow(true);
                break;
            case 2:
                setWindowExposePending(false);
                break;
            default:
                assert false;
                super.handleNotification(notification);
                break;
            }
        }

        /**
         * callback for when the peer is preparing
         * to switch in to docked mode
         */
        private void clientDocking(DTClientEvent event) {
            fDockPending = true;
            fWindowRectHandler.setDockedPending();
            fCurrentWindowStyle = WindowStyle.DOCKED;
        }

        /**
         * Callback for when the figure has just been docked.
         */
        public void clientDocked(DTClientEvent event) {
            fDockPending = false;
            fWindowRectHandler.setDocked(true);
            fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(event.getClient(),
                    WindowStyle.DOCKED.value()));
        }

        /**
         * callback for when the peer is preparing
         * to switch in to undocked mode
         */
        private void clientUndocking(DTClientEvent event) {
            // reset style to last non-docked value, only NORMAL or MODAL is
            // allowed
            if (fCurrentWindowStyle == WindowStyle.DOCKED) {
                fCurrentWindowStyle = WindowStyle.NORMAL;
            }
        }

        /**
         * callback for when the peer has finish switch in to undocked mode
         */
        private void clientUndocked(DTClientEvent event) {
            WindowStyle style = fCurrentWindowStyle;
            assert style == WindowStyle.NORMAL || style == WindowStyle.MODAL;
            fWindowRectHandler.setDocked(false);
            fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(event.getClient(), style.value()));
        }

        /**
         * @param event
         */
        void fireAcceleratorEvent(KeyEvent event) {
                if (event == null)
                        {
                        return;
                }
                if (event.isControlDown() && event.getKeyCode() != KeyEvent.VK_CONTROL || // ignore single tap
                        PlatformInfo.isMacintosh() && event.isMetaDown() && event.getKeyCode() != KeyEvent.VK_META) {
                        DebugUtilities.logMessage(544,
                                                  "FigureAcceleratorKeyListener.AcceleratorKey", this);
                        fireFigurePeerAcceleratorKeyEvent(event);
                }
        }

        private void keyPressed(final KeyEvent e) {
                DebugUtilities.logMessage(544,
                                          "FigurePeerNotificationHandler.keyPressed", this);
                fireAcceleratorEvent(e);

                if (!fListenersEnabled) { // listeners are turned off, so do not process the event
                        return;
                }
                fireFigurePeerKeyEvent(e);
        }

        private void keyReleased(final KeyEvent e) {
            DebugUtilities.logMessage(544,
                                      "FigurePeerNotificationHandler.keyReleased", this);
            if (!fListenersEnabled) { // listeners are turned off, so do not process the event
                return;
            }
            fireFigurePeerKeyEvent(e);
        }

        private void keyTyped(final KeyEvent e) {
            DebugUtilities.logMessage(544,
                                      "FigurePeerNotificationHandler.keyTyped", this);

            // Turn Ctrl+C into a modal termination message.
            // ctrl + c is \u0003 on all platforms
            // on linux if the key "C" is reported and ctrl is pressed, that
            // should be interpreted as ctrl+c
            if (e.getKeyChar() == '\u0003'
                    || ((PlatformInfo.isLinux() || PlatformInfo.isLinux64())
                            && (e.getKeyChar() == 'c' || e.getKeyChar() == 'C')
                            && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
                if (fCurrentWindowStyle == WindowStyle.MODAL) {
                    DebugUtilities.logMessage(2048,
                            "Got Ctrl-C - disabling modal", this);
                    fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(e
                            .getComponent(), WindowStyle.NORMAL.value()));
                    fFigureClient.setModal(false);
                }
            }
        }
    }


    /**
     * private static class which listens for HG Breakpoint event
     */
    private static class BreakpointDispatch implements CompletionObserver {
        public void completed(int id, Object userData) {
            // demodalize any open modal dialogs then release the awt
            // thread
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ModalManagerImpl.getInstance().demodalizeAll();
                }
            });

            // Release the AWT Thread
            FigureRenderLocker.unblockAwtThread();
        }
    }

    /**
     * Enum to represent window style
     */

    private enum WindowStyle {
        UNSET(-1), NORMAL(0), MODAL(1), DOCKED(2), DOCKED_HIDDEN(3);

        private final int fValue;

        private WindowStyle(int value) {
            fValue = value;
        }

        public int value() {
            return fValue;
        }

        public static WindowStyle convertInt(int i) {

            for (WindowStyle style : WindowStyle.values()) {
                if (style.value() == i)
                    return style;
            }
            assert false;
            return UNSET;
        }
    }

    public static class LightWeightManager {

        /**
         * Whether a Swing container is used as the figure client.
        */
        private static boolean sUseLightWeightContainer = PlatformInfo.isMacintosh();

        /**
         * Accessor for sUseLightWeightContainer.
         */
        public static boolean isUseLightWeightContainer()
        {
            return sUseLightWeightContainer;
        }

       /**
        * set the value of the lightweight container - ulwc( true );
        *
        * @param use - lightweightcontainer
        */
       public static void setUseLightWeightContainer(boolean use)
       {
            sUseLightWeightContainer = use;
       }

    }
}
