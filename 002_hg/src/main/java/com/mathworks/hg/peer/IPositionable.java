/*
 * Declares how a positionable object is moved and read back in device units, with separate
 * registration for application-level position listeners and for peer-level component position
 * listeners.
 */
package com.mathworks.hg.peer;

import java.awt.Rectangle;

public interface IPositionable {

    /* Register application level listeners */
    public void addPositionListener(PositionListener listener);

    public void removePositionListener(PositionListener listener);

    /* PositionDataInDevice delivers the position in device units */
    public PositionDataInDevice getPositionInDevice();

    public void doSetPosition(Rectangle location);

    public ComponentPositionListener createPeerPositionListener();

    public void addPeerPositionListener(ComponentPositionListener peerListener);

    public void removePeerPositionListener(ComponentPositionListener peerListener);

}
