/* Stand-in for the maker's Swing library class (not available): runs work on the event thread and waits for it. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public final class SynchronousInvokeUtility {

    private SynchronousInvokeUtility() {
    }

    /** A unit of work for the event thread. */
    public static class SynchronousEventAdapter implements Runnable {

        private final Runnable fRunnable;

        public SynchronousEventAdapter(Runnable runnable) {
            fRunnable = runnable;
        }

        public void run() {
            fRunnable.run();
        }
    }

    /** Runs the event on the event thread and returns when it has run. */
    public static void queueSynchronousEvent(SynchronousEventAdapter event) {
        if (EventQueue.isDispatchThread()) {
            event.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(event);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /** As above; the callers' flag changes nothing here: the call waits either way. */
    public static void queueSynchronousEvent(SynchronousEventAdapter event, boolean flag) {
        queueSynchronousEvent(event);
    }

    /** Returns when the event thread has handled everything queued before this call. */
    public static void echo() {
        queueSynchronousEvent(new SynchronousEventAdapter(new Runnable() {
            public void run() {
            }
        }));
    }
}
