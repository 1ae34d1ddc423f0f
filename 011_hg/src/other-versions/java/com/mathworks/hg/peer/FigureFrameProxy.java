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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Peer for HG figure frame.
 */
public class FigureFrameProxy 
    implements FigureFrameProxyBase, AbstractFigureFrameProxy
{
    /** Peer attributes */
    private FigureFrame fFrame;
    private boolean fModal;
    private boolean fResizable;
    private FigureNotificationHandlerImpl fNotificationHandler;
    private FigureWindowListener fFigureWindowListener;
    private FigureFrameAdapter fFrameAdapter = new FigureFrameAdapter();
    private boolean fFrameShown = false;
    private JButton fDefaultButton;

    /**
     * Create a new peer with no underlying frame.
     */
    public FigureFrameProxy()
    {
        fNotificationHandler = new FigureNotificationHandlerImpl();
        fFigureWindowListener = new FigureWindowListener();
        fFigureWindowListener.setNotificationSuccessor(this);
    }

    /**
     * a figure that is made modal becomes to all intents and
     * purposes a Dialog, thus, as necessary, modally restricts user input
     */
    public void setModal(boolean modal)
    {
        // The modal state is stored even when there is no frame yet. FigureFrame.addNotify applies
        // it later.
        if (fModal != modal)
        {
            if (fFrame != null)
            {
                fFrame.setModal(modal);
            }
            fModal = modal;
        }
    }
    
    /**
     * query the modal state
     */
    public boolean isModal()
    {
        return fModal;
    }
    
    public DTSingleClientFrame createFigurePeerFrame(Desktop desktop, String title, boolean constructor)
    {
        // Frame creation must run on the event thread; any other thread gets an Error.
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("Must call createFigurePeerFrame from the event thread");
        }
        // A second call returns the existing frame unchanged.
        if (fFrame != null)
        {
            // should be called only once in constructor
            assert constructor;
            return fFrame;
        }

        fFrame = new FigureFrame(desktop, title);
        // add a ComponentListener on this frame, separate from
        // the FigureWindowListener
        fFrame.addComponentListener(fFrameAdapter);
        // Applies the resizable state stored before the frame existed.
        fFrame.setResizable(fResizable);
        fFrame.addWindowListener(fFigureWindowListener);
        fFrame.addWindowStateListener(fFigureWindowListener);
        return fFrame;
    }
    
    /**
     * The underlying DTSingleClientFrame peer of the proxy.
     * @see #getToolBarContainer()
     */
    class FigureFrame extends DTSingleClientFrame
    {
        public FigureFrame(Desktop desktop, String caption)
        {
            super(desktop, caption);
            // Prevent auto raise of figure.
            super.useToFront(false);
            fKeyListener = new FigureFrameKeyAdapter();
            FigureFrame.this.addKeyListener(fKeyListener);
        }
        
        /**
         * Revalidates after the change so the layout follows the new border.
         */
        public void setResizable(boolean resizable) 
        {
            super.setResizable(resizable);
            validate();
        }
        
        /**
         * dispose the underlying FigureFrame object.
         */
        public void dispose() {
            // Clears the modal state before disposing so no modal block outlives the frame. This
            // also sets the outer fModal to false.
            setModal(false);
            // Only the WindowListener registration is removed here; the WindowStateListener
            // registration stays.
            removeWindowListener(fFigureWindowListener);
            removeComponentListener(fFrameAdapter);
            FigureFrame.this.removeKeyListener(fKeyListener);
            super.dispose();
            // Clears the outer proxy's reference, so isShowing turns false after the frame is
            // disposed.
            fFrame = null;
        }
        
        public DTToolBarContainer getToolBar() {
            return getToolBarContainer(); 
        }
        
        DTClient getDTClient() {
            return fClient;
        }
        
        /**
         * @see java.awt.Window#addNotify()
         */
        public void addNotify() {
            super.addNotify();
            // Reapplies the stored modal state now that the native peer exists.
            setModal(fModal);
            DTToolBarContainer toolbarContainer = getToolBar();
            if(toolbarContainer != null) {
                fireToolbarContainerPreferredHeight();                
                // Adds the toolbar resize listener only once across repeated addNotify calls;
                // removeNotify clears it.
                if(fToolbarContainerAdapter == null){
                    fToolbarContainerAdapter = new ToolbarContainerAdapter();
                    toolbarContainer.addComponentListener(fToolbarContainerAdapter);
                }
            }
            // add a FigureMenuBarNotification to the underlying peer so
            // that the FigureMenuBar of the peer is installed in this frame.
            FigureMenuBarNotification menuBarEvent = 
                new FigureMenuBarNotification(4, 
                                              0, null);
            FigureFrameProxy.this.handleNotification(menuBarEvent);
            // A default button stored while the frame was not yet shown is applied once, then
            // forgotten.
            if (fDefaultButton != null)
            {
                getRootPane().setDefaultButton(fDefaultButton);
                fDefaultButton = null;
            }
        }
        
        /**
         * Disable native events and detach the toolbar container listener.
         * @see java.awt.Container#removeNotify()
         */
        public void removeNotify() {
            // fNativeEventsEnabled is only ever false in the code shown, so this branch depends on
            // state set elsewhere.
            if (fNativeEventsEnabled) {
                NativeJava.disableNativeEvents(getHWnd());
                fNativeEventsEnabled = false;
            }

            if (fToolbarContainerAdapter != null) {
                DTToolBarContainer toolbarContainer = getToolBar();
                // If the container is gone, the adapter reference is kept and removal is tried
                // again on the next removeNotify.
                if(toolbarContainer != null) {
                    toolbarContainer.removeComponentListener(fToolbarContainerAdapter);
                    fToolbarContainerAdapter = null;
                }
            }

            super.removeNotify();
        }
        
	private ToolbarContainerAdapter fToolbarContainerAdapter = null;
        private boolean fNativeEventsEnabled = false;
        private FigureFrameKeyAdapter fKeyListener; 
    }

    /*
     * Try set the frame state to maximized 
     * @see com.mathworks.hg.peer.FigureFrameProxyBase#setMaximized(boolean)
     */
    public void setMaximized(final boolean maximized) {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.setMaximized must be called on the event thread");
        }
        // getClientFrame throws an Error when there is no frame yet.
        getClientFrame().setMaximized(maximized);
    }
    
    /**
     * @return <code>true</code> if the frame is maximized and <code>false</code> if not.
     */
    public boolean isMaximized()
    {
        // No frame counts as not maximized. isMinimized treats a missing frame the same way.
        return fFrame != null && fFrame.isMaximized();
    }
    
    public boolean isMinimized()
    {
        return fFrame != null && fFrame.isMinimized();
    }
    
    public void setMinimized(final boolean minimized)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.setMinimized must be called on the event thread");
        }

        getClientFrame().setMinimized(minimized);
    }
    
    public void repaint()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.repaint must be called on the event thread");
        }
        
        if (fFrame != null)
        {
            fFrame.repaint();
        }
    }

    /**
     * @return the Desktop client frame
     */
    private FigureFrame getClientFrame() {
        if(fFrame == null){
            throw new Error("FigureFrame object is NULL");
        }
        return fFrame;
    }

    /**
     * get the toolbar container.
     * @see com.mathworks.hg.peer.FigureFrameProxyBase#getToolBarContainer()
     */
    public DTToolBarContainer getToolBarContainer() {
        return getClientFrame().getToolBar();
    }


    /**
     * Set whether the frame can be resized.
     * @see com.mathworks.hg.peer.FigureFrameProxyBase#setResizable(boolean)
     */
    public void setResizable(boolean resizable) {
        // The value is always stored, and the frame is updated on the event thread only if it
        // exists.
        fResizable = resizable;
        if (fFrame != null)
        {
            FigurePeer.runOnEDT(new Runnable()
            {
                public void run()
                {
                    // Reads the field when the task runs, not the value passed in, so the latest
                    // setting wins if calls overlap.
                    fFrame.setResizable(fResizable);
                }
            });
        }
    }
    
    /**
     * @return <code>true</code> if the frame is resizable and <code>false</code>
     *         if not. 
     */
    public boolean isResizable() {
        return fResizable;
    }

    public boolean isShowing() {
        // Means "the frame exists", not that it is visible on screen.
        return fFrame != null;
    }

    /**
     * call dispose on the given window, ignoring an IllegalStateException.
     * @param window
     */
    private void _dispose(Window window)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy._dispose must be called on the event thread");
        }
        // An IllegalStateException thrown by dispose is ignored, so disposal never fails on it.
        try
        {
            window.dispose();
        }
        catch (IllegalStateException e)
        {
            // ignore - this exception is acceptable...
        }
        
    }

    /**
     * Dispose FigureFrameProxy.
     * @see com.mathworks.hg.peer.FigureFrameProxyBase#dispose()
     */
    public void dispose()
    {
        if (fFrame != null) {
            // Sets dispose-on-close before disposing; FigureFrame.dispose then removes its
            // listeners and clears fFrame.
            fFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            _dispose(fFrame);
            fFrame = null;
        }
        // Drops the successor link so no further notifications travel on after disposal.
        setNotificationSuccessor(null);
    }

    /**
     * @see DTClient#toFront()
     */
    public void toFront()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.toFront must be called on the event thread");
        }
        getClientFrame().toFront();
    }
    
    public void validate() 
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.validate must be called on the event thread");
        }
        getClientFrame().getRootPane().validate();
    }

    /**
     * Add the given ComponentListener to the peer.
     * @see java.awt.Component#addComponentListener(java.awt.event.ComponentListener)
     * @see #removeComponentListener(ComponentListener)
     */
    public void addComponentListener(ComponentListener listener) {
        getClientFrame().addComponentListener(listener);
    }

    /**
     * Remove the given ComponentListener from the peer.
     * @see java.awt.Component#removeComponentListener(java.awt.event.ComponentListener) 
     * @see #addComponentListener(ComponentListener) 
     */
    public void removeComponentListener(ComponentListener listener)
    {
        getClientFrame().removeComponentListener(listener);
    }

    /**
     * Add the given WindowListener to the peer.
     * @param windowListener
     * @see #removeWindowListener(WindowListener)
     */
    public void addWindowListener(WindowListener windowListener)
    {
        getClientFrame().addWindowListener(windowListener);
    }

    /**
     * Adds the given WindowStateListener to the frame.
     * @param windowStateListener
     * @see WindowStateListener
     */
    public void addWindowStateListener(WindowStateListener windowStateListener)
    {          
        getClientFrame().addWindowStateListener(windowStateListener);
    }
    
    /**
     * Remove the given WindowListener from the peer.
     * @see #addWindowListener(WindowListener)
     */
    public void removeWindowListener(WindowListener windowListener)
    {
        getClientFrame().removeWindowListener(windowListener);
    }

    /**
     * Set the title of the frame.
     * @see com.mathworks.hg.peer.FigureFrameProxyBase#setTitle(java.lang.String)
     */
    public void setTitle(String title)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.setTitle must be called on the event thread");
        }
        getClientFrame().setTitle(title);
    }

    /**
     * get the bounding rectangle of the underlying frame of this proxy.
     * @see java.awt.Component#getBounds()
     */
    public Rectangle getBounds()
    {
        return getClientFrame().getBounds();
    }

    /**
     * @see java.awt.Window#pack()
     */
    public void pack()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.pack must be called on the event thread");
        }
        getClientFrame().pack();
    }

    /**
     * Set the default button to the figure frame
     * @param button the button to set as default.
     * @see com.mathworks.mwswing.desk.DTSingleClientFrame
     * @see javax.swing.JRootPane
     */
    void setDefaultButton(JButton button)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("FigureFrameProxy.setDefaultButton must be called on the event thread");
        }
        // With no frame yet, the button is stored and FigureFrame.addNotify applies it later.
        if (isShowing())
        {
            getClientFrame().getRootPane().setDefaultButton(button);
        }
        else
        {
            fDefaultButton = button;
        }
    }

    /**
     * @see java.awt.Container#getInsets()
     */
    public Insets getInsets() {
        return getClientFrame().getInsets();
    }

    /**
     * @see FigureNotificationHandler#handleNotification(FigureNotification)
     */
    public void handleNotification(FigureNotification notification) {
        fNotificationHandler.handleNotification(notification);
    }

    /**
     * @see FigureNotificationHandler#getNotificationSuccessor()
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * @see FigureNotificationHandler#setNotificationSuccessor(FigureNotificationHandler)
     */
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }
    
    
    /**
     * Fire an event that sets the toolbar container's preferred height
     * @param height the preferred height of the toolbar container
     */
    public void fireToolbarContainerEvent(int height) {
        handleNotification(new FigureToolBarNotification(height));
    }
    
    /**
     * Fire an event that sets the toolbar container's preferred size
     * to the size of the toolbar container
     */
    public void fireToolbarContainerEvent(){
        // A missing toolbar container reports height 0.
        int preferredHeight = 0;
        DTToolBarContainer toolBarContainer = getToolBarContainer();

        if(toolBarContainer != null) {
            preferredHeight = toolBarContainer.getHeight();
        }
        fireToolbarContainerEvent(preferredHeight);
    }
    
    
    /**
     * fire a toolbar notification event with specified height
     * @param toolbar array of JToolBar objects that are parented to container
     * @param border the border around the objects in the toolbar
     */
    public void fireToolbarPreferredHeight(final JToolBar[] toolbar, final boolean border){
        int height = 0;
        FigureToolBarNotification tb_event = null;
        // Once a frame exists, the container's own preferred height is used. Before that, the
        // height is estimated from the toolbars passed in.
        if(isShowing() == true) {
            if(getToolBarContainer() != null) {
                fireToolbarContainerPreferredHeight();
            }
        } else if(toolbar != null && toolbar.length > 0){
            // if it is not currently visible then we need to calculate the 
            //  preferred size of the container
            for(int k=0; k < toolbar.length; k++) {
                height += toolbar[k].getPreferredSize().height;
            }
            // Add in the spacing between the toolbars
            height += (2 * (toolbar.length - 1));
            if(border){
                // add a spacer for the border
                height += 2;
            }// end if
            // An empty or null toolbar array sends no notification.
            fireToolbarContainerEvent(height);
        }// end if
    }
    
    /**
     * Fires toolbar container preferred height notification
     */
    protected void fireToolbarContainerPreferredHeight(){
        DTToolBarContainer toolBarContainer = getToolBarContainer();
        if(toolBarContainer != null) {
            fireToolbarContainerEvent(toolBarContainer.getPreferredSize().height);
        }
    }


    private class ToolbarContainerAdapter extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e)
        {
            // Resizes that happen while the frame is hidden are not reported.
            if (fFrameShown)
            {
                fireToolbarContainerEvent();
            }
        }
    }

    private class FigureFrameKeyAdapter implements KeyListener
    { 
        FigureFrameKeyAdapter()
        {
        }
        /**
         * Every key press on the frame is sent on as an accelerator notification. Typed and
         * released keys are ignored.
         */
        public void keyPressed(KeyEvent e)
        {
            Object src = e.getSource();
            FigureNotification notification = new AcceleratorEventNotification(src,e);
            fNotificationHandler.handleNotification(notification); 
        }
        public void keyTyped(KeyEvent e){}
        public void keyReleased(KeyEvent e){}
    }

    /** 
     * Tracks whether the frame is shown or hidden.
     */
    private class FigureFrameAdapter extends ComponentAdapter
    {
        public void componentShown(ComponentEvent e)
        {
            // fFrameShown gates the toolbar resize notifications in ToolbarContainerAdapter.
            fFrameShown = true;
        }

        public void componentHidden(ComponentEvent e)
        {
            fFrameShown = false;
        }
    }
}
