/* Stand-in for the maker's utility library class (not available): the host thread's
   wait/notify and event pumping. The host thread is the program's "main" thread here.
   Only the members the parts call. */
package com.mathworks.util;

public final class FactoryUtils {

    private static final Object sLock = new Object();
    private static int sPendingNotifies = 0;

    private FactoryUtils() {
    }

    public static boolean isMatlabThread() {
        return "main".equals(Thread.currentThread().getName());
    }

    /** Blocks the host thread until matlabNotify is called. */
    public static void matlabWait() throws InterruptedException {
        synchronized (sLock) {
            while (sPendingNotifies == 0) {
                sLock.wait();
            }
            sPendingNotifies--;
        }
    }

    /** Wakes the host thread waiting in matlabWait. */
    public static void matlabNotify() {
        synchronized (sLock) {
            sPendingNotifies++;
            sLock.notifyAll();
        }
    }

    /** The host's own window-expose events; there is no host event queue here. */
    public static void processExposeEvents() {
        System.out.println("FactoryUtils.processExposeEvents");
    }
}
