/*
 * Carries one AWT event with its component and figure, and delivers the event when run. run looks
 * up a public processEvent(AWTEvent) on the component by reflection and invokes it. When none is
 * found, it wraps the event in a FigureJavaEventNotification and hands it to the figure instead.
 */
package com.mathworks.hg.peer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Internal class for dispatching notification event to the system event queue.
 *
 */
class NotificationEvent implements Runnable {
    public AWTEvent event;
    public Component peer;
    public FigurePeer figure;
                
    public NotificationEvent(AWTEvent anEvent, Component aPeer, FigurePeer aFig){
        this.event = anEvent;
        this.peer = aPeer;
        this.figure = aFig;
    }
    public void run(){

        // Deliver the event through the peer's processEvent method; if there is
        // none, send it back to the figure instead.
        final AWTEvent anEvent = this.event;
        final Component aPeer = this.peer;
        final FigurePeer aFig = this.figure;
        Class clazz = aPeer.getClass();
        Method m = null;
        // getMethod sees only public methods, so the lookup succeeds only where the component's
        // class makes processEvent public, as the label and list components here do. A lookup
        // failure leaves m null, which selects the figure path.
        try { m = clazz.getMethod("processEvent", new Class[]{ AWTEvent.class}); } catch (SecurityException e){} catch (NoSuchMethodException e){};
        if (m != null)
        {
            try
            {
                // Failures during the call are only printed, so the event is then dropped rather
                // than sent to the figure.
                m.invoke(aPeer, new Object[]{anEvent});
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch(IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch(InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            aFig.handleNotification(new FigureJavaEventNotification(anEvent));
        }
        
    }         
}
