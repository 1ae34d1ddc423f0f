/*
 * Listener contract whose single callback receives a FigurePeerComponentEvent.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerComponentListener extends EventListener
{
    public void figurePeerComponentEvent( FigurePeerComponentEvent component );
}
