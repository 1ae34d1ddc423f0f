package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;

import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Delivers echo events to registered listeners on the AWT event queue, at most one event per
 * request and only when an echo is needed or forced.
 */
public class Echo {

    private transient Vector<EchoListener> fEchoListeners;
    private final Object fEchoListenersLock = new Object(); 

    public Echo() {
        synchronized(fEchoListenersLock) {
            fEchoListeners = new Vector<EchoListener>();
        }
    }

    /**
     * Adds the specified echo listener to receive echo events from this
     * application, if one wishes to do so (not necessary).
     * Can register to listen for echo events like queue flushes from
     * the HandleGraphics peers.
     */
    public void addEchoListener(EchoListener pListener) {
        synchronized(fEchoListenersLock) {
            fEchoListeners.addElement(pListener);
        }
    }

    /**
     * Removes the specified echo listener so that it no longer receives
     * echo events from this application
     */
    public void removeEchoListener(EchoListener pListener) {
        synchronized(fEchoListenersLock) {
            fEchoListeners.removeElement(pListener);
        }
    }

    // an inner class, a light weight runnable extension
    private class FireRunnable implements Runnable {
        private EchoEvent fEvent;
        
        public FireRunnable(EchoEvent pEvent) {
            fEvent = pEvent;
        }
        
        public void run() {
            doFireEchoEvent(fEvent);
        }
    }
    
    /**
     * Queues an echo event to be sent to any listeners.
     */
    public int fireEchoEvent(int pID,boolean pForce) {
        // If we're blocked for rendering don't bother to create an event and fire.
        if(FigureRenderLocker.isBlocked())
            return 0;

        // check flags to see if we actually need to send an echo event.
        if(!pForce && !HGUtils.isEchoNeeded())
            return 0;
        
        // schedule the event to be fired
        EventQueue.invokeLater(new FireRunnable(new EchoEvent(pID)));
        // clear the echo needed flag
        HGUtils.clearEchoNeeded();
        return pID;
    }

    
    private void doFireEchoEvent(EchoEvent pEvent) {
        boolean hasNullListener = false;
        synchronized(fEchoListenersLock) {
            // The list is assigned once in the constructor, so this guard only catches a
            // deserialised instance, since the field is transient.
            hasNullListener = (fEchoListeners == null);
        }
        
        if(hasNullListener) {
            System.out.println("EVENTQUEUE: com.mathworks.hg.peer.Echo: NULL listener list.");
            return;
        }

        // Clone the list because need to be able to attach/remove here as we send.
        Vector lListeners = null;
        synchronized(fEchoListenersLock) {
            // Dispatching from a copy lets listeners add or remove listeners during the callback
            // without a ConcurrentModificationException and without holding the lock.
            lListeners = (Vector) fEchoListeners.clone();
        }

        // Scan listeners in the loop and call the appropriate listener method.
        if(lListeners == null) {
            System.out.println("EVENTQUEUE: com.mathworks.hg.peer.Echo: Unable to clone listener list.");
            return;
        }


        Enumeration e = lListeners.elements();
        while(e.hasMoreElements()) {
            EchoListener e2 = (EchoListener)e.nextElement();
            // Vector accepts null, so addEchoListener(null) puts an entry here that is logged and
            // skipped.
            if(e2 != null)
                e2.echoEvent(pEvent);
            else
                System.out.println("EVENTQUEUE: com.mathworks.hg.peer.Echo: NULL listener in list.");
        }

    }
    
}
