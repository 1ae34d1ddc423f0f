/*
 * Mouse wheel event for figures that can merge with a newer queued wheel event, and that carries a
 * finished flag. Both constructors pass every value straight to MouseWheelEvent; the second
 * unpacks a Point, which must not be null.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.HGSendPollable;
import com.mathworks.jmi.bean.Coalesceable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;

// Mouse wheel event whose rotations in the same direction are summed when coalesced
public class FigurePeerScrollWheelEvent extends MouseWheelEvent 
    implements Coalesceable, HGSendPollable
{
    public FigurePeerScrollWheelEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger, int scrollType, int scrollAmount, int wheelRotation) {
        super(source, id, when, modifiers, x, y, clickCount, popupTrigger, scrollType, scrollAmount, wheelRotation);
    }

    public FigurePeerScrollWheelEvent(Component source, int id, long when, int modifiers, Point point, int clickCount, boolean popupTrigger, int scrollType, int scrollAmount, int wheelRotation) {
        super(source, id, when, modifiers, point.x, point.y, clickCount, popupTrigger, scrollType, scrollAmount, wheelRotation);
    }
    
    /**
     * Builds a fresh event from this event's fields with the two rotations added: old 2 and new 3
     * give 5, old -1 and new -2 give -3. Opposite signs, or zero on either side, return null, so
     * both events stay. Position, time and modifiers come from the older event.
     */
    public Object coalesce(Object _newEvent) {
        FigurePeerScrollWheelEvent newEvent = null;

        if (_newEvent instanceof FigurePeerScrollWheelEvent) {
            FigurePeerScrollWheelEvent mwe = (FigurePeerScrollWheelEvent)_newEvent;
            
            int oldValue = getWheelRotation();
            int newValue = mwe.getWheelRotation();
            
            if ((oldValue > 0 && newValue > 0) ||
                (oldValue < 0 && newValue < 0)) {
                             
                newEvent =
                    new FigurePeerScrollWheelEvent(getComponent(), getID(), getWhen(),
                                          getModifiers(), getX(), getY(),
                                          getClickCount(), isPopupTrigger(),
                                          getScrollType(), getScrollAmount(),
                                          oldValue + newValue);
            }
        }

        return newEvent;
    }
    
    /**
     * Not copied by coalesce, so a merged event starts out unfinished.
     */
    private boolean finished = false;
    public boolean isFinished() {
        return finished;
    }
    
    public void setFinished(boolean val) {
        finished = val;
    }
}
