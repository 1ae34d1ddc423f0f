package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigureValidator;
import com.mathworks.jmi.AWTUtilities;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * class used to run the runnables of the peers list.
 *
 */
public class HGPeerQueue {

    /** instances of the queue, keyed on MCR ID */
    private static Hashtable<Long, HGPeerQueue> sInstanceTable = new Hashtable<Long, HGPeerQueue>();

    /** constructor */
    private HGPeerQueue() {
        // by default, have Java not send QueueSyncRequest events to HG
        fNeedEcho = false;
        allocateQueue();
    }

    /**
     * Retrieves MCRID
     * @return MCR instance ID
     */
    private static long getMCRID() {
        // Always -1, so every caller shares the single queue stored under key -1; getMCRID_NEW is
        // not called from here.
        return -1;
    }
    
    private static Method sGetMCRIDMethod = null;
    private static long getMCRID_NEW() {
        long mcrid = -1;
        // The method lookup is cached after the first success; if the class or method is absent,
        // the lookup is retried on each call and -1 is returned.
        if (sGetMCRIDMethod == null) {
            Class NativeMatlab;
            try {
                NativeMatlab = Class.forName("com.mathworks.jmi.NativeMatlab");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return mcrid;
            }

            for (Method m : NativeMatlab.getDeclaredMethods()) {
                if (m.getName().equals("retrieveMCRID")) {
                    sGetMCRIDMethod = m;
                    m.setAccessible(true);
                }
            }
        }

        try {
            if (sGetMCRIDMethod != null) {
                // Static no-argument invocation; the result is unboxed to long, so a null return
                // would throw NullPointerException.
                mcrid = (Long)sGetMCRIDMethod.invoke(null, null);
            }
        }
   	    catch (IllegalAccessException e) {
   	    	e.printStackTrace();
   	    } 
   	    catch (InvocationTargetException e) {
   	    	e.printStackTrace();
   	    }

        return mcrid;
    }
    
    static {
        // ensure that the native library is loaded - it may be accessed here before
        // HGHelpers is called
        System.loadLibrary("nativehg");
        
    }

    /** list of the runnables to be run for updating the hg tree */
    private Vector<HGPeerRunnable>                      fHGPeerRunnables;

    /**
     * table of HGPeerQueueUsers for which a
     * remove from queue is pending but not yet performed
     */
    private Hashtable<HGPeerQueueUser, Integer> fHGPeerRemoveRunnables;

    /** a table to allow the runnables to be coalesced 
     *  Key is a known type, value is the coalescing position in the queue.
     */
    private Map<Object, Integer> fCoalescingTable = null;

    /** allocates a new instance of the queue */
    private void allocateQueue() {
        synchronized (fPeerQueueLock) {
            // The old vector and remove table are handed to a runner by flush, so fresh instances
            // are allocated rather than cleared; the coalescing table is private to the queue and
            // can be cleared in place.
            fHGPeerRunnables = new Vector<HGPeerRunnable>(1000);
            fHGPeerRemoveRunnables = new Hashtable<HGPeerQueueUser, Integer>(397);
            if (fCoalescingTable == null) {
                fCoalescingTable = new Hashtable<Object, Integer>(997);
            } else {
                fCoalescingTable.clear();
            }
        }
    }

    /**
     * flush this HGPeerQueue
     * 
     * @param waitForCompletion
     *            flush in synchronous mode or not
     */
    void flush(boolean waitForCompletion) {
        HGPeerRunnablesRunner flusher = null;
        synchronized (fPeerQueueLock) {
            if (!fHGPeerRunnables.isEmpty()) {
                // The runner copies the lists, and the queue is reset while still holding the
                // lock, so runnables added during the run go into a new batch.
                flusher = new HGPeerRunnablesRunner(fHGPeerRunnables, fHGPeerRemoveRunnables);
                allocateQueue();
            }
        }
        if (flusher != null) {
            // notify Java that an echo is needed before HG handles any more updates
            fNeedEcho = true;
            if (waitForCompletion) {
                try {
                    // Failures of the synchronous run are only printed, never rethrown to the
                    // caller.
                    AWTUtilities.invokeAndWait(flusher);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                EventQueue.invokeLater(flusher);
            }
        }
    }

    /** lock used to protect modifications to the runnables list */
    private final Object                                        fPeerQueueLock          = new Object();

    /**
     * add a new HGPeerRunnable to this HGPeerQueue
     * 
     * @param runnable
     *            the runnable to be added
     */
    void add(HGPeerRunnable runnable) {
        synchronized (fPeerQueueLock) {
            // The position defaults to the end of the vector; coalescing may change it to an
            // earlier slot so the replaced runnable keeps its original order.
            int position = fHGPeerRunnables.size();
            boolean queueWasEmpty = (position == 0);
            if (runnable.isCoalescable()) {
                HGPeerReplaceRunnable repRunnable = null;
                // A type 6 replace runnable is registered in the coalescing table under its target
                // key, so later runnables for the target coalesce into this slot.
                if (runnable.getMethodType() == 6
                        && runnable instanceof HGPeerReplaceRunnable) {
                    repRunnable = (HGPeerReplaceRunnable) runnable;
                }
                if (fCoalescingTable.containsKey(runnable.getKey())) {
                    position = fCoalescingTable.get(runnable.getKey());
                    if (null != repRunnable) {
                        // Transfer the source peer from the old to the new.
                        // Transferring source peer means transferring existence.
                        // If the old one is being overwritten, then it is OK for
                        // the new one to NOT have had a peer.
                        repRunnable.setSourcePeer(((HGPeerReplaceRunnable) fHGPeerRunnables.elementAt(position)).getSourcePeer());
                        fCoalescingTable.put(repRunnable.getTargetKey(), position);
                    }
                    fHGPeerRunnables.setElementAt(runnable, position);
                } else {
                    fHGPeerRunnables.addElement(runnable);
                    if (null != repRunnable) {
                        fCoalescingTable.put(repRunnable.getTargetKey(), position);
                    } else {
                        fCoalescingTable.put(runnable.getKey(), position);
                    }
                }
            } else {
                fHGPeerRunnables.addElement(runnable);
            }

            // Types 1 and 6 are recorded so that, during the flush, other runnables for the same
            // peer are skipped and only this one runs.
            if (runnable.getMethodType() == 1
                    || runnable.getMethodType() == 6) {
                // in this instance, this runnable must stay put, and the other runnables
                // dealing with this peer must not be run during the flush.
        		fHGPeerRemoveRunnables.put(runnable.getHGPeer(), position);
            }
            
            // Only the transition from empty to non-empty sets the native pending flag, so it is
            // raised once per batch.
            if (queueWasEmpty && !fHGPeerRunnables.isEmpty()) {
                setRootUpdatesPendingFlag();
            }
        }
    }

    /**
     * get the instance of this HGPeerQueue
     * 
     * @return the instance of this HGPeerQueue
     */
    static HGPeerQueue getInstance() {
        long mcrid = getMCRID();
        HGPeerQueue nowInstance;
        // The check and the put are separate calls, so two threads may each create an instance;
        // the later put wins and both callers return what the table holds.
        if (sInstanceTable.get(mcrid) == null) {
            sInstanceTable.put(mcrid, new HGPeerQueue());
        }
        nowInstance = sInstanceTable.get(mcrid);
        return nowInstance;
    }
    
    
    /** incoming List of HGPeers to change in the HG tree.  */
    private static class HGPeerRunnablesRunner implements Runnable {
        private Vector<HGPeerRunnable> fHGPeerRunnables = null;
        private Map<HGPeerQueueUser, Integer> fHGPeerRemoveRunnables = null;
        private Hashtable<FigureValidator, FigureValidator> fFiguresInFlushing;
        
        public HGPeerRunnablesRunner(final Vector<HGPeerRunnable> theRunnables, Map<HGPeerQueueUser, Integer> theRemoveRunnables) {
            // Defensive copies: the runner nulls out entries as it runs them and must not disturb
            // the queue's live collections.
            fHGPeerRunnables = new Vector<HGPeerRunnable>(theRunnables);
            fHGPeerRemoveRunnables = new Hashtable<HGPeerQueueUser, Integer>(theRemoveRunnables);
            fFiguresInFlushing = new Hashtable<FigureValidator, FigureValidator>(57);
        }

        private Vector<Exception> exceptions = null;
        

        private void runit(boolean inclusive, int[] types) {
            Collection<Integer> typesList = new Vector<Integer>(types.length);
            for (int curType : types) {
                typesList.add(curType);
            }

            FigureValidator currentValidator = null;
            for (int index = 0; index < fHGPeerRunnables.size(); index++) {
                HGPeerRunnable curRunnable = fHGPeerRunnables.elementAt(index);
                if (curRunnable != null) {
                    boolean method = typesList.contains(curRunnable.getMethodType());
                    if ( (inclusive) ? method : !method ) {
                        // Runnables for peers pending removal or replacement are skipped unless
                        // they are the type 1 or type 6 entry itself.
                        if ( (!fHGPeerRemoveRunnables.containsKey(curRunnable.getHGPeer())) || (curRunnable.getMethodType() == 1) || (curRunnable.getMethodType() == 6) ) {
                            try {
                                if ( curRunnable.getMethodType() == 1 ) {
                                    // take the validator before running
                                    currentValidator = curRunnable.getHGPeer().getParentFigureValidator();
                                    curRunnable.run();
                                } else {
                                    curRunnable.run();
                                    
                                    HGPeerQueueUser peer;
                                    if ( curRunnable.getMethodType() == 6 ) {
                                        // Replace runnables carry their target peer
                                        peer = ((HGPeerReplaceRunnable)curRunnable).getTargetPeer();
                                    } else {
                                        peer = curRunnable.getHGPeer();
                                    }
                                    currentValidator = peer.getParentFigureValidator();
                                }
                                // Cleared only on success, so a failed runnable stays in the
                                // vector and may run again in a later pass that includes its type.
                                fHGPeerRunnables.setElementAt(null, index);
                            } catch (Exception ex) {
                                if (exceptions  == null) {
                                    exceptions = new Vector<Exception>(10);
                                }
                                exceptions.add(ex);
                            }
                            if (null != currentValidator) {
                                // currentValidator carries over from earlier runnables, so a null
                                // here keeps the last figure seen rather than clearing it.
                                fFiguresInFlushing.put(currentValidator, currentValidator);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Assumes that all of the methods of this types needing to flush will be at the same level of the tree. i.e.
         * there is no ordering issues within this set of runnables (e.g. set methods on things that can be at any level
         * across the whole tree)
         * 
         * @param type
         *            The method type which needs to be flushed out of the queue.
         */
        private void runThese(int type) {
            runit(true, new int[] {type});
        }

        /**
         * Assumes that all of the methods of these types needing to flush will be at the same level of the tree. i.e.
         * there is no ordering issues within this set of runnables (e.g. set methods on things that can be at any level
         * across the whole tree)
         * 
         * @param types
         *            The method types which needs to be flushed out of the queue.
         */
        private void runNotThese(int[] types) {
            runit(false, types);
        }

        /**
         * Passes run in a fixed order: types 10, 1 and 2; then everything else except 9 and 11;
         * then figure validation; then 9 and 11. Already-run entries are null and are skipped in
         * later passes.
         */
        public void run() {
            // Run method types 10, 1 and 2 first, in that order
            runThese(10);

            runThese(1);

            runThese(2);

            // Then everything except types 9 and 11
            runNotThese(new int[] { 9, 11 });

            // Re-validate the figures touched so far
            for (Enumeration<FigureValidator> enumeration = fFiguresInFlushing.keys();
                 enumeration.hasMoreElements();) {
                try {
                    enumeration.nextElement().validateFigure();
                } catch (Exception ex) {
                    if (exceptions == null) {
                        exceptions = new Vector<Exception>(10);
                    }
                    exceptions.add(ex);
                }
            }

            // Types 9 and 11 run after validation
            runThese(9);

            runThese(11);

            // Exceptions are collected across all passes and printed only at the end, so one
            // failing runnable does not stop the batch.
            if (exceptions != null) {
                for (int i = 0; i < exceptions.size(); i++) {
                    Exception ex = exceptions.elementAt(i);
                    if (ex != null)
                        ex.printStackTrace();
                }
            }
        }
    }

    /** flag notifying Java if a QueueSynchRequest needs to be sent by this queue to HG
     *  This flag will be set by Java when Java has updated HG, and
     *  must be turned off by HG explicitly, when the sync event is received.
     */
    private boolean fNeedEcho;

    
    /**
     * indicates if an echo is needed before HG handles more
     * updates from Java
     *
     * @return boolean fNeedEcho, if an echo is needed
     */
    public boolean isEchoNeeded() { 
        return fNeedEcho; 
    }
    
    /**
     * sets flag indicating Java should not send QueueSyncRequest events
     * to HG
     */
    public void clearEchoNeeded() {
        // HG calls this once the sync event arrives; the field is not volatile, so visibility
        // across threads depends on callers.
        fNeedEcho = false;
    }
    
    private static native void SetRootUpdatesPendingFlag();
    static public void setRootUpdatesPendingFlag() {
        SetRootUpdatesPendingFlag();
    }
    
}
