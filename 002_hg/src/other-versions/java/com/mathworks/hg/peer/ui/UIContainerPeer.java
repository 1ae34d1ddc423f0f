/*
 * Peer for a figure container: it builds a UIComponentContainer paired with a
 * FigureComponentContainerProxy, hands child uicontrols, scene servers, focus and validation to
 * that container, and filters figure notifications before passing them down a handler chain. The
 * proxies are created lazily by getTopLevelComponent through createPeerComponent, and dispose
 * tears them down. Adding a child container makes that child the notification successor. Logging
 * method IDs continue the numbering of AbstractUIContainerPeer, so subclasses can append their own
 * after getLastMethodIndex.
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
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.peer.UIControlMouseNotification;
import com.mathworks.hg.peer.UIControlMouseWheelNotification;
import com.mathworks.hg.peer.event.UicomponentButtonListener;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 *
 *
 * UIContainerPeer is a peer class for container Figure_components
 * It supports the following :
 * - adding scene server
 * 
 * A peer class can be derived from this class
 
*/

public class UIContainerPeer extends AbstractUIContainerPeer implements UIComponentParentWithLayout {

    /**
     * Set once any button listener is registered; from then on handleNotification sends mouse
     * events to those listeners instead of forwarding them.
     */
    private boolean fUsingDirectButtonListeners = false;
    /**
     * Next link in the notification chain: handleNotification forwards whatever it does not
     * consume here, and the successor accessors read and write this handler's successor.
     */
    protected FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    private static boolean sUseLightWeightContainer;

    static {
        // Lightweight containers are chosen only on Macintosh; each instance copies this flag into
        // fLightweight when it is constructed.
        sUseLightWeightContainer = PlatformInfo.isMacintosh();
    }

    protected boolean fLightweight = UIContainerPeer.sUseLightWeightContainer;
    
    /** This the UIComponentContainer which holds the container of this peer
     */ 
    protected UIComponentContainer fContainerProxy;
    /**
     * Supplies the JComponent that getUIComponent returns; it is created together with
     * fContainerProxy in createPeerComponentImpl.
     */
    protected FigureComponentContainerProxy fCompContainerProxy;
 
    /**
     * Continues the parent's logging IDs: if the parent's last index is 20, sAddSceneServerPeer is
     * 21.
     */
    private static final int sFirstMethodIndex = AbstractUIContainerPeer.getLastMethodIndex()+1;
    
    protected static final int sAddSceneServerPeer   = sFirstMethodIndex;
    
    private static final int sLastBaseMethodIndex = sAddSceneServerPeer;

    /**
     * Indexed by methodId minus sFirstMethodIndex, so entry 0 names sAddSceneServerPeer.
     */
    private static final String[] sLogMessagesBase = {"addSceneServerPeer"};

    
    /**
     * Guards dispose against a second run; createPeerComponentImpl clears it again when new
     * proxies are built.
     */
    private boolean fDisposed = false;
 
    /**
     * The superclass is disposed on every call, but the proxies only on the first; each proxy is
     * nulled, and later getters rely on the isDisposed checks.
     */
    public void dispose() {
        super.dispose();
        if(!fDisposed) {
            if (fContainerProxy != null) {
                fContainerProxy.dispose();
                fContainerProxy = null;
            }
            if (fCompContainerProxy != null) {
                fCompContainerProxy.dispose();
                fCompContainerProxy = null;
            }
            fDisposed = true;
        }
    }

    public boolean isDisposed() {
        return fDisposed;
    }
    
    public void addComponent(UIComponentParentWithLayout comp, int index) {
        // The new child becomes the successor that receives forwarded notifications, and it is set
        // before the superclass adds the child.
        setNotificationSuccessor(comp);
        super.addComponent(comp, index);
    }

    public void removeComponent(UIComponentParentWithLayout comp) {
        // Resets the successor to null whichever child is removed.
        setNotificationSuccessor(null);
        super.removeComponent(comp);
    }
    
    public synchronized void addUicomponentButtonListener(UicomponentButtonListener listener) {
        super.addUicomponentButtonListener(listener);   
        fUsingDirectButtonListeners = true;
    }
    
    /**
     * Returns false and, with assertions enabled, fails first; UIPanelPeer overrides this and
     * doPreSetFont to return true.
     */
    protected boolean doPreSetForegroundColor(Color color) {
        assert (false);
        return false;
    }
    
    protected boolean doPreSetFont(Font font) {
        assert (false);
        return false;
    }
    
    protected JComponent getUIComponent() {
        // Returns null after dispose.
        if (isDisposed()) return null;
        return fCompContainerProxy.getJComponent();
    }
    
    protected Component getTopLevelComponent() {
        if (isDisposed()) return null;
        // Creates the proxies on first use, so this call is what brings the peer's Swing hierarchy
        // into existence.
        if (fContainerProxy == null) { createPeerComponent(); }
        return fContainerProxy.getContainer();
    }
    
    protected void createPeerComponentImpl() {
        fContainerProxy = new UIComponentContainer();
        fCompContainerProxy = new FigureComponentContainerProxy(); 
        
        /* set this as fContainerProxy's notification successor */
        fContainerProxy.setNotificationSuccessor(this);
        // Initialization runs after the successor is set, so any notification raised during it
        // already reaches this peer.
        fContainerProxy.initializeUIComponentContainer(fCompContainerProxy, this);
        assert (fContainerProxy != null);
        assert (fContainerProxy.getContainer() != null);
          
        // Marks the peer live again, even after an earlier dispose.
        fDisposed = false;

    }

    public JComponent getPrintableComponent() {
        // A subclass that overrides getUIComponent, as UIPanelPeer does, changes what this and
        // getGUIDEView return.
        return getUIComponent();
    }

    public JComponent getGUIDEView() {
        return getUIComponent();
    }

    
    public boolean useLightWeightContainer() {
        return fLightweight;
    }
    
    public void doAddPreOperation() {}
    
    public void doAddPostOperation() {}
    
    public void doRemovePreOperation() {}
    
    public void doRemovePostOperation() {}
    
    public void addUIcontrol(Component comp, int childIndex) {
        fContainerProxy.addUIcontrol(comp, childIndex);
    }
    
    public void removeUIcontrol(Component comp) {
        fContainerProxy.removeUIcontrol(comp);
    }
    
    public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer) {
        // Runs later through HGUtils.invokeLater, so the disposed check is made inside run: the
        // peer may be disposed between this call and the runnable's execution.
        HGUtils.invokeLater(new HGPeerRunnable(this, sAddSceneServerPeer, 0, false) {
            public void run() { 
                if (false == UIContainerPeer.this.isDisposed()) {
                    fContainerProxy.addSceneServerPeer(sceneServerPeer);
                }
            }
        });
    }

    public void replaceUIcontrol(AbstractUicontrolPeer uicontrol, AbstractUicontrolPeer newuicontrol) {
        fContainerProxy.replaceUIcontrol(uicontrol, newuicontrol);
    }  
    
    public void postProcessAddUIcontrol(AbstractUicontrolPeer uicontrol) {
        
    }
    
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer uicontrol) {
      
    }

    public void addFocusListener(FocusListener listener) { assert (false); }
    
    public void removeFocusListener(FocusListener listener) { assert (false); }
    
    public void requestFocus() {
        if (false == isDisposed()) {
            /* ensures that focus goes to the container */
            fContainerProxy.requestFocus();
        }
    }
    
    public Dimension getClientAreaSize() { return getPositionHandler().getClientAreaSize(); }
 
    public void validateFigure() {
        // Make sure that this container's uicontrol positions are validated:
        if (!isDisposed()) {
            fContainerProxy.validateFigure();
        }
    }
    
    /**
     * Java events other than uicontrol mouse and wheel events are checked for mouse events. With
     * direct button listeners such an event goes to fireUicomponentButton and is not forwarded.
     * Otherwise the point is shifted by the peer position, with y moved up by the height: a
     * position of (10, 200) with height 50 gives an offset of (10, 150), so an event at (5, 5)
     * becomes (15, 155).
     */
    public void handleNotification(FigureNotification notification) {
        
        if (notification instanceof FigureJavaEventNotification) {
            final FigureJavaEventNotification peerEvent = (FigureJavaEventNotification) notification;
            if (!(peerEvent instanceof UIControlMouseNotification) &&
                !(peerEvent instanceof UIControlMouseWheelNotification)) {
                AWTEvent awtEvent = peerEvent.getEvent();
                if (awtEvent instanceof MouseEvent) {
                    MouseEvent mouseEvent = (MouseEvent) awtEvent;
                    if (fUsingDirectButtonListeners) { fireUicomponentButton(mouseEvent); return; }
                    Rectangle bounds = getPositionHandler().getPosition();
                    bounds.y -= bounds.height;
                    mouseEvent.translatePoint(bounds.x, bounds.y);
                }
            }
        } else if (notification instanceof FigureComponentContainerNotification) {
            // Component-container and panel-proxy notifications stop here and never reach the
            // successor; UIPanelPeer handles panel-proxy ones before it calls this method.
            return;
        } else if (notification instanceof FigurePanelProxyNotification) {
            return;
        }
        // Everything else, including translated mouse events, goes down the handler chain.
        fNotificationHandler.handleNotification(notification);
    } 
    
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }
    
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }
    
    public String getUserMethodDescription(int methodId){
         String name = super.getUserMethodDescription(methodId);
         // The parent answers first; only unanswered IDs in this class's range are looked up in
         // sLogMessagesBase.
         if ((name == null) && (methodId >= sFirstMethodIndex) && (methodId <= getUserLastMethodID())){
             name = sLogMessagesBase[methodId - sFirstMethodIndex];
         }
         return name;
     }

    /**
     * Static, so each subclass declares its own copy and starts numbering from the value returned
     * here.
     */
    protected static int getLastMethodIndex(){
        return sLastBaseMethodIndex;
    }


}
