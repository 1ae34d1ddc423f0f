/*
 * Keeps a list of DelayedListener objects. postCallback calls each listener's delayed method in
 * turn on the calling thread, passing the given argument, or null from the no-argument form.
 */
package com.mathworks.hg.util;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class Callback {

	private EventListenerList listenerList = new EventListenerList();



	public interface DelayedListener extends EventListener
	{
		public void delayed( Object arg );
	}

	public int getListenerCount() {return listenerList.getListenerCount();}

    public synchronized void addDelayedListener( DelayedListener listener )
    {
        listenerList.add( DelayedListener.class, listener );
    }

    public synchronized void removeDelayedListener( DelayedListener listener )
    {
        listenerList.remove( DelayedListener.class, listener );
    }

	public void postCallback() {
		postCallback( null );
	}

	public void postCallback( Object arg ) {

		// getListeners returns a fresh array, so a listener added or removed while this loop runs
		// takes effect only on the next post.
		Object[] listeners = listenerList.getListeners ( DelayedListener.class );
		    for( int i = 0; i < listeners.length; i++ )
		      ( (DelayedListener) listeners[ i ] ).delayed( arg );
	}
}
