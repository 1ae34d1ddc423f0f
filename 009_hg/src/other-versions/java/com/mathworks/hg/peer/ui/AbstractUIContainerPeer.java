/*
 * Container peer whose figure child disposes the peer after it is removed from its parent. It
 * fires button mouse events to registered listeners, with the point moved into the coordinates of
 * the component's root.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.UIComponentMouseEvent;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.peer.event.UicomponentButtonListener;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Abstract class for UI components that are containers.
 */
public abstract class AbstractUIContainerPeer extends AbstractUIBasePeer {

    protected FigureUIChild createFigureChild() {
        return new DefaultFigureUIChildImpl(getTopLevelComponent()) {
            public void doRemove(UIComponentParent aParent) {
                // super.doRemove runs first, so the parent is detached before dispose tears the
                // peer down.
                super.doRemove(aParent);
                AbstractUIContainerPeer.this.dispose();
            };
        };
    }
	
	public synchronized void removeUicomponentButtonListener( UicomponentButtonListener l ) {
		fListenerList.remove( UicomponentButtonListener.class, l );
    }

    public synchronized void addUicomponentButtonListener( UicomponentButtonListener l ) {
		fListenerList.add( UicomponentButtonListener.class,l );
    }

	private void TranslateEventToScreenCoordinates( MouseEvent event ) {
		Component iterator = event.getComponent();
		// Adds each ancestor's x and y to the point, up to the root; e.g. a point (3,4) in a
		// component at (10,5) inside a panel at (20,30) in a window at (100,200) becomes
		// (133,239).
		while( iterator != null ) {
			event.translatePoint( iterator.getX(), iterator.getY() );
			iterator = iterator.getParent();
		}
	}
	
	protected void fireUicomponentButton( MouseEvent event ) {
		UIComponentMouseEvent fEvent = new UIComponentMouseEvent( event );
		// Translate event to screen coordinates
		TranslateEventToScreenCoordinates( fEvent ); 
		// getListeners returns a new array, so listeners added or removed during dispatch do not
		// change this loop.
		EventListener[] listeners = fListenerList.getListeners( UicomponentButtonListener.class );
		for ( int i = 0; i <  listeners.length; i++ ) {
			( (UicomponentButtonListener)listeners[i] ).UicomponentButton( fEvent );	
		}
	}
	
}
