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
 * Peer for a uicontainer. Children are added through fContainerProxy, and java events are relayed
 * onward through fNotificationHandler once processing here is done.
 */
public class UIContainerPeer extends AbstractUIContainerPeer implements UIComponentParentWithLayout {

    // Set once a button listener has been registered directly on this peer.
    private boolean fUsingDirectButtonListeners = false;
        

    /**
     * Holds the successor that handleNotification forwards to. It is replaced on every
     * addComponent and cleared on every removeComponent.
     */
    protected FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    /**
     * Read once at class load, so every instance on a platform starts with the same lightweight
     * choice.
     */
    private static boolean sUseLightWeightContainer = PlatformInfo.isMacintosh(); // Use lightweight container only on Mac.
    protected boolean       fLightweight = sUseLightWeightContainer; 

    protected UIComponentContainer fContainerProxy; // used to proxy from the heavyweight to lightweight container.

    // This proxy is used to hold mcode related children of the uicontainer e.g. panels/tabs.
    protected FigureComponentContainerProxy  fCompContainerProxy;

    /**
     * Starts false and is reset to false by createPeerComponentImpl, so a recreated peer counts as
     * live again.
     */
    private boolean fDisposed = false;

    /**
     * The super.dispose call runs first on every call. The proxy teardown is guarded by fDisposed,
     * so repeated calls dispose each proxy only once.
     */
    public void dispose() {
        super.dispose();

        // Dispose the container and cleanup.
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

    // Override all of these methods so we can plug our figure notification handler listener
    // in as the successor and remove it when we aren't in the hierarchy anymore.
    public void addComponent(UIComponentParentWithLayout component, int position) {
        // The successor is set before the base add, so notifications raised during the add already
        // reach the new component.
        setNotificationSuccessor(component);
        super.addComponent(component, position);
    }

    public void removeComponent(UIComponentParentWithLayout component) {
        // This clears the single successor no matter which component is removed, so removing any
        // child detaches notification forwarding.
        setNotificationSuccessor(null);
        super.removeComponent(component);
    }

    public synchronized void addUicomponentButtonListener(UicomponentButtonListener listener) {
        super.addUicomponentButtonListener(listener);
        // Once this is set it is never cleared. From then on, plain mouse events go to the button
        // listeners and no longer reach the successor.
        fUsingDirectButtonListeners = true;
    }

    //============================================================================
    // peer events handling
    //============================================================================

    protected boolean  doPreSetForegroundColor(java.awt.Color newColor) {assert false; return false;};

    protected boolean doPreSetFont(Font font){assert false; return false;};


    //============================================================================
    // AbstractUicontrolPeer methods.
    //============================================================================

    protected JComponent getUIComponent() {
        // Returns null after dispose. Callers that dereference the result must check isDisposed
        // first.
        if (isDisposed()) {
            return null;
        }
        return fCompContainerProxy.getJComponent();
    }

    protected void doSetBackgroundColor(java.awt.Color newColor) {
        if(! isDisposed()) {
            fContainerProxy.getContainer().setBackground(newColor);
        }
    }


    protected java.awt.Component getTopLevelComponent(){
        if (isDisposed()) {
            return null;
        }
        
        // The container is created lazily on first access. After dispose it is never recreated,
        // because the disposed check above returns first.
        if(fContainerProxy == null) {
            createPeerComponent();
        }
        return fContainerProxy.getContainer();
    }

    /**
     * The successor must be set before initializeUIComponentContainer, so notifications raised
     * during initialization reach this peer.
     */
    protected void createPeerComponentImpl(){
        fContainerProxy = new UIComponentContainer();
        fCompContainerProxy = new FigureComponentContainerProxy();

        // Receive and forward notifications.
        fContainerProxy.setNotificationSuccessor(this);
        fContainerProxy.initializeUIComponentContainer(fCompContainerProxy, this);

        assert(fContainerProxy != null);
        assert(fContainerProxy.getContainer() != null);

        fDisposed = false;
    }

    public JComponent getPrintableComponent(){
        return getUIComponent();
    }


    public JComponent getGUIDEView() {
        return getUIComponent();
    }

    public boolean useLightWeightContainer(){
        return fLightweight;
    }

    //============================================================================
    // Methods used by UIComponentContainer
    //============================================================================

    /**
     * Hook to perform some other windowing toolkit specific operation before adding the 
     * uicontrol for Java peer
     */
    public void doAddPreOperation(){}

    /**
     * Hook to perform some other windowing toolkit specific operation after adding the 
     * uicontrol for Java peer
     */
    public void doAddPostOperation(){}

    /**
     * Hook to perform some other windowing toolkit specific operation before removing the 
     * uicontrol for Java peer
     */
    public void doRemovePreOperation(){}

    /**
     * Hook to perform some other windowing toolkit specific operation after removing the 
     * uicontrol for Java peer
     */
    public void doRemovePostOperation(){}

    public void addUIcontrol(Component child, int pos){
        if (!isDisposed()) {
            fContainerProxy.addUIcontrol(child, pos);
        }
    }

    public void removeUIcontrol(Component child){
        if(! isDisposed()) {
            fContainerProxy.removeUIcontrol(child);
        }
    }

    // Adds the scene server peer to the container on the EDT.
    public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer){
        // The disposed check runs inside the runnable because the peer may be disposed between
        // scheduling and execution on the EDT.
        HGUtils.invokeLater( new HGPeerRunnable(this, sAddSceneServerPeer, 0, false) {
            public void run() {
                if (!isDisposed()) {
                    fContainerProxy.addSceneServerPeer(sceneServerPeer);
                }
            } });
    }

    public void replaceUIcontrol(AbstractUicontrolPeer thisChild, AbstractUicontrolPeer newChild){
        if(!isDisposed()) {
            fContainerProxy.replaceUIcontrol(thisChild, newChild);
        }
    }

    /**
     * Method IDs from 13 onward belong to this class. Subclasses start their own IDs at
     * getLastMethodIndex() + 1.
     */
    protected static final int sAddSceneServerPeer = 13;
    private static final int sFirstMethodIndex = sAddSceneServerPeer;
    private static final int sLastBaseMethodIndex = sAddSceneServerPeer;
    
    /**
     * This array is indexed by methodID - sFirstMethodIndex, so entry 0 corresponds to ID 13.
     */
    private static final String[] sLogMessagesBase = new String[] {
        "addSceneServerPeer",
    };

    // Anything derived from the container can just override this method and
    // implement the addition in the correct location.
    public void postProcessAddUIcontrol(AbstractUicontrolPeer thisChild) {}
    
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer thisChild){}

    public void addFocusListener(FocusListener listener){
        assert(false);
    }

    public void removeFocusListener(FocusListener listener){
        assert(false);
    }


    // ====================================================================
    // Peer events handling.
    // ====================================================================
    
    public void requestFocus() {
        if(! isDisposed()) {
            fContainerProxy.requestFocus();
        }
    }

    /**
     * Get the size of the client area in device pixels, 
     * i.e. the area excluding menu bar, toolbars and insets.
     */
    public Dimension getClientAreaSize()
    {
        return getPositionHandler().getClientAreaSize();
    }
    
    // Overrides the base class implementation since the container has a valid size.
    public void validateFigure()
    {
        if(! isDisposed()) {
            fContainerProxy.validateFigure();
        }
    }
    
    // java->mcode events are relayed to the ui or figure depending on ownership.
    @Override
    public void handleNotification(FigureNotification notification)
    {
        // Mouse and wheel notifications fall through unchanged to the successor. Other java mouse
        // events are either redirected to the button listeners or translated first.
        if (notification instanceof FigureJavaEventNotification) {
            if ((notification instanceof UIControlMouseNotification) || (notification instanceof UIControlMouseWheelNotification)){
                // Send UIControlMouse/wheelevents along unmodified to the successor of the UIC (figure)
            }
            else{
                AWTEvent evt = ((FigureJavaEventNotification)notification).getEvent();

                if (evt instanceof MouseEvent)
                {
                    MouseEvent mouseEvent = (MouseEvent)evt;
                    
                    // With direct button listeners the event goes to them instead of the successor.
                    if (fUsingDirectButtonListeners) {
                        fireUicomponentButton(mouseEvent);
                        return;
                    } else {
                        // We pass the notification to our figure-successor, which can deal with the mouse coordinates
                        Rectangle pos = this.getPositionHandler().getPosition();
                        // This subtracts the height from y. For example, a position of (10, 200,
                        // 50, 80) gives a translation of (10, 120).
                        pos.y = pos.y - pos.height; // convert to 0, 0 top, left

                        // translate the point into figure coordinates.
                        mouseEvent.translatePoint(pos.x, pos.y);
                    }
                }
            }
        } else if (notification instanceof FigureComponentContainerNotification ||
                   notification instanceof FigurePanelProxyNotification) {
            
            // These notifications have no functional role for the UIContainerPeer, so we ignore them.
            return;
        }
        
        // Notifications reach this line either unchanged or with their mouse point translated.
        fNotificationHandler.handleNotification(notification);
        return;
    }

    public FigureNotificationHandler getNotificationSuccessor(){return fNotificationHandler.getNotificationSuccessor();}
    public void setNotificationSuccessor(FigureNotificationHandler successor){fNotificationHandler.setNotificationSuccessor(successor);}

    // Enable logging of the method calls.
    public String getUserMethodDescription(int methodID)
    {
        String description = super.getUserMethodDescription(methodID);
        
        // The base description takes precedence. The local table is used only for IDs from 13 up
        // to getUserLastMethodID().
        if (description == null
                && methodID >= sFirstMethodIndex && methodID <= getUserLastMethodID())
        {
            description = sLogMessagesBase[methodID - sFirstMethodIndex];
        }
        
        return description;
    }

    protected static int getLastMethodIndex()
    {
        return sLastBaseMethodIndex;
    }

}
