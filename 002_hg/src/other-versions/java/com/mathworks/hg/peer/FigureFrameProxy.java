/*
 * Holds a lazily created desktop frame for a figure, together with its modal, resizable, name and
 * default-button settings, so these can be set before the frame exists. They are applied when the
 * frame is created or added to the display (addNotify). Key events, control-key accelerators,
 * toolbar height changes and window events are all turned into notifications and passed to a
 * FigureNotificationHandlerImpl, which forwards them to its successor. Many frame methods assert
 * the event dispatch thread and use fFrame without a null check, so createFigurePeerFrame must run
 * first. Disposal detaches the listeners, clears fFrame, and runs the Swing dispose, deferred to
 * the event queue when MATLAB is available.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.ControlKeyInterceptor;
import com.mathworks.util.NativeJava;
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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**Wraps the desktop frame that hosts a figure.*/
public class FigureFrameProxy implements FigureFrameProxyBase, AbstractFigureFrameProxy {

    /**
     * Null until createFigurePeerFrame runs, and set back to null by either dispose path;
     * isShowing reports only whether this is non-null.
     */
    private FigureFrame fFrame;
    private boolean fModal;
    private boolean fResizable;
    private FigureNotificationHandlerImpl fNotificationHandler;
    private FigureWindowListener fFigureWindowListener;
    /**
     * Records shown and hidden events into fFrameShown, which gates toolbar resize notifications.
     */
    private FigureFrameAdapter fFrameAdapter = new FigureFrameAdapter();
    private boolean fFrameShown = false;
    /**
     * Holds a default button set before the frame exists; addNotify installs it on the root pane
     * and then clears it.
     */
    private JButton fDefaultButton;
    private String fName;

    
    public FigureFrameProxy() {
        fNotificationHandler = new FigureNotificationHandlerImpl();
        fFigureWindowListener = new FigureWindowListener();
        // With this proxy as successor, window and window-state events reach handleNotification
        // and pass through the same handler chain as the frame's other notifications.
        fFigureWindowListener.setNotificationSuccessor(this);
    }
    
    public void setModal(boolean modal) {
        if (fModal != modal) {
            // If no frame exists yet, only the field changes, and addNotify applies it later.
            if (fFrame != null) fFrame.setModal(modal);
            fModal = modal;
        }
    }
    
    public boolean isModal() { return fModal; }

    
    public DTSingleClientFrame createFigurePeerFrame(Desktop desktop, String initialTitle, boolean showAfterCreating) {
    	assert SwingUtilities.isEventDispatchThread();
        // A repeated call returns the existing frame; the assertion expects repeats to come with
        // showAfterCreating set to true.
        if(fFrame != null) {
            assert showAfterCreating;
            return fFrame;
        }
        
        fFrame = new FigureFrame(desktop, initialTitle);
        fFrame.addComponentListener(fFrameAdapter);
        // The resizable value stored earlier through setResizable is applied to the new frame
        // here.
        fFrame.setResizable(fResizable);
        fFrame.addWindowListener(fFigureWindowListener);
        fFrame.addWindowStateListener(fFigureWindowListener);
        return fFrame;
    }

    private class FigureFrame extends DTSingleClientFrame implements ControlKeyInterceptor {
        
        private ToolbarContainerAdapter fToolbarContainerAdapter = null;
        private boolean fUsingNativeEvents = false;
        private FigureFrameKeyAdapter fKeyListener;

        
        public FigureFrame() {}
        
        public void processControlKey(KeyEvent e) {
            // Control keys the frame intercepts are wrapped as accelerator notifications and sent
            // to the proxy's handler.
            fNotificationHandler.handleNotification(new AcceleratorEventNotification(this, e));
        }
        
        FigureFrame(Desktop desktop, String initialTitle) {
            super(desktop, initialTitle);
            useToFront(false);
            fKeyListener = new FigureFrameKeyAdapter();
            addKeyListener(fKeyListener);
        }

        protected boolean supportDesktopNavigationBindings() {
            return false;
        }

        public void setResizable(boolean resizable) {
            super.setResizable(resizable);
            // After the resizable flag changes, the frame is laid out again.
            validate();
        }
        /**
         * Guards against re-entering dispose; it is reset only after the deferred super.dispose
         * has finished, even if that throws.
         */
        private boolean disposing = false;

        public void dispose() {
            if(disposing) {
                return;
            }
            disposing = true;
            // Teardown order: disable and hide, clear the shown flag, drop modality, unhook the
            // root pane's focused-window input map, remove the listeners, then clear the outer
            // fFrame so the proxy treats the frame as gone.
            setEnabled(false);
            setVisible(false);
            fFrameShown = false;
            setModal(false);
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).setParent(null);
            removeWindowListener(fFigureWindowListener);
            removeComponentListener(fFrameAdapter);
            removeKeyListener(fKeyListener);
            FigureFrameProxy.this.fFrame = null;
            Runnable disposer = new Runnable() {
            	public void run() {
            		try {
            			FigureFrame.super.dispose();
            		} finally {
	                    disposing = false;
            		}
            	}
            };
            // When MATLAB is available, the real dispose is queued on the event queue; otherwise
            // it runs immediately on the calling thread.
            if (Matlab.isMatlabAvailable()) {
            	EventQueue.invokeLater(disposer);
            } else {
            	disposer.run();
            }
        }
        
        public DTToolBarContainer getToolBar() {
            return getToolBarContainer();
        }
        
        DTClient getDTClient() {
            return fClient;
        }
        
        /**
         * Once the frame becomes displayable, this applies the stored modality and non-null name,
         * reports the toolbar's preferred height, attaches a toolbar resize listener (only once),
         * sends a menu bar notification, and installs any pending default button.
         */
        public void addNotify() {
            super.addNotify();
            setModal(FigureFrameProxy.this.fModal);
            if(null != FigureFrameProxy.this.fName) {
                setName(FigureFrameProxy.this.fName);
            }
            
            DTToolBarContainer toolBar = getToolBar();
            if(toolBar != null) {
                fireToolbarContainerPreferredHeight();
                if(fToolbarContainerAdapter == null) {
                    fToolbarContainerAdapter = new ToolbarContainerAdapter();
                    toolBar.addComponentListener(fToolbarContainerAdapter);
                }            
            }
            // This notification goes through the proxy's handleNotification, so it reaches the
            // same handler chain as all other frame notifications.
            FigureMenuBarNotification event = new FigureMenuBarNotification(4, 0, null);
            FigureFrameProxy.this.handleNotification(event);
            if(FigureFrameProxy.this.fDefaultButton != null) {
                getRootPane().setDefaultButton(FigureFrameProxy.this.fDefaultButton);
                FigureFrameProxy.this.fDefaultButton = null;
            }
        }
        
        public void removeNotify() {
            // Native event handling is turned off while the native window still exists, which is
            // before super.removeNotify.
            if (fUsingNativeEvents) {
                NativeJava.disableNativeEvents(getHWnd());
                fUsingNativeEvents = false;
            }
            // The adapter is cleared only if the toolbar is still found; otherwise it stays set,
            // and a later addNotify will not attach a new one.
            if(fToolbarContainerAdapter != null) {
                DTToolBarContainer toolBar = getToolBar();
                if(toolBar != null) {
                    toolBar.removeComponentListener(fToolbarContainerAdapter);
                    fToolbarContainerAdapter = null;
                }
            }
            super.removeNotify();
        }
    }
    
    public void setMaximized(boolean maximized) {
    	assert SwingUtilities.isEventDispatchThread();
        // This has no null check, so it requires a created frame.
        fFrame.setMaximized(maximized);
    }
    
    public boolean isMaximized() {
        // These two queries are null-safe and report false when there is no frame.
        return (fFrame == null) ? false : fFrame.isMaximized();
    }

    public boolean isMinimized() {
        return (fFrame == null) ? false : fFrame.isMinimized();
    }
    
    public void setMinimized(boolean minimized) {
    	assert SwingUtilities.isEventDispatchThread();
        fFrame.setMinimized(minimized);
    }
    
    public void setName(String name) {
    	assert SwingUtilities.isEventDispatchThread();
        // The name is always stored, and it is applied now only if the frame exists; otherwise
        // addNotify applies it. A null name is never pushed to the frame.
        fName = name;
        if(null != fFrame && null != fName) {
            fFrame.setName(fName);
        }
    }

    public void repaint() {
    	assert SwingUtilities.isEventDispatchThread();
        if (fFrame != null) fFrame.repaint();
    }

    public DTToolBarContainer getToolBarContainer() {
        return fFrame.getToolBar();
    }

    public void setResizable(boolean resizable) {
        // The field is updated first, and the runnable reads it when it runs, so the latest value
        // wins when several calls are queued.
        fResizable = resizable;
        if (fFrame != null) {
            FigurePeer.runOnEDT(new Runnable() {
            	public void run() {
                    fFrame.setResizable(fResizable);
                }
            });
        }
    }

    public boolean isResizable() {
        return fResizable;
    }

    public boolean isShowing() {
        // This becomes true as soon as the frame is created, not when it becomes visible;
        // visibility is tracked separately in fFrameShown.
        return (fFrame != null);
    }

    private static void doDispose(final Window w) {
    	assert SwingUtilities.isEventDispatchThread();
        try {
            w.dispose();
        } catch (IllegalStateException e) {
        	//ignore the IllegalStateException
        }  
    }
    
    public void dispose() {
        if (fFrame != null) {
            // The close operation is set to DISPOSE_ON_CLOSE before disposing; FigureFrame.dispose
            // also clears fFrame itself.
            fFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            doDispose(fFrame);
            fFrame = null;
        }
        // Detaching the successor stops any later notifications from being forwarded past this
        // proxy.
        setNotificationSuccessor(null);
    }

    public void toFront() {
    	assert SwingUtilities.isEventDispatchThread();
        fFrame.toFront();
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

    void setDefaultButton(JButton b) {
    	assert SwingUtilities.isEventDispatchThread();
        // Before the frame exists, the button is stored, and addNotify installs it.
        if(isShowing()) {
            fFrame.getRootPane().setDefaultButton(b);
        } else {
            fDefaultButton = b;
        }
    }

    public Insets getInsets() {
        return fFrame.getInsets();
    }

    
    public void handleNotification(FigureNotification event) {
        // All notifications, including those from the inner frame and listeners, go through this
        // single handler.
        fNotificationHandler.handleNotification(event);
    }

    
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }
    
    /**
     * Fires a notification that informs of a change in the ToolBarContainer's height
     * @height - the new height of the container
     */
    public void fireToolbarContainerEvent(int height)
    {
        handleNotification(new FigureToolBarNotification(height));
    }

    public void fireToolbarContainerEvent() {
        DTToolBarContainer toolbarContainer = getToolBarContainer();
        int height = 0;
        // The reported height is 0 when there is no toolbar container.
        if (toolbarContainer != null) height = toolbarContainer.getHeight();
        fireToolbarContainerEvent(height);
    }

   public void fireToolbarPreferredHeight(JToolBar[] toolbars, boolean drawLineAtTop) {
        // When showing, this reports the container's preferred height, or nothing if there is no
        // container. When not showing and the toolbars array is null or empty, nothing is sent.
        if (isShowing()) {
            if (getToolBarContainer() != null) {
                fireToolbarContainerPreferredHeight();
            }
        } else {
            // Not showing yet, so estimate the height from the toolbars' preferred sizes
            if (toolbars != null && toolbars.length > 0) {
                int toolbarHeight = 0;
                for (JToolBar toolbar : toolbars) {
                    toolbarHeight += toolbar.getPreferredSize().height;
                }
                // Example: toolbars with preferred heights 30 and 28 and drawLineAtTop set give 58
                // + 2*(2-1) + 2 = 62.
                toolbarHeight += (2 * (toolbars.length - 1)); // 2 between adjacent toolbars
                if (drawLineAtTop) {
                    toolbarHeight += 2; // another for one at the top
                }
                fireToolbarContainerEvent(toolbarHeight);
            }
        }
    }

    /**
     * Fires a notification with the ToolBarContainer's preferred height
     */
    protected void fireToolbarContainerPreferredHeight()
    {
        DTToolBarContainer toolbarContainer = getToolBarContainer();
        if (toolbarContainer != null) {
            fireToolbarContainerEvent(toolbarContainer.getPreferredSize().height);
        }
    }

    private class ToolbarContainerAdapter extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            // Resize notifications are sent only while the frame is shown, which the
            // FigureFrameAdapter tracks.
            if(fFrameShown) {
                fireToolbarContainerEvent();
            }
        }
    }

    private class FigureFrameKeyAdapter implements KeyListener {
        FigureFrameKeyAdapter() {}

        public void keyPressed(KeyEvent e) {
            // Every key event on the frame is forwarded unchanged as a Java event notification.
            fNotificationHandler.sendJavaEventNotification(e);
        }

        public void keyTyped(KeyEvent e) {
            fNotificationHandler.sendJavaEventNotification(e);
        }

        public void keyReleased(KeyEvent e) {
            fNotificationHandler.sendJavaEventNotification(e);
        }
    }

    private class FigureFrameAdapter extends ComponentAdapter {
        public void componentShown(ComponentEvent event) {
            fFrameShown = true;
        }
        public void componentHidden(ComponentEvent event) {
            fFrameShown = false;
        }
    }
}
