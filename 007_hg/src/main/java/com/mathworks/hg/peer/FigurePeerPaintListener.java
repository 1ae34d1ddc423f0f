/*
 * Listener contract whose single callback receives a FigurePeerPaintEvent, the coalescing paint
 * event.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerPaintListener extends EventListener
{
    public void figurePeerPaintEvent(FigurePeerPaintEvent paint);
}
