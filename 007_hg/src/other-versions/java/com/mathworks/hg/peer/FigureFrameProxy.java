/*
 * Wraps a single desktop frame (FigureFrame, a DTSingleClientFrame) that is created on the event
 * thread. The proxy remembers modality, resizability and a pending default button, so each can be
 * set before the frame exists and is applied once it does. Frame resizes and moves, toolbar
 * container height changes and a menu bar notification sent on addNotify become FigureNotification
 * objects, which go through one internal FigureNotificationHandlerImpl. A FigureWindowListener is
 * given this proxy as its notification successor. Most mutators throw Error off the event dispatch
 * thread. Frame accessors that go through getClientFrame throw Error before createFigurePeerFrame
 * and after dispose.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.desk.DTClient;
import com.mathworks.mwswing.desk.DTSingleClientFrame;
import com.mathworks.mwswing.desk.DTToolBarContainer;
import com.mathworks.mwswing.desk.Desktop;
import com.mathworks.util.NativeJava;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FigureFrameProxy implements FigureFrameProxyBase, AbstractFigureFrameProxy {

    /**
     * Null until createFigurePeerFrame and again after dispose; FigureFrame.dispose also clears
     * it, so getClientFrame throws Error in either state.
     */
    private FigureFrame fFrame; // proxied object
    /**
     * Desired states kept even with no frame: fResizable is applied in createFigurePeerFrame and
     * fModal in FigureFrame.addNotify.
     */
    private boolean fModal;
    private boolean fResizable;
    private FigureNotificationHandlerImpl fNotificationHandler;
    private FigureWindowListener fFigureWindowListener;
    /**
     * One adapter serves the proxy's lifetime; FigureFrame.dispose removes this same instance from
     * the frame.
     */
    private FigureFrameAdapter fFrameAdapter = new FigureFrameAdapter();
    /**
     * Set and cleared by FigureFrameAdapter on show and hide; ToolbarContainerAdapter reports
     * toolbar resizes only while this is true.
     */
    private boolean fFrameShown = false;
    /**
     * Button waiting to become the root pane default; held when setDefaultButton runs with no
     * frame, then installed and cleared in addNotify.
     */
    private JButton fDefaultButton;

    /**
     * Frame subclass tied to the proxy's state: addNotify applies pending settings and reports
     * toolbar height, removeNotify detaches what addNotify attached, and dispose removes the
     * proxy's listeners and clears the proxy's frame reference.
     */
    class FigureFrame extends DTSingleClientFrame {
        private ToolbarContainerAdapter fToolbarContainerAdapter = null;
        private boolean fNativeEventsEnabled = false;
        
        public FigureFrame(Desktop inDesktop, String inTitle) {
            super(inDesktop, inTitle);
            super.useToFront(false);
        }
        
        /**
         * setModal here is the frame's inherited method, not the proxy's, so the proxy's fModal
         * keeps its value after disposal.
         */
        public void dispose() {
            setModal(false);
            removeWindowListener(fFigureWindowListener);
            removeComponentListener(fFrameAdapter);
            super.dispose();
            fFrame = null;
        }

        public  DTToolBarContainer getToolBar() {
            return getToolBarContainer();
        }

        DTClient getDTClient() {
            return fClient;
        }

        /**
         * Runs when the frame gets its native peer: re-applies the proxy's fModal, reports the
         * toolbar container's preferred height, attaches one resize adapter to the container,
         * sends a menu bar notification and installs any deferred default button.
         */
        public void addNotify() {
            super.addNotify();
            setModal(fModal);
            DTToolBarContainer tb = getToolBar();
            if (tb != null) {
                //Report the toolbar container's preferred height
                fireToolbarContainerPreferredHeight();
                // The null check keeps a repeated addNotify from attaching a second adapter.
                if ( fToolbarContainerAdapter == null) {
                    fToolbarContainerAdapter = new ToolbarContainerAdapter();
                    tb.addComponentListener(fToolbarContainerAdapter);
                }
            }
            FigureMenuBarNotification menuEvent = new FigureMenuBarNotification (4, 0, null);
            handleNotification(menuEvent);
            if (fDefaultButton != null) {
                getRootPane().setDefaultButton(fDefaultButton); //we deferred setting the default button earlier
                fDefaultButton = null;
            }
        }

        /**
         * Native events are turned off and the toolbar adapter is removed before
         * super.removeNotify runs; clearing the adapter lets a later addNotify attach a fresh one.
         */
        public void removeNotify() {
            if (fNativeEventsEnabled) {
                NativeJava.disableNativeEvents(getHWnd());
                fNativeEventsEnabled = false;
            }
            if (fToolbarContainerAdapter != null) {
                DTToolBarContainer tbc = getToolBar(); 
                if (tbc != null) {
                    tbc.removeComponentListener(fToolbarContainerAdapter);
                    fToolbarContainerAdapter = null;
                }
            }
            super.removeNotify();
        }
    }

    /**
     * The window listener's successor is this proxy, so anything it forwards enters this proxy's
     * handler.
     */
    public FigureFrameProxy() {
        fNotificationHandler = new FigureNotificationHandlerImpl();
        fFigureWindowListener = new FigureWindowListener();
        fFigureWindowListener.setNotificationSuccessor(this);
    }
    
    /**
     * Only a change is applied; with no frame the value is only stored, and FigureFrame.addNotify
     * applies it later.
     */
    public void setModal(boolean inModal) {
        if (fModal != inModal) {
            if (fFrame != null) {
                fFrame.setModal(inModal);
            }
            fModal = inModal;
        }
    }

    public boolean isModal() {
        return fModal;
    }

    /**
     * Create FigureFrame object in the event thread.  If the frame already exists,
     * the existing frame is returned.
     * @param desktop
     * @param title
     * @param allowExistingFrame whether a frame may already exist
     * @return FigureFrame
     */
    public DTSingleClientFrame createFigurePeerFrame(Desktop desktop, String title, boolean allowExistingFrame) {
        // Listeners and the resizable state are attached only when a new frame is built, so a
        // repeat call returns the same frame without adding listeners twice. With assertions on,
        // an existing frame and allowExistingFrame false raise AssertionError.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call createFigurePeerFrame from the event thread");
        }
        if (fFrame != null) {
            assert allowExistingFrame;
        } else {
            fFrame = new FigureFrame(desktop, title);
            fFrame.addComponentListener(fFrameAdapter);
            fFrame.setResizable(fResizable);
            fFrame.addWindowListener( fFigureWindowListener );
            fFrame.addWindowStateListener( fFigureWindowListener );
        }
        return fFrame;
    }
    
    public void setMaximized(final boolean m) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.setMaximized must be called on the event thread");
        }
        getClientFrame().setMaximized(m);
    }
    
    /**
     * Both report false with no frame instead of throwing.
     */
    public boolean isMaximized() {
        return fFrame != null && fFrame.isMaximized();
    }

    public boolean isMinimized() {
        return fFrame != null && fFrame.isMinimized();
    }
    
    public void setMinimized(final boolean m) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.setMinimized must be called on the event thread");
        }
        getClientFrame().setMinimized(m);
    }
    
    public void repaint() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.repaint must be called on the event thread");
        }
        if (fFrame != null) {
            fFrame.repaint();
        }
    }
    
    /**
     * Null guard for the frame accessors: a missing frame raises an Error here instead of a
     * NullPointerException at the caller.
     */
    private FigureFrame getClientFrame() {
        if (fFrame == null) {
            throw new Error("FigureFrame object is NULL");
        }
        return fFrame;
    }
    
    public DTToolBarContainer getToolBarContainer() {
        return getClientFrame().getToolBar();
    }

    /**
     * The Runnable reads fResizable when it runs, so if runOnEDT defers it and setResizable is
     * called twice, the frame gets the latest value.
     */
    public void setResizable(final boolean res) {
        fResizable = res;
        if (fFrame != null) {
            FigurePeer.runOnEDT(new Runnable() {
                public void run() { fFrame.setResizable(fResizable); }
            });
        }
    }

    public boolean isResizable() {
        return fResizable;
    }

    /**
     * True whenever a frame object exists, not only when the window is visible; setDefaultButton
     * and fireToolbarPreferredHeight branch on this meaning.
     */
    public boolean isShowing() {
        return fFrame != null;
    }
    
    /**
     * Dispose the window, ignoring an IllegalStateException
     * @param w
     */
    private void _dispose(Window w) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy._dispose must be called on the event thread");
        }
        // An IllegalStateException from dispose is dropped, so the proxy still clears fFrame and
        // its successor afterwards.
        try {
            w.dispose();
        }
        catch (IllegalStateException e) {}
    }

    /**
     * The assignment below clears fFrame whether or not FigureFrame.dispose ran, and the successor
     * is cleared even with no frame, so later notifications go nowhere.
     */
    public void dispose() {
        if (fFrame != null) {
            fFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            _dispose(fFrame);
            fFrame = null;
        }
        setNotificationSuccessor(null);
    }

    public void toFront() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.toFront must be called on the event thread");
        }
        getClientFrame().toFront();
    }

    public void validate() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.validate must be called on the event thread");
        }
        getClientFrame().getRootPane().validate();
    }

    public void addComponentListener(ComponentListener l) {
        getClientFrame().addComponentListener(l);
    }

    public void removeComponentListener(ComponentListener l) {
        getClientFrame().removeComponentListener(l);
    }
    
    public void addWindowListener(WindowListener l) {
        getClientFrame().addWindowListener(l);
    }
    
    public void addWindowStateListener(WindowStateListener l) {
        getClientFrame().addWindowStateListener(l);
    }
    
    public void removeWindowListener(WindowListener l) {
        getClientFrame().removeWindowListener(l);
    }

    public void setTitle(String s) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.setTitle must be called on the event thread");
        }
        getClientFrame().setTitle(s);
    }

    public Rectangle getBounds() {
        return getClientFrame().getBounds();
    }

    public void pack() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.pack must be called on the event thread");
        }
        getClientFrame().pack();
    }
    
    void setDefaultButton(JButton xButton){

        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("FigureFrameProxy.setDefaultButton must be called on the event thread");
        }
        
        // With no frame the button is kept in fDefaultButton for addNotify to install; a second
        // call before then replaces it.
        if (isShowing()){
            getClientFrame().getRootPane().setDefaultButton(xButton);
        }else {
            fDefaultButton = xButton; //Defer setting the default button until the frame is showing
        }
    }


    public Insets getInsets() {
        return getClientFrame().getInsets();
    }

    /**
     * @see com.mathworks.hg.peer.FigureNotificationHandler#handleNotification(com.mathworks.hg.peer.FigureNotification)
     */
    public void handleNotification(FigureNotification n) {
        fNotificationHandler.handleNotification(n);
    }

    /**
     * @see com.mathworks.hg.peer.FigureNotificationHandler#getNotificationSuccessor()
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * @see com.mathworks.hg.peer.FigureNotificationHandler#setNotificationSuccessor(com.mathworks.hg.peer.FigureNotificationHandler)
     */
    public void setNotificationSuccessor(FigureNotificationHandler handler) {
        fNotificationHandler.setNotificationSuccessor(handler);
    }
    /**
     * Send a toolbar notification with the given height
     * @param height toolbar container height
     */
    public void fireToolbarContainerEvent(int height) {
        handleNotification( new FigureToolBarNotification(height) );
    }
    
    /**
     * Retrieve toolbar height and call {@link #fireToolbarContainerEvent(int)}
     */
    public void fireToolbarContainerEvent() {
        // Reports height 0 when there is no toolbar container; getToolBarContainer still throws
        // Error if there is no frame.
        DTToolBarContainer tb = getToolBarContainer();
        int h = 0;
        if ( tb != null) {
            h = tb.getHeight();
        }
        fireToolbarContainerEvent(h);
    }
   
    /**
     * Fires a toolbar event when the toolbar container is resized.
     */
    private class ToolbarContainerAdapter extends ComponentAdapter {
        /**
         * Resizes before the first componentShown or after a hide are dropped; addNotify reports
         * the preferred height at peer creation instead.
         */
        public void componentResized(ComponentEvent e) {
            // only fire toolbar events after the figure has been shown
            if (fFrameShown) {
                fireToolbarContainerEvent();
            }
        }
    }

    /**
     * Fire a toolbar event with the preferred height, taken from the toolbar container
     * when showing, otherwise computed from the given toolbars.
     * @param jtbList array of JToolbars in the figure 
     * or null if not known at this time
     */
    public void fireToolbarPreferredHeight(JToolBar[] jtbList, boolean hasBorder) {
        // With a frame, the container's own preferred height is used and jtbList is ignored.
        // Without one, the height is summed from the toolbars: 24 and 30 high with a border give
        // 24+30, plus 2 for the one gap, plus 2 for the border, so 58 is fired. A null or empty
        // list with no frame fires nothing.
        if (isShowing()) {
            DTToolBarContainer tb = getToolBarContainer();
            if (tb != null) {
                fireToolbarContainerPreferredHeight();
            }
        } else if (jtbList != null && jtbList.length > 0) {
            int prefHeight = 0;
            for (int i = 0; i < jtbList.length; i++) {
                prefHeight += jtbList[i].getPreferredSize().height;
            }
            // Adds 2 pixels for each gap between adjacent toolbars, so n toolbars add 2*(n-1).
            prefHeight = prefHeight + 2 * (jtbList.length - 1);
            if (hasBorder) {
                prefHeight = prefHeight + 2;
            }
            fireToolbarContainerEvent(prefHeight);
        }
    }
    /**
     * Fire an event to register the figure's toolbar container's preferred height.
     */
    protected void fireToolbarContainerPreferredHeight() {
        // Reports the preferred height rather than the current height, so the value does not
        // depend on the container having been laid out.
        DTToolBarContainer tb = getToolBarContainer();
        if (tb != null) {
            fireToolbarContainerEvent(tb.getPreferredSize().height);
        } 
    }
    
    /**
     * Sends a frame notification on resize or move and tracks whether the frame is shown
     */
    private class FigureFrameAdapter extends ComponentAdapter {
        /**
         * Moves also send FRAME_RESIZED, the only non-empty frame notification type, so listeners
         * cannot tell a move from a resize.
         */
        public void componentResized(ComponentEvent e ) {
            fNotificationHandler.handleNotification(new FigureFrameNotification(FigureFrameNotification.FRAME_RESIZED, e.getComponent()));
        }
        public void componentMoved(ComponentEvent e) {
            fNotificationHandler.handleNotification(new FigureFrameNotification(FigureFrameNotification.FRAME_RESIZED, e.getComponent()));
        }
        /**
         * Show and hide only toggle fFrameShown and send no notification.
         */
        public void componentShown(ComponentEvent e) {
            fFrameShown = true;
        }
        public void componentHidden(ComponentEvent e) {
            fFrameShown = false;
        }
    }

}
