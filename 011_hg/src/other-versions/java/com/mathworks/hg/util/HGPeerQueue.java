package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigureValidator;
import com.mathworks.jmi.Matlab;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * An object which queues the app mutating changes to
 * figures occurring due to the interpreter thread. The idea
 * is that all of those messages can be flushed together so
 * that the EDT doesn't get swamped quite so much.
 */
public class HGPeerQueue {
    /**
     * getInstance creates this lazily without locking, and flush and add synchronize on it, so it
     * must exist before either is called.
     */
    private static HGPeerQueue sHGPeerQueue;
    private Vector fHGPeerRunnables;
    private Hashtable fHGPeerRemoveRunnables;
    /**
     * This hashtable is used to keep track of cases where a
     * "Key" HGPeerRunnable and the HGPeerReplaceRunnable that
     * it is meant to replace are coalesced by having the
     * Hashtable reference held by the SourcePeer's hGPeerRunnable
     * point to the target (replacing) peer, as well as the
     * source peer.
     */
    private Hashtable fCoalescingTable;
    
    private boolean fNeedEcho = false;

    /**
     * Constructor
     */
    private HGPeerQueue() {
	allocateQueue();
    }

    private void allocateQueue() {
	// A fresh Vector and Hashtable are built rather than cleared, because flush hands the old ones
	// to the runner on the EDT.
	fHGPeerRunnables       = new Vector(1000);
	fHGPeerRemoveRunnables = new Hashtable(397);
	// The coalescing table is reused because only this thread reads it; indices into the old
	// vector are meaningless after a flush, so it is cleared.
	if (fCoalescingTable == null)
	    fCoalescingTable = new Hashtable(997);
	else
	    fCoalescingTable.clear();
    }

    /**
     * Flush the HGPeerQueue if anything is in it, handing the queued
     * runnables to the EDT.
     */
    void flush() {
	HGPeerRunnablesRunner hgPeerRunnablesRunner = null;
	// Hands off the queue and reallocates under the lock; invokeLater is called outside it so the
	// EDT is never waited on while locked.
	synchronized (sHGPeerQueue) {
	    if (fHGPeerRunnables.size() > 0) {
		hgPeerRunnablesRunner =
		    new HGPeerRunnablesRunner(fHGPeerRunnables,
					      fHGPeerRemoveRunnables);
		allocateQueue();
	    }
	    // else if nothing to do leave.
	}

	if (hgPeerRunnablesRunner != null) {
            SwingUtilities.invokeLater(hgPeerRunnablesRunner);
            fNeedEcho = true;
	}
    }

    /**
     * Queue a runnable, coalescing it with an earlier one of the same key.
     */
    void add(HGPeerRunnable hgPeerRunnable) {
	synchronized (sHGPeerQueue) {
            int index = fHGPeerRunnables.size();
	    // the wasEmpty condition is a simple optimization.
	    boolean wasEmpty = index == 0;
	    Integer hashedIndex = null;

	    HGPeerReplaceRunnable newRunnable = null;
	    if ( hgPeerRunnable.isCoalescable() ) {
		// Type 6 replace runnables are keyed by their target, so a later runnable for the
		// replacing peer coalesces into the same slot.
		if ( hgPeerRunnable.getMethodType() == 6 &&
			hgPeerRunnable instanceof HGPeerReplaceRunnable ) {
		    newRunnable = (HGPeerReplaceRunnable) hgPeerRunnable;
		}

		if ( fCoalescingTable.containsKey( hgPeerRunnable.getKey() ) ) {
		    hashedIndex = (Integer) fCoalescingTable.get( hgPeerRunnable.getKey());

		    if ( null != newRunnable) {
			HGPeerReplaceRunnable oldRunnable = 
			    (HGPeerReplaceRunnable) fHGPeerRunnables.elementAt(hashedIndex.intValue());
			// The merged replacement keeps the original source peer while taking the place of the
			// earlier slot.
			newRunnable.setSourcePeer(oldRunnable.getSourcePeer());
			fCoalescingTable.put( newRunnable.getTargetKey(), hashedIndex );
		    }
		    // Coalescing overwrites the earlier entry in place, so execution order follows the
		    // first occurrence.
		    fHGPeerRunnables.setElementAt( hgPeerRunnable, hashedIndex.intValue());
		} else {
		    fHGPeerRunnables.addElement(hgPeerRunnable);
		    hashedIndex = new Integer(index);
		    if ( null != newRunnable) {
			fCoalescingTable.put( newRunnable.getTargetKey(), hashedIndex );
		    }
		    else 
			fCoalescingTable.put(hgPeerRunnable.getKey(), hashedIndex);
		}
	    } else {
		fHGPeerRunnables.addElement(hgPeerRunnable);
	    }
	    
	    // record peers of type 1 and 6 runnables so their other runnables are skipped
	    if ((hgPeerRunnable.getMethodType() == 1) ||
		( hgPeerRunnable.getMethodType() == 6) )
	    {
		// For non-coalescable runnables, index is the slot just appended.
		if ( hashedIndex == null)
		    hashedIndex = new Integer(index);
		fHGPeerRemoveRunnables.put(hgPeerRunnable.getHGPeer(),
	                                   hashedIndex);
	    }
					      

	    if (wasEmpty && (fHGPeerRunnables.size() > 0))
		{
		    setRootUpdatesPendingFlag();
		}
	}
    }

    /**
     * Return the singleton HGPeerQueue instance.
     */
    static HGPeerQueue getInstance() {
	if (sHGPeerQueue == null) {
	    sHGPeerQueue = new HGPeerQueue();
	}
	return sHGPeerQueue;
    }

    public boolean isEchoNeeded() {
        return fNeedEcho;
    }

    public void clearEchoNeeded() {
        fNeedEcho = false;
    }

    /**
     * Set the pending callbacks flag for all figure peers.
     */
    private static native void SetRootUpdatesPendingFlag();

    /**
     * Set the pending updates flag when MATLAB is available.
     */
    public static void setRootUpdatesPendingFlag()
    {
        // Load native library
        if (Matlab.isMatlabAvailable()){
                System.loadLibrary("nativehg");
                SetRootUpdatesPendingFlag();
        }
    }

    private static int sMatlabThreadID = 0;

    /**
     * Set the separate thread ID that allows us to call MATLAB calls safely when MATLAB is
     * executing from a separate thread.
     */
    public void setMatlabThreadID(int threadID) {
        sMatlabThreadID = threadID;
    }

    /**
     * Native method for dumping a stack trace for the given separate (from interpreter) thread.
     */
    private static native void NdumpStackTrace(int matlabTID);

    /**
     * Method for dumping a stack trace for the separate thread specified by
     * setMatlabThreadID().
     */
    public static void dumpStackTrace() {
        NdumpStackTrace(sMatlabThreadID);
    }
	    

    /**
     * A class which is used to run the pending HGPeerRunnables.
     */
    class HGPeerRunnablesRunner implements Runnable, HGUtils.WaitStatusProvider {
	private Vector fHGPeerRunnables;
	private Hashtable fHGPeerRemoveRunnables;
	private boolean fIsFlushingInProgress;
	private Hashtable fFiguresInFlushing;

	public HGPeerRunnablesRunner(Vector hgPeerRunnables,
				     Hashtable hgPeerRemoveRunnables) {
	    fHGPeerRunnables = hgPeerRunnables;
	    fHGPeerRemoveRunnables = hgPeerRemoveRunnables;
	    fFiguresInFlushing = new Hashtable(57);
	    fIsFlushingInProgress = true;
	}

	public boolean keepWaiting() {
	    return fIsFlushingInProgress;
	}
	
	Vector exceptions = null;
	private void runit( boolean areThese, int[] methodTypes )
	{
	    // we run everything in order
	    HGPeerQueueUser associatedPeer = null;
	    FigureValidator figValidator = null;
	    Vector matchTypes = new Vector( methodTypes.length );
	    for (int i=0 ; i < methodTypes.length; i++ )
	    {
	    	matchTypes.add(new Integer(methodTypes[i]));
	    }
						      
	    for (int i=0; i < fHGPeerRunnables.size(); i++) {
	    	HGPeerRunnable hgPeerRunnable = (HGPeerRunnable) fHGPeerRunnables.elementAt(i);
	    	if ( hgPeerRunnable == null )
	    		continue;
	    	// areThese selects runnables whose type is in methodTypes, or, when false, those
	    	// outside it.
	    	boolean type_match = matchTypes.contains(new Integer(hgPeerRunnable.getMethodType()) );
	    	
	    	if (type_match != areThese)
	    		continue;

	    	// If a peer has a type 1 or 6 runnable queued, its other runnables are dropped.
	    	if (fHGPeerRemoveRunnables.containsKey(hgPeerRunnable.getHGPeer()) ) {
	    		// only run the runnable if it is of type 1 or 6.
	    		if ((hgPeerRunnable.getMethodType() != 1) &&
	    			( hgPeerRunnable.getMethodType() != 6 ))
	    			continue;
	    	}

	    	try
	    	{
	    		if ( hgPeerRunnable.getMethodType() == 1) {
	    			// the HGPeerRunnable may have rendered the association invalid. Grab it first!
	    			figValidator = hgPeerRunnable.getHGPeer().getParentFigureValidator();
	    			
	    			hgPeerRunnable.run();
	    		}
	    		else {
	    			hgPeerRunnable.run();
	    			if ( hgPeerRunnable.getMethodType() == 6)
	    			{
	    				associatedPeer =
	    					((HGPeerReplaceRunnable)hgPeerRunnable).getTargetPeer();
	    			} else
	    				associatedPeer = hgPeerRunnable.getHGPeer();
	    			figValidator = associatedPeer.getParentFigureValidator();
	    		}

	    		//HGPeerRunnables are only set to null if run() completes successfully.
	    		// Don't set to null to preserve indices (hence the need to check for null above)
	    		fHGPeerRunnables.setElementAt(null, i);
	    	} catch (Exception e) {
	    		if ( exceptions == null )
	    			exceptions = new Vector(10);
	    		exceptions.add(e);
	    	}
			    
	    	// figValidator persists across iterations, so after a failure the previous figure is
	    	// recorded again.
	    	if ( figValidator != null )
	    		fFiguresInFlushing.put( figValidator , figValidator);
	    }
	} 

	private void runThese( int methodType ) {
	    runit( true, new int[] { methodType } );
	}

	private void runNotThese( int[] methodTypes ) {
	    runit( false, methodTypes );
	}

	public void run() {
	    // Fixed phase order: 10, then 1, then 2, then everything except 9 and 11. Figures are
	    // validated before the separate 9 and 11 passes.
	    runThese(10);
	    runThese(1);
	    runThese(2);
	    runNotThese(new int[] { 9, 11 });

	    // this is a loop, order we execute does not matter
	    Enumeration keys = fFiguresInFlushing.keys();
	    while( keys.hasMoreElements() )
	    {
		try {
		    ((FigureValidator) keys.nextElement() ).validateFigure();
		} catch (Exception e) {
		    if ( exceptions == null )
			exceptions = new Vector(10);
		    exceptions.add(e);
		}
	    }

	    // all of these get their own separate cycles
	    runThese(9);
	    runThese(11);
	    
	    // Exceptions are collected and printed only after every pass, so one failure does not stop
	    // the rest.
	    if ( exceptions != null )
	    	for (int i=0;i<exceptions.size();i++)
	    		((Exception) exceptions.elementAt(i)).printStackTrace();

	    // Cleared last so waiters keep waiting until the whole flush, including validation, is
	    // done.
	    fIsFlushingInProgress = false;
	}
    }
}
