/*
 * Paint event whose consumed state lives in a shared static map instead of AWTEvent's own flag,
 * and which can merge with another paint event. Each instance takes a sequential id and is entered
 * in the map when constructed. consume removes that entry, and isConsumed reports true once it is
 * gone. coalesce folds a second paint event's update rectangle into this one, so two pending
 * repaints can be served by one event.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.bean.Coalesceable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.PaintEvent;
import java.util.HashMap;

public class FigurePeerPaintEvent extends PaintEvent implements Coalesceable
{
    /***********************************************************************************
                               Variables
    ***********************************************************************************/

    // Ids of the events that have not been consumed yet

    static final HashMap<Long, Boolean> consumptionMap =  
        new HashMap<Long, Boolean>();

    /**
     * Counter shared by all instances; each constructor takes its current value and then
     * increments it, giving ids 0, 1, 2 in creation order.
     */
    static long lastMapId = 0;
    final long mapid = lastMapId++;


    /***********************************************************************************
                                Public Methods
    ***********************************************************************************/


    public FigurePeerPaintEvent(Component source, int id, Rectangle updateRect) 
    {
        super(source, id, updateRect);
        // Registering the id marks the event as unconsumed; every access locks the map itself,
        // since HashMap has no synchronization of its own.
        synchronized(consumptionMap) { consumptionMap.put(mapid, true); }
    }

    public String toString()  { return mapid + " Consumed? " + isConsumed(); }

    // Consumes this event

    @Override
    public void consume() 
    {
        synchronized(consumptionMap) {
            // Consuming twice does no harm: the second call finds no entry and changes nothing.
            if(consumptionMap.containsKey(mapid)) { consumptionMap.remove(mapid); }
        }
    }

    @Override
    public boolean isConsumed() 
    {
        synchronized(consumptionMap) {  
            // A missing id means consumed; the superclass's consumed flag is never set or read by
            // this class.
            return !consumptionMap.containsKey(mapid); 
        }
    }

    /**
     * Example: an update rectangle (0,0,10,10) merged with (5,5,10,10) becomes (0,0,15,15), the
     * smallest rectangle holding both; the result is this event, changed in place, and any
     * argument that is not a FigurePeerPaintEvent returns null.
     */
    public Object coalesce(Object anEvent)
    {
        Object result = null;

        if (anEvent instanceof FigurePeerPaintEvent)
        {
            FigurePeerPaintEvent paintEvent = (FigurePeerPaintEvent) anEvent;

            Rectangle updateRect = getUpdateRect();
            Rectangle otherUpdateRect = paintEvent.getUpdateRect();

            if ((updateRect != null) && (otherUpdateRect != null))
            {
                updateRect.add(otherUpdateRect);
                setUpdateRect(updateRect);
            } else
            {
                // If either event has no update rectangle, the merged event carries none.
                setUpdateRect(null);
            }

            result = this;
        }

        return result;
    }
}
