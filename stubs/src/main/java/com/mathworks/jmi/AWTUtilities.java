/* Stand-in for the host's AWT thread helpers (the host is not here): invokeAndWait runs the work on
   the event thread and waits; latches are plain one-shot latches. Only the members the parts call. */
package com.mathworks.jmi;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class AWTUtilities {

    private AWTUtilities() {
    }

    /** Runs r on the event thread and waits; on the event thread it runs at once. */
    public static void invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            EventQueue.invokeAndWait(r);
        }
    }

    /** Runs r on the event thread, waits, and returns its output. */
    public static Object invokeAndWait(InvocationRunnable r) throws InterruptedException, InvocationTargetException {
        invokeAndWait((Runnable) r);
        return r.getOutput();
    }

    /** A runnable that keeps the output of runWithOutput. */
    public abstract static class InvocationRunnable implements Runnable {
        private Object fOutput;

        public abstract Object runWithOutput();

        public void run() {
            fOutput = runWithOutput();
        }

        public Object getOutput() {
            return fOutput;
        }
    }

    public interface Synchronizer {
        boolean attempt(long msecs) throws InterruptedException;

        void release();
    }

    /** One-shot latch: closed until released, then open for good. */
    public static class Latch implements Synchronizer {
        private boolean fLatched = false;

        public synchronized boolean attempt(long msecs) throws InterruptedException {
            long end = System.currentTimeMillis() + msecs;
            long left = msecs;
            while (!fLatched && left > 0) {
                wait(left);
                left = end - System.currentTimeMillis();
            }
            return fLatched;
        }

        public synchronized void release() {
            fLatched = true;
            notifyAll();
        }

        public synchronized boolean isLatched() {
            return fLatched;
        }
    }

    /** The latch the host uses to wait for the event thread. */
    public static class MatlabLatch extends Latch {
    }
}
