package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.UIJ_Conversion;
import com.mathworks.hg.util.HGPeerQueueUser;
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
import com.mathworks.util.FactoryUtils;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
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
import java.util.Date;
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

public class FigurePeer implements HGPeerQueueUser, FigureNotificationHandler, FigureValidator, UIComponentParent{

    private static boolean sUseLightWeightContainer = PlatformInfo.isMacintosh();
    private boolean fUseLightWeightContainer = sUseLightWeightContainer;
    
    public FigureClient fFigureClient;
    public FigureHG2Client fHG2Client;
    public FigureHG1Client fHG1Client;

    
    /**
     * Container that holds uicontrols and javax.swing components created by the
     * user in the figure
     */
    private ComponentContainer fComponentContainer;

    /**
     * Lists of toolbars
     */
    private Vector<JToolBar> fFigureToolBars = new Vector<JToolBar>(5,3);

    private FigureWindowActiveState fFigWindowActiveState = new FigureWindowActiveState();
    private FigurePeerNotificationHandler fNotificationHandler = new FigurePeerNotificationHandler();
    private Component[]                   fJavaComponents = FigureJavaComponentListener.createComponentArray();
    private WindowRectHandler             fWindowRectHandler = new WindowRectHandler();
    private FigureJavaComponentListener[] fJavaComponentListeners = FigureJavaComponentListener.createComponentListeners(fWindowRectHandler);
    
    private boolean fFigureIsBeingDestroyed = false;     // true when it's being killed, false normally
    private boolean fListenersEnabled = false;
    
    // property values
    private String          fTitle       = "Figure";  // default title

    private static String   sGroupName = "Figures";
    
    private static Desktop  sDesktop = null;
    private String          fGroupName;
    private Desktop         fDesktop;
    private boolean         fPendingResizeState = true; // true = resizable
    private boolean         fDockPending = false;
    private boolean         fFigureVisible = false;
    private WaitForResizeHelper fWaitForResize = new WaitForResizeHelper();
    private boolean         fOffscreenRendering = false;
    private boolean         fUnitTest = false; // don't go native if in unit test.

    // Possible values for fCurrentWindowStyle
    private static final int WINDOWSTYLE_UNSET = -1;
    private static final int WINDOWSTYLE_NORMAL = 0;
    private static final int WINDOWSTYLE_MODAL = 1;
    private static final int WINDOWSTYLE_DOCKED = 2;
    private static final int WINDOWSTYLE_DOCKED_HIDDEN = 3;  // docked and iconified

    static int sCXMin = 0, sCYMin = 0, sCXMaxTrack = 0, sCYMaxTrack = 0;

    // Current Window Style
    private int             fCurrentWindowStyle = WINDOWSTYLE_UNSET;

    /** Listener lists */
    private transient EventListenerList fFigurePeerListeners = new EventListenerList();
    private transient Vector            figureMouseWheelListeners;
    
    public FigurePeer() {
        this(null,0, false);    
    }
    
    //constructor to use if creating unit test figure
    private FigurePeer(Desktop dt, boolean inUnitTest){
        this.unitTestInitializePeer(dt,0, inUnitTest);
    }
    
    //constructor to use if creating unit test figure without a desktop
    private FigurePeer(boolean inUnitTest){
        this.unitTestInitializePeer(null,0, inUnitTest);
    }
    
    // constructor to use if HG1 or HG2 visual should be created
    public FigurePeer(int visual, boolean useHG2) {
        this(null, visual, useHG2);
    }

    public FigurePeer(int visual) {
        this(null, visual, false);
    }

    public FigurePeer(final Desktop dt, final int visual, boolean useHG2) {
    	fUseHG2 = useHG2;
        try {

            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    doInitializePeer(dt, visual, false);
                }
            });
        } catch (Throwable t) {
            Log.logThrowable(t);
        }
    }

    private void unitTestInitializePeer(final Desktop dt, final int visual, final boolean inUnitTest) {
        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    doInitializePeer(dt, visual, inUnitTest);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    private static void initializeFigurePeer() {
        // This forces the BeanInfo classes to be loaded up front.
        try {
            Introspector.getBeanInfo(FigurePeer.class);
            Introspector.getBeanInfo(MenuPeer.class);
            Introspector.getBeanInfo(ToolbarPeer.class);
            Introspector.getBeanInfo(ToolToggleButtonPeer.class);
            Introspector.getBeanInfo(ToolPushButtonPeer.class);
            Introspector.getBeanInfo(Echo.class);
        } catch (Exception ex) {
        }
    }

	private static class BreakpointDispatch implements CompletionObserver
    {
        public void completed( int ID, Object arg)
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    ModalManagerImpl.getInstance().demodalizeAll();
                }
            });
            FigureRenderLocker.unblockAwtThread();
        }
    }
    
    private void doInitializePeer(final Desktop dt, final int visual, boolean inUnitTest) {

      if (!sNativeHGLibLoaded && Matlab.isMatlabAvailable()) {
        try {
          System.loadLibrary("nativehg");
          sNativeHGLibLoaded = true;
          
          if (PlatformInfo.isWindows()) {
		      sCXMin = getCXMin();
		      sCYMin = getCYMin();
		      sCXMaxTrack = getCXMaxTrack();
		      sCYMaxTrack = getCYMaxTrack();
          }
        }
        catch (UnsatisfiedLinkError e) {
          throw new Error("Failed to load nativehg");
        }
      }
      
      // Only treat this as a unit test when the native library is not loaded.
      if (inUnitTest && !sNativeHGLibLoaded) {
        this.fUnitTest = true;
      }

      fFigureClient = getFigureClient(dt, sGroupName, useLightWeightContainer(), fTitle, visual, fUnitTest);
      
      fFigureClient.setNotificationSuccessor(this);
      
      fGroupName = sGroupName;
      
      if(sDesktop == null) {
          sDesktop = MatlabDesktopServices.getDesktop();
      }
      
      fDesktop = (null != dt) ? dt : sDesktop;

      setAccessibleFigureName(getAxisComponent());
 
      fFigureClient.initializeClient(visual, useLightWeightContainer());
      
      //At this point the frame must exist
      assert(fFigureClient.getFrameProxy() != null);
      
      fWindowRectHandler.setFigureClient(fFigureClient);
      fWindowRectHandler.setFrameProxy(fFigureClient.getFrameProxy());

    }


    protected FigureClient getFigureClient(Desktop dt, String sGroupName,
    		boolean useLightWeight, String title, int visual, boolean inUnitTest){
    	FigureClient figureClient = null;
    	if(fUseHG2){
    		fHG2Client = new FigureHG2Mediator().createFigure(dt, sGroupName,
	                useLightWeight, title,  this, inUnitTest);
    		figureClient = fHG2Client;
    	}else{
    		fHG1Client = new FigureHG1Mediator().createFigure(dt, sGroupName,
	                useLightWeight, title,  this, inUnitTest);
    		figureClient = fHG1Client;
    	}
    	return figureClient;
    }
    
    public void requestFocus() {
        // Sets the focus to the figure - used to request focus on creating a
        // figure - this will not focus on components such as dialogs
        if (fFigureClient != null)
            fFigureClient.requestFocusInAxis();
    }
    
    public FigureValidator getParentFigureValidator() {
        return this;
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int methodID) {
        String description = null;
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex)
            description = sLogMessages[methodID - sFirstMethodIndex];
        return description;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // Server (user) method info 
    ////////////////////////////////////////////////////////////////////////////////////////

    // first method offset
    private static final int sFirstMethodIndex = 0;

    protected static final int sAddComponent                         = sFirstMethodIndex + 0;
    protected static final int sRemoveComponent                      = sFirstMethodIndex + 1;
    protected static final int sSetFigureVisible                     = sFirstMethodIndex + 2;
    protected static final int sDisposeFigure                        = sFirstMethodIndex + 3;
    protected static final int sShowMenuBar = sFirstMethodIndex + 4;
    protected static final int sHideMenuBar = sFirstMethodIndex + 5;
    protected static final int sSetWindowRect                        = sFirstMethodIndex + 6;
    protected static final int sSetWindowOuterRect                  = sFirstMethodIndex + 7;
    protected static final int sSetWindowStyle                       = sFirstMethodIndex + 8;
    protected static final int sSetWindowResizable                   = sFirstMethodIndex + 9;
    protected static final int sSetTitle                             = sFirstMethodIndex + 10;
    protected static final int sSetDockable                          = sFirstMethodIndex + 11;
    protected static final int sCreateFigurePeer                     = sFirstMethodIndex + 12;
    protected static final int sCauseExpose = sFirstMethodIndex + 13;
    protected static final int sShowSeparator                        = sFirstMethodIndex + 14;
    protected static final int sSetWindowCursor =  sFirstMethodIndex + 15;
    protected static final int sReplaceUicontrol = sFirstMethodIndex + 16;
    protected static final int sSetGroupName = sFirstMethodIndex + 17;
    protected static final int sSetDesktopGroup = sFirstMethodIndex + 18;
    protected static final int sSetDefaultButton = sFirstMethodIndex + 19;
    protected static final int sCreateFigureHidden = sFirstMethodIndex + 20;
    protected static final int sSetMaximized = sFirstMethodIndex + 21;
    protected static final int sSetMinimized = sFirstMethodIndex + 22;
    protected static final int sSetVisual = sFirstMethodIndex + 23;
    protected static final int sAddSceneServerPeer = sFirstMethodIndex + 24;
    protected static final int sSetBackgroundColor = sFirstMethodIndex + 25;

    // last method offset to tell us how many method there are
    private static final int sLastMethodIndex = sFirstMethodIndex + 25;  // set this index to == last index

    private static final String[] sLogMessages = {
        "addComponent"            ,  //  sAddComponent                         = sFirstMethodIndex + 0;
        "removeComponent"         ,  //  sRemoveComponent                      = sFirstMethodIndex + 1;
        "setFigureVisible"        ,  //  sSetFigureVisible                     = sFirstMethodIndex + 2;
        "disposeFigure"           ,  //  sDisposeFigure                        = sFirstMethodIndex + 3;
            "showMenuBar"             ,  //  sShowMenuBar = sFirstMethodIndex + 4;
            "hideMenuBar"             ,  //  sHideMenuBar = sFirstMethodIndex + 5;

        "setWindowRect"           ,  //  sSetWindowRect = sFirstMethodIndex + 6
        "setWindowOuterRect"          ,  //  sSetWindowOuterRect = sFirstMethodIndex + 7;
        "setWindowStyle"          ,  //  sSetWindowStyle                       = sFirstMethodIndex + 8;
            "setWindowResizable"      ,  //  sSetWindowResizable                   = sFirstMethodIndex + 9;
            "setTitle"                ,  //  sSetTitle                             = sFirstMethodIndex + 10;
            "setDockable"             ,  //  sSetDockable                          = sFirstMethodIndex + 11;
            "createFigurePeer"        ,  //  sCreateFigurePeer                     = sFirstMethodIndex + 12;
        "causeExpose"             ,  //  sCauseExpose = sFirstMethodIndex + 13
        "showTopSeparator"        ,  //  sShowSeparator    = sFirstMethodIndex + 14
        "setWindowCursor"         ,  //  sSetWindowCursor = sFirstMethodIndex + 15;
            "replaceUIcontrol"        ,  // sReplaceUicontrol = sFirstMethodIndex + 16;
            "setGroupName"            ,  // sSetGroupName = sFirstMethodIndex + 17;
            "setDesktopGroup"         ,  // sSetDesktopGroup = sFirstMethodIndex + 18;
            "setDefaultButton"        ,  // sSetDefaultButton = sFirstMethodIndex + 19;
            "createFigureHidden"      ,  // sCreateFigureHidden = sFirstMethodIndex + 20;
            "setMaximized"            ,  // sSetMaximized = sFirstMethodIndex + 21;
            "setMinimized"            ,  // sSetMinimized = sFirstMethodIndex + 22;
            "setVisual"               ,  // sSetVisual = sFirstMethodIndex + 23;
            "addSceneServerPeer"      ,  // sAddSceneServerPeer = sFirstMethodIndex + 24;
        "sSetBackgroundColor"     , //sSetBackgroundColor = sFirstMethodIndex + 25;
    };

    ////////////////////////////////////////////////////////////////////////////////////////
    // Server (user) method info END
    ////////////////////////////////////////////////////////////////////////////////////////

    protected static int getLastMethodIndex() { return sLastMethodIndex; }

    static boolean sNativeHGLibLoaded = false;

    // state variables
    private boolean isWindowActiveSinceLastShow() {
        return fFigWindowActiveState.isWindowActiveSinceLastShow();
    }
    void setWindowActiveSinceLastShow(boolean v) {
        fFigWindowActiveState.setWindowActiveSinceLastShow(v); 
    }
    void setActivatedEventReceived(boolean v) {
        fFigWindowActiveState.setActivatedEventReceived(v);
    }
    private boolean fWindowExposePending = false;
    void setWindowExposePending(boolean v) {
        fWindowExposePending = v;
    }
    boolean isWindowExposePending() { return fWindowExposePending; }

    /**
     * Validate the window. Must be called on the event dispatch thread.
     */
    public void validateFigure() {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call validateFigure from event dispatch thread");
        
        if(fFigureClient != null)
            fFigureClient.validateFigure();
    }
    
    public void addFocusListener(FocusListener listener) {
    	if(!this.fUseHG2){
    		getAxisComponent().addFocusListener(listener);
    	}
    }

    public void removeFocusListener(FocusListener listener) {
    	if(!this.fUseHG2){
    		getAxisComponent().removeFocusListener(listener);
    	}
    }
    
    public synchronized void removeFigurePeerPaintListener(FigurePeerPaintListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerPaintListener", this);

        fFigurePeerListeners.remove(FigurePeerPaintListener.class, listener);
    }

    public synchronized void addFigurePeerPaintListener(FigurePeerPaintListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerPaintListener", this);

        fFigurePeerListeners.add(FigurePeerPaintListener.class, listener);
    }

    protected void fireFigurePeerPaintEvent(FigurePeerPaintEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerPaintEvent", this);

        // store the paint event so that later if the server requests a list of
        // all the paint events that happened we have a list of them

        // remove those events that have already been consumed
        synchronized (fPaintEventList) {
            removeConsumedEvents(fPaintEventList);
            fPaintEventList.add(e);
        }
        FigurePeerPaintListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerPaintListener.class);
        for (FigurePeerPaintListener l : listeners)
            l.figurePeerPaintEvent(e);
        
    }

    private final ArrayList<FigurePeerPaintEvent> fPaintEventList = new ArrayList<FigurePeerPaintEvent>();

    public ListIterator getExposeEvents() {
        // return an iterator over the expose events not yet consumed
        ArrayList list;
        // synchronize on the paint event list as the events are added on a different
        // thread
        synchronized (fPaintEventList) {
            if (fPaintEventList.isEmpty())
                return null;
            list = (ArrayList) fPaintEventList.clone();
        }
        removeConsumedEvents(list);
        return list.listIterator();
    }

    private void removeConsumedEvents(ArrayList list) {
        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            if (((FigurePeerPaintEvent) iterator.next()).isConsumed())
                iterator.remove();
        }
    }

    public synchronized void removeFigurePeerComponentListener(FigurePeerComponentListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerComponentListener", this);

        fFigurePeerListeners.remove(FigurePeerComponentListener.class, listener);
    }

    public synchronized void addFigurePeerComponentListener(FigurePeerComponentListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerComponentListener", this);

        fFigurePeerListeners.add(FigurePeerComponentListener.class, listener);
    }

    protected void fireFigurePeerComponentEvent(FigurePeerComponentEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerComponentEvent", this);

        FigurePeerComponentListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerComponentListener.class);
        for (FigurePeerComponentListener l : listeners)
            l.figurePeerComponentEvent(e);
    }

    public synchronized void removeFigurePeerFocusListener(FigurePeerFocusListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerFocusListener", this);

        fFigurePeerListeners.remove(FigurePeerFocusListener.class, listener);
    }

    public synchronized void addFigurePeerFocusListener(FigurePeerFocusListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerFocusListener", this);

        fFigurePeerListeners.add(FigurePeerFocusListener.class, listener);
    }

    protected void fireFigurePeerFocusEvent(FigurePeerFocusEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerFocusEvent", this);

        FigurePeerFocusListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerFocusListener.class);
        for (FigurePeerFocusListener l : listeners) {
            l.figurePeerFocusEvent(e);
        }

    }

    public synchronized void removeFigurePeerAcceleratorKeyListener(
            FigurePeerAcceleratorKeyListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerAcceleratorKeyListener", this);

        fFigurePeerListeners.remove(FigurePeerAcceleratorKeyListener.class, listener);
    }

    public synchronized void addFigurePeerAcceleratorKeyListener(
            FigurePeerAcceleratorKeyListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerAcceleratorKeyListener", this);

        fFigurePeerListeners.add(FigurePeerAcceleratorKeyListener.class, listener);
    }

    protected void fireFigurePeerAcceleratorKeyEvent(KeyEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerAcceleratorKeyEvent", this);

        FigurePeerAcceleratorKeyListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerAcceleratorKeyListener.class);

        for (FigurePeerAcceleratorKeyListener l : listeners) {
            l.figurePeerAcceleratorKeyEvent(e);
        }
    }

    public synchronized void removeFigurePeerKeyListener(FigurePeerKeyListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerKeyListener", this);
        fFigurePeerListeners.remove(FigurePeerKeyListener.class, listener);
    }

    public synchronized void addFigurePeerKeyListener(FigurePeerKeyListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerKeyListener", this);
        fFigurePeerListeners.add(FigurePeerKeyListener.class, listener);
    }

    protected void fireFigurePeerKeyEvent(KeyEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerKeyEvent", this);

        FigurePeerKeyListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerKeyListener.class);
        for (FigurePeerKeyListener l : listeners)
            l.figurePeerKeyEvent(e);
    }

    public synchronized void removeFigurePeerMouseListener(FigurePeerMouseListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerMouseListener", this);

        fFigurePeerListeners.remove(FigurePeerMouseListener.class, listener);
    }

    public synchronized void addFigurePeerMouseListener(FigurePeerMouseListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerMouseListener", this);

        fFigurePeerListeners.add(FigurePeerMouseListener.class, listener);
    }

    private void fireFigurePeerMouseEvent(FigurePeerMouseEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerMouseEvent", this);

        FigurePeerMouseListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerMouseListener.class);

        for (FigurePeerMouseListener l : listeners)
            l.figurePeerMouseEvent(e);
    }

    public synchronized void removeFigurePeerButtonMotionListener(
            FigurePeerButtonMotionListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerButtonMotionListener", this);

        fFigurePeerListeners.remove(FigurePeerButtonMotionListener.class, listener);
    }

    public synchronized void addFigurePeerButtonMotionListener(
            FigurePeerButtonMotionListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerButtonMotionListener", this);

        fFigurePeerListeners.add(FigurePeerButtonMotionListener.class, listener);
    }

    protected void fireFigurePeerButtonMotionEvent(FigurePeerMouseEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerButtonMotionEvent", this);

        FigurePeerButtonMotionListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerButtonMotionListener.class);
        for (FigurePeerButtonMotionListener l : listeners)
            l.figurePeerButtonMotionEvent(e);
    }

    public synchronized void removeFigurePeerScrollWheelListener(
            FigurePeerScrollWheelListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerScrollWheelListener", this);

        fFigurePeerListeners.remove(FigurePeerScrollWheelListener.class, listener);
    }

    public synchronized void addFigurePeerScrollWheelListener(FigurePeerScrollWheelListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerScrollWheelListener", this);

        fFigurePeerListeners.add(FigurePeerScrollWheelListener.class, listener);
    }

    protected void fireFigurePeerScrollWheelEvent(FigurePeerScrollWheelEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerScrollWheelEvent", this);

        FigurePeerScrollWheelListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerScrollWheelListener.class);
        for (FigurePeerScrollWheelListener l : listeners)
            l.figurePeerScrollWheelEvent(e);
    }

    public synchronized void removeFigurePeerWindowListener(FigurePeerWindowListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerWindowListener", this);

        fFigWindowActiveState.removeFigurePeerWindowListener(listener);
    }

    public synchronized void addFigurePeerWindowListener(FigurePeerWindowListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerWindowListener", this);
        fFigWindowActiveState.addFigurePeerWindowListener(listener);
    }

    public synchronized void removeFigurePeerWindowStyleListener(FigurePeerWindowStyleListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.removeFigurePeerWindowStyleListener", this);

        fFigurePeerListeners.remove(FigurePeerWindowStyleListener.class, listener);

    }

    public synchronized void addFigurePeerWindowStyleListener(FigurePeerWindowStyleListener listener) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addFigurePeerWindowStyleListener", this);

        fFigurePeerListeners.add(FigurePeerWindowStyleListener.class, listener);
    }

    protected void fireFigurePeerWindowStyleEvent(FigurePeerWindowStyleEvent e) {

        DebugUtilities.logMessage(544,
                "FigurePeer.fireFigurePeerWindowStyleEvent", this);

        FigurePeerWindowStyleListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerWindowStyleListener.class);
        for (FigurePeerWindowStyleListener l : listeners) {
            l.figurePeerWindowStyleEvent(e);
        }

    }

    private Callback          fMouseWheelCallback = new Callback();
    public Callback getMouseWheelCallback() { return fMouseWheelCallback; }

    /**
     * Removes a mouse wheel listener from this object.
     * 
     * @see java.awt.Component#removeMouseWheelListener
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
     * Adds a mouse wheel listener to this object.
     * 
     * @see java.awt.Component#addMouseWheelListener
     */
    public synchronized void addMouseWheelListener(MouseWheelListener l) {
        DebugUtilities.logMessage(288,
                "FigurePeer.addMouseWheelListeners", this);

        Vector v = (figureMouseWheelListeners == null) ? new Vector(2)
                : (Vector) figureMouseWheelListeners.clone();

        if (!v.contains(l)) {
            v.addElement(l);
            figureMouseWheelListeners = v;
        }

    }

    /**
     * Fires a mouse wheel event to any listeners.
     */
    protected void fireMouseWheelEvent(MouseWheelEvent e) {

        DebugUtilities.logMessage(544,
                "FigurePeer.fireMouseWheelEvent", this);

        // this will be set if the user has installed a mouse wheel listener -
        // using addMouseWheelListener
        if (figureMouseWheelListeners != null) {
            Vector lfigureMouseWheelListeners = figureMouseWheelListeners;
            int size = lfigureMouseWheelListeners.size();
            for (int i = 0; i < size; i++) {
                ((MouseWheelListener) lfigureMouseWheelListeners.elementAt(i)).mouseWheelMoved(e);
            }
        }
        // this supports the mouse wheel callback set on the figure peer
        fMouseWheelCallback.postCallback(new Object[] {e});
    }

    ////////////////////////////////////////////////////////////////////
    // Creation / Destruction of Figure Methods
    ////////////////////////////////////////////////////////////////////

    /**
     * Disables this peer and its underlying component.
     */
    private void disableListeners() {
        DebugUtilities.logMessage(288,
                "FigurePeer.disableListeners", this);
        if (!fListenersEnabled) {
            return;
        }

        fListenersEnabled = false;
        fFigureClient.setCloseRequestEnabled(false);
        
        DebugUtilities.logMessage(256, "Listeners disabled",
                this);
    }

    /**
     * Enables this peer and it's underlying component.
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

        DebugUtilities.logMessage(256, "Listeners enabled",
                this);
    }

    private String styleString(int style) {
        String s = "(unknown)";
        switch (style) {
        case WINDOWSTYLE_UNSET:
            s = "(unset)";
            break;
        case WINDOWSTYLE_NORMAL:
            s = "(normal)";
            break;
        case WINDOWSTYLE_MODAL:
            s = "(modal)";
            break;
        case WINDOWSTYLE_DOCKED:
            s = "(docked)";
            break;
        case WINDOWSTYLE_DOCKED_HIDDEN:
            s = "(docked-hidden)";
            break;
        default:
            break;
        }
        return s;
    }

    /* set the window style normal = 0, modal = 1 */
    void setWindowStyle(final int style) {
        if (doPreSetWindowStyle(style)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowStyle,
                    queuePolicy) {
                public void run() {
                    doSetWindowStyle(style);
                }
            });
        }
    }
    int getWindowStyle() {
        return this.fCurrentWindowStyle;
    }
    boolean isWindowDocked() {
        return getWindowStyle() == WINDOWSTYLE_DOCKED || getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN;
    }

    /* set the window resizability */
    void setResizable(final boolean resizable) {
        if (doPreSetWindowResizable(resizable)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowResizable,
                    queuePolicy) {
                public void run() {
                    doSetWindowResizable(resizable);
                }
            });
        }
    }

    public void showTopSeparator(final boolean showsep) {
        final int queuePolicy = 7;
        boolean clearWaitForLayout = false;
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowSeparator,
                queuePolicy, clearWaitForLayout) {
            public void run() {
                if (fFigureClient != null) {
                    fFigureClient.showClientTopSeparator(showsep);
                    // repaint the frame so the separator change shows at once
                    fFigureClient.getFrameProxy().repaint();
                } else {
                    DebugUtilities.logMessage(16,
                            "FigurePeer.showTopSeparator unsuccessful. No fFigureClient", this);
                }
            }
        });
    }

    /**
     * 
     * @param f Uicontrol to add to figure. Will be either abstract uicontrol
     * peer or JavaControl.
     */
    public void addUIcontrol(Component f, int index) {
        if (fFigureClient != null) fFigureClient.addUIcontrol(f, index);
    }
    
    public void removeUIcontrol(Component f) {
        if (fFigureClient != null) fFigureClient.removeUIcontrol(f);
    }
    
    public void replaceUIcontrol(final AbstractUicontrolPeer f1, final AbstractUicontrolPeer f2) {
        if (fFigureClient != null) fFigureClient.replaceUIcontrol(f1, f2);
    }

    void setDefaultButton(final PushButtonPeer peer) {
        if (doPreSetDefaultButton(peer)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDefaultButton,
                    queuePolicy) {
                public void run() {
                    doSetDefaultButton(peer);
                }
            });
        }

    }

    boolean doPreSetDefaultButton(PushButtonPeer peer) {
        boolean callNext = true;

        DebugUtilities.logMessage(32,
                "FigurePeer.setDefaultButton ", this);

        return callNext;
    }

    void doSetDefaultButton(PushButtonPeer peer) {
        if (!(peer instanceof PushButtonPeer))
            throw new Error("Incorrect uicontrol type specified");
        
        JButton b = (JButton)peer.getComponentPeer();
        fFigureClient.getFrameProxy().setDefaultButton(b);
    }

    public FigureChild addchild(Component comp) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(Component)", this);
        return fFigureClient.addchild(comp);
    }

    public FigureChild addchild(FigureChild chld) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(FigureChild)", this);
        return fFigureClient.addchild(chld);
    }

    public void remove(FigureChild chld) {
        DebugUtilities.logMessage(32,
                "FigurePeer.remove(FigureChild)", this);
        fFigureClient.removechild(chld);
    }

    /**
     * Called to add a Java component to the figure.
     * 
     * @param comp Component - component to be added
     * @param constraints String - where the component should be added to
     *            the figure
     * @return Component - the figure component that was added
     */
    public Component addchild(final Component comp, final String constraints) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(Component,String)", this);

        if (doPreAdd(comp, constraints)) {
            final int queuePolicy = 4;
            boolean clearWaitForLayout = false;
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent,
                    queuePolicy, clearWaitForLayout) {
                public void run() {
                    doAdd(comp, constraints);
                }
            });
        }

        return comp;
    }

    /**
     * Called to remove a Java component from the figure.
     * 
     * @param c Component that was added to the container
     */
    public void remove(final Component c) {
        DebugUtilities.logMessage(32,
                "FigurePeer.remove(Component)", this);

        final int queuePolicy = 5;
        boolean clearWaitForLayout = false;

        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveComponent,
                queuePolicy, clearWaitForLayout) {
            public void run() {
                if (c.getParent() instanceof HGContainer) {
                    Container cont = c.getParent();
                    if (cont != null
                            && cont.getParent() == fComponentContainer.getContainer()) {
                        cont.remove(c);
                        fComponentContainer.getContainer().remove(cont);
                    } else
                        // Log an error and do nothing
                        DebugUtilities.logMessage(
                                16,
                                "Unknown component passed to remove: " + c,
                                this);
                } else if (fFigureClient != null) {
                    if (c.getParent() == fFigureClient.getContentPane()) {
                        fFigureClient.getContentPane().remove(c);
                        cleanupJavaComponent(c);
                    }
                } else {
                    // Log an error and do nothing
                    DebugUtilities.logMessage(16,
                            "Unknown component passed to remove: " + c,
                            this);
                }
            }
        });

    }

    void setCursor(final Cursor c) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setCursor", this);
        final int queuePolicy = 7;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowCursor,
                queuePolicy) {
            public void run() {
                if (fFigureClient != null) {
                    fFigureClient.setCursor(c);
                }
            }
        });
    }

    /**
     * Called by java server to add a toolbar to this figure.
     */
    void addToolBar(JToolBar toolbar) {

        DebugUtilities.logMessage(32,
                "FigurePeer.addToolBar", this);

        fFigureToolBars.add(toolbar);
        fFigureClient.setClientToolBars(fFigureToolBars);
        setAccessibleToolbarName(toolbar);
    }

    /**
     * Called by java server to remove a toolbar from this figure
     */
    void removeToolBar(JToolBar toolbar) {
        DebugUtilities.logMessage(32,
                "FigurePeer.removeToolBar", this);

        if (fFigureToolBars == null)
            return;

        fFigureToolBars.remove(toolbar);
        Window tbOldWindow = SwingUtilities.getWindowAncestor(toolbar);
        fFigureClient.setClientToolBars(fFigureToolBars);

        // clean up the window if the removed toolbar lived on a window
        // other than the figure window
        if (tbOldWindow != null && tbOldWindow != fFigureClient.getWindow())
            tbOldWindow.dispose();

    }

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

    void doShowContextMenu(JPopupMenu menu, int x, int y) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call doShowContextMenu from EventDispatchThread thread");

        Point ptMenu = new Point(x, y);
        if (isWindowDocked()) {
            Rectangle rect = getDrawableRect();
            ptMenu.translate(-rect.x, -rect.y);
            rect = getWindowRect();
            ptMenu.translate(rect.x, rect.y);
        }

        // convert the point from container coordinates to client coordinates
        fWindowRectHandler.moveContainerPointToClientPoint(fFigureClient.getLocation(),ptMenu);
        menu.show(fComponentContainer.getComponent(), ptMenu.x, ptMenu.y);
    }

    void doHideContextMenu(JPopupMenu menu) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call doHideContextMenu from EventDispatchThread thread");
        menu.setVisible(false);
        requestFocus();
    }

    void setTitle(String title) {
        if (doPreSetTitle(title)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTitle, queuePolicy) {
                public void run() {
                    doSetTitle();
                }
            });
        }
    }

    boolean doPreSetTitle(String s) {
        boolean callNext = true;
        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call setTitle from MATLAB thread");

        DebugUtilities
                .logMessage(32, "FigurePeer.setTitle "
                        + s, this);
        fTitle = s;

        return callNext;
    }

    void doSetTitle() {
        fFigureClient.setClientTitle(fTitle);
        setAccessibleFigureName(getAxisComponent());
    }

    void setDockable(final boolean dock) {
        if (doPreSetDockable(dock)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDockable,
                    queuePolicy) {
                public void run() {
                    doSetDockable(dock);
                }
            });
        }
    }

    boolean doPreSetDockable(boolean canDock) {
        boolean callNext = true;
        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call setDockable from MATLAB thread");

        DebugUtilities.logMessage(32,
                "FigurePeer.setDockable", this);
        return callNext;
    }

    void doSetDockable(boolean dock) {
        fFigureClient.setClientDockable(dock);
    }

    private boolean fCloseRequestEnabled = false;
    
    /**
     * Sets the close request enabled status
     * @param enable
     */
    void setCloseRequestEnabled(boolean enable) {
        fCloseRequestEnabled = enable;
        
        if(fListenersEnabled)
            fFigureClient.setCloseRequestEnabled(fCloseRequestEnabled);
    }
    
    /**
     * Vetoes the figure close
     */
    void vetoFigureClose() {
        fFigureClient.vetoClientClose();
    }
    
    /**
     * Returns the figure Icon.
     */
    public ImageIcon getFigureIcon() {
        return FigureClientProxy.getClientIcon();
    }

    /**
     * Sets a figure icon
     * 
     * @param imgIcon
     */
    public void setFigureIcon(ImageIcon imgIcon) {
        fFigureClient.setClientIcon(imgIcon);
    }
    
    /**
     * Set a figure group name
     * @param gname
     */
    public void setGroupName(final String gname) {
        if (doPreSetGroupName(gname)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetGroupName,
                    queuePolicy) {
                public void run() {
                    doSetGroupName(gname);
                }
            });
        }
    }

    boolean doPreSetGroupName(String sgname) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setGroupName", this);
        boolean callNext = true;
        fGroupName = sgname;
        return callNext;
    }

    void doSetGroupName(String sgname) {
        disableListeners();
        fFigureClient.setGroupName(fGroupName, isShowing());
        enableListeners();
    }

    /**
     * Returns the name of the desktop group that this figure belongs to
     */
    public String getGroupName() {
        return fGroupName;
    }
    
    /**
     * Sets the desktop and group for this figure
     * @param newDT
     * @param gname
     */
    public void setDesktopGroup(final Desktop newDT, final String gname) {
        if (doPreSetDesktopGroup(newDT, gname)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetDesktopGroup,
                    queuePolicy) {
                public void run() {
                    doSetDesktopGroup(newDT, gname);
                }
            });
        }
    }

    boolean doPreSetDesktopGroup(final Desktop sdt, final String sgname) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setDesktopGroup", this);
        boolean callNext = true;
        fDesktop = sdt;
        fGroupName = sgname;
        return callNext;
    }

    /**
     * Actually do the desktop and group implementations on the event dispatch
     * thread
     * 
     * @param dt
     * @param gname
     */
    void doSetDesktopGroup(final Desktop dt, final String gname) {
        disableListeners();
        fFigureClient.setGroupName(fDesktop, fGroupName, isShowing());
        enableListeners();
    }

    /**
     * Returns the desktop this figure is part of.
     */
    public Desktop getDesktop() {
        return fDesktop;
    }

    private int getButtonEx(MouseEvent e) {
        int out_param = e.getButton();
        int modifierEx = e.getModifiersEx();
        if((modifierEx & 0) != 0)
            out_param = MouseEvent.BUTTON2;
        else if(out_param == MouseEvent.BUTTON1 &&
                (modifierEx & InputEvent.BUTTON3_DOWN_MASK) != 0
                || out_param == MouseEvent.BUTTON3 &&
                (modifierEx & InputEvent.BUTTON1_DOWN_MASK) != 0)
            // left and right buttons together are reported as the middle button
            out_param = MouseEvent.BUTTON2;
        
        return out_param;
    }

    /**
     * Called by the notification handler. Usually the input event is a Java
     * event and we fire the corresponding FigurePeerMouseEvent
     */
    private void handleFigureMouseEvent(MouseEvent e) {
            
        if(e.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
            // commit any open uiEdits here
            FigureEditableComponentManager.commitCurrentEditableComponent();
        }
        handleMouseEvent(e, null, true);

    }

    private void translatePointToContainerCoodinates(MouseEvent fe) {
        fe.translatePoint(fWindowRectHandler.getBounds().x, 
                fWindowRectHandler.getBounds().y);
        
        if(getWindowStyle() == WINDOWSTYLE_DOCKED) {
            Point cPoint = fFigureClient.getContainerLocation();
            fe.translatePoint(cPoint.x, cPoint.y);
        }
    }

    private void handleMouseEvent(MouseEvent e, Point point, boolean bCallback) {

        if (fListenersEnabled) {
            FigurePeerMouseEvent fe = null;
            if (e instanceof FigurePeerMouseEvent)
                fe = (FigurePeerMouseEvent) e;
            else {
                if (point == null)
                    point = e.getPoint();
                // NOTE: according to the JVM docs in InputEvent and MouseEvent
                // the mouse buttons are not consistent between platforms
                int button = getButtonEx(e);
                fe = new FigurePeerMouseEvent(e.getComponent(), button,
                        bCallback, e.getID(), e.getWhen(), point.x, point.y,
                        e.getModifiers(), e.getClickCount(),
                        e.isPopupTrigger());
            }
            translatePointToContainerCoodinates(fe);
            switch (fe.getID()) {
            case FigurePeerMouseEvent.MOUSE_PRESSED:
            case FigurePeerMouseEvent.MOUSE_RELEASED:
                // redirect the mouse event to the container
                fireFigurePeerMouseEvent(fe);
                break;
            case FigurePeerMouseEvent.MOUSE_DRAGGED:
            case FigurePeerMouseEvent.MOUSE_MOVED:
                fireFigurePeerButtonMotionEvent(fe);
                break;
            default:
                break;
            }
        }
    }

    private void handleMouseWheelEvent(MouseWheelEvent e, Point point) {
        if (fListenersEnabled) {
            FigurePeerScrollWheelEvent fe = null;
            if (e instanceof FigurePeerScrollWheelEvent)
                fe = (FigurePeerScrollWheelEvent) e;
            else {
                if (point == null)
                    point = e.getPoint();
                fe = new FigurePeerScrollWheelEvent(e.getComponent(),
                        e.getID(), e.getWhen(), e.getModifiers(), point.x,
                        point.y, e.getClickCount(), e.isPopupTrigger(),
                        e.getScrollType(), e.getScrollAmount(),
                        e.getWheelRotation());
            }
            translatePointToContainerCoodinates(fe);
            fireFigurePeerScrollWheelEvent(fe);

        }
    }

    /**
     * Called by uieditpeer. This method should never be called with the value null.
     */
    static void setCurrentEdit(EditTextPeer ep) {
        if(ep == null)
            throw new Error("use clearCurrentEdit instead.");
        FigureEditableComponentManager.setCurrentEditableComponent(ep);
    }
    
    /**
     * Called by uieditpeer.
     */
    static void clearCurrentEdit(EditTextPeer ep){
        FigureEditableComponentManager.clearCurrentEditableComponent(ep);
    }

    public static EditTextPeer getCurrentEdit() {
        EditTextPeer etp = null;
        FigureEditableComponent editableComp= FigureEditableComponentManager.getFigureEditableComponent();
        if(editableComp instanceof EditTextPeer){
            etp = (EditTextPeer)editableComp;
        }
        return etp;
    }
    
    
    private void handleMoveOrResize(boolean bMove, boolean bSendNotification) {
              
        // 100 = moved, 101 = resized
        fireFigurePeerComponentEvent(new FigurePeerComponentEvent(fFigureClient.getFigurePanelContainer(),
                bMove ? 100 : 101,
                  getWindowRect(), getWindowOuterRect(), getDrawableRect(),bSendNotification));

    }

    private boolean isWindowActive() {
        return fFigWindowActiveState.isWindowActive();
    }
    private void causeExposeIfActive() {
        if (isWindowExposePending()) {
            doCauseExpose(null);
        }
    }

    private boolean preSetWindowRect(Rectangle clientRect, boolean bActivePositionMode) {
        fWindowRectHandler.setActivePositionMode(bActivePositionMode);
        if (isWindowDocked() && !fDockPending) {
            return false;
        }
        
        fWindowRectHandler.presetBounds(clientRect);
        return true;
    }
    private boolean preSetWindowOuterRect(Rectangle requestedOuterRect, boolean bActivePositionMode) {
        
        fWindowRectHandler.setActivePositionMode(bActivePositionMode);

        if (isWindowDocked() && !fDockPending) {
            return false;
        }

        fWindowRectHandler.presetOuterBounds(requestedOuterRect); 
        return true;
    }

    /*
     * This is the actual implementation of setting the window location and size. This must be done on
     * the EDT.
     */
    private void doSetWindowRect(Rectangle requestedRect) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call doSetWindowRect from event dispatch thread");
        fWaitForResize.startWaitForResize();
        if (fWindowRectHandler.setBounds(requestedRect)) {
            fWaitForResize.clearWaitForResize(false);
        }
    }
    /*
     * This is the actual implementation of setting the window location and size. This must be done on
     * the EDT.
     */
    private void doSetWindowOuterRect(Rectangle requestedOuterRect) {

        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call doSetWindowOuterRect from event dispatch thread");

        fWaitForResize.startWaitForResize();
        if (fWindowRectHandler.setOuterBounds(requestedOuterRect)) {
          fWaitForResize.clearWaitForResize(false);
        }
    }

   
    void setWindowRect(int x, int y, int width, int height, boolean bActivePositionMode) {
        
        final Rectangle requestedClientRect = new Rectangle(x, y, width, height);
        if (preSetWindowRect(requestedClientRect, bActivePositionMode)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowRect,
                    queuePolicy) {
                public void run() {
                    doSetWindowRect(requestedClientRect);
                }
            });
        }
    }
    void setWindowOuterRect(int x, int y, int width, int height, boolean bActivePositionMode) {
        final Rectangle requestedOuterRect = new Rectangle(x, y, width, height);
        if (preSetWindowOuterRect(requestedOuterRect, bActivePositionMode)) {
            final int queuePolicy = 7;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetWindowOuterRect,
                    queuePolicy) {
                public void run() {
                    doSetWindowOuterRect(requestedOuterRect);
                }
            });
        }
    }

    /*
     * Creates the figure window without mapping it.
     */
    private void doCreateFigureHidden() {
        assert fFigureClient != null;

        Window window = fFigureClient.getWindow();
        if (window==null) {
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
            window = fFigureClient.getWindow();
            assert window != null;
        }
        window.addNotify();
        window.validate();
    }
    boolean doPreCreateFigureHidden() {
        boolean proceed = true;

        DebugUtilities.logMessage(32,
                "FigurePeer.doPreCreateFigureHidden", this);
        return proceed;
    }

    private void createFigureHidden() {
        if (doPreCreateFigureHidden()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sCreateFigureHidden,
                    9) {
                public void run() {
                    doCreateFigureHidden();
                }
            });
        }
    }

    private void show() {
        DebugUtilities.logMessage(32, "FigurePeer.show()",
                this);

        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call show from event dispatch thread");

        doSetWindowResizable(fPendingResizeState );
        switch (getWindowStyle()) {
        case WINDOWSTYLE_MODAL:
            fFigureClient.setModal(true);
        case WINDOWSTYLE_NORMAL:
            fFigureClient.showClient(false);
            requestFocus();
            break;
            
        case WINDOWSTYLE_DOCKED_HIDDEN:
            doSetWindowStyle(WINDOWSTYLE_DOCKED);
            // fall through for show
        case WINDOWSTYLE_DOCKED:
            DebugUtilities.logMessage(1024, "Docked: Show Client", this);
            fFigureClient.showClient(true);
            // docked figures are always resizable
            fFigureClient.getFrameProxy().setResizable(true);
            fDockPending = false;
            break;
        default:
            DebugUtilities.logMessage(16, "5 Unrecognized window style: "+getWindowStyle(), this);
            break;
        }

        forcePaintEvent();
        
    }

    private void forcePaintEvent() {
        runOnEDT(new Runnable() {
            public void run() {
                if(getNativeWindowHandle() == -1 && fFigureClient != null) {
                    Component axisComp = getAxisComponent();
                    if(axisComp != null)
                        axisComp.paint(null);
                }
            }
          });
    }
    
    private void setFigureVisible(final boolean bVisible, final boolean raise) {
        if (doPreSetFigureVisible(bVisible)) {
            DebugUtilities.logMessage(16384,
                    "FigurePeer.setFigureVisible vis: " + bVisible + " raise " +  raise, this);
            
            setActivatedEventReceived(false);
            
            fFigureVisible = bVisible;
            final int queuePolicy = bVisible ? 9 : 10;
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetFigureVisible,
                    queuePolicy) {
                public void run() {
                    doSetFigureVisible(bVisible, raise);
                }
            });
        }
    }
    private void setFigureVisible(boolean bVisible){
    	setFigureVisible(bVisible, false);
    }
    void toFront() {
        DebugUtilities.logMessage(32, 
        		"FigurePeer.toFront", this);
        setFigureVisible(true, true);
    }
    void showFigure() {

        DebugUtilities
                .logMessage(32, "FigurePeer.showFigure", this);
        setFigureVisible(true);

    }
    private long fLastFalseReturnTime = 0;         // zero means we haven't started timing
    private long fChildWindowHandle;

    public boolean isWindowShowing(boolean bCanShowVisibleTimer) {
        
        long curTime;
        boolean bShowing = (isWindowActiveSinceLastShow() && !isWindowExposePending()) && fFigWindowActiveState.isActivatedEventReceived();

        curTime = System.currentTimeMillis();
        int timerInMsecs = 250;
        if (PlatformInfo.isUnix()) {
          timerInMsecs = 2500;
        }
        // start the timer
        if (fLastFalseReturnTime == 0 && bCanShowVisibleTimer) fLastFalseReturnTime = curTime;

        // while a size or location change is pending, stop waiting once the timer has expired
        if (bShowing && fWindowRectHandler.isSizeLocationPending()) {
            fWindowRectHandler.recheckPendingLocationOrSizeOnEDT();

            if (fLastFalseReturnTime > 0) {
                if ((curTime - timerInMsecs) > fLastFalseReturnTime) {
                    runOnEDT( new Runnable() {
                        public void run() {
                            if( fWindowRectHandler.isSizeLocationPending()) {
                                fWindowRectHandler.updateInsets();
                                DebugUtilities.logMessage(16384,
                                                          "Stop waiting for the right size or position", this);
                                fWindowRectHandler.releaseSizeLocationPending();
                            }
                        }
                    }
                    );
                    fLastFalseReturnTime = curTime;
                }
            }
            bShowing = false;  // a size or location change is still pending
        } else {
            // if the activated event has not arrived, stop waiting for it once the timer has expired
            if (!bShowing) {
                if (fLastFalseReturnTime > 0) {
                    if ((curTime - timerInMsecs) > fLastFalseReturnTime) {
                        DebugUtilities.logMessage(16384, "Stop waiting for windowActivated event", this);
                        setActivatedEventReceived(true);  // act as if the event was received
                        fFigWindowActiveState.setWindowActiveSinceLastShow(true);
                        setWindowExposePending(false);
                        bShowing = true;
                        fLastFalseReturnTime = 0;
                    }
                }
            } else {
                fLastFalseReturnTime = 0;
            }
        }
        return bShowing;
    }

    boolean isBeingDestroyed() {
        DebugUtilities.logMessage(32, "isBeingDestroyed",
                this);
        return fFigureIsBeingDestroyed;
    }

    boolean isShowing() {
        boolean showing = false;
        if (fFigureClient != null) showing = fFigureClient.isShowing();        
        DebugUtilities.logMessage(32, "isShowing "+showing, this);
        return showing;
    }

    boolean isHidden() {
        boolean hidden = false;
        if (fFigureClient != null) hidden = fFigureClient.isHidden();
        DebugUtilities.logMessage(32, "isHidden "+hidden, this);
        return hidden;
    }

    
    
    /*
     * Does the work to hide the frame. Must be run on the EventDispatchThread.
     */
    private void hide() {
        DebugUtilities.logMessage(32, "FigurePeer.hide", this);
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call hide from event dispatch thread");

        switch (getWindowStyle()) {
        case WINDOWSTYLE_MODAL:
            // Modality must be explicitly turned off
            fFigureClient.setModal(false);
            // Fall through
        case WINDOWSTYLE_NORMAL:
        case WINDOWSTYLE_DOCKED:
            DebugUtilities.logMessage(1024, "Hide client", this);
            fFigureClient.hideClient();
            break;
        case WINDOWSTYLE_DOCKED_HIDDEN:
            // nothing to do
            break;
        default:
            DebugUtilities.logMessage(16, "6 Unrecognized window style: "+getWindowStyle() , this);
            break;
        }
        // We are no longer active
        setWindowActiveSinceLastShow(false);
    }
    
    void hideFigure() {
        DebugUtilities.logMessage(32, "hideFigure ", this);
        setFigureVisible(false);
    }
    
    private void nullOutReferences() {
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
        cleanupAllJavaComponents();  // this removes the parent from our java components, resulting in full cleanup of their listeners.
    }
    
    void cleanupAllJavaComponents() {
        if (fComponentContainer == null || fFigureClient == null) return;
        

        // remove all the components from the figure containers
        fComponentContainer.getContainer().removeAll();

        if (fFigureClient != null) {
            fFigureClient.getContentPane().removeAll();
        }
        
        // now remove the listeners of the java components
        for (int i = 0; i <= 3; i++) {
          cleanupJavaComponent(fJavaComponents[i]);
        }
    }
    
    void cleanupJavaComponent(Component c) {
         
        // detach the listener from the component and clear its slot
        int ind = FigureJavaComponentListener.getComponentIndex(c, fJavaComponents);
        if (ind>=0) {
            assert(c instanceof JComponent);
            ((JComponent)c).removeAncestorListener(fJavaComponentListeners[ind]);
            fJavaComponentListeners[ind].setTarget(null);
            fJavaComponents[ind] = null;
        }

    }

    
    void disposeFigure() {
        if (doPreDisposeFigure())
            HGUtils.invokeLater(new HGPeerRunnable(this, sDisposeFigure,
                    1) {
                public void run() {
                    doDisposeFigure();
                }
            });
    }

    Rectangle getDrawableRect() {
    	
        DebugUtilities.logMessage(160, 
        		"FigurePeer.getDrawableRect", this);
        
        // retrieve the drawable dimensions of the canvas
        Rectangle bounds = getWindowRect();
        // When Docking
        if (getWindowStyle() == WINDOWSTYLE_DOCKED) {
            
            Point p = fFigureClient.getContainerLocation();
            if (p != null) {
                bounds.translate(p.x, p.y);
            }
        }
        
        assert bounds!=null;

        return bounds;
    }

    Rectangle getWindowRect() {
        //return the actual bounds as we reported to MATLAB.
        Rectangle r = new Rectangle(0,0,0,0);
        
        if ( fWindowRectHandler != null ) {
            Rectangle testRect = fWindowRectHandler.getBounds();
            if ( testRect != null ) {
                // Ensure we never return a null to MATLAB
                r = testRect;
            }
        }
        return(r);
    }
    Rectangle getWindowOuterRect() {
        //return the actual bounds as we reported to MATLAB.
        Rectangle r = fWindowRectHandler.getOuterBounds();
        assert r!=null;

        return r;
    }

    Rectangle getContainerRect() {

        DebugUtilities.logMessage(160, 
        		"FigurePeer.getContainerRect", this);
        // basic initialization
        Dimension bounds = null;

        // if docked, use the size of the docking container;
        // otherwise use the screen size
        if (!fDockPending && getWindowStyle() == WINDOWSTYLE_DOCKED
                && fFigureClient != null) {
            bounds = fFigureClient.getContainerSize();
        }
        if (bounds == null) {
            bounds = Toolkit.getDefaultToolkit().getScreenSize();
        }
        return new Rectangle(0, 0, bounds.width, bounds.height);
    }

    // send context menu mouse click to server during preclick
    void notifyMousePress() {
        fireFigurePeerMouseEvent(new FigurePeerMouseEvent(fComponentContainer
                .getComponent(), 0, FigurePeerMouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 0, false));
    }

    private void translateComponentPointToFigurePoint(Component component,
            Point point) {
        for (; component != null; component = component.getParent()) {
            Point p = component.getLocation();
            point.translate(p.x, p.y);
            if (component.getParent().equals(
                    fComponentContainer.getContainer()))
                break;
        }
    }

    public void handleUIControlMouseEvent(MouseEvent me, boolean bFireFunctionCall) {
        Point point = me.getPoint();
        Component parent = me.getComponent();

        translateComponentPointToFigurePoint(parent, point);
        // the parent of the component is the figure we can fire the mouse events to the figure
        if(parent != null) {
            handleMouseEvent(me, point, bFireFunctionCall);
        }else
            throw new Error("Could not locate parent for figure child during mouse event dispatch.");
    }

    public void handleUIControlMouseWheelEvent(MouseWheelEvent e) {
        Point point = e.getPoint();
        Component parent = e.getComponent();
        translateComponentPointToFigurePoint(parent, point);
        handleMouseWheelEvent(e, point);
    }
    
    public long getNativeChildWindowHandle(){
        return this.fChildWindowHandle;
    }
    
    void setNativeChildWindowHandle(long cw){
        this.fChildWindowHandle = cw;
    }
    
    public AxisCanvas getActiveXCanvas() {
        if (SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call getActiveXCanvas from MATLAB thread");

        ActiveXCanvas canvas = null;
        
        if (PlatformInfo.isWindows()) {
            if (fUseHG2 || getNativeWindowHandle() != 0) {
                canvas = new ActiveXCanvas(this);
                addActiveXControl(canvas);
            } else {
                // autoCreation of hidden client
                createFigureHidden();
            }
        } else {
            assert false;
        }
            
        return canvas;
    }

    private void addActiveXControl(final ActiveXCanvas canvas) {
        if (SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call addActiveXControl from MATLAB thread");
        
        if (PlatformInfo.isWindows()) {
            
            final int queuePolicy = 4;
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent,
                    queuePolicy) {
                public void run() {
                    fComponentContainer.getContainer().add(canvas, null, 0);
                    // autoCreation of hidden hg2 client
                    if(canvas.getNativeWindowHandle() == 0 && fUseHG2)
                        doCreateFigureHidden();
                }
            });
        }
    }
    
    public void removeActiveXControl(final ActiveXCanvas canvas) {
        if (SwingUtilities.isEventDispatchThread())
            throw new Error(
                    "Must call removeActiveXControl from MATLAB thread");
         
        if (PlatformInfo.isWindows()) {
            runOnEDT( new Runnable() {
                public void run() {
                    fComponentContainer.getContainer().remove(canvas);
                }
            });

        }
    }
    
    private void refreshActiveXCanvases() {
        // Refresh all the ActiveX components when the figure is being refreshed
        if (this.fComponentContainer != null) {
            int count = fComponentContainer.getContainer().getComponentCount();
            for (int i = 0; i < count; i++) {
                Component component = fComponentContainer.getContainer()
                        .getComponent(i);
                if (component instanceof ActiveXCanvas) {
                    ((ActiveXCanvas) component).paintChildren();
                }
            }
        }
    }
    
    static void closeOpenMenus() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        
        // commit the open uiEdits!
        FigureEditableComponentManager.commitCurrentEditableComponent();
    }

    boolean setRenderInProgress(boolean inProgress) {
        boolean waiting = true;
        if (getAxisComponent() == null) {
            DebugUtilities.logMessage(4096, "null axis component", this);
        } else if (inProgress) {
            DebugUtilities.logMessage(4096, "calling block awt", this);
            waiting = FigureRenderLocker.blockAwtThread();
        } else {
            DebugUtilities.logMessage(4096, "calling unblock awt", this);
            waiting = FigureRenderLocker.unblockAwtThread();
        }
        DebugUtilities.logMessage(4096, "waiting ? " + waiting, this);
        return waiting;
    }

    public long getNativeWindowHandle() {
        DebugUtilities.logMessage(32,
                "FigurePeer.getNativeWindowHandle", this);

        if (getAxisComponent() != null) {
            return fFigureClient.getNativeWindowHandle();
        }
        return 0;
    }

    private void doSetVisual(int visual) {
        DebugUtilities.logMessage(32,
                "FigurePeer.doSetVisual " + visual, this);
        assert(!fUseHG2);
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call doSetVisual from event dispatch thread");
        fHG1Client.setClientVisual(visual);
    }

    void setVisual(final int visual) {
        DebugUtilities.logMessage(32,
                "FigurePeer.setVisual " + visual, this);

        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call setVisual from MATLAB thread");

        final int queuePolicy = 7;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisual, queuePolicy) {
            public void run() {
                doSetVisual(visual);
            }
        });
    }
    
    Graphics getUIJGraphics() {
        DebugUtilities.logMessage(32,
                "FigurePeer.getUIJGraphics", this);
        Graphics g = null;
        if (getAxisComponent() != null)
            return fFigureClient.getUIJGraphics();
        return g;
    }

    Graphics getGraphics() {
        DebugUtilities.logMessage(32,
                "FigurePeer.getGraphics", this);
        return fFigureClient.getGraphics();
    }

    public static boolean ulwc(boolean lwc) {
        boolean b = sUseLightWeightContainer;
        sUseLightWeightContainer = lwc;
        return b;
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
    
    void setBackingStore(Image bs) {
    	assert(!fUseHG2);
    	fHG1Client.setBackingStore(bs);
        fFigureClient.getFigurePanelContainer().repaint();
    }
    void setOffscreenRendering(boolean b) {
        fOffscreenRendering = b;
        fFigureClient.setOffscreenRendering(b);
    }
    boolean getOffscreenRendering() {
        return fOffscreenRendering;
    }
    
    private boolean doPreDisposeFigure() {
        boolean proceed = true;

        DebugUtilities.logMessage(32,
                "FigurePeer.disposeFigure ", this);
        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call disposeFigure from MATLAB thread");
        fFigureIsBeingDestroyed = true;
        return proceed;
    }

    private void doDisposeFigure() {
        DebugUtilities.logMessage(64,
                "Start disposeFigure run", this);

        if (isShowing()) {
            DebugUtilities.logMessage(32,
                    "doDisposeFigure Expected hideFigure to be called before disposeFigure.", this);
            doSetFigureVisible(false);
        }
        
        // if listeners are still enabled then turn them off
        if (fListenersEnabled) {
            DebugUtilities
                    .logMessage(32,
                            "doDisposeFigure Expected disableListeners to be called before disposeFigure.", this);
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

    boolean doPreSetFigureVisible(boolean bVisible) {
        boolean proceed = true;
        String msg = "showFigure(pre)";

        if (!bVisible)
            msg = "hideFigure(pre)";

        if(bVisible) 
            setWindowActiveSinceLastShow(isWindowActive());

        DebugUtilities.logMessage(32,
                "FigurePeer." + msg, this);

        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call " + msg + " from MATLAB thread");

        return proceed;
    }

    void doSetFigureVisible(boolean bVisible){
    	doSetFigureVisible(bVisible, false);
    }
    
    void doSetFigureVisible(boolean bVisible, boolean raise) {
        String msg = "showFigure";

        if (!bVisible)
            msg = "hideFigure";
        DebugUtilities.logMessage(64,
                "Start " + msg + " run ", this);

        if (bVisible) {
            enableListeners();
            DebugUtilities.logMessage(16384,
                    "FigurePeer.doSetFigureVisible to true", this);
        	if(isShowing() && !isHidden()){
        		if(fFigureClient.isSelected()) {
                    setActivatedEventReceived(true);
                }else{
        			fFigureClient.toFront();
        		}
            }else{
                show();
            }
        	if(getWindowStyle() == WINDOWSTYLE_NORMAL 
        			&& raise && isShowing()){
        		fFigureClient.getFrameProxy().toFront();
        	}
        } else {
            disableListeners();
            hide();
            fFigureClient.approveClientClose();
        }
        
        DebugUtilities.logMessage(64,
                "Done " + msg + " run", this);
    }

    boolean doPreSetWindowStyle(int style) {
        boolean proceed = true;

        DebugUtilities.logMessage(32,
                "FigurePeer.setWindowStyle", this);
        if ( getWindowStyle() != style ) {
            if (SwingUtilities.isEventDispatchThread())
                throw new Error("Must call setWindowStyle from MATLAB thread");
        }

        return proceed;
    }
    void doSetWindowStyle(int style) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call doSetWindowStyle from event dispatch thread");
         
        if ( getWindowStyle() == style ) {
            return;
        }
        //when switching from docked to undocked, we need to make sure size and location
        //are acquired by the peer before the geometry update can happen.  If we were
        //docked and now we are undocking, need to make sure we wait for the resize
        if (style == WINDOWSTYLE_DOCKED) {
          fDockPending = true;
          fWindowRectHandler.releaseSizeLocationPending();
          fWaitForResize.startWaitForResize();
        } else {
            fDockPending = false;
            if (fCurrentWindowStyle == WINDOWSTYLE_DOCKED) {
                fWaitForResize.startWaitForResize();
            }
        }
        
        fCurrentWindowStyle = style;
        fFigureClient.setClientWindowStyle(style == WINDOWSTYLE_DOCKED, 
                style == WINDOWSTYLE_MODAL);
    }

    boolean doPreSetWindowResizable(boolean isResizable) {
        boolean proceed = true;
        if (!isResizable && getWindowStyle() == WINDOWSTYLE_DOCKED) {
            DebugUtilities.logMessage(16, "Cannot set resizable 'off' for docked windows.", this);
            return false;
        }
        
        if (getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN || getWindowStyle() == WINDOWSTYLE_DOCKED) {
          return false;
        }

        DebugUtilities.logMessage(32,
                "FigurePeer.doPreSetWindowResizable",
                this);

        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call setWindowStyle from MATLAB thread");
        
        fPendingResizeState = isResizable;
        return proceed && fListenersEnabled;
    }
    private void doSetWindowResizable(final boolean isResizable) {
        if (!isResizable && getWindowStyle() == WINDOWSTYLE_DOCKED) {
            DebugUtilities.logMessage(16, "Cannot set resizable 'off' for docked windows.", this);
            return;
        }
        
        fPendingResizeState = isResizable;
        
        if (getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN || getWindowStyle() == WINDOWSTYLE_DOCKED) {
          return;
        }
        fFigureClient.getFrameProxy().setResizable(isResizable);
        fWindowRectHandler.setResizable(isResizable);
    }

    private void doCauseExpose(final Rectangle rect) {
        DebugUtilities.logMessage(32,
                "FigurePeer.doCauseExpose()", this);

        if (isShowing() && isWindowActiveSinceLastShow()) {
            fFigureClient.paintCallback(null);
            refreshActiveXCanvases();
        }
        else
        {            
            // we've got an expose but we're not ready
            // so just set expose-is-pending; we'll come
            // back later and service it
            setWindowExposePending(true);
        }
    }

    // class CauseExposeRunnable
    private class CauseExposeRunnable extends HGPeerRunnable {

        // expose event info
        Rectangle fBounds = null;
        
        public CauseExposeRunnable(HGPeerQueueUser peerQueueUser,
                Rectangle bounds) {
            super(peerQueueUser, sCauseExpose, 11, false);
            this.fBounds = bounds;
        }
        
        public void run() {
            doCauseExpose(fBounds);
        }
        
    }

    // causeExpose()
    void causeExpose(Rectangle bounds) {

        DebugUtilities.logMessage(32,
                "FigurePeer.causeExpose()", this);

        HGUtils.invokeLater(new CauseExposeRunnable(this, bounds));
        
    }
    
    boolean doPreAdd(Component comp, String constraints) {
        DebugUtilities.logMessage(32,
                "FigurePeer.add(Component,String)", this);

        boolean callNext = true;
        
        int ind = FigureJavaComponentListener.getComponentIndexFromConstraint(constraints);
        assert(ind!=-1);
        
        // remove old figure java component and components listeners
        cleanupJavaComponent(fJavaComponents[ind]);

        // set the new component
        fJavaComponents[ind] = comp;
        // the peers will be reset inside the Java Component listeners
        fJavaComponentListeners[ind].setTarget(comp);
        assert(comp instanceof JComponent);
        ((JComponent)comp).addAncestorListener(fJavaComponentListeners[ind]);        

        return callNext;
    }
    
    Component doAdd(Component comp, String constraints) {
        DebugUtilities.logMessage(64,
                "Start add run", this);

        fFigureClient.getContentPane().add(comp, constraints, 0);
        
        int ind = FigureJavaComponentListener.getComponentIndexFromConstraint(constraints);
        assert(ind!=-1);
        
        DebugUtilities.logMessage(64,
                "Done add run", this);
        
        return comp;

    }
    
    // *****
    // * The following helpers (setAccessibleFigureName, setAccessibleToolbarName, 
    // * setAccessibleMenubarName) make certain the figures, menubars, and toolbars
    // * set their accessible names.
    // *****
    
    // ** Generic names used when the figure has no title
    protected static final String sAccessFigureTitle = "Figure";
    protected static final String sAccessToolbar = "Toolbar";
    protected static final String sAccessMenubar = "Menubar";

    
    // *****
    //  Figure
    // *****    
    void setAccessibleFigureName(Component comp) {
        String nameP = sAccessFigureTitle;

        if( comp == null ) {
            return;
        }
        
        if ( (null!=this.fTitle) && (this.fTitle.length()>0) )  {
            nameP=this.fTitle;
        }
        comp.getAccessibleContext().setAccessibleName(nameP);
    }

    // *****
    //  Toolbar
    // *****    
    void setAccessibleToolbarName( JToolBar toolbar ) {
        String nameP = sAccessFigureTitle + " " + sAccessToolbar;

        if( toolbar==null ) {
            return;
        }

        if ( (null!=this.fTitle) && (this.fTitle.length()>0) )  {
            nameP = this.fTitle + " " + sAccessToolbar;
        }
        toolbar.getAccessibleContext().setAccessibleName(nameP);
        toolbar.getAccessibleContext().setAccessibleDescription(nameP);
    }

    // *****
    //  menubar
    // *****
    void setAccessibleMenubarName( MJMenuBar menubar ) {
        String nameP = sAccessFigureTitle + " " + sAccessMenubar;
        if( menubar==null ) {
            return;
        }
        
        if ( (null!=this.fTitle) && (this.fTitle.length()>0) ) {
            nameP = this.fTitle + " " + sAccessMenubar;
        }
        menubar.getAccessibleContext().setAccessibleName(nameP);
        menubar.getAccessibleContext().setAccessibleDescription(nameP);
    }
   
    public static void runOnEDT(Runnable runnable) {
        runOnEDT(runnable, false);
    }

    /*
     * Runs the runnable directly when already on the event thread or when
     * noWracePlease is set; otherwise queues it with invokeLater.
     */
    static void runOnEDT(Runnable runnable, boolean noWracePlease) {
        if (!SwingUtilities.isEventDispatchThread() && !noWracePlease) { 
            SwingUtilities.invokeLater(runnable);
        } else {
        	runnable.run();
        }

    }
    
////////////////////////////////////////////////////////////////////////////////
// Notification Handling
// 



public void handleNotification(FigureNotification notification) {
	fNotificationHandler.handleNotification(notification);
}

public FigureNotificationHandler getNotificationSuccessor() {
	return fNotificationHandler.getNotificationSuccessor();
}
public void setNotificationSuccessor(FigureNotificationHandler handler) {
	fNotificationHandler.setNotificationSuccessor(handler);

}

// this is the notification handler responsible for translating Java events from 
// the figure client to FigurePeer events.
private class FigurePeerNotificationHandler extends FigureNotificationHandlerImpl {
    public FigurePeerNotificationHandler() {
        
    }
    
    @Override
    public void handleNotification(FigureNotification notification) {
        if (notification instanceof FigureMoveResizeNotification) {
            FigureMoveResizeNotification movenot = 
                (FigureMoveResizeNotification) notification;
            handleMoveOrResize(movenot.isMove(), true);
        } else if (notification instanceof UIControlMouseNotification) {
        	UIControlMouseNotification uicontrolmoveNot = 
                (UIControlMouseNotification) notification;
            handleUIControlMouseEvent(uicontrolmoveNot.getMouseEvent(),
                    uicontrolmoveNot.getFireButtonDownFcn());        	
        } else if (notification instanceof UIControlMouseWheelNotification) {
        	UIControlMouseWheelNotification uicontrolmoveNot = 
                (UIControlMouseWheelNotification) notification;
            handleUIControlMouseWheelEvent(uicontrolmoveNot.getMouseWheelEvent());
        	
        } else if (notification instanceof FigureJavaEventNotification) {
            handleJavaEventNotification((FigureJavaEventNotification)notification);
            return;
        } else if (notification instanceof FigurePaintNotification) {
            Component component = ((FigurePaintNotification)notification).getComponent();
            Graphics    graphics = ((FigurePaintNotification)notification).getGraphics();
            fireFigurePeerPaintEvent(new FigurePeerPaintEvent( component, 
                    PaintEvent.PAINT, 
                    graphics == null ? null : graphics.getClipBounds()));
            return;
        } else if (notification instanceof FigureWindowNotification) {
            handleWindowNotification( (FigureWindowNotification)notification);
            return;
        } else if (notification instanceof FigureMenuBarNotification) {
            handleMenuBarNotification( (FigureMenuBarNotification)notification);
            return;
        } else if (notification instanceof FigureDTClientEventNotification) {
            handleDTClientEventNotification((FigureDTClientEventNotification)notification);
            return;
        } else if (notification instanceof FigureToolBarNotification) {
            fWindowRectHandler.setToolbarContainerHeight(
                    ((FigureToolBarNotification)notification).getHeight());
            if(!fFigureVisible)
                handleMoveOrResize(false, false);
            return;
        } else if (notification instanceof FigureComponentContainerNotification) {
            fComponentContainer = ((FigureComponentContainerNotification)notification).getComponentContainer();
        } else if (notification instanceof RestoreFocusNotification) {
            requestFocus();
        } else if (notification instanceof AcceleratorEventNotification) {
            fireAcceleratorEvent(((AcceleratorEventNotification)notification).getKeyEvent());
        }
        super.handleNotification(notification);
    }

    private void handleMenuBarNotification(FigureMenuBarNotification notification) {

        switch( notification.getType() ) {
        case 1 : {
            fWindowRectHandler.setCachedMenuBarHeight(notification.getHeight());
            if (!fFigureVisible) {
                handleMoveOrResize(false, false);
            }
            return;
        }
        default: {
            super.handleNotification(notification);
        }
        }
        
    }

    private void handleJavaEventNotification(FigureJavaEventNotification notification) {
        AWTEvent event = notification.getEvent();
        if (event instanceof KeyEvent) {
            if (fListenersEnabled) {
                switch (event.getID()) {
                case KeyEvent.KEY_TYPED:
                    keyTyped((KeyEvent) event);
                    return;
                case KeyEvent.KEY_PRESSED:
                    keyPressed((KeyEvent) event);
                    return;
                case KeyEvent.KEY_RELEASED:
                    keyReleased((KeyEvent) event);
                    return;
                default:
                    assert false : event;
                    break;
                }
            }
        } else if (event instanceof MouseWheelEvent) {
            MouseWheelEvent mouseWheelEvent = (MouseWheelEvent) event;
            fireMouseWheelEvent(mouseWheelEvent);
            if (fListenersEnabled)
                handleMouseWheelEvent(mouseWheelEvent, null);
        } else if (event instanceof MouseEvent) {
            if (fListenersEnabled)
                handleFigureMouseEvent((MouseEvent) event);
            return;
        } else if (event instanceof FocusEvent) {
            FocusEvent focusEvent = (FocusEvent) event;
            if (focusEvent.getID() == FocusEvent.FOCUS_GAINED) {
                requestFocus();
            }
        } else if (event instanceof ComponentEvent) {
            ComponentEvent componentEvent = (ComponentEvent) event;
            FigurePeerWindowEvent wndEvent = new FigurePeerWindowEvent(componentEvent.getComponent(), componentEvent.getID());

            int eventID = componentEvent.getID();
            switch (eventID) {
            case WindowEvent.WINDOW_OPENED:
                DebugUtilities.logMessage(16928,
                                          "FigurePeerNotificationHandler.windowOpened", this);
                assert fListenersEnabled;
                fFigWindowActiveState.figureOpened(wndEvent);
                causeExposeIfActive();
                fWindowRectHandler.windowOpened();
                return;
            case WindowEvent.WINDOW_CLOSING:
                DebugUtilities.logMessage(16928,
                                          "FigurePeerNotificationHandler.windowClosing", this);
                fFigWindowActiveState.figureClosing(wndEvent);
                return;
            case WindowEvent.WINDOW_CLOSED:
                DebugUtilities.logMessage(16928,
                                          "FigurePeerNotificationHandler.windowClosed", this);
                fFigWindowActiveState.figureClosed(wndEvent);
                return;
            case WindowEvent.WINDOW_ACTIVATED:
                if (fListenersEnabled) {
                    DebugUtilities.logMessage(16928,
                                              "FigurePeerNotificationHandler.windowActivated", this);
                    fFigWindowActiveState.figureActivated(wndEvent);
                    causeExposeIfActive();
                }
                return;
            case WindowEvent.WINDOW_DEACTIVATED:
                if (fListenersEnabled) {
                    DebugUtilities.logMessage(16928,
                                              "FigurePeerNotificationHandler.windowDeactivated", this);
                    fFigWindowActiveState.figureDeactivated(wndEvent);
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

    private void handleDTClientEventNotification(FigureDTClientEventNotification notification) {
        DTClientEvent evt = notification.getEvent();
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
            assert false;
            super.handleNotification(notification);
            break;
        }
        
    }

    private void handleWindowNotification(
            FigureWindowNotification notification) {
        switch (notification.getType()) {
        case 1 :
            setWindowActiveSinceLastShow(true);
            break;
        case 2 :
            setWindowExposePending(false);
            break;
        default:
            assert false;
            super.handleNotification(notification);
        }
    }

    private void clientDocking(DTClientEvent evt) {
        fDockPending = true;
        fWindowRectHandler.setDockedPending();
        fCurrentWindowStyle = WINDOWSTYLE_DOCKED;
    }
    public void clientDocked(DTClientEvent evt) {
        fDockPending = false;
        fWindowRectHandler.setDocked(true);
        fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(evt.getClient(),
                WINDOWSTYLE_DOCKED));

    }

    private void clientUndocking(DTClientEvent evt) {
        if (fCurrentWindowStyle == WINDOWSTYLE_DOCKED) {
            fCurrentWindowStyle = WINDOWSTYLE_NORMAL;
        }
    }

    private void clientUndocked(DTClientEvent evt) {
        int style = getWindowStyle();
        assert (style == WINDOWSTYLE_NORMAL || style == WINDOWSTYLE_MODAL);
        fWindowRectHandler.setDocked(false);
        fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(evt.getClient(),
                style));
    }
    
    void fireAcceleratorEvent(KeyEvent e) {
        if (e != null && e.isControlDown() && e.getKeyCode() != KeyEvent.VK_CONTROL) {
            DebugUtilities
            .logMessage(544,
                    "FigureAcceleratorKeyListener.AcceleratorKey",this);
            fireFigurePeerAcceleratorKeyEvent(e);
        }
    }
    private void keyPressed(KeyEvent e) {
        DebugUtilities.logMessage(544,
                "FigurePeerNotificationHandler.keyPressed", this);

        fireAcceleratorEvent(e); 
      
        if (fListenersEnabled) {
            fireFigurePeerKeyEvent(e);
        }

    }
    private void keyReleased(KeyEvent e) {

        DebugUtilities.logMessage(544,
                "FigurePeerNotificationHandler.keyReleased", this);

        if (fListenersEnabled) {
            fireFigurePeerKeyEvent(e);
        }
    }
    private void keyTyped(KeyEvent e) {
        
        DebugUtilities.logMessage(544,
                "FigurePeerNotificationHandler.keyTyped", this);

        if (e.getKeyChar() == '\u0003'
                || (PlatformInfo.isLinux() || PlatformInfo.isLinux64())
                    && (e.getKeyChar() == 'c' || e.getKeyChar() == 'C')
                    && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
            // Control-C disables modal, but only if the event is directed to us
            if (getWindowStyle() == WINDOWSTYLE_MODAL) {
                DebugUtilities.logMessage(2048,
                        "Got Ctrl-C - disabling modal",this);
                fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(e.getComponent(), 0)); 
                fFigureClient.setModal(false);
            }
        }
    }
    
}

    private int fUIControlBackgroundMode = UICONTROLBACKGROUND_OS;
    public static final int UICONTROLBACKGROUND_OS = 0;
    public static final int UICONTROLBACKGROUND_COMPATIBLE = 1;
    public int setUIControlBackgroundCompatibilityMode(int mode){

        if(mode == UICONTROLBACKGROUND_OS || mode == UICONTROLBACKGROUND_COMPATIBLE)
            fUIControlBackgroundMode = mode;

        return fUIControlBackgroundMode;
    }
    public int getUIControlBackgroundCompatibilityMode(){
        return fUIControlBackgroundMode;
    }

    public boolean isMaximized() {
        return fFigureClient.isMaximized();
    }
    
    public boolean isMinimized() {
        return fFigureClient.isMinimized();
    }

    public void setMaximized(final boolean max) {
        final int queuePolicy = 7;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMaximized,
                queuePolicy) {
            public void run() {
                doSetMaximized(max);
            }
        });
    }
    void doSetMaximized(boolean max) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call doSetMaximized from event dispatch thread");
        
            if (fPendingResizeState) {
                fFigureClient.setMaximized(max);
            }
    }

    public void setMinimized(final boolean min) {
        final int queuePolicy = 7;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMinimized,
                queuePolicy) {
            public void run() {
                doSetMinimized(min);
            }
        });
    }
    void doSetMinimized(boolean min) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call doSetMinimized from event dispatch thread");
        
                fFigureClient.setMinimized(min);
    }

    private class WaitForResizeHelper {
        private long fTimeStartResize = 0;
        private long fTimeGotResize = 0;
        private boolean fWaitingForResize = false;
        
        void startWaitForResize() {
            synchronized(this) {
                fTimeStartResize = new Date().getTime();
                fWaitingForResize = true;
            }
        }
        
        void clearWaitForResize(boolean resetTimerOnDock) {
            if(resetTimerOnDock)
                fWindowRectHandler.forceClearWaitForResize();

            synchronized(this) {
                 fTimeGotResize = new Date().getTime();
                 fWaitingForResize = false;
            }
        }
        
        boolean getWaitForResize() {
            if (SwingUtilities.isEventDispatchThread())
                throw new Error("Must call getWaitForResize from the Matlab thread");
            boolean wfr = false;
            synchronized(this) {
                wfr = (fTimeGotResize < fTimeStartResize || fWaitingForResize);
            }
            return wfr; 
        }

    }
    
    void clearWaitForResize(boolean resetTimerOnDock) {
        if (SwingUtilities.isEventDispatchThread())
            throw new Error("Must call clearWaitForResize from the Matlab thread");
        fWaitForResize.clearWaitForResize(resetTimerOnDock);
    }
    boolean getWaitForResize() {
        return fWaitForResize.getWaitForResize();
    }
    
    private interface ReadyChecker {
        public boolean isReady();
    }
    
    private void checkReady(ReadyChecker checker) throws Exception {
        // Waits until the checker reports ready, processing pending AWT events
        // in between, and gives up after a timeout.
        long start = System.currentTimeMillis();
        long end = 5000;
        while (!checker.isReady()) {
            if (System.currentTimeMillis() - start > end) {
                Exception ex = new Exception("Timeout waiting for component peer. Was the component created visible?");
                ex.printStackTrace();
                throw ex;
            }
            // need to process any pending awt events
            FactoryUtils.processPendingEvents();
        }
    }
    
    /**
     * Method to automatically create a mouse or key event. This method in general should not
     * be called off the dispatch thread since we internally alter variables outside of 
     * a thread safe block.
     * 
     * isDown, isMotion, isUp, isScroll, isKeyDown and isKeyUp must have one true.
     */
    public Object simulateWindowEvent(Object component, int buttonCode, 
            final boolean isDown, 
            final boolean isMotion, 
            final boolean isUp, 
            final boolean isScroll, 
            final boolean isKeyDown, 
            final boolean isKeyUp, 
            int key, 
            char ch, 
            int x, 
            int y, 
            int modifiers, 
            boolean isDoubleClick, 
            int wheelRotation,
            int scrollAmount,
            int argumentCount) throws Exception 
    {

        if (argumentCount != 16838) {
            Exception ex = new Exception(
                    "Wrong number of inputs passed to simulateWindowEvent. Last input must be the int 040706.");
            ex.printStackTrace();
            throw ex;
        }
        checkReady(new ReadyChecker() {
            public boolean isReady() {
                return fListenersEnabled;
            }
        });
        if (component == null) {
            Exception ex = new Exception(
                    "Null component passed to simulateWindowEvent.");
            ex.printStackTrace();
            throw ex;
        }
        
        Component c = null;
        final AbstractUicontrolPeer peer;
        if (component instanceof FigurePeer) {
            peer = null;
            c = getAxisComponent();
        } else if (component instanceof JComponent) {
            peer = null;
            c = (JComponent) component;
        } else if (component instanceof AbstractUicontrolPeer) {
            final AbstractUicontrolPeer cpeer = (AbstractUicontrolPeer)component;
            cpeer.getComponentPeer();
            checkReady(new ReadyChecker() {
                public boolean isReady() {
                    return cpeer.getComponentPeer() != null;
                }
            });
            peer = cpeer;
            c = peer.getComponentPeer();
        } else {
            Exception ex = new Exception(
                    "Unrecognized component passed to simulateWindowEvent.");
            ex.printStackTrace();
            throw ex;
        }
        if (!(isDown ^ isMotion ^ isUp ^ isScroll ^ isKeyDown ^ isKeyUp)) {
            Exception ex = new Exception(
                    "Only one of isDown, isMotion, isUp, isScroll, isKeyDown, and isKeyUp can be true");
            ex.printStackTrace();
            throw ex;
        }
        
        final InputEvent evt;
        FigureKeyEvent evt2 = null;
        final Point p = new Point(x, y);

        int jmods = UIJ_Conversion.umods_to_jmods(modifiers);

    /* What follows takes raw inputs/data and creates a single event: a key up,
     * key down, mouse motion, mouse pressed, mouse released or scrolling event.
     * A key up with a printable character also creates a key typed event. */
    if (isKeyDown || isKeyUp) {
        // Key event
        int keyEventID = 0;
        if (isKeyDown) {
            keyEventID = KeyEvent.KEY_PRESSED;
        } else if (isKeyUp) {
            keyEventID = KeyEvent.KEY_RELEASED;
        }
        int keycode = UIJ_Conversion.ukey_to_jkey(key);
        if (ch == 0) ch = KeyEvent.CHAR_UNDEFINED;
        if( ((jmods & KeyEvent.SHIFT_MASK) != 0) && 
            (ch != KeyEvent.CHAR_UNDEFINED) && (ch >= 'a') && (ch <= 'z')) {
            ch += 'A' - 'a';
        }
        if( ch < 9 || ch > 126 ) ch = KeyEvent.CHAR_UNDEFINED;
        //we do not send modifiers with a keyrelease
        int modifierOnRelease = 0;
        evt = new FigureKeyEvent(c, keyEventID, System.currentTimeMillis(),
                                 isKeyUp ? modifierOnRelease : jmods, keycode, ch);
        if (isKeyUp) {
            if (ch != KeyEvent.CHAR_UNDEFINED ) {
                try {
                    evt2 = new FigureKeyEvent(c,KeyEvent.KEY_TYPED, System.currentTimeMillis(),
                            modifierOnRelease, 0
                            , ch);
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                    throw iae;
                }
            }
        }
    } else {
        // Mouse Event
        int clickCount = -1;
        clickCount = isDoubleClick ? 2 : 1;
        if (isScroll) {
         int idScroll = 507; // MouseEvent.MOUSE_WHEEL
            evt = new FigurePeerScrollWheelEvent(c, idScroll,
                    System.currentTimeMillis(), jmods, p, clickCount, false, 0, scrollAmount, wheelRotation);
        } else {
            int button = 0;
            switch (buttonCode) {
            case 1:
                button = MouseEvent.BUTTON1;
                break;
            case 2:
                button = MouseEvent.BUTTON2;
                break;
            case 3:
                button = MouseEvent.BUTTON3;
                break;
            default:
                Exception ex = new Exception("Unrecognized mouse button id");
                ex.printStackTrace();
                throw ex;
            }
            int mouseEventId;
            if (isDown) {
                mouseEventId = MouseEvent.MOUSE_PRESSED;
            } else if (isMotion) {
                mouseEventId = MouseEvent.MOUSE_MOVED;
            } else if (isUp) {
                mouseEventId = MouseEvent.MOUSE_RELEASED;
            } else {
                throw new Error("Unknown mouse event type");
            }
            long when = System.currentTimeMillis();
            evt = new FigurePeerMouseEvent(c, button, mouseEventId, when, p,
                    jmods, clickCount, false);
        }
    }
    assert (evt != null);
        if (evt2 != null) {
            EventQueue.invokeLater(new NotificationEvent(evt2,c,this));
        
            // Wait until the key type event is processed before you process the key
            // press or key release
            EventQueue.invokeLater(new NotificationEvent(evt,c,this));
            
            if (peer != null) {
                if (peer instanceof EditTextPeer) {
                    FigureEditableComponentManager.setCurrentEditableComponent((EditTextPeer)peer);
                    peer.fireUicontrolAction(new UicontrolEvent(peer,c));
                }
            }

        } else {
            EventQueue.invokeLater(new NotificationEvent( evt,c,this));
        }
        return evt;
    }
    
    /**
     * Method called from MATLAB to route SceneServers to the java figure for rendering.
     * @param sceneServerPeer
     */
    public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer){
        if (fHG2Client != null  ) {
            final int queuePolicy = 0;
            boolean clearWaitForLayout = false;
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddSceneServerPeer, queuePolicy,
                        clearWaitForLayout) {
                    public void run() {
                        fHG2Client.addSceneServerPeer(sceneServerPeer);
                    }
                });
        }
    }
    
    /**
     * Method called from MATLAB to set the layout on the HG2Client
     * 
     * @param layout
     */
    public void setFigureLayout(final int layout){
        assert(fUseHG2);
        if(fHG2Client != null){
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    fHG2Client.setFigureLayout(layout);
                }
            });
        }
    }
    
    static native int getCXMin();
    static native int getCYMin();
    static native int getCXMaxTrack();
    static native int getCYMaxTrack();
    
	private static Matlab sMatlab;
	private static Object[] sInterestCookies;
	
	static
	{
		initializeFigurePeer();

		if(Matlab.isMatlabAvailable())
			sMatlab = new Matlab();

		if(sMatlab != null)
		{
			sInterestCookies = new Object[1];
			sInterestCookies[0] = sMatlab.registerInterest(1, 67108864, new BreakpointDispatch());
		}
	}

    public boolean fUseHG2 = false;

	/**
	 * Sets the background color of the HG2 figure.
	 * @param backgroundColor
	 */
	void setBackgroundColor(final Color backgroundColor) {
        if (fHG2Client != null) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetBackgroundColor,
                        7) {
                    public void run() {
                      fHG2Client.setBackgroundColor(backgroundColor);
                    }
                });
        }
	}

}
