package com.mathworks.hg.uij;

import com.mathworks.jmi.AWTUtilities;

/**
 * WebTextBoundsRequestHandler.java Creates a runnable object to momentarily
 * access the AWT code to obtain information about the logical bounds of a WebPane object
 * holding heterogeneous text. Return the logical bounds information to the CPP-end by a
 * java hook.
 */
class WebTextBoundsRequestHandler {

    /**
     * jrobject is a native handle passed back unchanged to the native callback.
     */
    public WebTextBoundsRequestHandler(long jrobject) {
        fHTMLTextExtentsProxyHandle = jrobject;
    }

    // Encapsulate the access to WebPane in AWT event dispatch thread
    public void getTextLogicalBoundsRequest() {
        // The native callback runs on the AWT event dispatch thread, and this call blocks until it
        // finishes; any failure is only printed.
        try {
            AWTUtilities.invokeAndWait(new WebTextExtentsRunnable());
        } catch (Throwable e) { e.printStackTrace(); }
    }

    private native void getWebTextLogicalBoundsCallback(long jrobject);

    private class WebTextExtentsRunnable implements Runnable {

        public void run() {
            getWebTextLogicalBoundsCallback(fHTMLTextExtentsProxyHandle);
        }
    }

    private long fHTMLTextExtentsProxyHandle = 0;
}
