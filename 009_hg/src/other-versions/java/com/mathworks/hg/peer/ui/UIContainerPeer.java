package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.FigureComponentContainerNotification;
import com.mathworks.hg.peer.FigureComponentContainerProxy;
import com.mathworks.hg.peer.FigureJavaEventNotification;
import com.mathworks.hg.peer.FigureNotification;
import com.mathworks.hg.peer.FigureNotificationHandler;
import com.mathworks.hg.peer.FigureNotificationHandlerImpl;
import com.mathworks.hg.peer.FigurePanelProxyNotification;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.JavaSceneServerPeer;
import com.mathworks.hg.peer.UIComponentContainer;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.peer.UIControlMouseNotification;
import com.mathworks.hg.peer.UIControlMouseWheelNotification;
import com.mathworks.hg.peer.event.UicomponentButtonListener;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class UIContainerPeer extends AbstractUIContainerPeer implements UIComponentParent {

    private boolean fUsingDirectButtonListeners = false;

    /**
     * Notifications the container does not swallow are forwarded through this handler to its
     * successor.
     */
    protected FigureNotificationHandlerImpl fNotificationHandler =
            new FigureNotificationHandlerImpl();

    // Normaly use lightweight containers on Mac
    private static boolean sUseLightWeightContainer = PlatformInfo.isMacintosh();
    /**
     * Defaults to lightweight on Macintosh only; subclasses may assign a different value.
     */
    protected boolean fLightweight = sUseLightWeightContainer;

    protected UIComponentContainer fContainerProxy;
    protected FigureComponentContainerProxy fCompContainerProxy;

    //========================================================================
    // Log strings
    //========================================================================
    private static final int sFirstMethodIndex = AbstractUIContainerPeer.getLastMethodIndex() + 1;
    /**
     * Protected so subclasses can reuse the ID; it follows the parent's last method index to keep
     * log IDs unique.
     */
    protected static final int sAddSceneServerPeer = sFirstMethodIndex;

    /**
     * Subclasses start their own IDs one past this value.
     */
    private static final int sLastBaseMethodIndex = sAddSceneServerPeer;

    private static final String [] sLogMessagesBase = {
            "addSceneServerPeer"
    };

    private boolean fDisposed = false;

    //========================================================================
    // dispose
    //========================================================================
	public void dispose() {
		// Teardown runs on the event dispatch thread so it does not race with queued Swing work on
		// the proxies.
		FigurePeer.runOnEDT(new Runnable() {
			public void run() {
				if (fContainerProxy != null) {
					fContainerProxy.dispose();
					fContainerProxy = null;
				}

				if (fCompContainerProxy != null) {
					fCompContainerProxy.dispose();
					fCompContainerProxy = null;
				}
				// Set only after both proxies are released; getTopLevelComponent resets it to
				// false when it rebuilds them.
				fDisposed = true;
			}
		});
	}

    //========================================================================
    // isDisposed
    //========================================================================
	@Override
	public boolean isDisposed() {
		return fDisposed;
	}

    //========================================================================
    // addComponent.
    //========================================================================
    /**
     * Overridden here so that the given parent becomes the notification
     * successor of this peer.
     */
    public void addComponent(UIComponentParent parent, int zOrder) {
        // Make this peer part of the tree of notification handlers
        // so that it will be notified through the same mechanism as other peers.
        setNotificationSuccessor(parent);
        // The successor is set before the superclass adds the component, so the peer is already in
        // the handler chain when it is added.
        super.addComponent(parent, zOrder);
    }
    
    //========================================================================
    // addUicomponentButtonListener
    //========================================================================
    /**
     * When someone adds a direct ButtonListener to a UIComponent,
     * we set the fUsingDirectButtonListener boolean to true,
     * so that we dont need to suppress such button presses ourselves.
     */
    public synchronized void addUicomponentButtonListener(UicomponentButtonListener listener) {
        super.addUicomponentButtonListener(listener);
        // Once set, this flag is never cleared; from then on mouse events go to the button
        // listeners instead of being translated and forwarded.
        fUsingDirectButtonListeners = true;
    }
    
    //========================================================================
    // preSetForegroundColor
    //========================================================================
    protected boolean doPreSetForegroundColor(Color color) {
        // Containers are not expected to take a foreground color; returning false skips the set.
        assert false;
        return false;
    }
   
    //========================================================================
    // doPreSetFont
    //========================================================================
    protected boolean doPreSetFont(Font font) {
        // Containers are not expected to take a font; returning false skips the set.
        assert false;
        return false;
    }

    //========================================================================
    // getUIComponent
    //========================================================================
    /**
     * Returns the component of the container proxy, or null once disposed.
     */
    protected JComponent getUIComponent() {
        // The getTopLevelComponent method must have been called before this.
    	if (isDisposed()) {
    		// Returns null after dispose, so callers must check for null.
    		return null;
    	}
        // Throws NullPointerException if getTopLevelComponent has not yet created the proxies.
        return fCompContainerProxy.getJComponent();
    }

    //========================================================================
    // getTopLevelComponent
    //========================================================================
    protected Component getTopLevelComponent() {
        // Builds the proxies on first use and again after dispose, since dispose sets
        // fContainerProxy back to null.
        if (fContainerProxy == null) {
            fContainerProxy = new UIComponentContainer();
            
            // We need an intermediate panel to proxy the notifications.
            fCompContainerProxy = new FigureComponentContainerProxy();
            
            // This container becomes the proxy's successor, so child notifications pass through
            // handleNotification here.
            fContainerProxy.setNotificationSuccessor(this);
            fContainerProxy.initializeUIComponentContainer(fCompContainerProxy, this);

            assert(fContainerProxy != null);
            assert(fContainerProxy.getContainer() != null);
            fDisposed = false;
        }
        return fContainerProxy.getContainer();
    }

    //========================================================================
    // getPrintableComponent
    //========================================================================
    // Derived classes may implement.
    public JComponent getPrintableComponent() {
        return getUIComponent();
    }

    //========================================================================
    // getGUIDEView
    //========================================================================
	// Derived classes may implement.
    public JComponent getGUIDEView() {
        return getUIComponent();
    }

    //========================================================================
    // Call to inform container whether it is lightweight or not.
    //========================================================================
    /**
     * When set to True, the component must be lightweight -- no native
     * peer -- to function properly.
     */
    public boolean useLightWeightContainer() {
        return fLightweight;
    }

    //========================================================================
    // doAddPreOperation
    //========================================================================
    public void doAddPreOperation() {
        // Do nothing
    }

    //========================================================================
    // doAddPostOperation
    //========================================================================
    public void doAddPostOperation() {
        // Do nothing
    }

    //========================================================================
    // doRemovePreOperation
    //========================================================================
    public void doRemovePreOperation() {
        // Do nothing
    }

    //========================================================================
    // doRemovePostOperation
    //========================================================================
    public void doRemovePostOperation() {
        // Do nothing
    }

    //========================================================================
    // addUIcontrol
    //========================================================================
    public void addUIcontrol(Component javaComponent, int zOrder) {
        // Assumes getTopLevelComponent has run; there is no null or disposed check.
        fContainerProxy.addUIcontrol(javaComponent, zOrder);
    }

    //========================================================================
    // removeUIcontrol
    //========================================================================
    public void removeUIcontrol(Component javaComponent) {
        fContainerProxy.removeUIcontrol(javaComponent);
    }

    //========================================================================
    // addSceneServerPeer
    //========================================================================
    public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer) {
    	// Runs later on the event dispatch thread, so the disposed state is checked when it runs,
    	// not when it is queued.
    	HGUtils.invokeLater(new HGPeerRunnable(this, sAddSceneServerPeer, 0, false) {
    		public void run() {
    	        // Skip if the peer was disposed before this ran.
    			if (!isDisposed()) {
    				fContainerProxy.addSceneServerPeer(sceneServerPeer);
    			}
    		}
    	});        
    }

    //========================================================================
    // replacUIcontrol
    //========================================================================
    /**
     * Remove one uicontrol and add another.
     */
    public void replaceUIcontrol(AbstractUicontrolPeer oldPeer,
                                 AbstractUicontrolPeer newPeer)
    {
        fContainerProxy.replaceUIcontrol(oldPeer, newPeer);
    }

    //========================================================================
    // postProcessAddUIcontrol
    //========================================================================
    /**
     * Hook run after a uicontrol has been added; derived classes may implement.
     */
    public void postProcessAddUIcontrol(AbstractUicontrolPeer peer)
    {
        // do nothing in the default implementation
    }

    //========================================================================
    // postProcessRemoveUIcontrol
    //========================================================================
    /**
     * Hook run after a uicontrol has been removed; derived classes may implement.
     */
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer peer)
    {
        // do nothing in the default implementation
    }

    //========================================================================
    // addFocusListener
    //========================================================================
    public void addFocusListener(FocusListener focusListener)
    {
        // Picking focus on container should never happen.
        // This implementation does nothing.
        assert(false);
    }

    //========================================================================
    // removeFocusListener
    //========================================================================
    public void removeFocusListener(FocusListener focusListener)
    {
        // Picking focus on container should never happen.
        // This implementation does nothing.
        assert(false);
    }
    
    //========================================================================
    // requestFocus
    //========================================================================
    /**
     * Cause the current object to gain focus. 
     * We delegate to the swing component proxy.
     */
    public void requestFocus() {
    	// After dispose the proxy is null, so the request is dropped.
    	if (!isDisposed()) {
    		fContainerProxy.requestFocus();
    	}    	
    }
    
    //========================================================================
    // validateFigure
    //========================================================================
    /**
     * Dispatch the request to the container proxy.
     */
    public void validateFigure()
    {
    	// After dispose the proxy is null, so validation is skipped.
    	if (!isDisposed()) {
    		fContainerProxy.validateFigure();
    	}
    }

    //========================================================================
    // handleNotification
    //========================================================================
    public void handleNotification(FigureNotification notification)
    {
        // Intercept certain messages from children
        // In the case of a container, we need to translate
        // the mouse coordinates
        if (notification instanceof FigureJavaEventNotification) {
        
            // Intercept the MouseNotifications generated by the container first
            if (   (notification instanceof UIControlMouseNotification)
                || (notification instanceof UIControlMouseWheelNotification) ) 
            {   
                // Do nothing
            } else { 
	            // Only events other than the container's own mouse notifications are adjusted
	            // before forwarding.
	            FigureJavaEventNotification jenote =
	                (FigureJavaEventNotification)notification;
	
	            // Set the correct coordinates for mouse events
	            AWTEvent event = jenote.getEvent();
	
	            if (event instanceof MouseEvent) {
	                MouseEvent mouseEvent = (MouseEvent)event;
	
	                // If direct ButtonListeners are registered, they get the
	                // event, so we dont need to translate and pass on the
	                // mouse event separately:
	                if (fUsingDirectButtonListeners) {
	                    // Listeners get the untranslated event, and the notification is not
	                    // forwarded to the handler.
	                    fireUicomponentButton(mouseEvent);  // pass on the AWTEvent
	                    return;
	                }
	                
	                // Assumes getPosition returns at least {x, y, width, height}; index 3 is read
	                // as the height.
	                double [] pos = getPosition();
	                // Shifts y by the container's height, e.g. y=100 and height=30 gives an offset
	                // of 70, before the point is translated into the figure frame.
	                pos[1] = pos[1]-pos[3]; // translate y to figure frame component
	                // Translates the event in place, so anything later that reads the same event
	                // sees the shifted point.
	                mouseEvent.translatePoint((int) pos[0], (int) pos[1]);
	            }
            }
        } else if ( (notification instanceof FigureComponentContainerNotification) ||
                    (notification instanceof FigurePanelProxyNotification) ) {
            // Dont deliver this to the toplevel figure.
            return;
        }
        
        // Deliver the notification to handler.
        fNotificationHandler.handleNotification(notification);
    }

    //========================================================================
    // getNotificationSuccessor
    //========================================================================
    // Mostly from FigureNotificationHandler interface.
    public FigureNotificationHandler getNotificationSuccessor()
    {
        return fNotificationHandler.getNotificationSuccessor();
    }

    //========================================================================
    // setNotificationSuccessor
    //========================================================================
    /**
     * Set the notification handler that succeeds this event dispatcher.
     */
    public void setNotificationSuccessor(FigureNotificationHandler successor)
    {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    //========================================================================
    // getUserMethodDescription
    //========================================================================
    public String getUserMethodDescription(int methodID) {
        // A name from a superclass takes priority; this class fills in only its own ID range.
        String result = super.getUserMethodDescription(methodID);

        if (result == null) {
            // The upper bound is the last user method ID, so a subclass ID beyond this array would
            // cause an index error unless a subclass resolved it first.
            if ((methodID >= sFirstMethodIndex) && (methodID <= getUserLastMethodID())) {
                result = sLogMessagesBase[methodID - sFirstMethodIndex];
            }
        }

        return result;
    }

    //========================================================================
    // getLastMethodIndex
    //========================================================================
	/**
	 * Returns the last unique methodId in the context of this class.
	 */
	protected static int getLastMethodIndex() {
		return sLastBaseMethodIndex;
	}
}
