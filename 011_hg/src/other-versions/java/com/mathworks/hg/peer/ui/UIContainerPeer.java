/*
 * A container peer that is also a UIComponentParent for nested controls. getTopLevelComponent
 * lazily builds a UIComponentContainer and a FigureComponentContainerProxy. Adding, removing and
 * replacing controls, scene server peers, focus requests and validation all go through
 * fContainerProxy, so they need getTopLevelComponent to have run first. Incoming notifications are
 * filtered and, for ordinary mouse events, shifted by this container's position. They then go to a
 * handler whose successor becomes the parent on addComponent. Log method indices continue the
 * superclass numbering.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.FigureComponentContainerNotification;
import com.mathworks.hg.peer.FigureComponentContainerProxy;
import com.mathworks.hg.peer.FigureJavaEventNotification;
import com.mathworks.hg.peer.FigureNotification;
import com.mathworks.hg.peer.FigureNotificationHandler;
import com.mathworks.hg.peer.FigureNotificationHandlerImpl;
import com.mathworks.hg.peer.FigurePanelProxyNotification;
import com.mathworks.hg.peer.JavaSceneServerPeer;
import com.mathworks.hg.peer.UIComponentContainer;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.peer.UIControlMouseNotification;
import com.mathworks.hg.peer.UIControlMouseWheelNotification;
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

/**
 * Base class for a container that serves to support other Java components and/or
 * Matlab objects.
 */
public class UIContainerPeer extends AbstractUIContainerPeer implements UIComponentParent {

    protected FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();
    /**
     * Read once per class load: lightweight containers are used only on Macintosh. Each instance
     * copies the value in its constructor.
     */
    private static boolean sUseLightWeightContainer = PlatformInfo.isMacintosh();
    protected boolean fLightweight = false;
	/**
	 * Null until getTopLevelComponent creates it together with fCompContainerProxy, and null again
	 * after dispose.
	 */
	protected UIComponentContainer fContainerProxy;
	protected FigureComponentContainerProxy fCompContainerProxy;

    public UIContainerPeer() {
        fLightweight = sUseLightWeightContainer;
    }
    
    /**
     * Because the proxy is nulled, a later getTopLevelComponent call builds a fresh one.
     */
    public void dispose() {
        if (fContainerProxy != null) {
            fContainerProxy.dispose();
            fContainerProxy = null;
        }
    }

    /**
     * The successor is set before the add, so notifications from nested controls reach the new
     * parent.
     */
    public void addComponent(UIComponentParent fc, int index) {
        // Set the notification successor of this container to be the new parent.
        setNotificationSuccessor(fc);
        super.addComponent(fc, index);        
    }

    protected boolean doPreSetForegroundColor(Color fC) {
        assert(false); //should never get called
        return false;
    }

    protected boolean doPreSetFont(Font fN) {
        assert(false); //should never get called
        return false;
    }

    /**
     * Depends on fCompContainerProxy, which exists only after getTopLevelComponent.
     */
    protected JComponent getUIComponent() {
		return fCompContainerProxy.getJComponent();
    }

    protected Component getTopLevelComponent() {
		if (fContainerProxy == null) {
			fContainerProxy = new UIComponentContainer();
			fCompContainerProxy = new FigureComponentContainerProxy();
			// Notifications raised inside the proxy come back to this peer's handleNotification
			// before being passed further up.
			fContainerProxy.setNotificationSuccessor(this);
			fContainerProxy.initializeUIComponentContainer(fCompContainerProxy, this);
			assert(fContainerProxy != null);
			assert(fContainerProxy.getContainer() != null);
		}
        return fContainerProxy.getContainer();
    }

    public JComponent getPrintableComponent() {
		return getUIComponent();
    }

    public JComponent getGUIDEView() {
		return getUIComponent();
	}

    /**
     * Whether child components are wrapped in a lightweight container.
     */
    public boolean useLightWeightContainer() {
        // DefaultUIComponentImpl.doAdd reads this to pick an MJPanel or an AWT Panel as each
        // child's wrapper.
        return fLightweight;
    }

    /**
     * Add a UI control
     */
    public void addUIcontrol(Component newc, int index){
		fContainerProxy.addUIcontrol(newc, index);
    }

    /**
     * Remove UI control
     */
    public void removeUIcontrol(Component newc){
		fContainerProxy.removeUIcontrol(newc);
    }

    // Method Indices
    private static final int sFirstMethodIndex = AbstractUIContainerPeer.getLastMethodIndex() + 1;
    /**
     * Numbering starts one past the superclass's last index so that each index names one log
     * message across the hierarchy.
     */
    protected static final int sAddSceneServerPeer = sFirstMethodIndex;
    private static final int sLastBaseMethodIndex = sAddSceneServerPeer;
    private static final String[] sLogMessagesBase = {
        "addSceneServerPeer",
    };
	
	/**
	 * Add a sceneServerPeer into the container.
	 */
	public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer) {
		// Queued for the peer thread; fContainerProxy is read when the runnable runs, not when it
		// is queued.
		HGUtils.invokeLater(new HGPeerRunnable(this, sAddSceneServerPeer, 0, false) { 
			public void run() {
			    fContainerProxy.addSceneServerPeer(sceneServerPeer);
			}
		});	
	}
	
	/**
	* Replace a UI control in the container.
	*/
	public void replaceUIcontrol(AbstractUicontrolPeer oldc, AbstractUicontrolPeer newc) {
	    // Unlike addSceneServerPeer, this runs directly on the calling thread.
	    fContainerProxy.replaceUIcontrol(oldc, newc);
	}

    public void addFocusListener(FocusListener fl) {
    	assert(false); // should not be called
    }
    
    public void removeFocusListener(FocusListener fl) {
    	assert(false); // should not be called
    }
    
    public void requestFocus() {
        fContainerProxy.requestFocus();
    }
    
	public void validateFigure() {
        fContainerProxy.validateFigure();
    }

	/**
	 * Uicontrol mouse and wheel notifications pass through unchanged. Other mouse events are
	 * translated, while container and panel-proxy notifications are dropped here.
	 */
	public void handleNotification(FigureNotification fe) {
        if (fe instanceof FigureJavaEventNotification) {
            // Mouse events of other Java events are translated by this container's
            // position; uicontrol mouse notifications are passed on unchanged.
            if (fe instanceof UIControlMouseNotification || fe instanceof UIControlMouseWheelNotification) {
                // no need to convert coords 
            } else {
                AWTEvent evt = ((FigureJavaEventNotification)fe).getEvent();
                if (evt instanceof java.awt.event.MouseEvent) {
                    MouseEvent me = (java.awt.event.MouseEvent)evt;
                    
                    // get position of this container
                    double[] pos = this.getPosition();
                    // Moves the bottom-edge Y to the top edge: a position {20, 150, 100, 50}
                    // translates the point by (20, 100).
                    pos[1] -= pos[3]; // in java coordinates
                    me.translatePoint((int)pos[0], (int)pos[1]);
                }
            }
        } else if (fe instanceof FigureComponentContainerNotification) {
            // swallow this case
            return;
        } else if (fe instanceof com.mathworks.hg.peer.FigurePanelProxyNotification) {
            // Swallow this event.
            return;
        } 
        // Everything not dropped above goes to the handler, which forwards it toward the successor
        // set in addComponent.
        fNotificationHandler.handleNotification(fe);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    /**
     * The superclass table is tried first; only an index it does not know, in this class's range,
     * is looked up in sLogMessagesBase.
     */
    public String getUserMethodDescription(int methodIndex) {
        String strMess = null;
        strMess = super.getUserMethodDescription(methodIndex);
        if (strMess == null && methodIndex >= sFirstMethodIndex && methodIndex <= getUserLastMethodID()) {
            strMess = sLogMessagesBase[methodIndex - sFirstMethodIndex];
        }
        return strMess;
    }

    /**
     * Static, so it hides rather than overrides the superclass method; subclasses call it to start
     * their own numbering.
     */
    protected static int getLastMethodIndex() { return sLastBaseMethodIndex; }
}
