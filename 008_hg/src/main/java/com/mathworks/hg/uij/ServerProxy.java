/*
 * Loads the nativehg library when the class initialises and exposes one lazily created instance
 * whose native handleMessage passes channel messages to native code. A missing library is reported
 * only through an assert, so with assertions disabled the failure is silent until handleMessage is
 * called.
 */
package com.mathworks.hg.uij;

import com.mathworks.util.DebugUtils;

public final class ServerProxy {
    private static ServerProxy sProxy = null;
    
    static {
	    final String name = "nativehg";
	    try {
		    System.loadLibrary(name);
	    } catch (final UnsatisfiedLinkError e) {
	        assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(name));
	    }    
    }
    
    private ServerProxy() {}
    
    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static ServerProxy getInstance() {
        if (sProxy == null) {
            sProxy = new ServerProxy();
        }
        
        return sProxy;
    }
    
    /**
     * Rejects cloning so no second instance can be made.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
   
    public native void handleMessage(final String channel, final String payload);
}
