package com.mathworks.hg.peer;

import java.awt.Rectangle;

/**
 * Position handler for figures; a new position is set directly on the peer.
 **/
public class FigurePositionHandler extends PositionHandlerForTopLevelComp
{
    /**
     * Handles position for figures, setting a new rectangle on the peer directly.
     */
    public FigurePositionHandler(IPositionable compPositionControl)
    {
        super(compPositionControl);
    }

    public void setPosition(Rectangle rect)
    {
        setNewPositionOnPeer(rect);
    }


    @Override
    public void positionChanged()
    {
        // Position-changed callbacks are not expected for figures; the assert fails when
        // assertions are on, and otherwise the call does nothing.
        assert (false);
        // do nothing
    }
}
