package com.mathworks.hg.util;

/**
 * Describes one queued call on a peer; the type, the peer, the method ID and the coalescing flag
 * are fixed at construction, and so is a key built from the peer's hash code and the method ID, so
 * runnables for the same peer and method share a key.
 */
public abstract class HGPeerRunnable implements Runnable {
    static public final int PEER_ADD           = 0;
    static public final int PEER_REMOVE        = 1;
    static public final int PEER_CREATE        = 2;
    static public final int PEER_VISIBLE       = 3;
    static public final int PEER_ADDCHILD      = 4;
    static public final int PEER_REMOVECHILD   = 5;
    static public final int PEER_REPLACECHILD  = 6;
    static public final int PEER_PROPERTY      = 7;
    static public final int PEER_OTHER         = 8;

    static public final int PEER_FIGURE_SHOW = 9;
    static public final int PEER_FIGURE_HIDE = 10;
    static public final int PEER_FIGURE_EXPOSE = 11;
    static public final int PEER_FIGURE_SHOW_MODAL = 12;

    private int fType = PEER_OTHER;
    private HGPeerQueueUser fHGPeer;
    private int fMethodID;
    private Object fKey;
    private boolean fCoalescable;

    public HGPeerRunnable(HGPeerQueueUser hgPeer, int methodID) {
        // Defaults to a coalescable property update.
        this(hgPeer, methodID, PEER_PROPERTY, true);
    }
    public HGPeerRunnable(HGPeerQueueUser hgPeer, int methodID, int type) {
        this(hgPeer, methodID, type, true);
    }

    public HGPeerRunnable(HGPeerQueueUser hgPeer, int methodID, int type, boolean fCoalescable) {
        this.fType = type;
        this.fHGPeer = hgPeer;
        // Set before the key is built, because the default key reads the method ID.
        this.fMethodID = methodID;
        this.fCoalescable = fCoalescable;
        // create a key
        fKey = createKey(fHGPeer);
    }

    public int getMethodType(){
        return fType;
    }

    public int getMethodID() {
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

    protected Object createKey(Object hgPeer) {
        // The sign-extended hash fills the high 32 bits and the method ID is added below, so hash
        // 5 with method 3 gives 5·2^32+3 = 21474836483; a null peer throws NullPointerException
        // here.
        return new Long((((long) hgPeer.hashCode()) << 32) + fMethodID);
    }
}
