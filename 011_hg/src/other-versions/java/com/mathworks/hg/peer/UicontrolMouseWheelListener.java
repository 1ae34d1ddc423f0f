/*
 * Forwards every mouse wheel movement to a figure notification handler, wrapped as a
 * UIControlMouseWheelNotification.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class UicontrolMouseWheelListener implements MouseWheelListener {

    private FigureNotificationHandler fHandler;
    
    public UicontrolMouseWheelListener(FigureNotificationHandler fnh) {
        fHandler = fnh;
    }
    
    public void mouseWheelMoved(MouseWheelEvent e) {
        // With a null handler, the wheel event is dropped silently.
        if( fHandler != null ) {
           fHandler.handleNotification(new UIControlMouseWheelNotification(e));
        }
    }
    

}
