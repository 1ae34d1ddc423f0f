/*
 * The base class for Runnable tasks queued for a peer. Each task records the peer, a method ID, an
 * operation type taken from the PEER_ constants, and whether it may be coalesced. A Long key built
 * from the peer's hash code and the method ID is fixed at construction, so tasks for the same peer
 * and method get equal keys.
 */
package com.mathworks.hg.util;

public abstract class HGPeerRunnable implements Runnable {
    public final static int PEER_ADD         = 0;    
    public final static int PEER_REMOVE      = 1;    
    public final static int PEER_CREATE      = 2;    
    public final static int PEER_VISIBLE     = 3;
    public final static int PEER_ADDCHILD    = 4;
    public final static int PEER_REMOVECHILD = 5;
    public final static int PEER_REPLACECHILD= 6;
    public final static int PEER_PROPERTY    = 7;
    public final static int PEER_OTHER       = 8;
    public final static int PEER_FIGURE_SHOW       = 9;
    public final static int PEER_FIGURE_HIDE       = 10;
    public final static int PEER_FIGURE_EXPOSE      = 11;

    private int fType;
    private HGPeerQueueUser fHGPeer;
    private int fMethodID;
    private Object fKey;
    private boolean fCoalescable;

    /**
     * This shortest form makes a coalescable task of type PEER_PROPERTY.
     */
    public HGPeerRunnable( HGPeerQueueUser hasProperty, int lastProp ) {
        this( hasProperty, lastProp, PEER_PROPERTY, true );
    }

    public HGPeerRunnable( HGPeerQueueUser hasProperty, int lastProp, int aType ) {
        this( hasProperty, lastProp, aType, true );
    }

    public HGPeerRunnable( HGPeerQueueUser hasProperty, int lastProp, int aType, boolean coalescable ) {
        fType = aType;
        fHGPeer = hasProperty;
        fMethodID = lastProp;
        fCoalescable = coalescable;
        fKey = createKey ( fHGPeer );
    }

    public int getMethodType( ) {
        return fType;
    }

    public int getMethodID( ) {
        return fMethodID;
    }

    public HGPeerQueueUser getHGPeer() {
        return fHGPeer;
    }

    public Object getKey() {
        return fKey;
    }

    public boolean isCoalescable() {
        return fCoalescable;
    }

    protected Object createKey( Object aHGPeer ) {
        // The hash fills the upper 32 bits and the method ID is added to it. For example, hash 1
        // and ID 5 give 4294967296 + 5 = 4294967301. A negative ID lowers the upper half, and
        // peers with equal hash codes get the same key.
        long lUniqueStamp = ( ( (long)( aHGPeer.hashCode() ) ) << 32 ) + fMethodID;

        return (Object) ( new Long( lUniqueStamp ) );
    }

}
