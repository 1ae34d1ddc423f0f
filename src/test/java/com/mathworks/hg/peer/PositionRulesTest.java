/*
 * Checks conversion between host positions and Java device positions on a 1280 by 1024 screen, and
 * inner bounds derived from window insets. A host rectangle has its origin at 1 and y measured up
 * from the screen bottom, while device y runs down from the top. Converting there and back must
 * give the original rectangle. Inner bounds subtract the insets, clamp to an empty size when the
 * insets are larger than the window, and negative insets are rejected.
 */
package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/** Positions between the host (origin 1, y up from the screen bottom) and Java (origin 0, y down), with window insets. */
class PositionRulesTest {

    /**
     * Every conversion below uses this screen height to flip y.
     */
    static final Dimension SCREEN = new Dimension(1280, 1024);

    @Test
    void hostAndDevicePositionsAgreeOnOuterAndInnerBounds() {
        // x 1 becomes 0; y becomes 1024 - (1 - 1) - 50 = 974, the top of a 50-high box sitting on
        // the screen bottom.
        assertEquals(new Rectangle(0, 974, 100, 50), PositionData.getDeviceFromMatlab(new Rectangle(1, 1, 100, 50), SCREEN));
        Rectangle outer = new Rectangle(100, 100, 560, 447);
        // A round trip through host coordinates must return the same device rectangle.
        assertEquals(outer, PositionData.getDeviceFromMatlab(PositionData.getMatlabFromDevice(outer, SCREEN), SCREEN));

        PositionDataInDevice device = new PositionDataInDevice(outer, new Insets(30, 4, 6, 4));
        // 100 + 4 = 104, 100 + 30 = 130, 560 - 4 - 4 = 552 and 447 - 30 - 6 = 411.
        assertEquals(new Rectangle(104, 130, 552, 411), device.getInnerBounds());
        PositionDataInMatlab host = new PositionDataInMatlab(device, SCREEN);
        // The host-side inner bounds are the device inner bounds converted with the same screen.
        assertEquals(PositionData.getMatlabFromDevice(device.getInnerBounds(), SCREEN), host.getInnerBounds());
        // Insets recovered from outer and inner bounds must equal the ones put in.
        assertEquals(new Insets(30, 4, 6, 4),
                PositionDataInDevice.calculateInsetsFromOuterAndInnerBounds(outer, device.getInnerBounds()));
    }

    @Test
    void insetsLargerThanWindowGiveEmptyInnerAndNegativeInsetsAreRefused() {
        PositionDataInDevice small = new PositionDataInDevice(new Rectangle(0, 0, 10, 10), new Insets(30, 8, 0, 8));
        // The origin still moves by left 8 and top 30, but width 10 - 16 and height 10 - 30 are
        // negative and clamp to 0.
        assertEquals(new Rectangle(8, 30, 0, 0), small.getInnerBounds());
        assertThrows(IllegalArgumentException.class,
                () -> new PositionDataInDevice(new Rectangle(0, 0, 10, 10), new Insets(-1, 0, 0, 0)));
    }
}
