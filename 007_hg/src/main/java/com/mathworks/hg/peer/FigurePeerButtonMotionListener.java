/*
 * Listener contract whose single callback receives a FigurePeerMouseEvent for button-motion input.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerButtonMotionListener extends EventListener
{
    public void figurePeerButtonMotionEvent(FigurePeerMouseEvent mouse);
}
