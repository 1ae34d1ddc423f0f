package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A class to extend the EventQueue mechanism to facilitate the passing of non-time-critical
 * "echo" events back to the user of the graphics system.
 */
public class Echo {
	// Native method to set flag allowing use of low priority event queue for drawnow
    public static native boolean setUseLowPriorityQueueForDrawnow(boolean isEnabled);
    /**
     * Chooses in fireEchoEvent between the low-priority queue and EventQueue.invokeLater.
     */
    public static native boolean isUseLowPriorityQueueForDrawnow();
    
    private static boolean sDisableEcho = false;

    /**
     * Returns the previous setting so callers can restore it afterwards. The flag is static, so it
     * affects every Echo instance.
     */
    public static boolean setDisableEcho(final boolean isDisabled) {
        boolean wasDisabled = sDisableEcho;
        sDisableEcho = isDisabled;
        return wasDisabled;
    }

    private final Object fEchoListenersLock = new Object();
    private transient Vector<EchoListener> fEchoListeners;

    /**
     * This runnable class is used in firing the echo events from EventQueue control
     * in the fireEchoEvent method.
     */
    private class FireRunnable implements Runnable {

        private EchoEvent fEvent;

        public FireRunnable(EchoEvent event) {
            fEvent = event;
        }

        public void run() {
            doFireEchoEvent(fEvent);
        }
    }

    public Echo() {
        synchronized (fEchoListenersLock) {
            fEchoListeners = new Vector<EchoListener>();
        }
    }

    /**
     * Adds <code>listener</code> to the list of echo event listeners.
     */
    public void addEchoListener(EchoListener listener) {
        synchronized (fEchoListenersLock) {
            fEchoListeners.addElement(listener);
        }
    }

    /**
     * Removes <code>listener</code> from the list of echo event listeners.
     */
    public void removeEchoListener(EchoListener listener) {
        synchronized (fEchoListenersLock) {
            fEchoListeners.removeElement(listener);
        }
    }

    /*
     * Posts an echo event unless rendering is blocked, echo is disabled, or
     * no echo is needed and none was requested.
     */
    public int fireEchoEvent(int cmdNum, boolean doFire) {
        // Returns 0 for nothing posted; callers cannot tell this apart from a posted event whose
        // cmdNum is 0.
        if (FigureRenderLocker.isBlocked()) {
            return 0;
        }
        
        if (sDisableEcho) {
            return 0;
        }

        // Fires when asked or when HGUtils flags an echo as needed; the flag is cleared only when
        // an event is actually queued.
        if (doFire || HGUtils.isEchoNeeded()) {
        	// Use low priority event queue?
        	if (isUseLowPriorityQueueForDrawnow())
            {
                EventQueue leq = Toolkit.getDefaultToolkit().getSystemEventQueue();
                FireRunnable r = new FireRunnable(new EchoEvent(cmdNum));
                leq.postEvent(new LowPriorityInvocationEvent(r));
            }
        	else // Use normal queue
        	{
                EventQueue.invokeLater(new FireRunnable(new EchoEvent(cmdNum)));
        	}
            HGUtils.clearEchoNeeded();
            // The command number is returned as a sign that an event was queued; delivery happens
            // later on the event thread.
            return cmdNum;
        }
        return 0;
    }

    /**
     * Fires the <code>event</code> to the list of echo listeners. This
     * method is called from within the EventQueue runnable processing.
     */
    private void doFireEchoEvent(EchoEvent e) {
        boolean listenerListNull = true;
        synchronized (fEchoListenersLock) {
            listenerListNull = (fEchoListeners == null);
        }

        if (listenerListNull) {
            System.out.println("EVENTQUEUE: com.mathworks.hg.peer.Echo: NULL listener list.");
            return;
        }

        Vector l = null;
        synchronized (fEchoListenersLock) {
            // Listeners are called on a copy outside the lock, so a listener can add or remove
            // listeners without deadlock or concurrent modification.
            l = (Vector) fEchoListeners.clone();
        }

        if (l == null) {
            System.out.println("EVENTQUEUE: com.mathworks.hg.peer.Echo: Unable to clone listener list.");
            return;
        }

        Enumeration listeners = l.elements();
        while (listeners.hasMoreElements()) {
            EchoListener listener = (EchoListener) listeners.nextElement();
            // Null entries are logged and skipped so the remaining listeners still receive the
            // event.
            if (listener != null) {
                listener.echoEvent(e);
            } else {
                System.out.println("EVENTQUEUE: com.mathworks.hg.peer.Echo: NULL listener in list.");
            }
        }
    }
}
