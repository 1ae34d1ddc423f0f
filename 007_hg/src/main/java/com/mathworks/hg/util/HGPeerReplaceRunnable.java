/*
 * A queued peer task that links a source peer to a target peer. The base class keys the task by
 * the source. This class also keeps a target key, built with the same createKey from the target's
 * hash and the method ID. setSourcePeer replaces only the stored source, and neither key changes.
 */
package com.mathworks.hg.util;

public abstract class HGPeerReplaceRunnable extends HGPeerRunnable {
	private HGPeerQueueUser fSource;
	private HGPeerQueueUser fTarget;
	private Object fTargetKey;

    //sname is the source peer and tname the target peer
    public HGPeerReplaceRunnable( HGPeerQueueUser sname, HGPeerQueueUser tname, int amname, int aType ) {
        this( sname, tname, amname, aType, true );
    }

	public HGPeerReplaceRunnable( HGPeerQueueUser sname, HGPeerQueueUser tname, int amname, int aType, boolean coalescable ) {
        super( sname, amname, aType, coalescable );
		fSource = sname;
		fTarget = tname;
        // The super constructor has already set the method ID, so the target key mixes in that
        // same ID.
        fTargetKey = createKey( fTarget );
	}

    public void setSourcePeer( HGPeerQueueUser sname ) {
        fSource = sname;
    }

	public HGPeerQueueUser getSourcePeer() {
        return fSource;
	}

	public HGPeerQueueUser getTargetPeer() {
        return fTarget;
	}

	public Object getTargetKey() {
        return fTargetKey;
	}

}
