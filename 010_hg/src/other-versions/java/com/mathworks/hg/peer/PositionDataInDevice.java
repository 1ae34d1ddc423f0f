package com.mathworks.hg.peer;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A class representing a figure device's bounding data
 */
public class PositionDataInDevice extends PositionData {

    /**
     * The position data is specified in terms of the outer bounds (i.e.
     * location and size of the container relative to the screen bounds), and
     * the insets (i.e. for each side of the container, the number of pixels
     * reserved for containing borders or other components).
     * 
     * @see PositionDataInMatlab
     */
    public PositionDataInDevice(Rectangle bounds) {
        super(bounds);
    }
    
    public PositionDataInDevice(Rectangle bounds, Insets insets) {
        super(bounds, insets);
    }

    protected Rectangle getInnerBoundsImpl() {
        // Device y grows downward, so the top inset moves the inner origin. Example: outer
        // (10,20,300,200) with insets top 5, left 3, bottom 7, right 2 gives (13,25,295,188).
        Rectangle inner = new Rectangle(fOuterBounds.x + fInsets.left, fOuterBounds.y + fInsets.top, fOuterBounds.width - (fInsets.left + fInsets.right), fOuterBounds.height
                - (fInsets.top + fInsets.bottom));
        return inner;
    }

    public boolean equals(Object rhs) {
        // Device and MATLAB data with the same numbers are never equal to each other.
        if (null == rhs || !(rhs instanceof PositionDataInDevice))
            return false;

        return super.equals(rhs);
    }

}
