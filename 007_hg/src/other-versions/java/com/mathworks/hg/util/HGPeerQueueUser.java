/*
 * Contract for queued peers: last method ID, text for a method ID, and parent figure.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePeer;

public interface HGPeerQueueUser
{
    public int getUserLastMethodID();

    public String getUserMethodDescription(int aMethodID);

    public FigurePeer getUserParentFigure();
}
