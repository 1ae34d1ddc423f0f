/*
 * A MouseWheelEvent that queued wheel events can merge: coalesce folds an earlier event into this
 * one when both turn the wheel the same way, summing their rotations. The three constructors pass
 * straight to MouseWheelEvent. The finished flag is a plain field that HGSendPollable callers set
 * and read.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.HGSendPollable;
import com.mathworks.jmi.bean.Coalesceable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;

public class FigurePeerScrollWheelEvent extends MouseWheelEvent implements Coalesceable, HGSendPollable
{

    public FigurePeerScrollWheelEvent(Component source, int id, long when, int modifiers,
                                      int x, int y, int clickCount, boolean popupTrigger, int scrollType, int scrollDistantce,
                                      int wheelRotation) {
        super(source, id, when, modifiers, x, y, clickCount, popupTrigger, scrollType, scrollDistantce, wheelRotation);
    }

    public FigurePeerScrollWheelEvent(Component source, int id, long when, int modifiers, int x, int y, int xAbs, int yAbs,
                                      int clickCount, boolean popupTrigger, int scrollType, int scrollDistantce,
                                      int wheelRotation){
        super(source, id, when, modifiers, x, y, xAbs, yAbs, clickCount, popupTrigger, scrollType, scrollDistantce, wheelRotation);
    }

    /**
     * pt is dereferenced, so a null point throws NullPointerException; only its x and y are used.
     */
    public FigurePeerScrollWheelEvent(Component source, int id, long when, int modifiers, Point pt, int clickCount, boolean popupTrigger, int scrollType, int scrollDistantce, int wheelRotation)
    {
        super(source, id, when, modifiers, pt.x, pt.y, clickCount, popupTrigger, scrollType, scrollDistantce, wheelRotation);
    }

    /**
     * Coalesces successive wheel events if they are in the same direction, summing
     * their wheel rotations. Events in different directions stay separate events.
     *
     * @param previousEvent
     * @return In the event that the direction of the wheel has changed, null is returned,
     *         otherwise the returned event replaces the old one.
     */
    public Object coalesce(Object previousEvent)
    {
        // Stays null, meaning no merge, when the earlier event is of any other class, including
        // null.
        FigurePeerScrollWheelEvent coalescedEvent = null;
        if(previousEvent instanceof FigurePeerScrollWheelEvent)
        {
            FigurePeerScrollWheelEvent previousMouseEvent = (FigurePeerScrollWheelEvent)previousEvent;
            int thisWheelRotation = getWheelRotation();
            int previousWheelRotation = previousMouseEvent.getWheelRotation();
            // Same sign on both sides merges: previous 2 and this 1 give 3, and previous -1 and
            // this -2 give -3. Previous 2 and this -1 give null, and a zero on either side also
            // gives null, since neither strict comparison holds.
            if(thisWheelRotation > 0 && previousWheelRotation > 0 || thisWheelRotation < 0 && previousWheelRotation < 0)
            {
                // The merged event keeps this later event's source, time, position and modifiers;
                // only the rotation comes from both. It is built without absolute coordinates, and
                // its finished flag starts false.
                coalescedEvent = new FigurePeerScrollWheelEvent(getComponent(), getID(), getWhen(), getModifiers(),
                        getX(), getY(), getClickCount(), isPopupTrigger(), getScrollType(),
                        getScrollAmount(), previousWheelRotation + thisWheelRotation);
            }
        }
        return coalescedEvent;
    }


    private boolean finished = false;

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean returnCode) {
        this.finished = returnCode;
    }
}
