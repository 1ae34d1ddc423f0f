/*
 * Clamps negative rectangle width and height to zero in place and returns that rectangle.
 */
package com.mathworks.hg.peer;

import java.awt.Rectangle;

public class HG2WindowRectHandler extends WindowRectHandlerImpl
{
    protected Rectangle adjustSizeToBeValid(Rectangle rect)
    {
        rect.width = Math.max(rect.width,0);
        rect.height = Math.max(rect.height,0);
        return rect;
    }
}
