package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigureValidator;

/**
 * An object whose work can be queued on the HGPeerQueue.
 */
public interface HGPeerQueueUser {

    /**
     * Identifies the user's most recent method, described by getUserMethodDescription.
     */
    public int getUserLastMethodID();
    public String getUserMethodDescription(int methodID);
    public FigureValidator getParentFigureValidator();

}
