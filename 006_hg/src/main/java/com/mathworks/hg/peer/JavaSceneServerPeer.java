package com.mathworks.hg.peer;

import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.FactoryUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * A peer for JavaSceneServer components
 */
public class JavaSceneServerPeer extends FigureComponentProxy implements CanvasComponentCreationListener {
    private Component fCanvasComponent;

    //State information for the live java Component
    public enum ComponentState {
        COMPONENT_UNINITIALIZED, //no canvas component
        COMPONENT_INITIALIZING,  //in canvasComponentCreated
        COMPONENT_INITIALIZED,    //component created and ready to use
        COMPONENT_DESTROYING    //disposal has started
    };
    private ComponentState fComponentState = ComponentState.COMPONENT_UNINITIALIZED;
    
    private CanvasPeerMouseListener fListener = new CanvasPeerMouseListener(this);
    private GraphicsEventHandler fGraphicsEventHandler = null;
    
    /**
     * Constructor.
     * @param prh a GraphicsEventHandler interface
     */
    public JavaSceneServerPeer(GraphicsEventHandler prh) {
        super();
        fGraphicsEventHandler = prh;
        //this will be set in canvasComponentCreated
        fCanvasComponent = null; 
    }
        
    /**
     * Registers the given component, matching up the old and the new
     * 
     * @param figComponent The figure component to register.
     */
    @Override
    public void canvasComponentCreated(FigureComponent figComponent) {
        assert SwingUtilities.isEventDispatchThread()
             : "Canvas must be created on the EDT.";
        
        // Marks creation in progress so getComponent on the MATLAB thread waits for the EDT
        // instead of the full expose path.
        fComponentState = ComponentState.COMPONENT_INITIALIZING;
        //this is the old component, save it and set the fCanvasComponent to null
        Component oldCanvas = fCanvasComponent;
        // Cleared while the swap runs; the new canvas, which may be null, is stored only at the
        // end.
        fCanvasComponent = null;
        //this is the new component just created
        Component newCanvas = figComponent.getComponent();
        if (newCanvas != null) {
            //Add our JavaSceneServerPeer listeners to the components AWT events
            newCanvas.addMouseListener(fListener);
            newCanvas.addMouseMotionListener(fListener);
            // Listeners are attached before the figure component is set and the add notification
            // fires.
            setFigureComponent(figComponent);
            //fire an add notification
            fNotificationHandler.handleNotification(new FigureComponentNotification(1, getComponent(), true) );
        
            //this is a component change so we are reparenting
            if (oldCanvas != null) {
                Container oldParent = oldCanvas.getParent();
                // The new canvas takes the old one's parent only if it has none yet; an unparented
                // old canvas is just dropped.
                if (oldParent != null) {
                    oldParent.remove(oldCanvas);
                    if (newCanvas.getParent() == null) {
                        oldParent.add(newCanvas);
                    }
                }
            }
        }//newCanvas != null
        fCanvasComponent = newCanvas;        
        fComponentState = ComponentState.COMPONENT_INITIALIZED;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return the component from the figure; on the MATLAB thread, pending
     * events are flushed first if the component has not been created yet.
     */
    @Override
    public Component getComponent() {
        
        Component result = super.getComponent();
        
        // Waiting happens only on the MATLAB thread; on other threads a missing component returns
        // null right away.
        if (null == result && FactoryUtils.isMatlabThread()) {
            //The component is requested before it has been created.
            //Push through pending events and try again.
            switch(fComponentState) {
                case COMPONENT_INITIALIZING:
                    //wait for the EDT to catch up, then return the component
                    SynchronousInvokeUtility.echo();
                    result = super.getComponent();
                    assert null != result;
                    break;
                case COMPONENT_UNINITIALIZED:
                    //process pending expose events, wait for the EDT, then
                    //return the component
                    FactoryUtils.processExposeEvents();
                    SynchronousInvokeUtility.echo();
                    result = super.getComponent();
                    assert null != result;
                    break;
                // While destroying or after initialization, null is returned without waiting.
                default:
            }
        }
                
        return result;
    }
        
    @Override
    public void handleNotification(FigureNotification event) {
        
        //handle java SceneServer specific events
        if (event instanceof FigureJavaEventNotification) {
            AWTEvent currentEvent = ((FigureJavaEventNotification) event).getEvent();
            if (currentEvent instanceof KeyEvent) {
                KeyEvent keyEvent = (KeyEvent) currentEvent;
                
                // process the key event; only presses and releases are passed on
                int keyEventID = 0; // invalid id
                switch(keyEvent.getID()) {
                case KeyEvent.KEY_PRESSED:
                    keyEventID = 1;
                    break;
                case KeyEvent.KEY_RELEASED:
                    keyEventID = 2;
                    break;
                default:
                    break;
                }
                
                if (keyEventID != 0) {
                    callDoKeyEvent(
                                keyEventID,
                                keyEvent.getKeyCode(),
                                keyEvent.getModifiers(),
                                keyEvent.getKeyChar());
                        
                    // Process the keyPress in the KeyMap if it's a valid key press
                    if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                        super.handleNotification(new AcceleratorEventNotification(keyEvent.getSource(),
                                keyEvent));
                    }
                }
                
                // Key events stop here and never reach the superclass handler.
                return;
            }
        }

        super.handleNotification(event);
    }
            
    /**
     * Dispose of the canvas component
     */
    public void dispose() {
        // Runs off the EDT; the actual teardown is deferred to it, so it happens after this method
        // returns.
        assert ! SwingUtilities.isEventDispatchThread();
        fComponentState = ComponentState.COMPONENT_DESTROYING;
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                Component comp = getComponent();
                if (comp != null) {
                    Container oldParent = comp.getParent();

                    if (oldParent != null) {
                      fNotificationHandler.handleNotification(
                              new FigureComponentNotification(2, 
                                      comp, true) );
                    }
                }

                // Fetched again because the removal notification may have changed the component.
                comp = getComponent();
                if (comp != null) {
                    //Remove our Listeners
                    Container oldParent = comp.getParent();
    
                    // Every mouse, component and key listener is removed, not only the ones this
                    // peer added.
                    MouseListener[] mis = comp.getMouseListeners();
                    for(MouseListener ml: mis){
                        comp.removeMouseListener(ml);
                    }
                    ComponentListener[] cis = comp.getComponentListeners();
                    for(ComponentListener cl: cis){
                        comp.removeComponentListener(cl);
                    }
                    KeyListener[] kls = comp.getKeyListeners();
                    for(KeyListener kl: kls){
                        comp.removeKeyListener(kl);
                    }
                    comp.removeMouseMotionListener(fListener);
                    comp.removeMouseListener(fListener);
                    // After this, the peer's listener is gone and canvasComponentCreated would add
                    // null listeners.
                    fListener = null;
                    
                    if (oldParent != null) {
                        oldParent.remove(comp);
                    }
            
                }

                JavaSceneServerPeer.super.dispose();
            }
          });//end invokeLater
        // These reset immediately, before the queued teardown has run.
        fCanvasComponent = null;
        fComponentState = ComponentState.COMPONENT_UNINITIALIZED;
        
    }
    
    private boolean fNonZeroSize = false;
    private final Object fSizeLock = new Object();
    private boolean hasNonZeroSize(){
        // The size is refreshed later on the EDT, so this call returns the value from an earlier
        // check; the first call always returns false.
        EventQueue.invokeLater(new Runnable(){public void run(){
            Dimension dim = getComponent().getSize();
            synchronized(fSizeLock){
                fNonZeroSize = dim.height > 0 && dim.width > 0;
            }
        }});
        boolean returnVal = false;
        synchronized(fSizeLock){
            returnVal = fNonZeroSize;
        }
        return returnVal;
   }
    
    
    /**
     * @param e the MouseEvent
     */
    public void doFireMousePressed(MouseEvent e) {
        FigureEditableComponentManager.commitCurrentEditableComponent();

        Component source = e.getComponent();
        // Focus is taken on press so later key events reach this canvas.
        source.requestFocusInWindow();
        final int height = source.getHeight();
        doMouseEventHelper(e, height);
    }
    
    /**
     * Maps AWT ids to native ids 1 to 5; 0 means an event that is not forwarded.
     */
    private int getNativeMouseEventID(MouseEvent e){
        int mouseEventID = 0;
        switch(e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
                mouseEventID = 1;
                break;
        case MouseEvent.MOUSE_RELEASED:
                mouseEventID = 2;
                break;
        case MouseEvent.MOUSE_MOVED:
                mouseEventID = 3;
                break;
        case MouseEvent.MOUSE_DRAGGED:
                mouseEventID = 4;
                break;
        case MouseEvent.MOUSE_EXITED:
                mouseEventID = 5;
                break;
        default:
                break;
        }
        return mouseEventID;
    }
    /**
     * The source height is passed along with y so the receiver can convert coordinates.
     */
    private void  doMouseEventHelper(MouseEvent e, int height){
        int id = getNativeMouseEventID(e);
        if(id == 0){
            return;
        }
        int mx = e.getX();
        int my = e.getY();
        int button = e.getButton();
        int modifiers = e.getModifiers();
        int clicks = e.getClickCount();
        boolean popupTrigger = e.isPopupTrigger();
        int xOnScreen = e.getXOnScreen();
        int yOnScreen = e.getYOnScreen();
        
        fGraphicsEventHandler.doMouseEvent(   id,
                                            button,
                                            modifiers,
                                            mx,
                                            my,
                                            clicks,
                                            popupTrigger,
                                            xOnScreen,
                                            yOnScreen,
                                            height);
    }
    
    /**
     * @param e the MouseEvent
     */
    void doFireMouseReleased(MouseEvent e) {
        Component source = e.getComponent();
        final int height = source.getHeight();        
        doMouseEventHelper(e, height);
    }
    
    /**
     * @param e the MouseEvent
     */
    void doFireMouseDragged(MouseEvent e) {
        Component source = e.getComponent();
        final int height = source.getHeight();
        doMouseEventHelper(e, height);
    }
    
    /**
     * @param e the MouseEvent
     */    
    void doFireMouseMoved(MouseEvent e) {
        Component source = e.getComponent();
        final int height = source.getHeight();
        doMouseEventHelper(e, height);
    }

    /**
     * @param e the MouseEvent
     */    
    void doFireMouseExited(MouseEvent e) {
        Component source = e.getComponent();
        final int height = source.getHeight();
        doMouseEventHelper(e, height);
    }

    private void callDoKeyEvent(final int id, final int keyEvent, final int modifiers, int keyChar) {
        if (fGraphicsEventHandler != null) {
            fGraphicsEventHandler.doKeyEvent(id, keyEvent, modifiers, keyChar);
        }
    }            
}
