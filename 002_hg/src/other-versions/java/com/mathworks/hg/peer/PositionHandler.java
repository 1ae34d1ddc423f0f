package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * PositionHandler propagates position changes in both directions
 * between the Matlab side and the peer.
 *
 * LIMITATIONS:
 *     assumes that positions will be set in Matlab coordinates
 *     assumes that the parent is a UIComponentParentWithLayout
 */
public class PositionHandler {
    // support for old positioning code
    protected static boolean sRunOldStyle = true;
    /**
     * Static, so switching the style changes how every handler passes bounds to its peer, not just
     * one instance.
     */
    protected static void setRunOldStyle(boolean b) {
        sRunOldStyle = b;
    }

    /**
     * Guarded by fLockModelListeners so that add, remove and the snapshot in positionChanged never
     * interleave.
     */
    private EventListenerList fListenerList = new EventListenerList();
    private final Object      fLockModelListeners = new Object();

    private IPositionable fPosPeer = null;
    private ComponentPositionListener fPeerListener = null;

    // MLOuterRects is the position of this object in Matlab coordinates
    private Rectangle fMLOuterBounds = new Rectangle(0,0,0,0);
    /**
     * Guards both fMLOuterBounds and fRefFrame; every read hands back a copy, so callers never
     * share the stored objects.
     */
    private final Object fLockOuterBounds = new Object();

    /**
     * Stays null until a parent supplies a client area size; getRefFrame copies it, so it must be
     * set before updatePeerBounds runs.
     */
    private Dimension fRefFrame = null;

    private UIComponentParentWithLayout fParentWithLayout = null;

    public PositionHandler(IPositionable posPeer) {
        fPosPeer = posPeer;
    }

    //--------------------
    // UIComponentPeer Listener

    public void peerCreated() {
        // needs to be called after the peer was created,
        // so it's not a constructor thing
        fPeerListener = fPosPeer.createPeerPositionListener();
        fPosPeer.addPeerPositionListener(fPeerListener);
    }

    /**
     * Must follow peerCreated; otherwise the listener removed here is null.
     */
    public void peerDestroyed() {
        assert fPosPeer != null;
        fPosPeer.removePeerPositionListener(fPeerListener);
        fPeerListener = null;
    }

    //---------------------------------------------------------------------
    // main methods

    public void setParentForRefFrame(UIComponentParentWithLayout parent) {
        fParentWithLayout = parent;
    }

    /**
     * Store the position in Matlab coordinates and pass it down to the peer
     * when it or the parent's reference frame has changed.
     */
    public void setPosition(int x, int y, int width, int height) {
        // Compared before storing, because the result also decides whether the peer must be
        // updated below.
        boolean isMLOuterEquals = isEqualToMLOuterRect(x, y, width, height);
        if (!isMLOuterEquals) {
            setMLOuterRect(new Rectangle(x, y, width, height));
        }

        // The Matlab rectangle is kept even without a parent, so a later updatePosition can still
        // push it down.
        if (fParentWithLayout == null) {
            // we can't calculate the device coordinates and refFrame without a parent
            return;
        }

        Dimension refFrame = fParentWithLayout.getClientAreaSize();
        boolean isRefFrameEquals = isEqualToRefFrame(refFrame);
        // The peer is updated only when the rectangle or the client area changed, which avoids
        // redundant layout work on repeated identical calls.
        if (! (isMLOuterEquals && isRefFrameEquals) ) {
            setRefFrame(refFrame);
            updatePeerBounds();
        }
    }

    // when caller is sure that we need the reference frame current
    public void updatePosition() {
        // Requires setParentForRefFrame first; this path pushes the bounds to the peer even when
        // nothing changed.
        assert fParentWithLayout != null;

        Dimension refFrame = fParentWithLayout.getClientAreaSize();
        boolean isRefFrameEquals = isEqualToRefFrame(refFrame);
        if (! isRefFrameEquals) {
            setRefFrame(refFrame);
        }

        updatePeerBounds();
    } // updatePosition()

    /**
     * Reads copies of both values under the lock, then calls the peer outside it, so the peer
     * never runs while the lock is held.
     */
    private void updatePeerBounds() {
        Rectangle mlOuterBounds = getMLOuterRect();
        Dimension refFrame      = getRefFrame();

        // Old style passes Matlab coordinates straight through; the new style converts them to
        // device coordinates against the reference frame.
        if (sRunOldStyle) {
            fPosPeer.doSetPosition(mlOuterBounds);
        } else {
            Rectangle posInDevice = PositionData.getDeviceFromMatlab(mlOuterBounds, refFrame);
            fPosPeer.doSetPosition( posInDevice );
        }
    }

    //-----------------------------------------------
    // wraps a PositionListener

    public void addPositionListener(PositionListener l) {
        synchronized (fLockModelListeners) {
            fListenerList.add(PositionListener.class, l);
        }
    }

    public void removePositionListener(PositionListener l) {
        synchronized (fLockModelListeners) {
            fListenerList.remove(PositionListener.class, l);
        } 
    }

    /**
     * This is the size of this object's own Matlab rectangle, not the parent's client area.
     */
    public Dimension getClientAreaSize() {
        return getMLOuterRect().getSize();
    }

    //-----------------------------
    // called when the refFrame or the Device coordinates change
    public void positionChanged() {
        if (fParentWithLayout == null) {
            // UIC parent not yet set
            return;
        }

        // set the Reference Frame and position
        Dimension refFrame = fParentWithLayout.getClientAreaSize();
        PositionDataInDevice pdid = fPosPeer.getPositionInDevice();
        PositionDataInMatlab pdim = new PositionDataInMatlab(pdid, refFrame);

        // Only the new style writes the peer's device position back into the Matlab rectangle; the
        // old style only notifies.
        if (! sRunOldStyle) {
            setMLOuterRect(pdim.getOuterBounds());
            setRefFrame(refFrame);
        }

        PositionEvent ev = new PositionEvent(fPosPeer, pdim);
        // notify listeners
        EventListener[] listeners = null;
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners without deadlock.
        synchronized (fLockModelListeners) {
            listeners = fListenerList.getListeners(PositionListener.class);
        }
        for (EventListener listener : listeners) {
            ((PositionListener)listener).positionChanged(ev);
        }
    }

    //-----------------------------------------------------------------
    // wrapper methods for assuring protection of the refFrame

    private void setRefFrame(Dimension refFrame) {
        synchronized (fLockOuterBounds) {
            fRefFrame = new Dimension(refFrame);
        }
    }

    // private use only
    private Dimension getRefFrame() {
        Dimension retVal;
        synchronized (fLockOuterBounds) {
            retVal = new Dimension(fRefFrame);
        }
        return retVal;
    }

    private void setMLOuterRect(Rectangle outerBounds) {
        synchronized (fLockOuterBounds) {
            fMLOuterBounds = new Rectangle(outerBounds);
        }
    }

    private Rectangle getMLOuterRect() {
        Rectangle retVal;
        synchronized (fLockOuterBounds) {
            retVal = new Rectangle(fMLOuterBounds);
        }
        return retVal;
    }

    //----------------------
    // query methods

    private boolean isEqualToMLOuterRect(int x, int y, int width, int height) {
        // A null rectangle counts as different, so the first setPosition always stores and
        // updates.
        boolean isEquals = false;

        synchronized (fLockOuterBounds) {
            if (fMLOuterBounds != null) {
                isEquals =  fMLOuterBounds.x    == x &&
                            fMLOuterBounds.y    == y &&
                            fMLOuterBounds.width  == width &&
                            fMLOuterBounds.height == height;
            }
        }
        return isEquals;
    }

    private boolean isEqualToRefFrame(Dimension refFrame) {
        boolean isEquals = false;

        synchronized (fLockOuterBounds) {
            // Before any reference frame is set this returns false, which forces the first update.
            if (fRefFrame != null) {
                isEquals =  fRefFrame.width == refFrame.width &&
                            fRefFrame.height == refFrame.height;
            }
        }
        return isEquals;
    }

    // for public use
    public Rectangle getPosition() {
        return getMLOuterRect(); 
    }
} // end PositionHandler
