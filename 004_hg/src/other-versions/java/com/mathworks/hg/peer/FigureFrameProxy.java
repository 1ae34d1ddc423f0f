package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.ControlKeyInterceptor;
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
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The Frame proxy for the JFigure frame with FigureComponent client support.
 *
 */
public class FigureFrameProxy implements FigureFrameProxyBase, AbstractFigureFrameProxy {
    // The current frame.
    private FigureFrame fFrame;
    // Is the client modal? Set in the proxy until the frame is created.
    private boolean fModal;
    // Is the frame resizeable - set in the proxy until FigureFrame can be created
    private boolean fResizable;
    // Class that relays events between the FigureFrame and its listeners
    private FigureNotificationHandlerImpl fNotificationHandler;
    // The event hooks back into the dispatcher.
    private FigureWindowListener fFigureWindowListener;
    // ComponentListener to toggle fFrameShown to detect whether the frame is showing
    private FigureFrameAdapter fFrameAdapter = new FigureFrameAdapter();
    //  Flag specifying whether the frame is showing
    private boolean fFrameShown = false;
 	// The default button - used to handle calling this when the frame is not showing
    private JButton fDefaultButton;
    // Track the name
    private String fName;
    // Track following the desktop selection policy
    private boolean fDesktopSelectionParticipant;
    // Track if the figure is shown for the first time.
    private boolean fFirstShow = true;
    // Keep track of the figures that are visible on desktop.
    private static WeakHashMap<FigureFrame, Object> sVisibleFrames = new WeakHashMap<FigureFrame, Object>(5);

    public FigureFrameProxy() {
        fNotificationHandler = new FigureNotificationHandlerImpl();
        // Build listeners
        fFigureWindowListener = new FigureWindowListener();
        // Hook up the windows listener callback
        fFigureWindowListener.setNotificationSuccessor(this);
        setAllowDesktopSelectionParticipation(true);   
    }
    
    /**
     * Create an instance on FigureFrameProxy and configure it to follow the specified desktop selection policy.
     * @param isDesktopSelectionParticipant
     */
    public FigureFrameProxy(boolean isDesktopSelectionParticipant) {
        this();
        setAllowDesktopSelectionParticipation(isDesktopSelectionParticipant);
    }

    /**
     * Configure the figure frame to follow (or not) the desktop selection policy.
     * @param isDesktopSelectionParticipant {@code true} if participating in the desktop selection, {@code false} otherwise.
     */
    public void setAllowDesktopSelectionParticipation(boolean isDesktopSelectionParticipant) {
        fDesktopSelectionParticipant = isDesktopSelectionParticipant;
        if (fFrame != null) {
            fFrame.setAllowDesktopSelectionParticipation(isParticipantInDesktopSelection());
        }
    }

    /**
     * Get whether the frame is following the desktop selection policy
     * @return {@code true} if participating in the desktop selection, {@code false} otherwise.
     */
    public boolean isParticipantInDesktopSelection() {
        return fDesktopSelectionParticipant;
    }

    public void setModal(boolean modal) {
        if (fModal != modal){
            if (fFrame != null) {
                fFrame.setModal(modal);
            }
            fModal = modal;
        }
    }
    public boolean isModal() {
        return fModal;
    }

    /**
     * Returns the existing frame when one is already built, so repeated calls share one frame;
     * only the DT-relative positioning path is expected to reach this again.
     */
    public DTSingleClientFrame createFigurePeerFrame(Desktop desktop, String title, boolean positionRelativeToDT) {
        assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null){
            assert positionRelativeToDT;
            return fFrame;
        }
        // The frame copies the proxy state (desktop selection, resizable) here because setters
        // called before creation only stored their values in the proxy.
        fFrame = new FigureFrame(desktop, title);
        fFrame.setAllowDesktopSelectionParticipation(isParticipantInDesktopSelection());
        // Set the flag to know when the frame is showing
        fFrame.addComponentListener(fFrameAdapter);
        fFrame.setResizable(fResizable);
        // Relay window and window state events to the figure window listener
        fFrame.addWindowListener(fFigureWindowListener);
        fFrame.addWindowStateListener(fFigureWindowListener);
        return fFrame;
    }

    /**
     * The figure frame.
     */
    protected class FigureFrame extends DTSingleClientFrame
    implements ControlKeyInterceptor {
        private ToolbarContainerAdapter fToolbarContainerAdapter = null;
        private boolean fUsingNativeEvents = false;
        private FigureFrameKeyAdapter fKeyListener;
		private boolean fDesktopSelectionParticipant;

        public FigureFrame() {
            setAllowDesktopSelectionParticipation(true);       
        }

        /**
         * Forward control keys as accelerator notifications.
         */
        public void processControlKey(KeyEvent event) {
            fNotificationHandler.handleNotification(new AcceleratorEventNotification(this, event));
        }

        /**
         * Create a new frame on the given desktop
         *
         * @param companion - the docking desktop this window is used with
         * @param name - the name associated with the window
         */
        FigureFrame(Desktop companion, String name) {
            super(companion, name);
            setAllowDesktopSelectionParticipation(true);
            super.useToFront(false);
            fKeyListener = new FigureFrameKeyAdapter();
            this.addKeyListener(fKeyListener);
        }

        protected boolean supportDesktopNavigationBindings()
        {
            return(false);
        }
        
        public void setResizable(boolean resizeable) {
            super.setResizable(resizeable);
            validate();
        }
        
        private boolean disposing = false;
        /**
         * The disposing flag makes re-entrant calls, such as setVisible(false) triggering another
         * dispose, return at once until the deferred super.dispose has run.
         */
        public void dispose() {
            if (disposing) {
                return;
            }
            disposing = true;
            
            // Modality is dropped and input disabled before hiding so a modal figure does not keep
            // blocking other windows while its dispose is pending.
            setModal(false);
            setEnabled(false);
            // Hide the frame first; the actual dispose is called afterwards.
            setVisible(false);
            
            // Listeners are detached before fFrame is cleared so late window, component or key
            // events from this frame no longer reach the proxy or its notification handler.
            fFrameShown = false;
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).setParent(null);
            removeWindowListener(fFigureWindowListener);
            removeComponentListener(fFrameAdapter);
            removeKeyListener(fKeyListener);
            // Reset reference to frame so we can create a new one if it gets reshown.
            fFrame = null;

            // Schedule call to super dispose in a later event on the EDT when MATLAB is available.
            Runnable disposeRunnable = new Runnable() {
                public void run() {
                    try {
                        FigureFrame.super.dispose();
                    } finally {
                        disposing = false;
                    }
                }
            };
            // With MATLAB running, the real dispose is posted to a later EDT event; without it
            // there may be no one to drain the queue, so it runs inline.
            if (Matlab.isMatlabAvailable()) {
                EventQueue.invokeLater(disposeRunnable);
            } else {
                disposeRunnable.run();
            }
        }
        
        public DTToolBarContainer getToolBar() {
            return getToolBarContainer();
        }

        DTClient getDTClient() {
            return fClient;
        }
        

        /**
         * Apply the stored state and hook up the toolbar once the frame is displayable.
         * <br> {@inheritDoc}
         */
        @Override
        public void addNotify() {
            // Runs on every addNotify, including after a frame is recreated, so modality, name,
            // toolbar listener and default button stored in the proxy are reapplied each time.
            super.addNotify();
            // 'Re-add' to handle the case where modality was set within the client
            // prior to the frame actually appearing
            setModal(fModal);
            // Reapply the stored name.
            if (null != fName){
                setName(fName);
            }
            DTToolBarContainer toolBar = getToolBar();
            if (toolBar != null){
                // Report the preferred height of the toolbar container
                fireToolbarContainerPreferredHeight();
                // Listen for resize
                if(fToolbarContainerAdapter == null) {
                    fToolbarContainerAdapter = new ToolbarContainerAdapter();
                    toolBar.addComponentListener(fToolbarContainerAdapter);
                }
            }
            // Now build and dispatch the menu bar
            FigureMenuBarNotification notification = new FigureMenuBarNotification(4, 0, null);
            handleNotification(notification);
            // The default button held while the frame was not displayable is applied once, then
            // cleared so a later addNotify does not reinstall a stale button.
            if (fDefaultButton != null){
                getRootPane().setDefaultButton(fDefaultButton);
                fDefaultButton = null;
            }
        }

        @Override
        public void removeNotify() {
            // Native events are turned off while the window handle still exists, which is why this
            // comes before super.removeNotify.
            if(fUsingNativeEvents) {
                NativeJava.disableNativeEvents(getHWnd());
                fUsingNativeEvents = false;
            }

            // The adapter reference is cleared only when the toolbar is found, so a missing
            // toolbar leaves it set and addNotify will not attach a second one.
            if(fToolbarContainerAdapter != null) {
                DTToolBarContainer toolBar = getToolBar();
                if (toolBar != null){
                    toolBar.removeComponentListener(fToolbarContainerAdapter);
                    fToolbarContainerAdapter = null;
                }
            }

            super.removeNotify();
        }

        private void setAllowDesktopSelectionParticipation(boolean isDesktopSelectionParticipant) {
            fDesktopSelectionParticipant = isDesktopSelectionParticipant;
        }
        
        public boolean isParticipantInDesktopSelection() {
            return fDesktopSelectionParticipant;
        }
    }
    
	public void setMaximized(final boolean state){
        assert SwingUtilities.isEventDispatchThread();
        // Assumes the frame exists; calling before createFigurePeerFrame or after dispose throws
        // NullPointerException.
        fFrame.setMaximized(state);
    }
    
    public boolean isMaximized(){
        return fFrame != null && fFrame.isMaximized();
    }
	
    public boolean isMinimized(){
        return fFrame != null && fFrame.isMinimized();
    }
    
    public void setMinimized(final boolean state){
        assert SwingUtilities.isEventDispatchThread();
        fFrame.setMinimized(state);
    }
    public void setName(String name) {
        assert SwingUtilities.isEventDispatchThread();
        fName = name;
        if (fFrame != null && fName != null){
            fFrame.setName(fName);
        }
    }

    public void repaint() {
        assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null){
            fFrame.repaint();
        }
    }
    /**
     * Throws NullPointerException when no frame exists, so callers like fireToolbarContainerEvent
     * must only run while a frame is present.
     */
    public DTToolBarContainer getToolBarContainer() {
        return fFrame.getToolBar();
    }

    public void setResizable(final boolean resizable) {
        // The value is always stored so a frame created later picks it up in
        // createFigurePeerFrame.
        fResizable = resizable;
        // Update the frame if it already exists
        if (fFrame != null){
            // Apply on the EDT.
            FigurePeer.runOnEDT(new Runnable(){
                public void run() {
                    // Reads the field at run time, so if several calls are queued the last stored
                    // value wins.
                    fFrame.setResizable(fResizable);
                }});
        }
    }

    public boolean isResizable() {
        return fResizable;
    }

    @Override
    public boolean isShowing(){
        // Means a frame object exists, not that it is visible; fFrameShown tracks actual
        // visibility.
        return fFrame != null;
    }
    
    private static void doDispose(final Window f) {
        assert SwingUtilities.isEventDispatchThread();
        try {
            // IllegalStateException from dispose is swallowed so teardown continues to clear
            // fFrame and the successor.
            f.dispose();
        }
        catch (IllegalStateException e) {
            //  Ignored.
        }

    }
    /**
     * Clearing the successor breaks the link back to the dispatcher even when no frame was
     * created.
     */
    public void dispose() {
        if (fFrame != null){
            fFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            doDispose(fFrame);
            fFrame = null;
        }
        setNotificationSuccessor(null);
    }

    public void toFront() {
        assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null){
            fFrame.toFront();
        }
    }

    public void show(boolean shown) {
        assert SwingUtilities.isEventDispatchThread();
        
        if (fFrame != null) {
            if (shown) {
                // On Windows, the first time a figure is shown, one other still-visible figure is
                // moved by one pixel and back to force it to relayout; stale entries met before it
                // are dropped from the map.
                if (fFirstShow && PlatformInfo.isWindows()) {
                    for (Iterator it = sVisibleFrames.keySet().iterator(); it.hasNext();) {
                        FigureFrame f = (FigureFrame) it.next();
                        if (f != fFrame) {
                            // Check if a frame is still visible
                            if (f.isVisible()) {
                                // Nudge the bounds of another visible figure back and forth
                                // when a new figure is added.
                                Rectangle b = f.getBounds();
                                b.x++;
                                f.setBounds(b);
                                b.x--;
                                f.setBounds(b);
                                break;
                            } else {
                                // f is not visible anymore, remove it from the map
                                it.remove();
                            }
                        }
                    }
                }
                // The map uses weak keys, so frames that are collected without being hidden do not
                // stay listed.
                sVisibleFrames.put(fFrame, null);
            } else {
                sVisibleFrames.remove(fFrame);
            }
            fFrame.setVisible(shown);
        }
    }

    public void validate() {
        assert SwingUtilities.isEventDispatchThread();
        fFrame.getRootPane().validate();
    }

    public void addComponentListener(ComponentListener listener) {
        fFrame.addComponentListener(listener);
    }
    
    public void removeComponentListener(ComponentListener listener) {
        fFrame.removeComponentListener(listener);
    }

    public void addWindowListener(WindowListener listener) {
        fFrame.addWindowListener(listener);
    }

    public void addWindowStateListener(WindowStateListener listener) {
        fFrame.addWindowStateListener(listener);
    }

    public void removeWindowListener(WindowListener listener) {
        fFrame.removeWindowListener(listener);
    }

    public void setTitle(String title) {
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
    // The default button is stored until the frame is showing.
    void setDefaultButton(JButton button){
        assert SwingUtilities.isEventDispatchThread();
        // isShowing is true as soon as a frame object exists, so the button goes straight to the
        // root pane once the frame is created.
        if (isShowing()){
        fFrame.getRootPane().setDefaultButton(button);
    }else{
        fDefaultButton = button;
    }
    }

    public Insets getInsets() {
        return FigureInsetsUtilities.getWindowInsets(fFrame);
    }

    /** Implement the handler of callback events.
     * <br> {@inheritDoc}
     */
    @Override
    public void handleNotification(FigureNotification eventInfo) {
        fNotificationHandler.handleNotification(eventInfo);
    }

    /** Inspect the current redirect node
     * <br> {@inheritDoc}
     */
    @Override
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /** Reset the notification handler
     * <br> {@inheritDoc}
     */
    @Override
    public void setNotificationSuccessor(FigureNotificationHandler eventReceiver) {
        fNotificationHandler.setNotificationSuccessor(eventReceiver);
    }

    /**
     * Event dispatcher for the toolbar height
     */
    @Override
    public void fireToolbarContainerEvent(int toolbarHeight) {
        handleNotification(new FigureToolBarNotification(toolbarHeight));
    }

    /**
     * Fire the toolbar event with the current toolbar container height
     */
    public void fireToolbarContainerEvent() {
        DTToolBarContainer dtToolBar = getToolBarContainer();
        int toolbarHeight = 0;
        if(dtToolBar != null) {
            toolbarHeight = dtToolBar.getHeight();
        }
        fireToolbarContainerEvent(toolbarHeight);
    }

    /**
     * When the frame is not showing, the height is computed from the given toolbars.
     * @param tbArray - the array of individual toolbars available for querying
     * @param taskPrefs - adds 2 extra pixels when true
     */
    @Override
    public void fireToolbarPreferredHeight(final JToolBar[] tbArray, final boolean taskPrefs) {
        if (isShowing()){
            final DTToolBarContainer toolbarContainer = getToolBarContainer();
            if ( toolbarContainer != null) {
                fireToolbarContainerPreferredHeight();
            }
            return;

        }
        // Nothing is fired for a null or empty array, so listeners keep the previous height.
        if (tbArray == null || tbArray.length <= 0) {
            return;
        }
        // loop over the toolbars to get the correct height
        int tbHeight = 0;
        for (JToolBar tb : tbArray) {
            tbHeight += tb.getPreferredSize().height;
        }
        // extra space for multiple toolbars stacked on top of each other
        tbHeight += 2 * (tbArray.length - 1);
        if ( taskPrefs ){ tbHeight += 2; }
        fireToolbarContainerEvent(tbHeight);
    }

    /**
     * Fire the toolbar event with the preferred height of the toolbar container
     */
    protected void fireToolbarContainerPreferredHeight() {
        DTToolBarContainer toolbarContainer = getToolBarContainer();
        if ( toolbarContainer != null) {
            fireToolbarContainerEvent(toolbarContainer.getPreferredSize().height);
        }
    }

    private class ToolbarContainerAdapter extends ComponentAdapter {
        /**
         * Notify the listener of the new toolbar height.
         * @param e - the event
         */
        @Override
        public void componentResized(ComponentEvent e) {
            // Only once the frame has been shown
            if(fFrameShown) {
                fireToolbarContainerEvent();
            }
        }
    }

    /**
     * Adapter that toggles a flag when the frame is shown.
     */

    private class FigureFrameAdapter extends ComponentAdapter {
        public void componentShown(ComponentEvent e) {
            fFrameShown = true;
        }
        public void componentHidden(ComponentEvent e) {
            fFrameShown = false;
        }
    }

    /**
     * Relays java KeyEvents
     */
    private class FigureFrameKeyAdapter implements KeyListener {
          FigureFrameKeyAdapter() {
              super();
          }

          public void keyPressed(KeyEvent e) {
              fNotificationHandler.sendJavaEventNotification(e);
          }

          public void keyTyped(KeyEvent e) {
              fNotificationHandler.sendJavaEventNotification(e);
          }

          public void keyReleased(KeyEvent e) {
              fNotificationHandler.sendJavaEventNotification(e);
          }
    }
}
