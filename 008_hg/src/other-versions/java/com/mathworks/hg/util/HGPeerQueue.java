/*
 * Batches peer update runnables per runtime id and replays them on the AWT event thread in a fixed
 * phase order. Callers add HGPeerRunnables, which are coalesced by key into a vector guarded by
 * fPeerQueueLock. flush hands a snapshot of that vector to HGPeerRunnablesRunner and starts a
 * fresh queue. The runner executes method types 10, 1 and 2 first, then every other type except 9,
 * 12 and 11, then validates each touched figure, and finally runs types 9 and 12 and then 11. The
 * coalescing table, the remove table and the modal marker all hold indices into the current
 * vector, so they are reset together with it.
 */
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

public class HGPeerQueue {
    /**
     * Pending runnables in arrival order; slots may hold null where a coalesced entry was moved to
     * the end.
     */
    private Vector<HGPeerRunnable> fHGPeerRunnables;
    /**
     * Maps each peer with a queued remove (type 1) or replace (type 6) runnable to that runnable's
     * index; the runner only tests membership.
     */
    private Hashtable<HGPeerQueueUser, Integer> fHGPeerRemoveRunnables;
    /**
     * Maps a coalescing key, or a replace runnable's target key, to the vector index of the entry
     * it may overwrite.
     */
    private Map<Object, Integer> fCoalescingTable = null;
    /**
     * Set by flush whenever something was dispatched; cleared only through clearEchoNeeded.
     */
    private boolean fNeedEcho = false;
    /**
     * Index of the latest type 12 runnable, or -1; type 9, 12 and 10 entries at or before it are
     * kept instead of being nulled when coalesced.
     */
    private int fModalPeerIndex = -1;

    /**
     * One queue per runtime id; getInstance creates entries on demand.
     */
    private static Hashtable<Long, HGPeerQueue> sInstanceTable = new Hashtable<Long, HGPeerQueue>();

    private final Object fPeerQueueLock = new Object();

    /**
     * Runs a snapshot of the queue in phases, nulling each slot that ran without throwing.
     */
    private static class HGPeerRunnablesRunner implements Runnable {
        private Vector<HGPeerRunnable>            fHGPeerRunnables       = null;
        private Map<HGPeerQueueUser, Integer>  fHGPeerRemoveRunnables = null;
        /**
         * Used as a set of validators whose figures received updates, so each figure is validated
         * once per flush.
         */
        private Hashtable<FigureValidator, FigureValidator> fFiguresInFlushing ;

        public HGPeerRunnablesRunner(Vector<HGPeerRunnable> hgpeerQueue, Map<HGPeerQueueUser, Integer> hgRemovePeerRunnables) {
        	fHGPeerRunnables = new Vector<HGPeerRunnable>(hgpeerQueue) ;
        	fHGPeerRemoveRunnables = new Hashtable<HGPeerQueueUser, Integer>(hgRemovePeerRunnables) ;
        	fFiguresInFlushing = new Hashtable<FigureValidator, FigureValidator>(57) ;
		}
        
        /**
         * Created lazily on the first failure; run prints the collected traces after all phases.
         */
        private Vector<Exception> exceptions = null;  // just hold exception until we can print them
        
        // pSet selects whether the listed method types or all other
        //  method types are run.
        private void runit(boolean pSet, int[] methodTypes)
        {
            // The vector is built so that contains can match the boxed method type of each
            // runnable.
            Collection<Integer> methodCol = new Vector<Integer>(methodTypes.length);
            for (int methodType : methodTypes)
                methodCol.add(methodType);
            
            FigureValidator          figValidator ;
            figValidator = null;
            // Scans the whole snapshot each phase; slots already run in an earlier phase are null
            // and skipped.
            for (int i = 0; i < fHGPeerRunnables.size(); i++) {
                HGPeerRunnable r = (HGPeerRunnable) fHGPeerRunnables.elementAt(i);
                
                if (r == null) {
                    continue;
                }
                
                boolean inMethodGroup = methodCol.contains(r.getMethodType());
                
                if (pSet ? inMethodGroup : !inMethodGroup) {
                    // Runnables for a peer that has a queued remove or replace are skipped, except
                    // the remove and replace runnables themselves.
                    if (!fHGPeerRemoveRunnables.containsKey(r.getHGPeer()) || 
                        r.getMethodType() == 1 || 
                        r.getMethodType() == 6) {
                        try {
                            if (r.getMethodType() == 1) {
                                // For a remove, the parent validator is read before running; for
                                // other types it is read after, from the replace target or the
                                // runnable's own peer.
                                figValidator = r.getHGPeer().getParentFigureValidator();
                                r.run();
                            }
                            else {
                                r.run();

                                HGPeerQueueUser peer;
                                if (r.getMethodType() == 6) {
                                    peer = ((HGPeerReplaceRunnable) r).getTargetPeer();
                                }
                                else {
                                    peer = r.getHGPeer();
                                }
                                figValidator = peer.getParentFigureValidator();
                            }
                            // Only a successful run clears the slot, so a runnable that threw
                            // stays queued for later phases of this flush.
                            fHGPeerRunnables.setElementAt(null, i);
                        }
                        catch (Exception e) {
                        	if (exceptions == null)
                        	    exceptions = new Vector<Exception>(10);
                        	exceptions.add(e);
                        }
                                                
                        //  After updating the peer, register its validator so its figure will get validated.
                        if (figValidator != null) {
                            // figValidator is not reset per runnable, so after a failure the
                            // validator from the previous successful runnable is registered again.
                            fFiguresInFlushing.put(figValidator, figValidator);
                        }
                    }
                }
            }
        }        

        private void runThese(int[] methodTypes) {
            runit(true, methodTypes);
        }

        private void runNotThese(int[] methodTypes) {
            runit(false, methodTypes);
        }

        public void run() {
            runThese(new int[] { 10 });
            runThese(new int[] { 1 });
            runThese(new int[] { 2 });
            // This pass also covers types 10, 1 and 2, so any of those left non-null because they
            // threw are attempted once more.
            runNotThese(new int[] { 9, 12, 11 });
            // figures now have all the adds/removes but have not been validated
            FigureValidator          fv ;
            // Validation happens after all structural changes and before the type 9, 12 and 11
            // phases.
            for (Enumeration<FigureValidator> e = fFiguresInFlushing.keys() ; e.hasMoreElements() ;) {
                fv = e.nextElement();
                try {
                    fv.validateFigure();
                } catch (Exception ex) {
                    if (exceptions == null)
                        exceptions = new Vector<Exception>(10);
                    exceptions.add(ex);
                }
            }
            
            runThese(new int[] { 9, 12 });
            runThese(new int[] { 11 });
            
            // print any exceptions.	
            if (exceptions != null) {
            	for (int ii = 0; ii < exceptions.size(); ii++) {
            		Exception e = exceptions.elementAt(ii);
            		if (e != null) {
            			e.printStackTrace();
            		}
                }
            }
        }
    }

    private static Method sGetMCRIDMethod;
    static {
        // Loads the native library once, when the class is initialized.
        System.loadLibrary("nativehg");
        sGetMCRIDMethod = null;
    }

    private static long getMCRID() {
        // Always -1, so every getInstance call shares the single queue stored under -1.
        return -1L;
    }

    /**
     * Looks up a declared method named retrieveMCRID on NativeMatlab by reflection, caches it and
     * calls it statically; returns -1 if the class is absent or the call fails.
     */
    private static long getMCRID_NEW() {
        long mcrid = -1l;
        if (sGetMCRIDMethod == null) {
            Class<?> mcrClass;
            try {
                mcrClass = Class.forName("com.mathworks.jmi.NativeMatlab");
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
                return mcrid;
            }
            // If several declared methods share the name, the last one found is cached; if none is
            // found, the search repeats on the next call.
            Method[] mcrMethods = mcrClass.getDeclaredMethods();
            for (Method mcrMethod : mcrMethods) {
                if (mcrMethod.getName().equals("retrieveMCRID")) {
                    sGetMCRIDMethod = mcrMethod;
                    sGetMCRIDMethod.setAccessible(true);
                }
            }
        }
        try {
            if (sGetMCRIDMethod != null) {
                mcrid = (Long) sGetMCRIDMethod.invoke(null);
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

    private HGPeerQueue() {
        super();
        fNeedEcho = false;
        fModalPeerIndex = -1;
        allocateQueue();
    }

    /**
     * Replaces the vector and remove table, and clears the coalescing table and marker, because
     * their indices refer to the old vector.
     */
    private void allocateQueue() {
        synchronized (fPeerQueueLock) {
            fHGPeerRunnables = new Vector<HGPeerRunnable>(1000);
            fHGPeerRemoveRunnables = new Hashtable<HGPeerQueueUser, Integer>(397);
            if (fCoalescingTable == null) {
                fCoalescingTable = new Hashtable<Object, Integer>(997);
            }
            else {
                fCoalescingTable.clear();
            }
	         fModalPeerIndex = -1;
        }
    }

    void flush(boolean echo) {
        Runnable r = null;
        synchronized (fPeerQueueLock) {
        	// The runner takes its own copies, so new adds after allocateQueue go to the fresh
        	// queue and cannot alter the batch being run.
        	if (!fHGPeerRunnables.isEmpty()) {
        		r = new HGPeerRunnablesRunner(fHGPeerRunnables, fHGPeerRemoveRunnables);
        		allocateQueue();
        	}
        }
        if (r != null) {
            fNeedEcho = true;
        	// With echo the caller blocks until the batch has run on the event thread; failures
        	// are printed, not rethrown.
        	if (echo) {
                try {
                    // Block until the queued runnables have run.
                    AWTUtilities.invokeAndWait(r);
                } catch (Throwable exp) {
                    exp.printStackTrace() ;
                }
            }
            else {
                EventQueue.invokeLater(r);
            }
        }
    }

    /**
     * Queues a runnable, merging it with an earlier entry of the same key when it is coalescable.
     */
    void add(HGPeerRunnable runnable) {
        synchronized (fPeerQueueLock) {       

            // Defaults to the position the runnable gets when appended.
            int index = fHGPeerRunnables.size();
            if (runnable.isCoalescable()) {
                HGPeerReplaceRunnable replaceRunnable = null;
                if (runnable.getMethodType() == 6 && runnable instanceof HGPeerReplaceRunnable) {
                    replaceRunnable = (HGPeerReplaceRunnable) runnable;                    
                }
                
                if (fCoalescingTable.containsKey(runnable.getKey())) {
                    Integer idx = fCoalescingTable.get(runnable.getKey());
                    index = idx.intValue();
                    // If this is a replace runnable, set the new source peer to add and insert replace in coalescing table
                    if (null != replaceRunnable) {
                        // A coalesced replace keeps the source peer of the earlier replace at that
                        // index and registers its target key at the same index.
                        replaceRunnable.setSourcePeer(((HGPeerReplaceRunnable) fHGPeerRunnables.elementAt(index)).getSourcePeer());
                        fCoalescingTable.put(replaceRunnable.getTargetKey(), index);
                    }
                    
                    // Other types overwrite the earlier entry in place, so e.g. a second update
                    // with key K at index 4 replaces slot 4 and keeps its position.
                    if (runnable.getMethodType() != 9 
                            && runnable.getMethodType() != 12
                            && runnable.getMethodType() != 10 
                        ) {
                        fHGPeerRunnables.setElementAt(runnable, index);
                    }
                    else {
                       // These method types are appended at the end of the queue; the earlier entry
                       //  is cleared when it lies after the modal marker or for method type 10.
                       if (index > fModalPeerIndex || runnable.getMethodType() == 10) {
                            // Example: marker at 5, earlier type 9 entry at 7: slot 7 becomes
                            // null, the new entry is appended and the key points to it; at index 3
                            // slot 3 is kept and the key still maps to 3.
                            fHGPeerRunnables.setElementAt(null, index);
                            index = fHGPeerRunnables.size();
                            // Put in fresh key for updated index
                            fCoalescingTable.put(runnable.getKey(), index);
                        }   
                        fHGPeerRunnables.addElement(runnable);
                    }
                }
                else {
                    fHGPeerRunnables.addElement(runnable);
                    // If this is a replace runnable, index by target  
                    if (null != replaceRunnable) {                        
                        fCoalescingTable.put(replaceRunnable.getTargetKey(), index);
                    }
                    else {
                        fCoalescingTable.put(runnable.getKey(), index);
                    }
                }
            }
            else {
                fHGPeerRunnables.addElement(runnable);
            }
               
            // Remember the position of remove and replace runnables by peer
            if (runnable.getMethodType() == 1 || 
                    runnable.getMethodType() == 6) {
                // Records index, which for a coalesced entry is the earlier slot rather than the
                // appended one.
                fHGPeerRemoveRunnables.put(runnable.getHGPeer(), index);
            }        
    
            // Remember the position of this runnable as the modal marker.
            if (runnable.getMethodType() == 12) {
                // Reads the index back from the coalescing table, so the marker is where the key
                // now maps.
                fModalPeerIndex = fCoalescingTable.get(runnable.getKey()).intValue();
            }
        }
    }

    static HGPeerQueue getInstance() {
        long mcrid = getMCRID();
        // Creates the queue on the first lookup for this id and returns the stored one afterwards.
        if (sInstanceTable.get(mcrid) == null) {
            sInstanceTable.put(mcrid, new HGPeerQueue());
        }
        return (HGPeerQueue) sInstanceTable.get(mcrid);
    }
    
    /**
     * Reports whether a flush has dispatched work since the last clearEchoNeeded.
     */
    public boolean isEchoNeeded() {
        return fNeedEcho;
    }

    public void clearEchoNeeded() {
        fNeedEcho = false;
    }
}
