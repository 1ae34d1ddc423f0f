package com.mathworks.hg.peer;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Adds mouse handling to the figure component proxy. One FigureMouseListener serves both mouse and
 * mouse-motion events and forwards its notifications back to this proxy.
 */
public class FigureComponentProxyWithMouse extends FigureComponentProxy
{

    /**
     * Create an object representing the Java peer for a HG Figure.
     */
    public FigureComponentProxyWithMouse()
    {
        super();

        // create a single listener to handle all mouse events
        fMouseListener = new FigureMouseListener();
        // set the notification successor to me...
        fMouseListener.setNotificationSuccessor(this);
        // Tracks registration so addMouseListeners never attaches the shared listener twice.
        fHaveMouseListeners = false;
    }


    /**
     * add clients of the listeners, i.e. me.
     */
    protected void attachListeners()
    {
        // call super class explicitly
        addMouseListeners();
        // Mouse listeners go on before the superclass attaches its own, and detachListeners
        // removes them after the superclass detaches, so setup and teardown run in mirror order.
        super.attachListeners();
    }

    
    /**
     * remove clients of the listeners, i.e. me.
     */
    protected void detachListeners()
    {
        // call super class explicitly
        super.detachListeners();
        removeMouseListeners();
    }

    private void addMouseListeners()
    {
        assert fFigureComponent != null;
        // Guard against double registration: AWT would deliver each event once per registration of
        // the same listener.
        if (!fHaveMouseListeners)
        {           
            fComponent.addMouseListener(fMouseListener);
            fComponent.addMouseMotionListener(fMouseListener);
            fHaveMouseListeners = true;
        }
    }
    
    /**
     * Removal is unconditional; AWT ignores removing a listener that is not registered, so calling
     * this twice is harmless.
     */
    private void removeMouseListeners()
    {
        assert fFigureComponent != null;
        assert fComponent != null;
        
        // remove listeners
        fComponent.removeMouseMotionListener(fMouseListener);
        fComponent.removeMouseListener(fMouseListener);
        
        fHaveMouseListeners = false;
    }

    
    /**
     * @see com.mathworks.hg.peer.FigureNotificationHandler#handleNotification(FigureNotification)
     */
    public void handleNotification(FigureNotification notification)
    {
        if (notification instanceof FigureJavaEventNotification)
        {
            // peek at a few events
            AWTEvent e = ((FigureJavaEventNotification)notification).getEvent();
            if (e instanceof MouseEvent)
            {
                // A mouse press takes keyboard focus before the notification continues down the
                // chain. Other mouse events pass through untouched.
                switch(e.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                    requestFocus();
                    break;
                }
            }
        }
        // Every notification, mouse or not, still reaches the superclass handler.
        super.handleNotification(notification);
    }

    private FigureMouseListener fMouseListener;
    private boolean fHaveMouseListeners;
}
