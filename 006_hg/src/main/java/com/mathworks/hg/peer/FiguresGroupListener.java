/*
 * Adapts desktop group relocation and Swing ancestor added, moved and removed events into
 * FiguresGroupEventNotification objects and hands each one to an internal
 * FigureNotificationHandlerImpl. Successor get and set calls go straight to that same delegate, so
 * this listener keeps no notification state of its own.
 */
package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.DTGroupAdapter;
import com.mathworks.widgets.desk.DTGroupEvent;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class FiguresGroupListener extends DTGroupAdapter implements FigureNotificationHandler, AncestorListener { 
    
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl(); 
    
    private void fireDTGroupEvent(DTGroupEvent evt) {
        handleNotification(new FiguresGroupEventNotification(evt));
    }
    
    @Override
    public void groupRelocated(DTGroupEvent evt) {
        fireDTGroupEvent(evt);
    }

    @Override
    public void ancestorMoved(final AncestorEvent event) {
        // Ancestor events carry no DTGroupEvent, so the notification is built with null here, just
        // as it is for ancestorAdded and ancestorRemoved.
        fireDTGroupEvent(null);
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        fireDTGroupEvent(null);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        fireDTGroupEvent(null);
    }
    
	public void handleNotification(FigureNotification notification) {
		fNotificationHandler.handleNotification(notification);
	}
	
    public FigureNotificationHandler getNotificationSuccessor() {
		return(fNotificationHandler.getNotificationSuccessor());
	}
	
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
		fNotificationHandler.setNotificationSuccessor(successor);
	}

}
