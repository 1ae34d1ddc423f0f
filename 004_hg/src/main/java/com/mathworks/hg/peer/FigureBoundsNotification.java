package com.mathworks.hg.peer;

import java.awt.Rectangle;

/**
 * 
 * This class contains the bounds data for a figure.
 * 
 */
final public class FigureBoundsNotification
    extends FigureNotification
{

    /**
     * Never null-checked; a null posData makes both getters and toString() throw
     * NullPointerException.
     */
    private PositionDataInDevice fPosData = null;

    public FigureBoundsNotification(final PositionDataInDevice posData)
    {
        super();
        fPosData = posData;
    }

    /**
     * Access stored Outerbounds.
     * 
     * @return bounds stored
     */
    public Rectangle getOuterBounds()
    {
        // Delegates on every call, so the result tracks whatever posData returns at that moment.
        return fPosData.getOuterBounds();
    }

    /**
     * Access stored Innerbounds.
     * 
     * @return bounds stored
     */
    public Rectangle getInnerBounds()
    {
        return fPosData.getInnerBounds();
    }

    public String toString()
    {
        final StringBuffer str = new StringBuffer();
        str.append(getClass().getName() + " Object {");
        str.append(" OuterBounds: ");
        str.append(getOuterBounds());
        str.append(" InnerBounds: ");
        str.append(getInnerBounds());
        str.append(" }");
        return str.toString();
    }
}
