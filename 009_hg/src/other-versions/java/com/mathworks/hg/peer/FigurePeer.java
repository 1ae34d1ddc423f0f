/*
 * Acts as the Java-side peer of one figure window. Construction builds an HG1 or HG2 FigureClient
 * on the event dispatch thread (EDT), then routes the client's notifications back into this peer.
 * Most setters follow a two-step pattern. A doPre step runs on the calling non-EDT thread, updates
 * cached fields and returns whether to go on. A do step is then queued through HGUtils.invokeLater
 * in an HGPeerRunnable tagged with one of the method indexes below. Incoming window, mouse, key,
 * dock and paint notifications are handled by the inner FigurePeerNotificationHandler, which
 * translates them and fires them to typed listener lists. Disposal nulls the client and most
 * collaborators, so the peer must not be used afterwards.
 */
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
import com.mathworks.mwswing.modality.ModalManagerImpl;
import com.mathworks.util.FactoryUtils;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.desk.DTClientEvent;
import com.mathworks.widgets.desk.Desktop;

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
 * Implements HGPeerQueueUser so that queued HGPeerRunnables can map their method index back to a
 * readable name through getUserMethodDescription.
 */
public class FigurePeer implements HGPeerQueueUser, FigureNotificationHandler, FigureValidator, UIComponentParent {
	/**
	 * Captured once per peer from the static LightWeightManager setting, so a later ulwc call only
	 * affects peers constructed after it.
	 */
	private boolean fUseLightWeightContainer = LightWeightManager.isUseLightWeightContainer();

	/**
	 * Holds the same object as whichever of fHG2Client or fHG1Client getFigureClient created; the
	 * other one stays null for the life of the peer.
	 */
	public FigureClient fFigureClient;
	public FigureHG2Client fHG2Client;
	public FigureHG1Client fHG1Client;

	/**
	 * Must be set before doInitializePeer runs, because getFigureClient reads it to choose the HG2
	 * or HG1 mediator; HG1-only methods assert it is false.
	 */
	public boolean fUseHG2 = false;

	/**
	 * Remains null until a FigureComponentContainerNotification arrives, so context menus, ActiveX
	 * canvases and notifyMousePress depend on that notification having been handled first.
	 */
	private ComponentContainer fComponentContainer;
	/**
	 * The whole vector is handed to setClientToolBars after every add or remove; it is nulled on
	 * dispose, which is why removeToolBar checks it for null.
	 */
	private Vector< JToolBar > fFigureToolBars = new Vector< JToolBar >( 5, 3 );

	private FigureWindowActiveState fFigWindowActiveState = new FigureWindowActiveState();
	/**
	 * Set when doCauseExpose cannot paint yet; cleared by a type 2 window notification or by the
	 * isWindowShowing timeout, and replayed by causeExposeIfActive on window open and activation.
	 */
	private boolean fWindowExposePending = false;

	private FigurePeerNotificationHandler fNotificationHandler = new FigurePeerNotificationHandler();
	/**
	 * Guarded by its own monitor; it keeps paint events until some consumer marks them consumed,
	 * and consumed entries are pruned each time a new event is fired.
	 */
	private final ArrayList< FigurePeerPaintEvent > fPaintEventList = new ArrayList< FigurePeerPaintEvent >();
	// Used to track figure's addition/removal of components
	private Component[] fJavaComponents = FigureJavaComponentListener.createComponentArray();
	/**
	 * Shared between this peer and each FigureJavaComponentListener created on the next line, so
	 * component ancestor changes and explicit bound requests update one bounds record.
	 */
	private WindowRectHandler fWindowRectHandler = new WindowRectHandler();
	/**
	 * Indexed in parallel with fJavaComponents: slot i's listener is attached to whichever
	 * component currently occupies slot i.
	 */
	private FigureJavaComponentListener[] fJavaComponentListeners = FigureJavaComponentListener.createComponentListeners( fWindowRectHandler );
	/**
	 * Posted with every raw mouse wheel event in fireMouseWheelEvent, whether or not any
	 * MouseWheelListener is registered.
	 */
	private Callback fMouseWheelCallback = new Callback();
	/**
	 * Set on the caller's thread as soon as disposeFigure is requested and never cleared, so
	 * isBeingDestroyed reports true even before the EDT teardown runs.
	 */
	private boolean fFigureIsBeingDestroyed = false;
	/**
	 * Gates all forwarding of input and window events to listeners; it flips only through
	 * enableListeners and disableListeners, both of which are idempotent.
	 */
	private boolean fListenersEnabled = false;
	/**
	 * Remembers the requested close-request state while listeners are disabled, so that
	 * enableListeners can reapply it.
	 */
	private boolean fCloseRequestEnabled = false;
	/**
	 * Start time of the current isWindowShowing wait in milliseconds; 0 means no wait is being
	 * timed.
	 */
	private long fLastFalseReturnTime = 0L;
	private String fTitle = "Figure";
	/**
	 * Default group name copied into each new peer's fGroupName during initialization.
	 */
	private static String sGroupName = "Figures";
	/**
	 * Lazily filled once from MatlabDesktopServices and then shared by every peer that is created
	 * without an explicit desktop.
	 */
	private static Desktop sDesktop = null; //XXX setDesktop static method for this.
	private String fGroupName;
	private Desktop fDesktop;
	/**
	 * Last requested resizable state. show applies it the first time, and doSetMaximized only
	 * maximizes while it is true.
	 */
	private boolean fPendingResizeState = true;
	/**
	 * True from the start of a docking request or clientDocking until the figure is shown docked,
	 * clientDocked fires or the style changes away from docked; while true, window rect requests
	 * are accepted even though the style already reads docked.
	 */
	private boolean fDockPending = false;
	/**
	 * Visibility last requested from the calling thread. Toolbar and menubar height notifications
	 * use it to report new bounds while the figure is hidden.
	 */
	private boolean fFigureVisible = false;
	private WaitForResizeHelper fWaitForResize = new WaitForResizeHelper();
	private boolean fOffscreenRendering = false;
	private boolean fUnitTest = false;

	//Used to track the window style.
	final static private int WINDOWSTYLE_UNSET = -1;   //Default value
	final static private int WINDOWSTYLE_NORMAL = 0;   //Normal state
	final static private int WINDOWSTYLE_MODAL = 1;    //Modal state
	final static private int WINDOWSTYLE_DOCKED = 2;   //Docked state
	final static private int WINDOWSTYLE_DOCKED_HIDDEN = 3;   //Docked state but hidden
	/**
	 * Written on the EDT by doSetWindowStyle, the dock handlers and dispose, but read from both
	 * threads without locking.
	 */
	private int fCurrentWindowStyle = WINDOWSTYLE_UNSET;

	/**
	 * One EventListenerList holds every typed listener kind (paint, component, focus, key, mouse,
	 * motion, wheel, style), keyed by listener class.
	 */
	private transient EventListenerList fFigurePeerListeners = new EventListenerList();
	/**
	 * Copy-on-write: add and remove replace the Vector with a modified clone, so
	 * fireMouseWheelEvent can iterate its reference without locking.
	 */
	private transient Vector figureMouseWheelListeners;

	/**
	 * The indexes below are the ids given to HGPeerRunnable. Each id minus sFirstMethodIndex must
	 * be the position of its name in sLogMessages, so adding an operation means appending both an
	 * index and a name and moving sLastMethodIndex.
	 */
	private static final int sFirstMethodIndex = 0;
	protected static final int sAddComponent = 0 + sFirstMethodIndex;
	protected static final int sRemoveComponent = 1 + sFirstMethodIndex;
	protected static final int sSetFigureVisible = 2 + sFirstMethodIndex;
	protected static final int sDisposeFigure = 3 + sFirstMethodIndex;
	protected static final int sShowMenuBar = 4 + sFirstMethodIndex;
	protected static final int sHideMenuBar = 5 + sFirstMethodIndex;
	protected static final int sSetWindowRect = 6 + sFirstMethodIndex;
	protected static final int sSetWindowOuterRect = 7 + sFirstMethodIndex;
	protected static final int sSetWindowStyle = 8 + sFirstMethodIndex;

	protected static final int sSetWindowResizable = 9 + sFirstMethodIndex;

	protected static final int sSetTitle = 10 + sFirstMethodIndex;
	protected static final int sSetDockable = 11 + sFirstMethodIndex;
	protected static final int sCreateFigurePeer = 12 + sFirstMethodIndex;
	protected static final int sCauseExpose = 13 + sFirstMethodIndex;
	protected static final int sShowSeparator = 14 + sFirstMethodIndex;
	protected static final int sSetWindowCursor = 15 + sFirstMethodIndex;
	protected static final int sReplaceUicontrol = 16 + sFirstMethodIndex;
	protected static final int sSetGroupName = 17 + sFirstMethodIndex;
	protected static final int sSetDesktopGroup = 18 + sFirstMethodIndex;
	protected static final int sSetDefaultButton = 19 + sFirstMethodIndex;
	protected static final int sCreateFigureHidden = 20 + sFirstMethodIndex;
	protected static final int sSetMaximized = 21 + sFirstMethodIndex;
	protected static final int sSetMinimized = 22 + sFirstMethodIndex;
	protected static final int sSetVisual = 23 + sFirstMethodIndex;
	protected static final int sAddSceneServerPeer = 24 + sFirstMethodIndex;
	protected static final int sSetBackgroundColor = 25 + sFirstMethodIndex;
	protected static final int sSetName = 26 + sFirstMethodIndex;

	private static final int sLastMethodIndex = sSetName;
	
	/**
	 * Has 27 entries for ids 0 through 26; for example, id 6 (sSetWindowRect) resolves to
	 * "setWindowRect".
	 */
	private static final String[] sLogMessages = {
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
		"setName"
	};

	protected static final String sAccessFigureTitle = "Figure";
	protected static final String sAccessToolbar = "Toolbar";
	protected static final String sAccessMenubar = "Menubar";

	public static final int UICONTROLBACKGROUND_OS = 0;
	public static final int UICONTROLBACKGROUND_COMPATIBLE = 1;
	/**
	 * Only the two UICONTROLBACKGROUND_* values are accepted by the setter; any other request
	 * leaves this field unchanged.
	 */
	private int fUIControlBackgroundMode = UICONTROLBACKGROUND_OS;

	/**
	 * Filled by cacheWindowsMinMaxSizes only on Windows, and only after the native library loads;
	 * elsewhere these stay 0.
	 */
	static int sCXMin = 0;
	static int sCYMin = 0;
	static int sCXMaxTrack = 0;
	static int sCYMaxTrack = 0;

	/**
	 * Shared by all peers so that the native library is loaded by the first successful
	 * initialization only; unit tests can reset it through unitTestSetNativeHGLibLoadedVar.
	 */
	static boolean sNativeHGLibLoaded = false;
	/**
	 * Keeps the cookie returned by registerInterest for the BreakpointDispatch observer registered
	 * in the static block.
	 */
	private static Object[] sInterestCookies = new Object[1];

	static {
		// Runs once per class load, before any peer exists; the observer below is registered only
		// when Matlab.isMatlabAvailable reports true.
		initializeFigurePeer();
		// Register an observer that demodalizes windows and unblocks the AWT thread
		if ( Matlab.isMatlabAvailable() ) {
			Matlab m = new Matlab();
			sInterestCookies[ 0 ] = m.registerInterest( 1, 67108864, new BreakpointDispatch() );
		}
	}

	/**
	 * Pre-loads the Introspector bean info for the peer classes listed, so later bean lookups hit
	 * the cache; any exception is swallowed so that class loading never fails here.
	 */
	private static void initializeFigurePeer() {
		try {
			Introspector.getBeanInfo(com.mathworks.hg.peer.FigurePeer.class);
			Introspector.getBeanInfo(MenuPeer.class);
			Introspector.getBeanInfo(ToolbarPeer.class);
			Introspector.getBeanInfo(ToolToggleButtonPeer.class);
			Introspector.getBeanInfo(ToolPushButtonPeer.class);
			Introspector.getBeanInfo(Echo.class);
		} catch (Exception e) {
		}
	}

	public FigurePeer() throws Throwable {
		this((Desktop)null, 0, false);
	}

	/**
	 * Test-only constructor; unlike the public ones it does not set fUseHG2, so it always builds
	 * an HG1 client, and initialization errors are printed but not rethrown.
	 */
	private FigurePeer(Desktop desktop, boolean inUnitTest){
		unitTestInitializePeer(desktop, 0, inUnitTest);
	}

	private FigurePeer(boolean inUnitTest){
		unitTestInitializePeer(null, 0, inUnitTest);
	}

	public FigurePeer(int visual, boolean fUseHG2) throws Throwable {
		this((Desktop)null, visual, fUseHG2);
	}

	public FigurePeer(int visual) throws Throwable {
		this((Desktop)null, visual, false);
	}

	/**
	 * Blocks the caller until doInitializePeer has finished on the EDT; any Throwable is printed
	 * and rethrown, so a failed construction never yields a peer.
	 */
	public FigurePeer(Desktop desktop, int visual, boolean fUseHG2) throws Throwable {	
		this.fUseHG2 = fUseHG2;	       
		try
		{
			AWTUtilities.invokeAndWait( new Runnable() { public void run() { doInitializePeer(desktop, visual, false); } } );
		}
		catch ( Throwable t )
		{
			t.printStackTrace();
			throw t;
		}
	}

	/**
	 * Test variant of the constructor body: the failure is only printed, so the peer can be left
	 * with a null fFigureClient.
	 */
	private void unitTestInitializePeer(Desktop desktop, int visual, boolean inUnitTest) {
		try
		{
			AWTUtilities.invokeAndWait( new Runnable() { public void run() { doInitializePeer(desktop, visual, inUnitTest); } } );
		}
		catch ( Throwable t )
		{
			t.printStackTrace();
		}
	}
	
	
	/*
	 * Cache frequently called native methods. Keep it native but call
	 * it as few times as possible.
	 */
	private static void cacheWindowsMinMaxSizes(int cxmin,int cymin, int cxmaxtrack, int cymaxtrack) {
		sCXMin = cxmin;
		sCYMin = cymin;
		sCXMaxTrack = cxmaxtrack;
		sCYMaxTrack = cymaxtrack;
	}
	
	
	/**
	 * These native getters exist only once the nativehg library is loaded; doInitializePeer calls
	 * them on Windows right after loading.
	 */
	static native int getCXMin();
	static native int getCYMin();
	static native int getCXMaxTrack();
	static native int getCYMaxTrack();
	
	/**
	 * Set the value of native library loaded variable that is used
	 * in doInitializePeer across multiple calls to doInitializePeer.
	 * Intended for use by test classes only. 
	 * 
	 * @param libLoaded The setting to which the library loaded variable is to be set.
	 */
	
	private static void unitTestSetNativeHGLibLoadedVar(boolean libLoaded){
		sNativeHGLibLoaded = libLoaded;
	}

	/**
	 * Runs on the EDT. Order matters: the client is created and linked for notifications before
	 * initializeClient, and the rect handler is wired only once the frame proxy exists.
	 */
	private void doInitializePeer(Desktop desktop, int visual, boolean inUnitTest) {
		// Attempts the load only while no earlier peer has succeeded and Matlab is available; on
		// UnsatisfiedLinkError the flag stays false (the assert only fires with assertions
		// enabled), so the next peer tries again.
		if ( !sNativeHGLibLoaded && Matlab.isMatlabAvailable() ) {
			try {
				System.loadLibrary("nativehg");
				sNativeHGLibLoaded = true;
				if (PlatformInfo.isWindows()) {
					cacheWindowsMinMaxSizes(getCXMin(),getCYMin(),getCXMaxTrack(),getCYMaxTrack());
				}
			} catch ( UnsatisfiedLinkError e ) {
				assert false;
			}
		}

		// Unit-test mode applies only when the native library is absent; with it loaded, a test
		// peer behaves like a normal one.
		if(inUnitTest && !sNativeHGLibLoaded){
			fUnitTest = true;
		}

		// The client starts with the static group name and the current fTitle, which defaults to
		// "Figure".
		fFigureClient = getFigureClient(desktop,sGroupName, useLightWeightContainer(), fTitle, visual, fUnitTest);
		// Makes this peer the successor of the client's notification chain, so client
		// notifications arrive in handleNotification.
		fFigureClient.setNotificationSuccessor( this );
		fGroupName = sGroupName; //XXX Can this just have the getter be static in FigureContainer?
		if (sDesktop == null) {
			sDesktop = MatlabDesktopServices.getDesktop();
		}
		// An explicitly passed desktop takes precedence over the shared static one.
		fDesktop = ((null != desktop) ? desktop : sDesktop); //XXX Can this just have the getter be static in FigureContainer?

		// Names the axis component for accessibility from fTitle before the client is initialized;
		// doSetTitle repeats this on every title change.
		setAccessibleFigureName(getAxisComponent());

		fFigureClient.initializeClient( visual, useLightWeightContainer() );

		assert fFigureClient.getFrameProxy() != null; //Should not be null at this point
		// Both client and frame proxy are given to the rect handler; getWindowRect and the Java
		// component listeners rely on this wiring.
		fWindowRectHandler.setFigureClient( fFigureClient );
		fWindowRectHandler.setFrameProxy( fFigureClient.getFrameProxy() );
	}

	/**
	 * Fills exactly one of fHG2Client or fHG1Client according to fUseHG2 and returns it; being
	 * protected, a subclass can substitute its own client.
	 */
	protected FigureClient getFigureClient(Desktop desktop, String groupName, boolean useLwc, String name, int visual, boolean inUnitTest){
		FigureClient fContainer = null;

		if(fUseHG2){
			fHG2Client = new FigureHG2Mediator().createFigure(desktop, groupName, useLwc, name, this, inUnitTest);
			fContainer = fHG2Client;
		}else{
			fHG1Client = new FigureHG1Mediator().createFigure(desktop, groupName, useLwc, name, this, inUnitTest);
			fContainer = fHG1Client;
		}
		return fContainer;
	}

	/**
	 * Silently does nothing once the client is gone, for example after dispose.
	 */
	public void requestFocus() {
		if ( fFigureClient != null )
		{
			fFigureClient.requestFocusInAxis();
		}
	}

	public FigureValidator getParentFigureValidator() {
		return this;
	}

	public int getUserLastMethodID() {
		return getLastMethodIndex();
	}

	/**
	 * Maps an HGPeerRunnable id to its log name: 10 yields "setTitle"; ids below sFirstMethodIndex
	 * or above sLastMethodIndex yield null.
	 */
	public String getUserMethodDescription(int methodID) {
		String returnValue = null;
		if ((methodID >= sFirstMethodIndex) && (methodID <= sLastMethodIndex)) {
			returnValue = sLogMessages[methodID - sFirstMethodIndex];
		}
		return returnValue;
	}

	protected static int getLastMethodIndex() {
		return sLastMethodIndex;
	}

	private boolean isWindowActiveSinceLastShow(){
		return fFigWindowActiveState.isWindowActiveSinceLastShow();
	}

	void setWindowActiveSinceLastShow(boolean b) {
		fFigWindowActiveState.setWindowActiveSinceLastShow( b );
	}

	void setActivatedEventReceived(boolean b){
		fFigWindowActiveState.setActivatedEventReceived( b );
	}

	void setWindowExposePending(boolean b) {
		fWindowExposePending = b;
	}

	boolean isWindowExposePending() {
		return fWindowExposePending;
	}

	/**
	 * Must run on the EDT; it is a no-op when the client has not been created or has been
	 * released.
	 */
	public void validateFigure() {
		assert SwingUtilities.isEventDispatchThread() : "Must call validateFigure from event dispatch thread";

		if(fFigureClient != null){
			fFigureClient.validateFigure();
		}
	}

	/**
	 * Focus listeners are attached to the axis component only for HG1 figures; with HG2 the call
	 * is ignored.
	 */
	public void addFocusListener( FocusListener fl ) {
		if(!fUseHG2){
			getAxisComponent().addFocusListener(fl);
		}
	}
	public void removeFocusListener( FocusListener fl ) {
		if(!fUseHG2){
			getAxisComponent().removeFocusListener(fl);
		}
	}

	/**
	 * Add and remove are synchronized on the peer, while the fire methods are not;
	 * EventListenerList hands them an array snapshot, so a listener added during dispatch is not
	 * called until the next event.
	 */
	public synchronized void removeFigurePeerPaintListener(FigurePeerPaintListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerPaintListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerPaintListener.class, aListener);
	}
	public synchronized void addFigurePeerPaintListener(FigurePeerPaintListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerPaintListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerPaintListener.class, aListener);
	}
	/**
	 * Prunes consumed events and appends the new one under the list lock, then notifies paint
	 * listeners outside the lock. Listeners may consume the event, and unconsumed events stay
	 * queued for getExposeEvents.
	 */
	protected void fireFigurePeerPaintEvent(FigurePeerPaintEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerPaintEvent" , this ) ;
		synchronized (fPaintEventList) {
			removeConsumedEvents(fPaintEventList);
			fPaintEventList.add(aEvent);
		}

		FigurePeerPaintListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerPaintListener.class);
		for (FigurePeerPaintListener listener : listeners) {
			listener.figurePeerPaintEvent(aEvent);
		}
	}

	/**
	 * Returns null when nothing is queued. Otherwise it copies the list under the lock and filters
	 * the copy, so the iterator may be empty if every event has been consumed since.
	 */
	public ListIterator getExposeEvents() {
		ArrayList events;
		synchronized (fPaintEventList) {
			if (fPaintEventList.isEmpty())
				return null;
			events = (ArrayList) fPaintEventList.clone();
		}
		// Filter the copy outside the lock
		removeConsumedEvents(events);    
		return events.listIterator(); 
	}
	/**
	 * Uses the iterator's remove so consumed entries can be dropped while walking the list.
	 */
	private static void removeConsumedEvents(ArrayList list) {
		ListIterator it = list.listIterator();
		while (it.hasNext()) {
			FigurePeerPaintEvent event = (FigurePeerPaintEvent)(it.next());
			if (event.isConsumed())
				it.remove();
		}
	}


	public synchronized void removeFigurePeerComponentListener(FigurePeerComponentListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerComponentListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerComponentListener.class, aListener);
	}
	public synchronized void addFigurePeerComponentListener(FigurePeerComponentListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerComponentListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerComponentListener.class, aListener);
	}
	protected void fireFigurePeerComponentEvent(FigurePeerComponentEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerComponentEvent" , this ) ;
		FigurePeerComponentListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerComponentListener.class);
		for (FigurePeerComponentListener listener : listeners) {
			listener.figurePeerComponentEvent(aEvent);
		}
	}

	//figurePeerFocusListener

	public synchronized void removeFigurePeerFocusListener(FigurePeerFocusListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerFocusListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerFocusListener.class, aListener);
	}
	public synchronized void addFigurePeerFocusListener(FigurePeerFocusListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerFocusListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerFocusListener.class, aListener);
	}
	protected void fireFigurePeerFocusEvent(FigurePeerFocusEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerFocusEvent" , this ) ;
		FigurePeerFocusListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerFocusListener.class);
		for (FigurePeerFocusListener listener : listeners) {
			listener.figurePeerFocusEvent(aEvent);
		}
	}

	public synchronized void removeFigurePeerAcceleratorKeyListener(FigurePeerAcceleratorKeyListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerAcceleratorKeyListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerAcceleratorKeyListener.class, aListener);
	}
	public synchronized void addFigurePeerAcceleratorKeyListener(FigurePeerAcceleratorKeyListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerAcceleratorKeyListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerAcceleratorKeyListener.class, aListener);
	}
	protected void fireFigurePeerAcceleratorKeyEvent(KeyEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerAcceleratorKeyEvent" , this ) ;
		FigurePeerAcceleratorKeyListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerAcceleratorKeyListener.class);
		for (FigurePeerAcceleratorKeyListener listener : listeners) {
			listener.figurePeerAcceleratorKeyEvent(aEvent);
		}
	}

	//figurePeerKeyListener

	public synchronized void removeFigurePeerKeyListener(FigurePeerKeyListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerKeyListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerKeyListener.class, aListener);
	}
	public synchronized void addFigurePeerKeyListener(FigurePeerKeyListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerKeyListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerKeyListener.class, aListener);
	}
	protected void fireFigurePeerKeyEvent(KeyEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerKeyEvent" , this ) ;
		FigurePeerKeyListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerKeyListener.class);
		for (FigurePeerKeyListener listener : listeners) {
			listener.figurePeerKeyEvent(aEvent);
		}
	}

	//    	figurePeerMouseListener

	public synchronized void removeFigurePeerMouseListener(FigurePeerMouseListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerMouseListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerMouseListener.class, aListener);
	}
	public synchronized void addFigurePeerMouseListener(FigurePeerMouseListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerMouseListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerMouseListener.class, aListener);
	}
	private void fireFigurePeerMouseEvent(FigurePeerMouseEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerMouseEvent" , this ) ;
		FigurePeerMouseListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerMouseListener.class);
		for ( FigurePeerMouseListener listener : listeners) {
			listener.figurePeerMouseEvent(aEvent);
		}
	}


	//    	FigurePeerButtonMotionListeners

	public synchronized void removeFigurePeerButtonMotionListener(FigurePeerButtonMotionListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerButtonMotionListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerButtonMotionListener.class, aListener);
	}
	public synchronized void addFigurePeerButtonMotionListener(FigurePeerButtonMotionListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerButtonMotionListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerButtonMotionListener.class, aListener);
	}
	protected void fireFigurePeerButtonMotionEvent(FigurePeerMouseEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerButtonMotionEvent" , this ) ;
		FigurePeerButtonMotionListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerButtonMotionListener.class);
		for ( FigurePeerButtonMotionListener listener : listeners) {
			listener.figurePeerButtonMotionEvent(aEvent);
		}
	}

	//    	FigurePeerScrollWheelListeners
	public synchronized void removeFigurePeerScrollWheelListener(FigurePeerScrollWheelListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerScrollWheelListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerScrollWheelListener.class, aListener);
	}
	public synchronized void addFigurePeerScrollWheelListener(FigurePeerScrollWheelListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerScrollWheelListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerScrollWheelListener.class, aListener);
	}
	protected void fireFigurePeerScrollWheelEvent(FigurePeerScrollWheelEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerScrollWheelEvent" , this ) ;
		FigurePeerScrollWheelListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerScrollWheelListener.class);
		for ( FigurePeerScrollWheelListener listener : listeners) {
			listener.figurePeerScrollWheelEvent(aEvent);
		}
	}

	//    	FigurePeerWindowListeners
	public synchronized void removeFigurePeerWindowListener(FigurePeerWindowListener aListener) {
		// Window listeners are kept by fFigWindowActiveState, which fires open, close and
		// activation events, rather than in fFigurePeerListeners.
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerWindowListener" , this ) ;
		fFigWindowActiveState.removeFigurePeerWindowListener( aListener );
	}
	public synchronized void addFigurePeerWindowListener(FigurePeerWindowListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerWindowListener" , this ) ;
		fFigWindowActiveState.addFigurePeerWindowListener( aListener );
	}

	//    	FigurePeerWindowStyleListeners
	public synchronized void removeFigurePeerWindowStyleListener(FigurePeerWindowStyleListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeFigurePeerWindowStyleListener" , this ) ;
		fFigurePeerListeners.remove(FigurePeerWindowStyleListener.class, aListener);
	}
	public synchronized void addFigurePeerWindowStyleListener(FigurePeerWindowStyleListener aListener) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addFigurePeerWindowStyleListener" , this ) ;
		fFigurePeerListeners.add(FigurePeerWindowStyleListener.class, aListener);
	}
	protected void fireFigurePeerWindowStyleEvent(FigurePeerWindowStyleEvent aEvent) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireFigurePeerWindowStyleEvent" , this ) ;
		FigurePeerWindowStyleListener[] listeners = fFigurePeerListeners.getListeners(FigurePeerWindowStyleListener.class);
		for ( FigurePeerWindowStyleListener listener : listeners) {
			listener.figurePeerWindowStyleEvent(aEvent);
		}
	}


	/* Callback for MouseWheel */
	public Callback getMouseWheelCallback() {
		return fMouseWheelCallback;
	}
	/**
	 * Replaces the field with a filtered clone instead of editing in place, so an iteration
	 * already in progress keeps a consistent Vector.
	 */
	public synchronized void removeMouseWheelListener(MouseWheelListener l) {
		DebugUtilities.logMessage( 288 , "FigurePeer.removeMouseWheelListener" , this ) ;
		if ((figureMouseWheelListeners != null) && (figureMouseWheelListeners.contains(l))) {
			Vector v = (Vector) figureMouseWheelListeners.clone();
			v.removeElement(l);
			figureMouseWheelListeners = v;
		}
	}
	/**
	 * A listener that is already registered is not added twice; in that case the cloned Vector is
	 * simply discarded.
	 */
	public synchronized void addMouseWheelListener(MouseWheelListener l) {
		DebugUtilities.logMessage( 288 , "FigurePeer.addMouseWheelListeners" , this ) ;
		Vector v = (figureMouseWheelListeners == null ? new Vector(2) : (Vector) figureMouseWheelListeners.clone());
		if (!v.contains(l)) {
			v.addElement(l);
			figureMouseWheelListeners = v;
		}
	}
	/**
	 * Notifies the raw MouseWheelListeners from a snapshot reference and then always posts the
	 * event to fMouseWheelCallback. It is called before the fListenersEnabled check in the
	 * notification handler.
	 */
	protected void fireMouseWheelEvent(MouseWheelEvent e) {
		DebugUtilities.logMessage( 544 , "FigurePeer.fireMouseWheelEvent" , this ) ;
		if ( figureMouseWheelListeners != null ) { 
			Vector listeners = figureMouseWheelListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((MouseWheelListener) listeners.elementAt(i)).mouseWheelMoved(e);
			}
		}
		getMouseWheelCallback().postCallback(new Object[] {e});
	}

	/**
	 * Idempotent. Turns client close requests off without clearing fCloseRequestEnabled, so the
	 * next enableListeners restores the stored setting.
	 */
	private void disableListeners() {
		DebugUtilities.logMessage( 288 , "FigurePeer.disableListeners" , this ) ;
		if (!fListenersEnabled)
			return; // Already disabled
		fListenersEnabled = false;

		fFigureClient.setCloseRequestEnabled(false);

		DebugUtilities.logMessage( 256 , "Listeners disabled" , this ) ;
	}
	/**
	 * Idempotent; reapplies the remembered close-request state to the client.
	 */
	private void enableListeners() {
		DebugUtilities.logMessage( 288 , "FigurePeer.enableListeners" , this ) ;
		if (fListenersEnabled)
			return; // Already enabled
		fListenersEnabled = true;

		fFigureClient.setCloseRequestEnabled(fCloseRequestEnabled);

		DebugUtilities.logMessage( 32 , "fListenersEnabled " + fListenersEnabled , this ) ;
		DebugUtilities.logMessage( 256 , "Listeners enabled" , this ) ;
	}

	/**
	 * Labels a style constant for logging: 2 yields "(docked)", and any value outside -1..3 yields
	 * "(unknown)".
	 */
	private static String styleString( int style ) {
		String text = "(unknown)";
		switch ( style ) {
		case WINDOWSTYLE_UNSET:{text = "(unset)";break;}
		case WINDOWSTYLE_NORMAL:{text = "(normal)";break;}
		case WINDOWSTYLE_MODAL:{text = "(modal)";break;}
		case WINDOWSTYLE_DOCKED:{text = "(docked)";break;}
		case WINDOWSTYLE_DOCKED_HIDDEN:{text = "(docked-hidden)";break;}
		}
		return text;
	}

	/**
	 * doPreSetWindowStyle always returns true (or trips its assert), so the style change is always
	 * queued for the EDT.
	 */
	void setWindowStyle( final int style )
	{
		if ( doPreSetWindowStyle( style ) )
		{
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetWindowStyle, 7 ) { public void run() { FigurePeer.this.doSetWindowStyle( style ); } } );
		}
	}
	int getWindowStyle()
	{
		//Can be called on EDT or ML
		return fCurrentWindowStyle;
	}
	boolean isWindowDocked()
	{
		// Counts both docked and docked-hidden as docked; getDrawableRect and
		// translatePointToContainerCoodinates test for plain docked only.
		return ( getWindowStyle() == WINDOWSTYLE_DOCKED) || ( getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN );
	}
	/**
	 * The request is queued only when doPreSetWindowResizable returns true, which needs a
	 * non-docked style and enabled listeners; otherwise the value waits in fPendingResizeState for
	 * show.
	 */
	void setResizable( final boolean resizable )
	{
		if ( doPreSetWindowResizable( resizable ) )
		{
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetWindowResizable, 7 ) { public void run() { FigurePeer.this.doSetWindowResizable( resizable ); } } );
		}
	}

	/**
	 * The separator change and frame repaint happen together on the EDT; if the client is already
	 * gone the request is only logged.
	 */
	public void showTopSeparator( final boolean showsep) {
		HGUtils.invokeLater( new HGPeerRunnable( this, sShowSeparator, 7, false ) { public void run(){
			if (fFigureClient != null) {
				fFigureClient.showClientTopSeparator(showsep);
				fFigureClient.getFrameProxy().repaint();
			} else {
				DebugUtilities.logMessage( 16 ,
						"FigurePeer.showTopSeparator unsuccessful. No fFigureClient",
						this ) ;
			}
		} } );
	}

	/**
	 * These uicontrol operations pass straight through on the caller's thread and do nothing once
	 * the client is gone.
	 */
	public void addUIcontrol(Component component, int position) {
		if(fFigureClient != null){
			fFigureClient.addUIcontrol( component , position);
		}
	}
	public void removeUIcontrol(Component component) {
		if(fFigureClient != null){
			fFigureClient.removeUIcontrol( component );
		}
	}

	public void replaceUIcontrol(AbstractUicontrolPeer oldUicontrolPeer, AbstractUicontrolPeer newUicontrolPeer) {
		if(fFigureClient != null){
			fFigureClient.replaceUIcontrol( oldUicontrolPeer, newUicontrolPeer );
		}
	}
	/**
	 * Empty hooks, present to satisfy UIComponentParent; this figure does no extra work after a
	 * child is added or removed.
	 */
	public void postProcessAddUIcontrol(AbstractUicontrolPeer child) {
	}
	public void postProcessRemoveUIcontrol(AbstractUicontrolPeer child) {
	}


	// Set the button to be the default button.
	// The default button will be triggered when Enter is pressed.
	void setDefaultButton(final PushButtonPeer peer) {
		// The pre step rejects a null peer, so the queued step never dereferences null; the peer's
		// component must be a JButton or the cast in doSetDefaultButton fails.
		if ( doPreSetDefaultButton( peer ) ) {
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetDefaultButton, 7 ) { public void run() { FigurePeer.this.doSetDefaultButton( peer ); } } );
		}
	}

	boolean doPreSetDefaultButton( PushButtonPeer peer ) {
		DebugUtilities.logMessage( 32 , "FigurePeer.setDefaultButton " , this ) ;
		return ( peer != null );
	}

	void doSetDefaultButton( PushButtonPeer peer ) {
		JButton b = (JButton) peer.getComponentPeer();
		fFigureClient.getFrameProxy().setDefaultButton( b );
	}

	// Add a Component object to the figure.
	/**
	 * Add a FigureChild
	 * @param component the child to add.
	 */
	public FigureChild addchild(Component component) {
		DebugUtilities.logMessage( 32 , "FigurePeer.add(Component)" , this ) ;
		FigureChild child = fFigureClient.addchild( component );
		return child;
	}

	public FigureChild addchild(FigureChild child){
		DebugUtilities.logMessage( 32 , "FigurePeer.add(FigureChild)" , this ) ;

		// Only table and tree peers are expected through this overload; other FigureChild types
		// trip the assert when assertions are enabled.
		assert (child instanceof UitablePeer) || (child instanceof UITreePeer);

		return fFigureClient.addchild(child);
	}

	public void remove(FigureChild child) {
		DebugUtilities.logMessage( 32 , "FigurePeer.remove(FigureChild)" , this ) ;
		fFigureClient.removechild(child);
	}

	// Add a Component object to the figure.
	/**
	 * Add a component with a layout constraint
	 * @param comp the component to add.
	 * @param constraint the layout constraint.
	 */
	public Component addchild(final javax.swing.JComponent comp, final String constraint) {
		DebugUtilities.logMessage( 32 , "FigurePeer.add(Component,String)" , this ) ;
		if ( doPreAdd( comp, constraint ) ) {
			HGUtils.invokeLater( new HGPeerRunnable( this, sAddComponent, 4, false ) { public void run() { FigurePeer.this.doAdd( comp, constraint ); } } );
		}
		return comp;
	}

	/**
	 * "Overlay" components are not tracked in a slot. Any other constraint maps to a slot index,
	 * the previous occupant's ancestor listener is detached, and the new component takes the slot.
	 * A null constraint throws NullPointerException.
	 */
	boolean doPreAdd( javax.swing.JComponent comp, final String constraint ) {
		DebugUtilities.logMessage( 32 , "FigurePeer.add(Component,String)" , this ) ;
		if ( !constraint.equals( "Overlay" ) ) { 
			int index = FigureJavaComponentListener.getComponentIndexFromConstraint( constraint ); // Sanitize
			assert index != -1; // unknown index
			// Clean up after the last thing we added
			cleanupJavaComponent( fJavaComponents[ index ] );
			fJavaComponents[ index ] = comp;
			fJavaComponentListeners[ index ].setTarget( comp ); //Connect the listener to the ancestor
			comp.addAncestorListener( fJavaComponentListeners[ index ] );
		}
		return true;
	}   


	/**
	 * Overlay components go into the figure panel container, whose layout must be
	 * FigureOverlayLayout. All others go into the content pane. Index 0 puts the new component
	 * first in its container's child order.
	 */
	Component doAdd( javax.swing.JComponent comp, final String constraint ) {
		DebugUtilities.logMessage( 64 , "Start add run" , this ) ;
		if ( constraint.equals( "Overlay" ) ) { 
			assert fFigureClient.getFigurePanelContainer().getLayout() instanceof FigureOverlayLayout;
			fFigureClient.getFigurePanelContainer().add(comp,constraint,0);
		}
		else {
			fFigureClient.getContentPane().add(comp,constraint,0);
			int index = FigureJavaComponentListener.getComponentIndexFromConstraint( constraint ); // Sanitize
			assert index != -1; // unknown index
		}
		DebugUtilities.logMessage( 64 , "Done add run" , this ) ;
		return comp;
	}


	// Remove a Component object from the figure.
	/**
	 * Remove a component
	 * @param c the component to remove.
	 */
	public void remove(final Component c) {
		DebugUtilities.logMessage( 32 , "FigurePeer.remove(Component)" , this ) ;
		HGUtils.invokeLater(new HGPeerRunnable( this, sRemoveComponent, 5, false ) {
			public void run() {
				Container parent = c.getParent();
				if (parent != null) {
					UIPanel.removeFrom(parent.getParent(), parent, c);
				}
				if (parent==fFigureClient.getContentPane())
					cleanupJavaComponent(c);
			}
		} );
	}

	// Set the Cursor for the figure
	/**
	 * 
	 * @param c cursor to be set 
	 */
	void setCursor( final Cursor c ) {
		DebugUtilities.logMessage( 32 , "FigurePeer.setCursor" , this ) ;
		HGUtils.invokeLater(new HGPeerRunnable( this, sSetWindowCursor, 7) {
			public void run() {
				if (fFigureClient != null)
				{
					fFigureClient.setCursor( c );
				}
			}
		});
	}

	/**
	 * Adds a toolbar to the figure.
	 * @param toolbar the toolbar to add.
	 */
	void addToolBar(JToolBar toolbar) {
		DebugUtilities.logMessage( 32 , "FigurePeer.addToolBar" , this ) ;
		fFigureToolBars.add(toolbar);
		fFigureClient.setClientToolBars( fFigureToolBars );
		setAccessibleToolbarName(toolbar);
	}

	// Remove a JToolBar object from the figure.
	/**
	 * 
	 * @param toolbar the toolbar to remove.
	 */
	void removeToolBar(JToolBar toolbar) {
		DebugUtilities.logMessage( 32 , "FigurePeer.removeToolBar" , this ) ;
		if (this.fFigureToolBars == null)
			return;
		this.fFigureToolBars.remove(toolbar);
		// The window ancestor is captured before the client rebuilds its toolbars. If that window
		// is not the figure's own, it is disposed.
		Window window = SwingUtilities.getWindowAncestor(toolbar);
		fFigureClient.setClientToolBars( fFigureToolBars );
		if (window != null && window != fFigureClient.getWindow() ) {
			window.dispose();
		}
	}

	// Get the menubar for the figure.
	/**
	 *   
	 * @return  the figure menubar.
	 */
	MJMenuBar getMenuBar() {
		DebugUtilities.logMessage( 32 , "FigurePeer.getMenuBar" , this ) ;
		MJMenuBar menubar = null;
		if (fFigureClient != null) {
			menubar = fFigureClient.getMenuBar();
			setAccessibleMenubarName(menubar);
		}

		return menubar;
	}

	// Tell the figure to create a context menu on top of itself
	/**
	 * 
	 * @param menu the context menu to show.
	 * @param x offset according to DEC coordinate system.
	 * @param y offset according to DEC coordinate system.
	 */
	void doShowContextMenu( JPopupMenu menu, int x, int y ) {
		assert( SwingUtilities.isEventDispatchThread() );

		Point location = new Point( x, y );

		// The coordinate system for an undocked figure and a docked figure are different.
		if ( isWindowDocked() ) {
			Rectangle rect = getDrawableRect();
			location.translate( -rect.x, -rect.y );
			rect = getWindowRect();
			location.translate( rect.x, rect.y );
		}

		// The point is then mapped from container to client coordinates by the rect handler, and
		// the menu is shown relative to the component container; fComponentContainer must already
		// be set.
		fWindowRectHandler.moveContainerPointToClientPoint( fFigureClient.getLocation(), location );
		menu.show( fComponentContainer.getComponent(), location.x, location.y );
	}

	// Tell the figure to remove a context menu from atop itself
	void doHideContextMenu( JPopupMenu menu ) {
		assert( SwingUtilities.isEventDispatchThread() );

		menu.setVisible(false);

		requestFocus();
	}

	// Sets the figure title
	/**
	 * 
	 * @param title the title to set.
	 */
	void setTitle( final String title ) {
		if ( doPreSetTitle( title ) ) { 
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetTitle, 7 ) { public void run() { FigurePeer.this.doSetTitle(); } } );
		}
	}

	boolean doPreSetTitle( final String title ) {
		assert( !SwingUtilities.isEventDispatchThread() );
		DebugUtilities.logMessage( 32 , "FigurePeer.setTitle " + title , this ) ;
		fTitle = title;
		return true;
	}

	void doSetTitle() {
		fFigureClient.setClientTitle(fTitle);
		setAccessibleFigureName(getAxisComponent());
	}

	/**
	 * doPreSetName never rejects, so every name is queued and applied to the client on the EDT.
	 */
	void setName(final String namestr) {
		if (doPreSetName(namestr)) {
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetName, 7 ) {
				public void run() { FigurePeer.this.doSetName(namestr); }
			});
		}
		
	}

	static boolean doPreSetName(final String name) {
		return true;
	}

	void doSetName(final String name) {
		fFigureClient.setName(name);
	}

	void setDockable( final boolean dock ) {
		if ( doPreSetDockable( dock ) ) {
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetDockable, 7 ) { public void run() { FigurePeer.this.doSetDockable( dock ); } } );
		}
	}

	boolean doPreSetDockable( final boolean dock ) {
		assert( !SwingUtilities.isEventDispatchThread() ) : "Must call setDockable from MATLAB thread";
		DebugUtilities.logMessage( 32 , "FigurePeer.setDockable" , this ) ;
		return true;
	}

	void doSetDockable( final boolean dock ) {
		fFigureClient.setClientDockable(dock);
	}

	// Sets whether close requests are passed on; applied while listeners are enabled
	/**
	 * @param enabled
	 */

	void setCloseRequestEnabled( boolean enabled ) {
		fCloseRequestEnabled = enabled;
		if ( fListenersEnabled ) { fFigureClient.setCloseRequestEnabled(enabled); }
	}

	void vetoFigureClose() {
		fFigureClient.vetoClientClose();
	}


	/**
	 * Returns the icon shared through FigureClientProxy rather than one held by this figure,
	 * whereas setFigureIcon sets the icon on this figure's client only.
	 */
	public ImageIcon getFigureIcon() {
		return FigureClientProxy.getClientIcon();
	}
	public void setFigureIcon(ImageIcon icon) {
		fFigureClient.setClientIcon(icon);
	}


	// Sets the group name for the figure, which is then set in the desktop
	/**
	 * 
	 * @param gname
	 */
	public void setGroupName( final String gname ) {
		if ( doPreSetGroupName( gname ) ) { HGUtils.invokeLater( new HGPeerRunnable( this, sSetGroupName, 7 ) { public void run() { FigurePeer.this.doSetGroupName( gname ); } } ); }
	}

	boolean doPreSetGroupName( final String gname ) {
		DebugUtilities.logMessage( 32 , "FigurePeer.setGroupName" , this ) ;
		fGroupName = gname;
		return true;
	}

	/**
	 * Listeners are turned off while the client moves between groups, so window events raised by
	 * the move are not forwarded. They are enabled afterwards regardless of their earlier state.
	 */
	void doSetGroupName( final String gname ) {
		disableListeners();
		fFigureClient.setGroupName(fGroupName, isShowing());
		enableListeners();
	}

	public String getGroupName() {
		return fGroupName;
	}

	public void setDesktopGroup( final Desktop newDT, final String gname ) {
		if ( doPreSetDesktopGroup( newDT, gname ) ) {
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetDesktopGroup, 7 ) { public void run() { FigurePeer.this.doSetDesktopGroup( newDT, gname ); } } );
		}
	}

	/**
	 * Desktop and group are both recorded immediately, so getDesktop and getGroupName reflect the
	 * request before the EDT move happens.
	 */
	boolean doPreSetDesktopGroup( final Desktop newDT, final String gname ) {
		DebugUtilities.logMessage( 32 , "FigurePeer.setDesktopGroup" , this ) ;
		fDesktop = newDT;
		fGroupName = gname;
		return true;
	}

	void doSetDesktopGroup( final Desktop newDT, final String gname ) {
		disableListeners();
		fFigureClient.setGroupName( fDesktop, fGroupName, isShowing() );
		enableListeners();
	}

	public Desktop getDesktop() {
		return fDesktop;
	}

	/**
	 * Returns e.getButton() except when buttons 1 and 3 are combined. For example, a BUTTON1 event
	 * while BUTTON3_DOWN_MASK is set reports 2.
	 */
	private int getButtonEx( MouseEvent e ) {
		//To handle remapping of buttons cause by modification of keys
		int button = e.getButton();
		int modEx = e.getModifiersEx();
		if ( (modEx&0) != 0) { 
			button = 2; 
		}
		else { 
			// Button 1 with button 3 held, or button 3 with button 1 held, counts as the middle button
			if (        (button==MouseEvent.BUTTON1 && (modEx&InputEvent.BUTTON3_DOWN_MASK) != 0) 
					||  (button==MouseEvent.BUTTON3 && (modEx&InputEvent.BUTTON1_DOWN_MASK) != 0) ) {
				button=2; 
			} 
		}
		return button;
	}

	/**
	 * Null is rejected by the assert; clearCurrentEdit is the way to drop the current editor.
	 */
	static void setCurrentEdit( EditTextPeer peer ) {
		assert( peer != null ) : "use clearCurrentEdit instead.";
		FigureEditableComponentManager.setCurrentEditableComponent( peer );
	}

	static void clearCurrentEdit( EditTextPeer peer ) {
		FigureEditableComponentManager.clearCurrentEditableComponent( peer );
	}

	/**
	 * Returns null when the current editable component is not an EditTextPeer or when none is set.
	 */
	public static EditTextPeer getCurrentEdit() {
		FigureEditableComponent current = FigureEditableComponentManager.getFigureEditableComponent();
		if ( current instanceof EditTextPeer ) {
			return (EditTextPeer) current;
		}
		return null;
	}

	/**
	 * On a press, focus returns to the axis component and any pending text edit is committed
	 * before the press is dispatched, with fireButtonDownFcn true.
	 */
	private void handleFigureMouseEvent( MouseEvent e ) { 
		if ( e.getID() == MouseEvent.MOUSE_PRESSED ) { 
			requestFocus(); 
			FigureEditableComponentManager.commitCurrentEditableComponent(); 
		}
		handleMouseEvent( e, null, true ); 
	}

	/**
	 * Mutates the event in place. It adds the window-rect origin, plus the container location when
	 * plainly docked. For example, bounds at (100,50) turn (5,7) into (105,57), and a docked
	 * container at (20,30) makes it (125,87).
	 */
	private void translatePointToContainerCoodinates(MouseEvent event) {
		event.translatePoint( fWindowRectHandler.getBounds().x , fWindowRectHandler.getBounds().y );           

		if (getWindowStyle() == WINDOWSTYLE_DOCKED) {
			Point pt = fFigureClient.getContainerLocation();
			event.translatePoint( pt.x, pt.y );
		}
	}

	// Send the edit field modifier to any mouse listeners.
	private	void handleMouseEvent( MouseEvent e, Point pt, boolean fireButtonDownFcn ) {
		if ( fListenersEnabled ) {
			// Uses extended values and does the button mod trick here.
			// recreate if event instanceof FigurePeerMouseEvent.
			boolean checkEdit = (e instanceof FigurePeerMouseEvent);
			FigurePeerMouseEvent fe;
			if ( checkEdit )
			{
				fe = (FigurePeerMouseEvent) e;
			}
			else {
				if ( pt == null ) { pt = e.getPoint(); }
				int mButton = getButtonEx( e );
				fe = new FigurePeerMouseEvent( e.getComponent(), mButton, fireButtonDownFcn, e.getID(), e.getWhen(), pt.x, pt.y, e.getModifiers(), e.getClickCount(), e.isPopupTrigger() ); 
			}

			translatePointToContainerCoodinates(fe);

			switch(fe.getID()) {
			case MouseEvent.MOUSE_PRESSED:
			case MouseEvent.MOUSE_RELEASED:
				fireFigurePeerMouseEvent( fe ); // Fires all button down and up events. Notified with fireButtonDownFcn true or false.
				break;
			case MouseEvent.MOUSE_DRAGGED:
			case MouseEvent.MOUSE_MOVED:
				fireFigurePeerButtonMotionEvent( fe );
				break;
			}
		}
	}

	/**
	 * Same reuse-or-rebuild rule as handleMouseEvent for wheel events; the result is translated to
	 * container coordinates and fired to the scroll-wheel listeners.
	 */
	private void handleMouseWheelEvent( MouseWheelEvent e, Point pt ) {
		if ( fListenersEnabled ) {
			FigurePeerScrollWheelEvent we = null;
			// recreate unless the event already is a FigurePeerScrollWheelEvent.
			boolean checkEdit = (e instanceof FigurePeerScrollWheelEvent);
			if ( checkEdit )
			{
				we = (FigurePeerScrollWheelEvent) e;
			}
			else {
				if ( pt == null ) { pt = e.getPoint(); }
				we = new FigurePeerScrollWheelEvent( e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), pt.x, pt.y, e.getClickCount(), e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(), e.getWheelRotation() );
			}
			translatePointToContainerCoodinates(we);
			fireFigurePeerScrollWheelEvent( we );
		}
	}

	/**
	 * Snapshots inner, outer and drawable bounds and fires a single component event.
	 * eventFromNative is true for client notifications and false for programmatic bound changes.
	 */
	private void handleMoveOrResize(boolean windowMoved, boolean eventFromNative) {
		Rectangle innerBounds = getWindowRect();
		Rectangle outerBounds = getWindowOuterRect();
		Rectangle containerBounds = getDrawableRect();
		fireFigurePeerComponentEvent( new FigurePeerComponentEvent( fFigureClient.getFigurePanelContainer(), windowMoved ? ComponentEvent.COMPONENT_MOVED : ComponentEvent.COMPONENT_RESIZED, innerBounds, outerBounds, containerBounds, eventFromNative ) );
	}

	private boolean isWindowActive() {
		return fFigWindowActiveState.isWindowActive();
	}

	/**
	 * Acts only when an expose was deferred; doCauseExpose then repaints or defers again if the
	 * window is still not showing and active.
	 */
	private void causeExposeIfActive() {
		if ( isWindowExposePending() ) {
			doCauseExpose( null );
		}
	}

	/**
	 * The rectangle is built on the caller's thread; if preSetWindowRect refuses (docked and no
	 * dock pending), the request is dropped rather than queued.
	 */
	void setWindowRect ( final int x, final int y, final int width, final int height, final boolean activePositionMode) {
		final Rectangle requestBounds = new Rectangle( x, y, width, height);

		if (preSetWindowRect( requestBounds, activePositionMode)) {
			HGUtils.invokeLater( new HGPeerRunnable(this, sSetWindowRect, 7) { public void run() { FigurePeer.this.doSetWindowRect(requestBounds); } });
		}
	}    /**
	 * setWindowRect, called from the MATLAB thread.
	 * @param aBounds inner window bounds
	 */
	private boolean preSetWindowRect(Rectangle aBounds, boolean activePositionMode) {
		// Position mode is stored even when the request is then refused.
		fWindowRectHandler.setActivePositionMode(activePositionMode);
		if ( isWindowDocked() && ! fDockPending ) return false;
		fWindowRectHandler.presetBounds( aBounds );
		return true;   
	} /**
	 * setWindowRect
	 * @param aBounds inner window bounds
	 */
	private void doSetWindowRect( Rectangle aBounds ) {
		assert ( SwingUtilities.isEventDispatchThread() ) : "Must call doSetWindowRect from event dispatch thread";
		PositionEventType moveType = fWindowRectHandler.isWaitingForResize();
                fWaitForResize.startWaitForResize(moveType);
		if (fWindowRectHandler.setBounds( aBounds )) {
			handleMoveOrResize(moveType == PositionEventType.MOVED, false);
		}
	}

	void setWindowOuterRect(final int x, final int y, final int width, final int height, final boolean activePositionMode) {
		final Rectangle requestBounds = new Rectangle( x, y, width, height);

		if (preSetWindowOuterRect( requestBounds, activePositionMode)) {
			HGUtils.invokeLater( new HGPeerRunnable(this, sSetWindowOuterRect, 7) { public void run() { FigurePeer.this.doSetWindowOuterRect(requestBounds); } });
		}
	}    /**
	 * setWindowOuterRect, called from the MATLAB thread.
	 * @param aBounds window outer bounds
	 */
	private boolean preSetWindowOuterRect(Rectangle aBounds, boolean activePositionMode) {
		// Same rule as preSetWindowRect but for outer bounds, which include the window
		// decorations.
		fWindowRectHandler.setActivePositionMode(activePositionMode);
		if ( isWindowDocked() && ! fDockPending ) return false;
		fWindowRectHandler.presetOuterBounds( aBounds );
		return true;
	}/**
	 * setWindowOuterRect
	 * @param aBounds window outer bounds
	 */
	private void doSetWindowOuterRect( Rectangle aBounds ) {
		assert ( SwingUtilities.isEventDispatchThread() ) : "Must call doSetWindowOuterRect from event dispatch thread";
		PositionEventType moveType  = fWindowRectHandler.isWaitingForResize();
		fWaitForResize.startWaitForResize(moveType);
		if (fWindowRectHandler.setOuterBounds( aBounds )) {
			handleMoveOrResize(moveType == PositionEventType.MOVED, false);
		}
	}

	/**
	 * Builds the native window without showing it. Modal sets modality and then continues into the
	 * normal case. Docked only prints a message. Once a window exists, addNotify creates its
	 * native peer and validate lays it out.
	 */
	private void doCreateFigureHidden()
	{
		Window topLevelAncestor;
		assert ( fFigureClient != null) : "Must call createFigureHidden after createFigurePeer";
		topLevelAncestor = fFigureClient.getWindow();
		if(topLevelAncestor==null){
			switch ( getWindowStyle() ) {                            
			case WINDOWSTYLE_MODAL:  {
				fFigureClient.setModal( true );
			} // fall through
			case WINDOWSTYLE_NORMAL:   {  
				fFigureClient.showClientHidden();
				break;
			}

			case WINDOWSTYLE_DOCKED:
				System.out.println("Creating an invisible figure frame is currently not supported for docked figures");
				break;
			} 
			//Try and get it again.
			topLevelAncestor = fFigureClient.getWindow();
			assert (topLevelAncestor!=null);
		}
		//Must call addNotify, the window may not be visible yet.
		topLevelAncestor.addNotify();
		topLevelAncestor.validate();
	}


	boolean doPreCreateFigureHidden(){
		DebugUtilities.logMessage( 32 , "FigurePeer.doPreCreateFigureHidden" , this ) ;
		boolean success = true;
		return success;
	}

	/**
	 * Used for creating the figure window without showing it.
	 */
	private void createFigureHidden() {
		if(doPreCreateFigureHidden()){
			HGUtils.invokeLater( new HGPeerRunnable( this, sCreateFigureHidden, 9 ) { public void run() { FigurePeer.this.doCreateFigureHidden(); } } );
		}
	}

	/**
	 * Shows figure regardless of current state.
	 */
	private void show() {
		DebugUtilities.logMessage( 32 , "FigurePeer.show()" , this ) ;
		assert ( SwingUtilities.isEventDispatchThread() ) :"Must call this method from event dispatch thread";

		// Set the resizable state for the first time on new figure
		doSetWindowResizable( fPendingResizeState );

		switch ( getWindowStyle() ) {
		case WINDOWSTYLE_MODAL:   { fFigureClient.setModal( true ); }
		case WINDOWSTYLE_NORMAL:   { 
			fFigureClient.showClient(false);
			requestFocus();
			break;
		}
		case WINDOWSTYLE_DOCKED_HIDDEN:
		{
			//convert to docked if it is hidden
			doSetWindowStyle( WINDOWSTYLE_DOCKED );
		}
		case WINDOWSTYLE_DOCKED: {
			DebugUtilities.logMessage( 1024 , "Docked: Show Client" , this ) ;
			fFigureClient.showClient(true);
			fFigureClient.getFrameProxy().setResizable(true);
			fDockPending = false;
			break;
		}
		default:
			DebugUtilities.logMessage( 16 , "5 Unrecognized window style: " + getWindowStyle() , this ) ;
		break;
		}
		forcePaintEvent();
	}

	/**
	 * Paints only when getNativeWindowHandle returns -1 and the client exists; it passes a null
	 * Graphics, so the axis component's paint must accept null.
	 */
	private void forcePaintEvent() {
		runOnEDT(new Runnable(){
			public void run() {
				if (getNativeWindowHandle() == -1L && fFigureClient != null) {
					Component comp = getAxisComponent();
					if (comp != null) {
						comp.paint(null);
					}
				}
			}
		});
	}

	/**
	 * Set the figures visible state, call from MATLAB thread.
	 * @param vis boolean visible 
	 * @param raise if true, a normal figure's frame is brought to front.
	 */
	private void setFigureVisible( final boolean vis, final boolean raise ) {
		if ( doPreSetFigureVisible( vis ) ) 
		{
			DebugUtilities.logMessage( 16384 , "FigurePeer.setFigureVisible vis: " + vis + " raise " + raise , this ) ;
			setActivatedEventReceived(false);
			fFigureVisible = vis;
			HGUtils.invokeLater( new HGPeerRunnable( this, sSetFigureVisible, vis?9:10) { public void run() { FigurePeer.this.doSetFigureVisible( vis, raise ); } } );
		}
	}

	private void setFigureVisible( final boolean vis )
	{
		setFigureVisible( vis, false );
	}

	/**
	 * Same as showFigure but with raise set, which brings a normal (undocked, non-modal) frame to
	 * the front.
	 */
	void toFront()
	{
		DebugUtilities.logMessage( 32 , "FigurePeer.toFront" , this ) ;
		setFigureVisible( true, true );
	}
	void showFigure()
	{
		DebugUtilities.logMessage( 32 , "FigurePeer.showFigure" , this ) ;
		setFigureVisible( true );
	}
	/**
	 * Polled from the caller's thread. Showing needs activation since the last show, no pending
	 * expose and an activated event. Timing starts only on a call with checkActivation true. After
	 * 250 ms (2500 on Unix), the wait for activation is abandoned. For example, a start at t=1000
	 * on Windows makes a call at t=1300 force the flags and return true.
	 */
	public boolean isWindowShowing(boolean checkActivation)
	{
		boolean showing = (isWindowActiveSinceLastShow() && !isWindowExposePending()) && fFigWindowActiveState.isActivatedEventReceived();
		long currentTime = System.currentTimeMillis();
		// Wait longer on Unix.
		int showLoopTime = 250;
		if (PlatformInfo.isUnix()) {
			showLoopTime = 2500;
		}
		// Lock onto the first time returning false
		if ( fLastFalseReturnTime == 0 && checkActivation )
		{
			fLastFalseReturnTime = currentTime;
		}

		// Even when activation is complete, a pending size or location keeps the answer false
		// until the rect handler settles or the timeout releases it on the EDT.
		if ( showing && fWindowRectHandler.isSizeLocationPending() ) {
			fWindowRectHandler.recheckPendingLocationOrSizeOnEDT();
			// After the timeout stop waiting for the pending size or location
			if ( fLastFalseReturnTime > 0 && ( ( currentTime - showLoopTime ) > fLastFalseReturnTime ) ) {
				runOnEDT(new Runnable(){ public void run() {
					if(fWindowRectHandler.isSizeLocationPending()){ 
						fWindowRectHandler.updateInsets();
						DebugUtilities.logMessage( 16384 , "Stop waiting for the right size or position" , this ) ;
						fWindowRectHandler.releaseSizeLocationPending();
					}
				} } ); 
				// Restarts the timer so the release job is posted at most once per timeout period.
				fLastFalseReturnTime = currentTime; // Prevent repeated posting
			}
			showing = false; 
		} else {

			// Block on window showing
			if ( !showing ) {
				if ( fLastFalseReturnTime > 0 && ( currentTime - showLoopTime ) > fLastFalseReturnTime) {
					DebugUtilities.logMessage( 16384 , "Stop waiting for windowActivated event" , this ) ;
					setActivatedEventReceived(true);
					fFigWindowActiveState.setWindowActiveSinceLastShow( true );
					setWindowExposePending( false );
					showing=true;
					fLastFalseReturnTime=0;
				}
			} else { fLastFalseReturnTime=0; }
		}
		return showing;
	}

	boolean isBeingDestroyed()
	{
		DebugUtilities.logMessage( 32 , "isBeingDestroyed" , this ) ;
		return fFigureIsBeingDestroyed;
	}

	boolean isShowing()
	{
		boolean result = (fFigureClient != null) && fFigureClient.isShowing();
		DebugUtilities.logMessage( 32 , "isShowing " + result , this ) ;
		return result;
	}

	boolean isHidden()
	{
		boolean result = (fFigureClient != null) && fFigureClient.isHidden();
		DebugUtilities.logMessage( 32 , "isHidden " + result , this ) ;
		return result;
	}

	/**
	 * Modal clears modality and then continues into the hide; docked-hidden leaves the window
	 * alone. Every path clears the active-since-last-show flag, so the next show waits for a new
	 * activation.
	 */
	private void hide()
	{
		DebugUtilities.logMessage( 32 , "FigurePeer.hide" , this ) ;
		assert ( SwingUtilities.isEventDispatchThread() ) :"Must call this method from event dispatch thread";

		switch ( getWindowStyle() ) {
		case WINDOWSTYLE_MODAL: { fFigureClient.setModal( false ); }
		case WINDOWSTYLE_NORMAL:
		case WINDOWSTYLE_DOCKED: {
			DebugUtilities.logMessage( 1024 , "Hide client" , this ) ;
			fFigureClient.hideClient();
			break;
		}
		case WINDOWSTYLE_DOCKED_HIDDEN: break;   // do nothing
		default:
			DebugUtilities.logMessage( 16 , "6 Unrecognized window style: " + getWindowStyle() , this ) ;
		break;
		}
		setWindowActiveSinceLastShow( false );
	}

	void hideFigure() {
		DebugUtilities.logMessage( 32 , "hideFigure " , this ) ;
		setFigureVisible( false );
	}

	/**
	 * Drops the links to client, containers, listeners and rect handler; after this, getWindowRect
	 * returns an empty rectangle but most other methods would dereference null.
	 */
	private void nullOutReferences() {
		// Release references to get rid of circular references

		fFigureClient = null;
		fComponentContainer = null;
		fFigureToolBars = null;
		fFigurePeerListeners = null;
		figureMouseWheelListeners = null;
		fJavaComponents = null;
		fJavaComponentListeners = null;
		fWindowRectHandler=null;

	}

	void cleanup() {
		cleanupAllJavaComponents();
	}

	/**
	 * Returns early unless both the component container and the client exist; it empties both
	 * containers and then releases slots 0 to 3.
	 */
	void cleanupAllJavaComponents() {
		if ((fComponentContainer == null) || (fFigureClient == null)) {
			return;
		}

		fComponentContainer.getContainer().removeAll();
		if (fFigureClient != null)
			fFigureClient.getContentPane().removeAll(); 
		for( int i=0; i<=3; i++)
		{
			cleanupJavaComponent(fJavaComponents[i]);
		}
	}

	/**
	 * Clean up jcomponent before taking it out.
	 * @param componentObject
	 */
	void cleanupJavaComponent(Component componentObject) {
		int rindex = FigureJavaComponentListener.getComponentIndex( componentObject, fJavaComponents );
		// No Assertion, may be NULL
		if ( rindex >= 0)
		{
			assert (componentObject instanceof JComponent); 
			((JComponent) componentObject).removeAncestorListener( fJavaComponentListeners [ rindex ] );
			fJavaComponentListeners[rindex].setTarget( null );
			fJavaComponents[ rindex ] = null;
		}
	}

	/**
	 * The pre step marks the peer as being destroyed at once; the EDT teardown is queued with
	 * priority 1.
	 */
	void disposeFigure() { // Destroy the figure
		if (doPreDisposeFigure()) {
			HGUtils.invokeLater( new HGPeerRunnable( this, sDisposeFigure, 1 ) { public void run() { FigurePeer.this.doDisposeFigure(); } } );
		}
	}

	/**
	 * Docked figures are shifted by the container location: a window rect (0,0,400,300) with the
	 * container at (15,60) yields (15,60,400,300). Docked-hidden figures are not shifted.
	 */
	Rectangle getDrawableRect() { // Used to figure out where FigureChilds go.
		DebugUtilities.logMessage( 160 , "FigurePeer.getDrawableRect" , this ) ;
		Rectangle result = getWindowRect();
		if (getWindowStyle() == WINDOWSTYLE_DOCKED) {
			Point pt = fFigureClient.getContainerLocation();

			if ( pt != null ) {
				result.translate( pt.x, pt.y );
			}
		}
		assert( result != null );
		return result;
	}

	/**
	 * Falls back to a zero rectangle when the rect handler has been released by dispose or has no
	 * bounds yet.
	 */
	Rectangle getWindowRect()
	{
		Rectangle result = new Rectangle( 0, 0, 0, 0 );
		if(fWindowRectHandler != null ){
			Rectangle winRec = fWindowRectHandler.getBounds();
			if ( winRec != null ) result = winRec;
		}
		return result;
	}

	Rectangle getWindowOuterRect()
	{
		Rectangle result = fWindowRectHandler.getOuterBounds();
		assert( result != null );
		return result;
	}

	/**
	 * Uses the docked container size only when plainly docked with no dock pending, and otherwise
	 * the screen size; the origin is always (0,0), so a 1920x1080 screen gives (0,0,1920,1080).
	 */
	Rectangle getContainerRect()
	{
		DebugUtilities.logMessage( 160 , "FigurePeer.getContainerRect" , this ) ;
		Dimension rec = null;
		if ( !fDockPending )
		{
			if ( getWindowStyle() == WINDOWSTYLE_DOCKED )
			{
				if ( fFigureClient != null )
				{
					rec = fFigureClient.getContainerSize();
				}
			}
		}
		if ( rec==null )
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			rec = toolkit.getScreenSize();
		}
		return new Rectangle( 0, 0, rec.width, rec.height );
	}

	/**
	 * Fires a synthetic press with zeroed fields straight to mouse listeners; it skips the
	 * fListenersEnabled check and the coordinate translation.
	 */
	void notifyMousePress() {
		fireFigurePeerMouseEvent(new FigurePeerMouseEvent(fComponentContainer.getComponent(), 0, FigurePeerMouseEvent.MOUSE_PRESSED, 0l, 0, 0, 0, 0, false)); 
	}

	/**
	 * Adds each ancestor's location until the parent is the component container. For example,
	 * point (3,4) in a button at (10,20) inside a panel at (100,50) becomes (113,74). The
	 * component must lie inside that container.
	 */
	private void translateComponentPointToFigurePoint(Component component, Point childPoint)
	{
		while(	component != null)
		{
			Point location = component.getLocation();
			childPoint.translate(location.x,location.y);
			Component parent = component.getParent();
			if(parent.equals(fComponentContainer.getContainer()))
				return;
			component = parent;
		}
	}

	/**
	 *
	 * Send the ui control modifier to any mouse listeners.
	 */
	public void handleUIControlMouseEvent(MouseEvent e, boolean fireButtonDownFcn) {
		Point childPoint = e.getPoint();
		Component component = e.getComponent();
		translateComponentPointToFigurePoint(component, childPoint);

		// Fire an event for any UI components listening on this
		if(component!=null){
			handleMouseEvent(e, childPoint, fireButtonDownFcn);
		} else {
			assert false: "Could not locate parent for figure child during mouse event dispatch.";
		}
	}

	public void handleUIControlMouseWheelEvent(MouseWheelEvent e) {
		Point childPoint = e.getPoint();
		translateComponentPointToFigurePoint(e.getComponent(), childPoint);
		handleMouseWheelEvent(e, childPoint);
	}

	/**
	 * Set by setNativeChildWindowHandle and only read back through its getter in this class.
	 */
	private long fChildWindowHandle;
	public long getNativeChildWindowHandle() {
		return fChildWindowHandle;
	}
	void setNativeChildWindowHandle(long nativeChildWindowHandle) {
		fChildWindowHandle = nativeChildWindowHandle;
	}

	/**
	 * Windows only. An HG1 figure without a native window gets one created hidden and the call
	 * returns null, so the caller has to retry. Otherwise a canvas is created and its insertion
	 * queued.
	 */
	public ActiveXCanvas getActiveXCanvas() {
		assert(!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
		ActiveXCanvas result = null;
		if (PlatformInfo.isWindows()) {
			// Without a native window yet, create the figure hidden and return no canvas
			if (!fUseHG2 && getNativeWindowHandle() == 0) {
				createFigureHidden();
			} else {
				result = HeavyweightLightweightContainerFactory.getActiveXContainer( this );
				addActiveXControl(result);
			}
		} else {
			assert(false); // Cant create a canvas on non-windows platforms yet
		}
		return result;
	}

	/**
	 * Inserts the canvas at index 0 of the component container on the EDT; for HG2, a canvas that
	 * still has no native handle triggers hidden window creation in the same job.
	 */
	private void addActiveXControl( final ActiveXCanvas canvas ) {
		assert(!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
		if (PlatformInfo.isWindows()) {
			HGUtils.invokeLater(new HGPeerRunnable(this, sAddComponent, 4){
				public void run() {
					fComponentContainer.getContainer().add(canvas, null, 0);
					if(canvas.getNativeWindowHandle() == 0 &&fUseHG2)
						doCreateFigureHidden();
				}
			});
		}
	}

	public void removeActiveXControl( final ActiveXCanvas canvas ) {
		assert(!SwingUtilities.isEventDispatchThread()) : "Must call this method from the MATLAB thread";
		if (PlatformInfo.isWindows()) {
			runOnEDT(new Runnable(){
				public void run() {
					fComponentContainer.getContainer().remove(canvas);
				}});
		} 
	}

	/**
	 * After an expose, asks each ActiveXCanvas among the container's direct children to repaint
	 * its own children.
	 */
	private void refreshActiveXCanvases() {
		if (fComponentContainer != null) {
			int cCount = fComponentContainer.getContainer().getComponentCount();
			for (int ii = 0; ii < cCount; ii++) {
				Component comp = fComponentContainer.getContainer().getComponent(ii);
				if (comp instanceof ActiveXCanvas) {
					ActiveXCanvas canvas = (ActiveXCanvas) comp;
					canvas.paintChildren();
				}
			}
		}
	}

	/**
	 * The pending edit is committed immediately on the calling thread, while clearing the menu
	 * selection is posted to the EDT, so the commit happens first.
	 */
	static void closeOpenMenus() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		FigureEditableComponentManager.commitCurrentEditableComponent();
	}

	/**
	 * true asks FigureRenderLocker to block the AWT thread and false to unblock it; with no axis
	 * component it returns true without touching the locker.
	 */
	boolean setRenderInProgress(boolean newState) {
		boolean waiting = true;
		if ( getAxisComponent() == null) { DebugUtilities.logMessage( 4096 , "null axis component", this ); }
		else if (newState) {
			DebugUtilities.logMessage( 4096 , "calling block awt", this );
			waiting = FigureRenderLocker.blockAwtThread();
		} else {
			DebugUtilities.logMessage( 4096 , "calling unblock awt", this );
			waiting = FigureRenderLocker.unblockAwtThread();
		}
		DebugUtilities.logMessage( 4096 , "waiting ? " + waiting, this );
		return waiting;
	}

	/**
	 * Returns 0 before the client exists or after dispose, which getActiveXCanvas treats as having
	 * no native window yet.
	 */
	public long getNativeWindowHandle() {
		DebugUtilities.logMessage( 32 , "FigurePeer.getNativeWindowHandle" , this ) ;
		if (getAxisComponent() != null) {
			return fFigureClient.getNativeWindowHandle();
		} else {
			return 0;
		}
	}

	/**
	 * HG1 only; the visual value passes straight to the HG1 client on the EDT.
	 */
	private void doSetVisual( final int visualInfo) {
		DebugUtilities.logMessage( 32 , "FigurePeer.doSetVisual " + visualInfo , this ) ;
		assert !fUseHG2;
		assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";
		fHG1Client.setClientVisual(visualInfo);
	}

	/**
	 * Set the figures visual info, call from MATLAB thread.
	 * @param visualInfo the visual to set.
	 */
	void setVisual( final int visualInfo ) 
	{
		DebugUtilities.logMessage( 32 , "FigurePeer.setVisual " + visualInfo , this ) ;
		assert( !SwingUtilities.isEventDispatchThread() ) : "Must call this method from the MATLAB thread";
		HGUtils.invokeLater( new HGPeerRunnable( this, sSetVisual, 7) { public void run() { FigurePeer.this.doSetVisual( visualInfo ); } } );
	}

	Graphics getUIJGraphics()
	{
		DebugUtilities.logMessage( 32 , "FigurePeer.getUIJGraphics" , this ) ;
		if ( getAxisComponent() != null )
		{
			return fFigureClient.getUIJGraphics();
		}
		else
		{
			return null;
		}
	}

	Graphics getGraphics(){
		DebugUtilities.logMessage( 32 , "FigurePeer.getGraphics" , this ) ;
		return fFigureClient.getGraphics();	
	}

	// This will map a figure to have the lightWeightContainer on all platforms
	// The default behavior is to have a heavyWeightContainer on Windows and Linux
	// and a lightWeightContainer on the Mac.
	public static boolean ulwc( boolean use ) {
		boolean oldSetting = LightWeightManager.isUseLightWeightContainer();
		LightWeightManager.setUseLightWeightContainer( use );
		return oldSetting;
	}

	public boolean useLightWeightContainer() {
		return fUseLightWeightContainer;
	}

	/**
	 * Empty add and remove hooks; the figure does nothing around child add or remove operations.
	 */
	public void doAddPreOperation(){
	}
	public void doAddPostOperation(){
	}
	public void doRemovePreOperation(){
	}
	public void doRemovePostOperation(){
	}

	public Component getAxisComponent() {
		return (fFigureClient != null) ? fFigureClient.getAxisComponent() : null;
	}

	public Container getFigurePanelContainer() {
		return fFigureClient.getFigurePanelContainer();
	}

	/**
	 * HG1 only; the new backing store is handed to the HG1 client and the panel container is
	 * repainted so it is shown.
	 */
	void setBackingStore(Image theBackingStoreImage) {
		assert !fUseHG2;
		fHG1Client.setBackingStore(theBackingStoreImage);
		fFigureClient.getFigurePanelContainer().repaint(); // Repaint the container
	}

	// Tells the client that offscreen rendering is on/off
	void setOffscreenRendering(boolean val) {
		fOffscreenRendering = val;
		fFigureClient.setOffscreenRendering(val);
	}

	boolean getOffscreenRendering()
	{
		return fOffscreenRendering;
	}

	private boolean doPreDisposeFigure() {
		DebugUtilities.logMessage( 32 , "FigurePeer.disposeFigure " , this ) ;
		assert( !SwingUtilities.isEventDispatchThread() ) : "Must call this method from the MATLAB thread";

		fFigureIsBeingDestroyed=true;

		return true;
	}

	/**
	 * Teardown order: hide if still showing, disable listeners, unset the style, release the Java
	 * component slots, approve and dispose the client, then null the references. Later calls find
	 * fFigureClient null.
	 */
	private void doDisposeFigure() {
		DebugUtilities.logMessage( 64 , "Start disposeFigure run" , this ) ;
		if ( isShowing() ) {
			DebugUtilities.logMessage( 32 , "doDisposeFigure Expected hideFigure to be called before disposeFigure." , this ) ;
			doSetFigureVisible( false );
		}

		if ( fListenersEnabled ) {
			DebugUtilities.logMessage( 32 , "doDisposeFigure Expected disableListeners to be called before disposeFigure." , this ) ;
			disableListeners();
		}

		fCurrentWindowStyle = WINDOWSTYLE_UNSET;

		cleanup();


		fFigureClient.approveClientClose();
		fFigureClient.disposeClient();

		nullOutReferences();

		DebugUtilities.logMessage( 64 , "Done disposeFigure run" , this ) ;
	}

	/**
	 * When showing, the active-since-last-show flag is seeded from current activation, so a window
	 * that is already active does not wait for another activation event.
	 */
	boolean doPreSetFigureVisible( final boolean vis ) {
		String eventName = "showFigure(pre)";
		if ( !vis )
		{
			eventName = "hideFigure(pre)";
		} 
		if ( vis )
		{
			setWindowActiveSinceLastShow( isWindowActive() );
		}

		DebugUtilities.logMessage( 32 , "FigurePeer." + eventName , this ) ;
		assert( !SwingUtilities.isEventDispatchThread() ) : "Must call this method from the MATLAB thread";

		return true;
	}            

	void doSetFigureVisible( final boolean vis )
	{
		doSetFigureVisible( vis, false );
	}

	/**
	 * Showing enables listeners first so style handling sees them. A visible window is only marked
	 * activated if selected, or brought forward. Otherwise show runs. raise affects only normal
	 * style. Hiding disables listeners, hides, then approves a pending close.
	 */
	void doSetFigureVisible( final boolean vis, final boolean raise ) {
		String eventName = "showFigure";
		if ( !vis )
		{
			eventName = "hideFigure";
		}  
		DebugUtilities.logMessage( 64 , "Start " + eventName + " run " , this ) ;

		if ( vis )
		{
			enableListeners(); // Enable listeners here so they are set for window style
			DebugUtilities.logMessage( 16384 , "FigurePeer.doSetFigureVisible to true" , this ) ;
			// If already showing bypass show
			if ( isShowing() && !isHidden() )
			{
				// A selected window receives no new activation event, so the activated flag is set
				// here to end isWindowShowing's wait.
				if ( fFigureClient.isSelected() ) {
					setActivatedEventReceived(true);
				} else {
					fFigureClient.toFront();
				}
			}
			else 
			{
				show();
			}
			if ( getWindowStyle() == WINDOWSTYLE_NORMAL && raise && isShowing() ) {
				fFigureClient.getFrameProxy().toFront();
			}
		}
		else
		{
			disableListeners();
			hide();
			fFigureClient.approveClientClose();
		}
		DebugUtilities.logMessage( 64 , "Done " + eventName + " run" , this ) ;
	}

	boolean doPreSetWindowStyle( final int style) {
		DebugUtilities.logMessage( 32 , "FigurePeer.setWindowStyle" , this ) ;
		// The assert allows an EDT call only when the style is unchanged; otherwise the request
		// must come from the non-EDT side.
		assert ( getWindowStyle() == style || !SwingUtilities.isEventDispatchThread() ) : "Must call this method from the MATLAB thread";
		return true;
	}            

	/*
	 * doSetWindowStyle - Docked/undocked/modal
	 */
	void doSetWindowStyle( int style ) {
		assert ( SwingUtilities.isEventDispatchThread() ) : "Must call this method from event dispatch thread";
		if (getWindowStyle() == style) {
			return;//noop
		}
		if ( style == WINDOWSTYLE_DOCKED) {
			fDockPending = true;
			fWindowRectHandler.releaseSizeLocationPending();
			fWaitForResize.startWaitingForWindowStyle();
		} else {
			fDockPending = false;
			if(fCurrentWindowStyle == WINDOWSTYLE_DOCKED) {
				fWaitForResize.startWaitingForWindowStyle();
			}
		}
		fCurrentWindowStyle = style;                            

		fFigureClient.setClientWindowStyle(style == WINDOWSTYLE_DOCKED, style == WINDOWSTYLE_MODAL);
	}            

	/**
	 * Rejects any change while docked or docked-hidden (the first check only adds a log for the
	 * off case). It then stores the state and queues the change only while listeners are enabled;
	 * before the first show, show applies the stored value.
	 */
	boolean doPreSetWindowResizable(boolean resizable) {
		//XXX Dont resize in docked state!
		if (!resizable && getWindowStyle() == WINDOWSTYLE_DOCKED){
			DebugUtilities.logMessage( 16, "Cannot set resizable 'off' for docked windows.",this);
			return false;
		}
		if (getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN || getWindowStyle() == WINDOWSTYLE_DOCKED) {
			return false;
		}
		DebugUtilities.logMessage( 32 , "FigurePeer.doPreSetWindowResizable" , this ) ;
		assert ( !SwingUtilities.isEventDispatchThread() ) :"Must call this method from the MATLAB thread";
		fPendingResizeState = resizable;
		return fListenersEnabled;
	}

	/*
	 * Applies the resizable state; also invoked from show()
	 */
	private void doSetWindowResizable( boolean resizable ) {
		//XXX Dont resize in docked state!
		if (!resizable && getWindowStyle() == WINDOWSTYLE_DOCKED){
			DebugUtilities.logMessage( 16, "Cannot set resizable 'off' for docked windows.",this);
			return;
		}
		fPendingResizeState = resizable;
		if (getWindowStyle() == WINDOWSTYLE_DOCKED_HIDDEN || getWindowStyle() == WINDOWSTYLE_DOCKED) {
			return;
		}
		fFigureClient.getFrameProxy().setResizable( fPendingResizeState );
		fWindowRectHandler.setResizable( fPendingResizeState );
	}


	/**
	 * The rectangle argument is not used; the whole figure is repainted via paintCallback(null)
	 * plus ActiveX canvases when showing and activated since the last show, and otherwise the
	 * expose is deferred.
	 */
	private void doCauseExpose( Rectangle rec ) {
		String eventName = "doCauseExpose()";
		DebugUtilities.logMessage( 32 , "FigurePeer." + eventName , this ) ;
		if (isShowing() && isWindowActiveSinceLastShow())
		{
			fFigureClient.paintCallback( null );

			refreshActiveXCanvases();

		} else {
			setWindowExposePending( true );
		}
	}

	/**
	 * Carries the requested bounds to the EDT under the sCauseExpose id with priority 11.
	 */
	private class CauseExposeRunnable extends HGPeerRunnable
	{
		Rectangle fBounds = null;
		public CauseExposeRunnable(HGPeerQueueUser user, Rectangle i_rec)
		{
			super( user, sCauseExpose, 11, false);
			fBounds = i_rec;
		}
		@Override
		public void run() {
			FigurePeer.this.doCauseExpose( fBounds );
		}
	};

	void causeExpose(Rectangle rec) {
		String eventName = "causeExpose()";
		DebugUtilities.logMessage( 32 , "FigurePeer." + eventName , this ) ;
		HGUtils.invokeLater( new CauseExposeRunnable( this, rec ) );
	}

	/**
	 * Uses fTitle as the accessible name, falling back to "Figure" when the title is null or
	 * empty; title "Plot" gives "Plot".
	 */
	void setAccessibleFigureName(Component targetComponent) {
		if (targetComponent == null) { return; }
		final String sPostfix = "Figure";
		String name = sPostfix;
		if (null != fTitle && 0 < fTitle.length()) {
			name = fTitle;
		}

		targetComponent.getAccessibleContext().setAccessibleName(name);
	}

	/**
	 * Builds "<title> Toolbar", or "Figure Toolbar" for an empty title, and uses it for both name
	 * and description; the menubar version below follows the same rule.
	 */
	void setAccessibleToolbarName(JToolBar toolbar) {
		if (toolbar == null) {
			return;
		}
		final String sPostfix = "Toolbar";
		String name = "Figure " + sPostfix;
		if (null != fTitle && 0 < fTitle.length()) {
			name = fTitle + " " + sPostfix;
		}
		toolbar.getAccessibleContext().setAccessibleName(name);
		toolbar.getAccessibleContext().setAccessibleDescription(name);
	}

	void setAccessibleMenubarName(MJMenuBar menubar) {
		if (menubar == null) {
			return;
		}
		final String sPostfix = "Menubar";
		String name = "Figure " + sPostfix;
		if (null != fTitle && 0 < fTitle.length()) {
			name = fTitle + " " + sPostfix;
		}
		menubar.getAccessibleContext().setAccessibleName(name);
		menubar.getAccessibleContext().setAccessibleDescription(name);
	}


	public static void runOnEDT( Runnable doRun )
	{   
		runOnEDT( doRun, false );
	}
	/**
	 * Runs the job inline on the EDT, and also inline on the current thread when javaCritical is
	 * true; otherwise it posts the job to the EDT.
	 */
	static void runOnEDT( Runnable doRun, boolean javaCritical )
	{   // Runs immediately on the EDT or when critical, otherwise posts to the EDT
		if ( SwingUtilities.isEventDispatchThread() || javaCritical )
		{
			doRun.run();
		}
		else
		{
			SwingUtilities.invokeLater( doRun );
		}
	}


	/**
	 * Delegates to the inner handler, which handles figure notifications itself and passes
	 * anything it does not consume to FigureNotificationHandlerImpl.
	 */
	public void handleNotification(FigureNotification notification) {
		fNotificationHandler.handleNotification( notification );
	}

	public FigureNotificationHandler getNotificationSuccessor() {
		return fNotificationHandler.getNotificationSuccessor();
	}
	public void setNotificationSuccessor(FigureNotificationHandler successor) {
		fNotificationHandler.setNotificationSuccessor( successor );
	}

	/**
	 * Unknown modes are ignored; the method always returns the mode now in effect, so passing 5
	 * returns the previous mode.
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

	public boolean isMaximized() {
		return fFigureClient.isMaximized();
	}

	public boolean isMinimized() {
		return fFigureClient.isMinimized();
	}

	public void setMaximized(final boolean max) {
		HGUtils.invokeLater( new HGPeerRunnable( this, sSetMaximized, 7 ) { public void run() { FigurePeer.this.doSetMaximized( max ); } } );
	}

	/**
	 * Maximize and restore requests are applied only while the figure's last resizable state is
	 * true.
	 */
	void doSetMaximized(boolean max) {
		assert ( SwingUtilities.isEventDispatchThread() ) : "Must call this method from event dispatch thread";
		if ( fPendingResizeState ) {
			fFigureClient.setMaximized( max );
		}
	}

	public void setMinimized(final boolean min) {
		HGUtils.invokeLater( new HGPeerRunnable( this, sSetMinimized, 7 ) { public void run() { FigurePeer.this.doSetMinimized( min ); } } );
	}

	void doSetMinimized(boolean min) {
		assert ( SwingUtilities.isEventDispatchThread() ) : "Must call this method from event dispatch thread";
		fFigureClient.setMinimized( min );
	}

	void clearWaitForResize(boolean isForce, boolean waitingForWindowStyle) {
		assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
		fWaitForResize.clearWaitForResize( isForce, waitingForWindowStyle );
	}

	void setWaitForResize(boolean isTesting) {
		fWaitForResize.setWaitForResize( isTesting );
	}

	boolean getWaitForResize() {
		return fWaitForResize.getWaitForResize();
	}

	boolean getWaitForWindowStyle() {
		return fWaitForResize.getWaitForWindowStyle();
	}

	private interface ReadyChecker { boolean isReady(); }

	// Polls until the checker is ready, failing after 10 seconds
	private void checkReady(String errMsg, ReadyChecker fnObj) throws Exception {
		long startTime = System.currentTimeMillis();
		while( !fnObj.isReady() ) {
			if ( System.currentTimeMillis() - startTime > 10000 ) {
				throw new Exception(errMsg);
			}
			FactoryUtils.processPendingEvents();
		}
	}

	private class FigurePeerNotificationHandler extends FigureNotificationHandlerImpl {
		@Override
		public void handleNotification(final FigureNotification notification) {
			if (notification instanceof FigureMoveResizeNotification) {
				FigureMoveResizeNotification tempNotification = (FigureMoveResizeNotification) notification;
                                // move or resize 
                                handleMoveOrResize(tempNotification.isMove(), true);
			} else if (notification instanceof UIControlMouseNotification) {
				UIControlMouseNotification tempNotification = (UIControlMouseNotification) notification;
				handleUIControlMouseEvent( tempNotification.getMouseEvent(), tempNotification.getFireButtonDownFcn() );
			} else if (notification instanceof UIControlMouseWheelNotification) {
				handleUIControlMouseWheelEvent( ((UIControlMouseWheelNotification) notification).getMouseWheelEvent() );
			} else if (notification instanceof FigureJavaEventNotification) {
				handleJavaEventNotification((FigureJavaEventNotification) notification);
				return;
			} else if (notification instanceof FigurePaintNotification) {
				Component component = ((FigurePaintNotification) notification).getComponent();
				Graphics graphics = ((FigurePaintNotification) notification).getGraphics();
				fireFigurePeerPaintEvent( new FigurePeerPaintEvent(component, PaintEvent.PAINT, (graphics == null) ? null : graphics.getClipBounds()) );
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
				// update the figure rectangle offset
				fWindowRectHandler.setToolbarContainerHeight( ((FigureToolBarNotification) notification).getHeight() );
                                // While the figure is not visible, report the new bounds
                                if (fFigureVisible == false) {
                                    handleMoveOrResize(false,false);
                                }
				return;
			} else if (notification instanceof FigureComponentContainerNotification) {
				// This is the only place fComponentContainer is assigned.
				fComponentContainer = ((FigureComponentContainerNotification) notification).getComponentContainer();
			} else if (notification instanceof RestoreFocusNotification) {
				requestFocus();
			} else if (notification instanceof AcceleratorEventNotification) {
				fireAcceleratorEvent(((AcceleratorEventNotification) notification).getKeyEvent());
			}
			super.handleNotification(notification);
		}

		/**
		 * Type 1 caches the menubar height and, while the figure is hidden, reports the new
		 * bounds; other types go to the base handler.
		 */
		private void handleMenuBarNotification(FigureMenuBarNotification notification) {
			switch ( notification.getType() ) {
			case 1:
			{
				fWindowRectHandler.setCachedMenuBarHeight( ((FigureMenuBarNotification) notification).getHeight() );
                                // While the figure is not visible, report the new bounds
                                if (fFigureVisible == false) {
                                    handleMoveOrResize(false,false);
                                }
				break;
			}
			default:
				super.handleNotification(notification);
			}
		}

		/**
		 * Keys go to listeners only while enabled. Raw wheel listeners and the wheel callback
		 * always get wheel events, peer wheel listeners only while enabled. Mouse events are
		 * consumed either way. Focus gain refocuses the axis. Window events update the activation
		 * state; unhandled cases fall through to the base handler.
		 */
		private void handleJavaEventNotification(FigureJavaEventNotification notification) {
			AWTEvent event = ((FigureJavaEventNotification) notification).getEvent();
			if (event instanceof KeyEvent) {
				if ( fListenersEnabled )
				{
					switch(event.getID()) {
					case KeyEvent.KEY_TYPED: keyTyped((KeyEvent)event);		return;
					case KeyEvent.KEY_PRESSED: keyPressed((KeyEvent)event);	return;
					case KeyEvent.KEY_RELEASED: keyReleased((KeyEvent)event); return;
					default: assert false; // Unknown event
					}
				}
			} else if (event instanceof MouseWheelEvent) {
				MouseWheelEvent me = (MouseWheelEvent) event;
				fireMouseWheelEvent(me);
				if ( fListenersEnabled )
				{
					handleMouseWheelEvent(me,null);
				}
			} else if (event instanceof MouseEvent) {
				if ( fListenersEnabled )
				{
					handleFigureMouseEvent( (MouseEvent) event );       
				}                               
				return;
			} else if (event instanceof FocusEvent) {
				FocusEvent me = (FocusEvent) event;
				int id = me.getID();
				if (id == FocusEvent.FOCUS_GAINED) { 
					requestFocus();
				}
			} else if (event instanceof ComponentEvent) {
				ComponentEvent we = (ComponentEvent) event;
				FigurePeerWindowEvent fe = new FigurePeerWindowEvent( we.getComponent(), we.getID() );

				switch ( we.getID() ) {                    
				// Records the open, replays any deferred expose, then tells the rect handler the
				// window has opened.
				case WindowEvent.WINDOW_OPENED: {
					DebugUtilities.logMessage( 16928 , "FigurePeerNotificationHandler.windowOpened" , this ) ;
					assert( fListenersEnabled );

					fFigWindowActiveState.figureOpened( fe );
					causeExposeIfActive();  // Handle exposure waiting

					fWindowRectHandler.windowOpened();
					return;
				}
				case WindowEvent.WINDOW_CLOSING: {
					DebugUtilities.logMessage( 16928 , "FigurePeerNotificationHandler.windowClosing" , this ) ;
					fFigWindowActiveState.figureClosing( fe );
					return;
				}
				case WindowEvent.WINDOW_CLOSED: {
					DebugUtilities.logMessage( 16928 , "FigurePeerNotificationHandler.windowClosed" , this ) ;
					fFigWindowActiveState.figureClosed( fe );
					return;
				}
				case WindowEvent.WINDOW_ACTIVATED: {
					if (fListenersEnabled) {
						DebugUtilities.logMessage( 16928 , "FigurePeerNotificationHandler.windowActivated" , this ) ;
						fFigWindowActiveState.figureActivated( fe );
						causeExposeIfActive();
					}
					return;
				}
				case WindowEvent.WINDOW_DEACTIVATED: {
					if (fListenersEnabled) {
						DebugUtilities.logMessage( 16928 , "FigurePeerNotificationHandler.windowDeactivated" , this ) ;
						fFigWindowActiveState.figureDeactivated( fe );
					}
					return;
				}
				case WindowEvent.WINDOW_STATE_CHANGED:
					// Window state changes are ignored
					return;
				default: {}
				} // end of case
			}
			super.handleNotification(notification);
		}

		/**
		 * Desktop event types 4 to 7 map to docking, docked, undocking and undocked; any other
		 * type trips the assert and goes to the base handler.
		 */
		private void handleDTClientEventNotification(FigureDTClientEventNotification fe) {
			DTClientEvent event = fe.getEvent();
			switch (event.getType()) {
			case 6:  clientUndocking(event);   break;
			case 7:  clientUndocked(event);break;
			case 4:  clientDocking(event);   break;
			case 5:  clientDocked(event);    break;
			default: { assert false; super.handleNotification( fe ); } // Unhandled docked event
			}
		}

		/**
		 * Type 1 marks the window active since the last show and type 2 clears a pending expose;
		 * other types go to the base handler.
		 */
		private void handleWindowNotification(FigureWindowNotification fe) {
			switch ( fe.getType() ) {
			case 1:
			{
				FigurePeer.this.setWindowActiveSinceLastShow( true );
				break;
			}
			case 2:
				FigurePeer.this.setWindowExposePending( false );
				break;
			default:
			{
				assert false;
				super.handleNotification(fe); // Handle unknown events
			}
			}
		}

		/**
		 * The style becomes docked here, before the docked event, and fDockPending lets window
		 * rect requests through during the transition.
		 */
		private void clientDocking(DTClientEvent fe) {
			// Preset the pending state to docked
			fDockPending = true;
			fWindowRectHandler.setDockedPending();
			fCurrentWindowStyle = WINDOWSTYLE_DOCKED;
		}

		/**
		 * Ends the pending dock and informs style listeners with WINDOWSTYLE_DOCKED.
		 */
		public void clientDocked(DTClientEvent fe) {
			fDockPending = false;
			fWindowRectHandler.setDocked(true);
			fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(fe.getClient(), WINDOWSTYLE_DOCKED));
		}

		/**
		 * Only a docked figure changes to normal, so clientUndocked reports normal; a modal style
		 * is left unchanged.
		 */
		private void clientUndocking(DTClientEvent fe) {
			if ( getWindowStyle() == WINDOWSTYLE_DOCKED ) {
				fCurrentWindowStyle = WINDOWSTYLE_NORMAL;
			} 
		}

		/**
		 * Reports whatever style is current after undocking, expected to be normal or modal, to
		 * style listeners.
		 */
		private void clientUndocked(DTClientEvent fe) {
			int restoredStyle = getWindowStyle(); 
			assert( restoredStyle == WINDOWSTYLE_NORMAL || restoredStyle == WINDOWSTYLE_MODAL);
			fWindowRectHandler.setDocked(false);
			fireFigurePeerWindowStyleEvent(new FigurePeerWindowStyleEvent(fe.getClient(), restoredStyle));
		}

		/**
		 * Fires an accelerator key event for control key combinations.
		 *
		 * @param e
		 */
		void fireAcceleratorEvent( KeyEvent e) {
			// Requires Ctrl to be held and skips the Ctrl key itself (17 is KeyEvent.VK_CONTROL),
			// so Ctrl+S fires but pressing Ctrl alone does not.
			if ( e != null && e.isControlDown() && e.getKeyCode() != 17 ) {   // Ignore control key presses only
				DebugUtilities.logMessage( 544 , "FigureAcceleratorKeyListener." + "AcceleratorKey" , this ) ;
				fireFigurePeerAcceleratorKeyEvent( e );
			}
		}

		/**
		 * Accelerator listeners are notified before key listeners for the same press.
		 */
		private void keyPressed(KeyEvent e) {
			DebugUtilities.logMessage( 544 , "FigurePeerNotificationHandler.keyPressed" , this ) ;

			fireAcceleratorEvent( e );

			if ( fListenersEnabled ) { fireFigurePeerKeyEvent(e); }
		}

		private void keyReleased(KeyEvent e) {
			DebugUtilities.logMessage( 544 , "FigurePeerNotificationHandler.keyReleased" , this ) ;
			if ( fListenersEnabled ) { fireFigurePeerKeyEvent(e); }
		}

		/**
		 * Char 3 is what Ctrl+C types; on Linux, Ctrl with 'c' or 'C' also counts. It only acts on
		 * a modal figure, firing a style event for normal and turning off client modality without
		 * changing fCurrentWindowStyle.
		 */
		private void keyTyped(final KeyEvent e) {
			DebugUtilities.logMessage( 544 , "FigurePeerNotificationHandler.keyTyped" , this ) ;
			boolean interruptKey = (e.getKeyChar() == 3);
			if ( PlatformInfo.isLinux() || PlatformInfo.isLinux64() ) { 
				interruptKey = interruptKey || ( (e.getKeyChar()=='C'||e.getKeyChar()=='c') &&  ((e.getModifiers()&InputEvent.CTRL_MASK) != 0)); }
			if ( interruptKey && getWindowStyle() == WINDOWSTYLE_MODAL ) {
				DebugUtilities.logMessage( 2048 , "Got Ctrl-C - disabling modal" , this ) ;
				fireFigurePeerWindowStyleEvent( new FigurePeerWindowStyleEvent( e.getComponent(), FigurePeer.WINDOWSTYLE_NORMAL ) );
				fFigureClient.setModal(false);
			}
		}

	}

        // Support simulation of window events during qualification - not for general use.
        public Object simulateWindowEvent(final Object figure, final int button, final boolean mouseDown,
        				  final boolean mouseMotion, final boolean mouseUp,
        				  final boolean mouseScroll, final boolean keyDown, final boolean keyUp, 
        				  final int keyCode, char keyChar, final int x, final int y, final int modmask, 
        				  final boolean isDoubleClick, final int wheelRotation,
        				  final int scrollAmount, final int magicNumber) throws Exception
        {
                // Test helper that builds one synthetic mouse, wheel or key event and queues it to
                // this peer as a NotificationEvent. It first throws unless the final argument
                // equals the expected check value.
                if(magicNumber != 16838) {
                        throw new Exception("Wrong number of inputs passed to simulateWindowEvent. Last input must be the int 040706.");
                }

                // Waits up to 10 seconds for the figure's listeners to be enabled before building
                // anything.
                checkReady(   "Timeout waiting Listeners to be enabled?",
                                new ReadyChecker() { public boolean isReady() { return fListenersEnabled; } } );

                if ( figure == null ) {
                        throw new Exception("Null component passed to simulateWindowEvent.");
                }
                AbstractUicontrolPeer cpeer = null;
                Component comp;
                // The target can be the peer itself (its axis component), a Swing component, or a
                // uicontrol peer whose Swing component must appear within 10 seconds.
                if ( figure instanceof com.mathworks.hg.peer.FigurePeer) {
                        comp = getAxisComponent();
                } else if (figure instanceof javax.swing.JComponent ) { 
                        comp = (javax.swing.JComponent)figure;
                } else if ( figure instanceof AbstractUicontrolPeer ) {
                        final AbstractUicontrolPeer fcpeer = (AbstractUicontrolPeer) figure;
                        fcpeer.getComponentPeer();
                        // If uicontrol didnt get created visible, it is not ready 
                        // and should not have its simulateWindowEvent called.
                        checkReady(   "Timeout waiting for component peer. Was the component created visible?",
                                        new ReadyChecker() { public boolean isReady() { return (fcpeer.getComponentPeer() != null); } } );

                        cpeer = fcpeer;
                        comp = fcpeer.getComponentPeer();
                } else {
                        throw new Exception("Unrecognized component passed to simulateWindowEvent.");
                }

                // Throws when the XOR of the six action flags is false, which includes the case
                // where none of them is set.
                if ( !((mouseDown ^ mouseMotion) ^ (mouseUp ^ mouseScroll) ^ (keyDown ^ keyUp)) ) {
                        throw new Exception("Only one of isDown, isMotion, isUp, isScroll, isKeyDown, and isKeyUp can be true");
                }

                FigureKeyEvent typedEvent = null;
                Point point = new Point(x, y);
                // Modifiers are converted once from the caller's mask by UIJ_Conversion and used
                // for both mouse and key events.
                int jmods = UIJ_Conversion.umods_to_jmods(modmask);
                InputEvent newEvent;

                if ( !keyDown && !keyUp )
                {
                        if (mouseScroll) {
                                newEvent = new FigurePeerScrollWheelEvent(comp, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), jmods, point, ( isDoubleClick ? 2 : 1 ), false, MouseWheelEvent.WHEEL_UNIT_SCROLL, scrollAmount, wheelRotation);
                        } else {
                                // Pack up fields and fake it as a MouseEvent
                                int button_id;
                                // Only buttons 1 to 3 are accepted; they map to BUTTON1..BUTTON3,
                                // and any other value throws.
                                switch (button) {
                                case 1: button_id = MouseEvent.BUTTON1; break;
                                case 2: button_id = MouseEvent.BUTTON2; break;
                                case 3: button_id = MouseEvent.BUTTON3; break;
                                default: {
                                        throw new Exception("Unrecognized mouse button id");
                                }
                                }
                                int click_count = isDoubleClick ? 2 : 1;
                                int evt;
                                if (mouseDown) {
                                        evt = MouseEvent.MOUSE_PRESSED;
                                }
                                else if (mouseMotion) {
                                        evt = MouseEvent.MOUSE_MOVED;
                                }
                                else if (mouseUp) {
                                        evt = MouseEvent.MOUSE_RELEASED;
                                }
                                else {
                                        throw new Error("Unknown mouse event type");
                                }
                                long when = System.currentTimeMillis();
                                newEvent = new FigurePeerMouseEvent(comp, button_id, evt, when, point, jmods, click_count, false);
                        }
                } else
                {
                        // It is a key input
                        int iEvent = 0;
                        if (keyDown) { iEvent = KeyEvent.KEY_PRESSED; }
                        else if (keyUp) { iEvent = KeyEvent.KEY_RELEASED; }

                        int englishKeyCode = UIJ_Conversion.ukey_to_jkey(keyCode);
                        // A zero character is treated as no character.
                        if ( keyChar == 0 ) { keyChar = KeyEvent.CHAR_UNDEFINED; }

                        // With shift held, convert a lowercase char to uppercase
                        if ( (jmods & InputEvent.SHIFT_MASK) != 0 && keyChar != KeyEvent.CHAR_UNDEFINED && keyChar >= 'a' && keyChar <= 'z' ) {
                                // Shift uppercases ASCII letters by subtracting 32, for example
                                // 'q' (113) becomes 'Q' (81).
                                keyChar = (char) (keyChar-32);
                        }
                        // Chars outside the allowed range become undefined
                        if ( keyChar < '\t' || keyChar > '~' ) {
                                keyChar = KeyEvent.CHAR_UNDEFINED;
                        }
                        // A key release carries no modifiers; a key press carries the converted
                        // mask.
                        newEvent = new FigureKeyEvent(comp, iEvent, System.currentTimeMillis(), ( keyUp ? 0 : jmods ) , englishKeyCode, keyChar);

                        // A key release with a char also gets a key typed event
                        if ( keyUp && keyChar != KeyEvent.CHAR_UNDEFINED ) {
                                // A release with a real character also produces a KEY_TYPED event
                                // with no key code or modifiers.
                                typedEvent = new FigureKeyEvent(comp, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0, keyChar);
                        }
                }

                assert (newEvent != null);
                if ( typedEvent != null ) {
                        // The typed event is queued before the release. For an edit control, the
                        // peer is made current and its action fired right away on this thread,
                        // before either queued event runs.
                        EventQueue.invokeLater( new NotificationEvent(typedEvent, comp, this) );
                        EventQueue.invokeLater( new NotificationEvent((AWTEvent) newEvent, comp, this) );
                        if (cpeer != null && cpeer instanceof EditTextPeer) {
                                FigureEditableComponentManager.setCurrentEditableComponent( (EditTextPeer) cpeer );
                                cpeer.fireUicontrolAction( new UicontrolEvent( cpeer, comp ) );
                        }
                } else {
                        EventQueue.invokeLater( new NotificationEvent((AWTEvent) newEvent, comp, this) );
                }
                return newEvent;
        }

	/**
	 * On completion, demodalizes every window on the EDT and unblocks the AWT thread held by
	 * FigureRenderLocker right away.
	 */
	private static class BreakpointDispatch implements CompletionObserver {
		public void completed( int type, Object uicData ) { 
			SwingUtilities.invokeLater (new Runnable() {
				public void run() {ModalManagerImpl.getInstance().demodalizeAll(); }
			});
			
			FigureRenderLocker.unblockAwtThread();
		} 
	}
    
    /**
     * HG2 only; the layout is applied on the EDT, and nothing happens when there is no HG2 client.
     */
    public void setFigureLayout(final int layout) {
    		assert fUseHG2;
    		if (fHG2Client != null) {
    			SwingUtilities.invokeLater(new Runnable() {
    				public void run() { fHG2Client.setFigureLayout(layout); }
    			});
    		}
    }

    /**
     * Holds the process-wide lightweight container default, which starts true only on Macintosh.
     */
    public static class LightWeightManager {
        private static boolean sUseLightWeightContainer = PlatformInfo.isMacintosh();
  
        public static boolean isUseLightWeightContainer() {
            return sUseLightWeightContainer;
        }
  
        public static void setUseLightWeightContainer(boolean useLW) {
            sUseLightWeightContainer = useLW;
        }
    }
    
	/**
	 * HG2 only; quietly ignored for HG1 figures, whose fHG2Client is null.
	 */
	public void addSceneServerPeer(final JavaSceneServerPeer peer) {
		if (fHG2Client != null) {
			HGUtils.invokeLater(new HGPeerRunnable( this, sAddSceneServerPeer, 0, false) { 
				public void run() { fHG2Client.addSceneServerPeer(peer); } 
			} );
		}
	}
	
	/**
	 * HG2 only; the color is applied on the EDT through the HG2 client.
	 */
	void setBackgroundColor(final Color theColor) {
		if (fHG2Client != null) {
			HGUtils.invokeLater(new HGPeerRunnable( this, sSetBackgroundColor, 7 ) { 
				public void run() { fHG2Client.setBackgroundColor(theColor); } 
			});
		}
	}

	/**
	 * Tracks whether a programmatic move, resize or style change is still awaiting its native
	 * result. The synchronized methods lock the helper itself, while clearWaitForResize,
	 * getWaitForResize and getWaitForWindowStyle use the lock object.
	 */
	private class WaitForResizeHelper {
		
		private final Object lock = new Object();
		private long fTimeStartResize = 0;
		private long fTimeGotResize = 0;
		private boolean fWaiting = false;
		private boolean fChangingWindowStyle = false;
		private PositionEventType fChangeType = PositionEventType.MOVED; //Default
		private boolean fWaitingInTest = false;
		

		private synchronized void startWaiting () {
			fTimeStartResize = System.currentTimeMillis();
			fWaiting = true;
		}

		/**
		 * Records the completion time, clears both wait flags and resets the change type to MOVED.
		 */
		private synchronized void stopWaiting() {
		    fTimeGotResize = System.currentTimeMillis();
		    fWaiting = false;
		    fChangingWindowStyle = false;
                    fChangeType = PositionEventType.MOVED; // Set to default
		}


		/**
		 * Called on the EDT before bounds are applied; the type decides whether a later plain
		 * clear may end the wait.
		 */
		synchronized void startWaitForResize(PositionEventType waitType) {
			startWaiting();
                        fChangeType = waitType;
		}

                // Tell us we are waiting for a window style change. The window style change may
                // cause program to process wait for resize.
		synchronized void startWaitingForWindowStyle() {
                       startWaiting();
                       fChangingWindowStyle = true;
                       fChangeType = PositionEventType.RESIZED; // Know that we receive a resize
		}

		/**
		 * A forced clear first asks the rect handler to clear, ignoring InvalidStateException.
		 * Forced or style clears always stop the wait; a plain clear stops only MOVED waits, so a
		 * resize expected from a style change survives.
		 */
		void clearWaitForResize(boolean isForce, boolean waitingForWindowStyle) {
			try {
				if (isForce) {                
					fWindowRectHandler.forceClearWaitForResize();
				}
			} catch (WindowRectHandler.InvalidStateException e) {
			}
			synchronized (lock) {
				if (waitingForWindowStyle || isForce) {
					stopWaiting();
				} else {
					if (fChangeType == PositionEventType.RESIZED) {
						//Dont clear resize events from windowStyle.
					} else {
						stopWaiting();
					}
				}
			}           
		}

		/*
		 * This should not run in the AWT event dispatch Thread.
		 */
		void setWaitForResize(final boolean isTesting) {
			assert !SwingUtilities.isEventDispatchThread(): "Must call this method from the MATLAB thread";      
			fWaitingInTest = isTesting;
			if (fWaitingInTest) {
				startWaiting();
			} else {
				stopWaiting();
			}
		}
		/*
		 * Should not run in the AWT event dispatch Thread.
		 */
		boolean getWaitForResize() {
			assert !SwingUtilities.isEventDispatchThread(): "Must call this method from the MATLAB thread";
			boolean waiting;
			synchronized (lock) {
				// if we started before the last time or still waiting
				waiting = ((fTimeGotResize < fTimeStartResize) || (fWaiting));
			}
			return waiting;
		}

		boolean getWaitForWindowStyle() {
			synchronized(lock) {                
				return fChangingWindowStyle;
			}
		}
	}

} // FigurePeer
