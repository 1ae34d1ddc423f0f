package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * This class handles the race conditions that occur when the position model and
 * the position peer, compete. Is designed such that if the two positions are
 * not synchronized, the mirror should be used. This class also provides classes
 * that will help differentiate between outer bounds, inner bounds, and reference
 * frame (component's parent area/size)
 *
 */

public class PositionHandler{
    //This flag toggles the behavior of the PositionHandler
    protected static boolean sRunOldStyle = true;
    /**
     * Static, so the switch affects every handler at once.
     */
    protected static void setRunOldStyle( final boolean aRunOldStyle ){ sRunOldStyle = aRunOldStyle; }

    private EventListenerList fListenerList = new EventListenerList();
    /**
     * Listener registration uses its own lock, separate from the bounds lock.
     */
    private final Object fLockModelListeners = new Object();
    private IPositionable fPosPeer = null;
    private ComponentPositionListener fPeerListener = null;
    
    
    // Outer bounds of the uicontrol in MATLAB coordinates with respect to the
    // uipanel client area
    private Rectangle fMLOuterBounds = new Rectangle( 0, 0, 0, 0 );
    
    // Guards the access to outer bounds
    private final Object fLockOuterBounds = new Object();

    /**
     * Null until first cached. Both update paths cache it before updatePeerBounds, which the
     * new-style conversion relies on.
     */
    private Dimension fRefFrame = null;
    private UIComponentParentWithLayout fParentWithLayout = null;

    /*
     * Constructor requires the position peer to handle position
     */
    public PositionHandler(final IPositionable aPosPeer){
        fPosPeer = aPosPeer;
    }
    
    /**
     * Must be called before peerDestroyed, which removes the listener created here.
     */
    public void peerCreated(){
        fPeerListener = fPosPeer.createPeerPositionListener();
        fPosPeer.addPeerPositionListener( fPeerListener );
    }
    
    public void peerDestroyed(){
        assert fPosPeer != null;
        fPosPeer.removePeerPositionListener( fPeerListener );
        fPeerListener = null;
    }

    /*
     * We cannot pass in the parent at construction, since it may have not been
     * assigned yet. An STPP needs to be provided if we want to use the geometry
     * functionality in this class. Thus, to avoid possible NPE from not having
     * an STPP, we delay the creation of the parent.
     */
    public void setParentForRefFrame( final UIComponentParentWithLayout aParentWithLayout ){
        fParentWithLayout = aParentWithLayout;
    }

    /*
     * Direct setPosition
     */
    public void setPosition( final int aLeftLoc, final int aBottomLoc, final int aWidth, final int aHeight ){
        // The rectangle is stored even without a parent, so a later updatePosition can still apply
        // it.
        final boolean positionEqual = isEqualToMLOuterRect( aLeftLoc, aBottomLoc, aWidth, aHeight );
        if( !positionEqual )
            setMLOuterRect(new Rectangle(aLeftLoc, aBottomLoc, aWidth, aHeight));

        final Dimension dim = getRefFrame();
        if( dim == null )
            return;   
        
        final boolean bFrameEqual = isEqualToRefFrame( dim );
        // The peer is only updated when the position or the parent's client area changed.
        if( !positionEqual || !bFrameEqual ){
            setCachedRefFrame( dim );
            updatePeerBounds();
        }   
    }

    public void updatePosition(){
        final Dimension dim = getRefFrame();
        // Unlike setPosition, this requires a parent and always pushes the bounds to the peer.
        assert( dim != null );
        
        final boolean bFrameEqual = isEqualToRefFrame( dim );
        if( !bFrameEqual ){
            setCachedRefFrame( dim );
        }
        updatePeerBounds();
    }

    private void updatePeerBounds(){
        setNewPositionOnPeer(getMLOuterRect());
    }

    /*
     * Updates the bounds on the peer
     */
    protected void setNewPositionOnPeer(final Rectangle newMLOuterRect){
        // Old style passes MATLAB coordinates unchanged. New style converts them using the cached
        // reference frame.
        if( sRunOldStyle )
        {
            fPosPeer.doSetPosition( newMLOuterRect );
        }
        else
        {
            // Transform bounds from MATLAB coordinates to device units
            final Rectangle deviceBounds = PositionData.getDeviceFromMatlab( newMLOuterRect, getCachedRefFrame() );
            fPosPeer.doSetPosition( deviceBounds ); 
        }
    }

    public void addPositionListener(final PositionListener aListener){
        synchronized (fLockModelListeners){
            fListenerList.add(PositionListener.class, aListener);
        }
    }

    public void removePositionListener(final PositionListener aListener){
        synchronized (fLockModelListeners){
            fListenerList.remove(PositionListener.class, aListener);
        }
    }

    public Dimension getClientAreaSize(){
        return getMLOuterRect().getSize();
    }

    public void positionChanged()
    {
        final Dimension container = getRefFrame();
        if( container == null )
            return;

        final PositionDataInDevice newPositionInDevice = fPosPeer.getPositionInDevice();
        final PositionDataInMatlab newPositionInMatlab = new PositionDataInMatlab( newPositionInDevice, container );

        // Only new style writes the peer's position back. In old style, getPosition keeps the last
        // value set from MATLAB.
        if( !sRunOldStyle )
        {
            // Update outer bounds
            setMLOuterRect( newPositionInMatlab.getOuterBounds() );
            setCachedRefFrame( container );
        }

        final PositionEvent newEvent = new PositionEvent( fPosPeer, newPositionInMatlab );
        EventListener[] positionListeners = null;
        // Listeners are copied under the lock but called outside it, so a listener can add or
        // remove listeners without blocking.
        synchronized( fLockModelListeners )
        {
            positionListeners = fListenerList.getListeners( PositionListener.class );
        }

        for( final EventListener listener : positionListeners ) {
            ((PositionListener)listener).positionChanged( newEvent );
        }
    }

    private void setCachedRefFrame(final Dimension aRefFrame){
        synchronized ( fLockOuterBounds ){
            // Stored and returned as copies, so callers never share the guarded objects.
            fRefFrame = new Dimension( aRefFrame );
        }
    }
    
    private Dimension getCachedRefFrame(){
        Dimension currentRefFrame = null;
        synchronized ( fLockOuterBounds ){
            currentRefFrame = new Dimension( fRefFrame );
        }
        return currentRefFrame;
    }

    protected Dimension getRefFrame(){
        if( fParentWithLayout == null ){
           return null;
        }
        return fParentWithLayout.getClientAreaSize();
    }

    private void setMLOuterRect( final Rectangle aRect )
    {
        synchronized( fLockOuterBounds )
        {
            fMLOuterBounds = new Rectangle(aRect);
        }
    }

    private Rectangle getMLOuterRect(){
        Rectangle rectCopy = null;
        synchronized ( fLockOuterBounds ){
            rectCopy = new Rectangle( fMLOuterBounds );
        }
        return rectCopy;
    }

    private boolean isEqualToMLOuterRect( final int x, final int y, final int width, final int height ){
        boolean isEqual = false;;
        synchronized ( fLockOuterBounds ){
            if( fMLOuterBounds != null ){
                isEqual = (fMLOuterBounds.x == x &&
                           fMLOuterBounds.y == y &&
                           fMLOuterBounds.width == width &&
                           fMLOuterBounds.height == height);
            }
        }
        return isEqual;
    }

    private boolean isEqualToRefFrame( final Dimension aRefFrame ){
        boolean isEqual = false;
        synchronized ( fLockOuterBounds ){
            // With no cached frame the result is always unequal, which forces the first update.
            if( fRefFrame != null  ){
                isEqual = (fRefFrame.width == aRefFrame.width &&
                           fRefFrame.height == aRefFrame.height);
            }
        }
        return isEqual;
    }

    public Rectangle getPosition(){
        return getMLOuterRect();
    }
}
