/*
 * Listener contract whose single callback receives a FigurePeerMouseEvent; button motion has its
 * own interface.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerMouseListener extends EventListener
{
    public void figurePeerMouseEvent(FigurePeerMouseEvent mouse);
}
