/*
 * Listener interface with one callback that receives a FigurePeerWindowStateEvent.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerWindowStateListener extends EventListener {
    public abstract void figurePeerWindowStateEvent(FigurePeerWindowStateEvent figureWindowStateEvent);
}
