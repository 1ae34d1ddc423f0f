/* Stand-in for the host's native entry points (the host engine is not here): the host thread is a
   plain Java thread that runs what is posted to it. Only the members the parts call. */
package com.mathworks.jmi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeMatlab {

    private static volatile Thread sHostThread;

    private static final ExecutorService sHostExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "host");
        t.setDaemon(true);
        sHostThread = t;
        return t;
    });

    private NativeMatlab() {
    }

    /** Runs the runnable later on the host thread; a failure is printed. */
    static void postToHost(final Runnable r) {
        sHostExecutor.execute(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** True on the host thread, where posted host work runs. */
    public static boolean nativeIsMatlabThread() {
        return Thread.currentThread() == sHostThread;
    }

    /** The host engine's version: none runs here, so the string is empty. */
    public static String GetMatlabVersion() {
        return "";
    }

    public static void setMTRequestsDisabled() {
        System.out.println("host: event MTRequests disabled");
    }

    public static void setMTRequestsEnabled() {
        System.out.println("host: event MTRequests enabled");
    }
}
