/*
 * Listener contract whose single callback receives a FigurePeerWindowEvent.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerWindowListener extends EventListener
{
    public void figurePeerWindowEvent(FigurePeerWindowEvent window);
}
