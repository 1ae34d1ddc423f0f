package com.mathworks.hg.peer;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Window rectangle handler for HG2. Position changes are forwarded to the figure client, and
 * component changes are sent to the client as notifications.
 */
public class HG2WindowRectHandler extends WindowRectHandlerImpl 
{
    /**
     * Clamps only negative sizes, to zero, and changes the given rectangle in place. For example,
     * a width of -5 becomes 0, while 0 is kept as it is.
     */
    protected Rectangle adjustSizeToBeValid(Rectangle windowRect) {
        // Need this because HG2 would like to allow size of 0 for
        // a figure.
        windowRect.width = Math.max(windowRect.width, 0);
        windowRect.height = Math.max(windowRect.height, 0);
        return windowRect;
    }  
    
    /**
     * The request goes to the client and is not applied here. It always returns false.
     */
    public boolean setOuterBounds(Rectangle windowRect) {
        assert(SwingUtilities.isEventDispatchThread()) :
            "Must call HG2WindowRectHandleer::setOuterBounds from event dispatch thread";
        // Send move request to client.
        fFigureClient.setPosition(windowRect);
        
        return false;
    }
    
    /**
     * The client is notified before the base handler runs. The margin in the notification is used
     * only when newMarginValue is true.
     */
    public void componentChanged(boolean newMarginValue, int componentEvent, 
            int oldMargin) {
        
        assert(SwingUtilities.isEventDispatchThread()) :
            "Must call HG2WindowRectHandleer::componentChanged from event dispatch thread";
        // Create a JavaComponentNotification and then fire it off.
        JavaComponentNotification note = new JavaComponentNotification(newMarginValue, componentEvent, oldMargin);
        fFigureClient.handleNotification(note);
        super.componentChanged(newMarginValue, componentEvent, oldMargin);
    }
}
