package com.mathworks.hg.peer;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * PositionDataInDevice encapsulates position information in device units. In a
 * retina display, one device unit is given by the size of one logical pixel.
 * Note that this may be different than the number of MATLAB outer bounds
 * pixels, if the system has a scaling factor.
 */
public final class PositionDataInDevice extends PositionData
{
    
    public PositionDataInDevice(final Rectangle newOuterBounds)
    {
        super( newOuterBounds );
    }
    
    public PositionDataInDevice(final Rectangle newOuterBounds, final Insets newInsets)
    {
        super( newOuterBounds, newInsets );
    }
    
    protected Rectangle getInnerBoundsImpl()
    {
        // Outer bounds shrunk by the insets. For example, outer (10,20,100,50) with top 5, left 2,
        // bottom 3, right 4 gives (12,25,94,42).
        return new Rectangle(fOuterBounds.x + fInsets.left, fOuterBounds.y + fInsets.top,
            fOuterBounds.width - (fInsets.left + fInsets.right), fOuterBounds.height - (fInsets.top + fInsets.bottom));
    }

    @Override
    public boolean equals(Object o){
        // Requires the device subclass, so an equal rectangle held by another PositionData type
        // does not compare equal.
        if( (null == o) || !(o instanceof PositionDataInDevice) )
            return false;
        return super.equals( o );
    }
    
    /**
     * Inverse of getInnerBoundsImpl, in Insets order top, left, bottom, right. For example, outer
     * (10,20,100,50) and inner (12,25,94,42) give 5, 2, 3, 4.
     */
    public static Insets calculateInsetsFromOuterAndInnerBounds(final Rectangle outer, final Rectangle inner)
    {
        return new Insets(
                inner.y - outer.y,
                inner.x - outer.x,
                outer.height - (inner.height + (inner.y - outer.y)),
                outer.width - (inner.width + (inner.x - outer.x)));
    }
    

}
