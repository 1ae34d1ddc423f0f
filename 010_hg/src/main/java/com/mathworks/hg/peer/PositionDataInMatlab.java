package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A class representing a figure's bounding data in Matlab coordinates.
 * <p>
 * Matlab uses a pixel origin of 1 and measures y from the bottom of the
 * screen. To convert to and from device coordinates, the
 * {@code getDeviceFromMatlab()} and {@code getMatlabFromDevice()} helpers
 * can be used, given the screen size.
 * 
 * @see PositionData
 * @see PositionDataInDevice
 */
public class PositionDataInMatlab extends PositionData {

    /**
     * Creates Matlab position data from device position data and the screen size.
     */
    public PositionDataInMatlab(PositionDataInDevice posData, Dimension totalScreenSize) {
        // Only the outer bounds are converted; the insets carry over unchanged, since margins do
        // not depend on origin or orientation.
        super(getMatlabFromDevice(posData.getOuterBounds(), totalScreenSize), posData.getInsets());
    }

    /**
     * Copy constructor for PositionData
     * 
     * @param rhs -
     *            position from which to create a copy
     */
    public PositionDataInMatlab(PositionDataInMatlab rhs) {
        super(rhs);
    }

    /**
     * Calculate the inner bounding rectangle for this PositionData.
     */
    protected Rectangle getInnerBoundsImpl() {
        // MATLAB y grows upward from the bottom, so the bottom inset, not the top, moves the inner
        // origin.
        Rectangle inner = new Rectangle(fOuterBounds.x + fInsets.left, fOuterBounds.y + fInsets.bottom, fOuterBounds.width - (fInsets.left + fInsets.right), fOuterBounds.height
                - (fInsets.top + fInsets.bottom));
        return inner;
    }

    public boolean equals(Object rhs) {
        if (null == rhs || !(rhs instanceof PositionDataInMatlab))
            return false;

        return super.equals(rhs);
    }

}
