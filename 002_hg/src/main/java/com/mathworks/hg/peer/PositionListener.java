package com.mathworks.hg.peer;

import java.util.EventListener;

/**
 * PositionListener is an interface for listening to the reception of a
 *  PositionEvent from either the Value Class or the Heavyweight Peer.
 *   Only used internally to PositionHandler.
 */
public interface PositionListener extends EventListener {
    /**
     * Called on the thread that runs PositionHandler.positionChanged, after all listeners have
     * been snapshotted.
     */
    public void positionChanged(PositionEvent e);
}
