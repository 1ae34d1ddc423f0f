/*
 * Runs a native text-bounds callback on the AWT event thread, passing it the proxy handle given at
 * construction, after the static initializer has set up the native library.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.NativeHG;
import com.mathworks.jmi.AWTUtilities;

class WebTextBoundsRequestHandler {
	
	private class WebTextExtentsRunnable implements Runnable{
		
		public void run(){
			getWebTextLogicalBoundsCallback(fHTMLTextExtentsProxyHandle);
		}
	}
	
	static {
        NativeHG.init();
    }
	
	private native void getWebTextLogicalBoundsCallback(long proxyHandle);
	
	public WebTextBoundsRequestHandler(long proxyHandle){
		
		fHTMLTextExtentsProxyHandle = proxyHandle;
				
	}
	
	public void getTextLogicalBoundsRequest(){
		
		try {
      // invokeAndWait blocks the caller until the callback returns; any throwable is only printed,
      // so callers see no failure.
      AWTUtilities.invokeAndWait(new WebTextExtentsRunnable());
    } catch (Throwable e) {
      e.printStackTrace();
    }
	}
	
	
	
	private long fHTMLTextExtentsProxyHandle = 0;
	

}
