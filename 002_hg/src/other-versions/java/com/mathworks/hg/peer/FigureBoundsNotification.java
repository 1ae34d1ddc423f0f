/*
 * Carries a figure's outer and inner bounds as a notification, holding its own
 * PositionDataInDevice built from the given data and exposing both rectangles to the getters and
 * to toString.
 */
package com.mathworks.hg.peer;

import java.awt.Rectangle;

public class FigureBoundsNotification extends FigureNotification
{
    private PositionDataInDevice fPosData = null;

    /**
     * Builds a separate PositionDataInDevice from aData's outer bounds and insets rather than
     * keeping aData itself.
     */
    public FigureBoundsNotification(PositionDataInDevice aData)
    {
        // Copy it.
        fPosData = new PositionDataInDevice(aData.getOuterBounds(), aData.getInsets());
    }

    public Rectangle getOuterBounds() { return fPosData.getOuterBounds(); }
    public Rectangle getInnerBounds() { return fPosData.getInnerBounds(); }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Output reads as the class name, then Object { OuterBounds: ... InnerBounds: ... }, using
        // each Rectangle's own toString.
        sb.append(getClass().getName() + " Object {");
        sb.append(" OuterBounds: ");
        sb.append(getOuterBounds());
        sb.append(" InnerBounds: ");
        sb.append(getInnerBounds());
        sb.append(" }");
        return sb.toString();
    }

}
