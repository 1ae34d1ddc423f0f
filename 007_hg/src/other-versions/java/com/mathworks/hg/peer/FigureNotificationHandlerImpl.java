/*
 * Default chain link with no work of its own: it passes each non-null notification to its
 * successor, and the chain ends quietly where no successor is set.
 */
package com.mathworks.hg.peer;

public class FigureNotificationHandlerImpl implements FigureNotificationHandler {
    
    private FigureNotificationHandler fSuccessor;
    
    public FigureNotificationHandlerImpl() {
        fSuccessor = null;
    }

    public void handleNotification(FigureNotification notification) {
        if (notification != null) {
            forwardNotification(notification);
        }
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fSuccessor;
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        // A handler that was its own successor would forward to itself without end. This check
        // ignores such a call and keeps the previous successor.
        if (this != successor)
        {
            fSuccessor = successor;
        }
    }
    
    // Private Utility methods
    
    private void forwardNotification(FigureNotification notification) {
        FigureNotificationHandler successor = getNotificationSuccessor();
        
        if (successor != null) {
            successor.handleNotification(notification);
        }
    }

}
