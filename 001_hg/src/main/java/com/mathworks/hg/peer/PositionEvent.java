package com.mathworks.hg.peer;

import com.mathworks.jmi.bean.Coalesceable;

import java.awt.AWTEvent;
import java.awt.Rectangle;

/**
 * The java event that is used when we send position data to the Matlab layer.
 */

public class PositionEvent extends AWTEvent implements Coalesceable
{
    /**
     * The matlab position data (Outer/Inner)
     */
    private PositionDataInMatlab fPosData;

    
    /**
     * Event id 2000 marks position events and lies above the AWT reserved id range.
     */
    public static final int POSITION_DATA = 2000;
    
    
    public PositionEvent(Object aSource, PositionDataInMatlab aPosData)
    {
        super(aSource, POSITION_DATA);
        // A copy of the position data is kept, so later changes to the caller's object do not
        // affect this event.
        fPosData = new PositionDataInMatlab(aPosData);
    }

    public Rectangle getOuterBounds()
    {
        return fPosData.getOuterBounds();
    }

    public Rectangle getInnerBounds()
    {
        return fPosData.getInnerBounds();
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append(fPosData);
        return buff.toString();
    }

    /**
     * When events are merged only the newest position is kept.
     */
    public Object coalesce(Object aLastEvent)
    {
        // always return the last event
        return aLastEvent;
    }

    
}
