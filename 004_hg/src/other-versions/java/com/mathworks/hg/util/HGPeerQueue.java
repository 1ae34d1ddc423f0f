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
 * Per-context queue of peer operations. Callers add runnables under fPeerQueueLock; flush hands
 * the whole batch to the event dispatch thread and starts an empty one, so runnables added during
 * a flush go into the next batch.
 */
public class HGPeerQueue {

    private Vector<HGPeerRunnable> fHGPeerRunnables;
    /**
     * Peers with a remove or replace queued in the current batch. The runner only tests whether a
     * peer is present; the stored index is never read.
     */
    private Hashtable<HGPeerQueueUser, Integer> fHGPeerRemoveRunnables;
    /**
     * Maps a coalescing key to the slot that holds the latest runnable for that key. It is emptied
     * with every new batch because slot numbers restart at zero.
     */
    private Map<Object, Integer> fCoalescingTable = null;
    private boolean fNeedEcho = false;


    /**
     * Set once a modal show is queued and kept until the batch is flushed. While it is set,
     * repeated show or hide entries are appended and the earlier entry is kept.
     */
    private boolean fModalPeer = false;

    private static Hashtable<Long, HGPeerQueue> sInstanceTable = new Hashtable<Long, HGPeerQueue>();

    private final Object fPeerQueueLock = new Object();

    // Load the shared library

    static {
        // Runs at class initialization. If the library cannot be loaded, the class fails to
        // initialize and no queue can be obtained.
        System.loadLibrary("nativehg");
    }

    // JNI method for updating the rootUpdatesPending flag.
    private static native void SetRootUpdatesPendingFlag();


    private HGPeerQueue() {
        allocateQueue();
    }

    /**
     * Always returns -1, so getInstance keeps a single queue under that key.
     */
    private static long getMCRID(){
        final long defaultMcrID = -1;
        return defaultMcrID;
    }

    private static Method sGetMCRIDMethod = null;
    private static long getMCRID_NEW() {

        final long defaultMcrID = -1;

        if (sGetMCRIDMethod == null) {

            Class fNativeMatlab = null;
            try {
                fNativeMatlab = Class.forName("com.mathworks.jmi.NativeMatlab");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return defaultMcrID;
            }

            final Method[] declaredMethods = fNativeMatlab.getDeclaredMethods();
            for (Method declaredMethod : declaredMethods) {
                if (declaredMethod.getName().equals("retrieveMCRID")) {
                    sGetMCRIDMethod = declaredMethod;
                    declaredMethod.setAccessible(true);
                }
            }

        }


        try {
            long thisContext = defaultMcrID;

            if (sGetMCRIDMethod != null){
                thisContext = (Long) sGetMCRIDMethod.invoke(null, (Object[]) null);
            }

            return thisContext;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return defaultMcrID;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return defaultMcrID;
        }

    }

    /**
     * Runs one flushed batch on the event dispatch thread. It works on its own copies of the
     * vector and the map, so later changes to the queue's collections cannot reach a batch in
     * progress.
     */
    private static class HGPeerRunnablesRunner implements Runnable {
        private Vector<HGPeerRunnable> fHGPeerRunnables = null;
        private Map<HGPeerQueueUser, Integer> fHGPeerRemoveRunnables = null;
        private Hashtable<FigureValidator,  FigureValidator> fFiguresInFlushing;

        public HGPeerRunnablesRunner(Vector<HGPeerRunnable> hgpeerrunnables,
                                     Map<HGPeerQueueUser, Integer> map) {
            fHGPeerRunnables = new Vector<HGPeerRunnable>(hgpeerrunnables);
            fHGPeerRemoveRunnables = new Hashtable<HGPeerQueueUser, Integer>(map);
            fFiguresInFlushing = new Hashtable<FigureValidator, FigureValidator>(57);
        }

        private Vector<Exception> exceptions = null;

        /**
         * One pass over the batch. With run true it executes entries whose type is in
         * priorityObjects; with run false, entries whose type is not. Each executed entry is
         * nulled so later passes skip it. An entry that throws stays in place, and a later pass
         * whose filter also matches it runs it again.
         */
        private void runit(boolean run, int[] priorityObjects) {
            // construct a collection of the priority object

            Collection col = new Vector<Integer>(priorityObjects.length);
            for (int i : priorityObjects) {
                col.add(i);
            }

            FigureValidator fig = null;

            for (int j = 0; j < fHGPeerRunnables.size(); j++) {

                HGPeerRunnable rn = fHGPeerRunnables.elementAt(j);

                if (rn != null) {
                    boolean actionThis = col.contains(rn.getMethodType());
                    if (!run) {
                        actionThis = !actionThis;
                    }
                    // A peer with a remove or replace anywhere in this batch has all its other
                    // runnables skipped, whether they were queued before or after the removal.
                    if (actionThis) {
                        // Skip peers that are removed later unless this is the remove or replace itself
                        if (!fHGPeerRemoveRunnables.containsKey(rn.getHGPeer())
                                || rn.getMethodType() == HGPeerRunnable.PEER_REMOVE
                                || rn.getMethodType() == HGPeerRunnable.PEER_REPLACECHILD
                                ) {
                            try {
                                // For a remove, the validator is read before run(). For other
                                // types it is read afterwards, and for a replace it comes from the
                                // target peer.
                                if (rn.getMethodType() == HGPeerRunnable.PEER_REMOVE){
                                    // Keep the figure validator so that it can called after the peer is removed
                                    fig = rn.getHGPeer().getParentFigureValidator();
                                    rn.run();
                                } else {
                                    rn.run();
                                    HGPeerQueueUser o = null;
                                    if (rn.getMethodType() == HGPeerRunnable.PEER_REPLACECHILD){
                                        o = ((HGPeerReplaceRunnable)rn).getTargetPeer();
                                    } else {
                                        o = rn.getHGPeer();
                                    }
                                    fig = o.getParentFigureValidator();
                                }
                                fHGPeerRunnables.setElementAt(null, j); // remove from Queue

                            } catch (Exception e) {
                                // Failures are collected and reported after all passes, so one
                                // failing runnable does not stop the rest of the batch.
                                if (exceptions == null) {
                                    exceptions = new Vector<Exception>(10);
                                }
                                exceptions.add(e);
                            }
                            // Add it to the queue and validate after all of the runnables are run
                            if (fig != null){
                                // Keyed by validator, so each figure is validated once per flush
                                // however many of its peers changed.
                                fFiguresInFlushing.put(fig, fig);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Run these items first in the order given.
         *
         * @param priorityObjects
         */
        private void runThese(int[] priorityObjects) {
            runit(true, priorityObjects);
        }

        /**
         * run these after they run the others
         *
         * @param toRunLast
         */
        private void runNotThese(int[] toRunLast) {
            runit(false, toRunLast);
        }

        /**
         * Order: hides, removes, creates, then everything except shows and exposes, then one
         * validation per touched figure, then shows, then exposes. This way figures are validated
         * before they are shown or exposed.
         */
        public void run() {
            // run a few items first and in this order
            runThese(new int[]{HGPeerRunnable.PEER_FIGURE_HIDE});
            runThese(new int[]{HGPeerRunnable.PEER_REMOVE});
            runThese(new int[]{HGPeerRunnable.PEER_CREATE});
            runNotThese(new int[]{HGPeerRunnable.PEER_FIGURE_SHOW,
                           HGPeerRunnable.PEER_FIGURE_SHOW_MODAL,
                           HGPeerRunnable.PEER_FIGURE_EXPOSE});

            // validate the figures now
            final Enumeration e = fFiguresInFlushing.keys();
            while(e.hasMoreElements()){
                final FigureValidator figs = (FigureValidator)e.nextElement();
                try {
                    figs.validateFigure();
                } catch (Exception ex) {
                    if (exceptions == null) {
                        exceptions = new Vector<Exception>(10);
                    }
                    exceptions.add(ex);
                }
            }

            // show and expose figs last
            runThese(new int[]{HGPeerRunnable.PEER_FIGURE_SHOW,
                           HGPeerRunnable.PEER_FIGURE_SHOW_MODAL});
            runThese(new int[]{HGPeerRunnable.PEER_FIGURE_EXPOSE});


            // Exceptions are only printed; none reaches the caller of flush.
            if (exceptions != null) {
                for (int k = 0; k < exceptions.size(); k++) {
                    Exception e1 = exceptions.elementAt(k);
                    if (e1 != null) {
                        e1.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Allocate a new queue
     */
    private void allocateQueue() {
        // Starts an empty batch: a new runnable vector and remove table, an emptied coalescing
        // table and a cleared modal flag. The numbers are initial capacities only.
        synchronized (fPeerQueueLock) {
            // create a new peer table to hold the queue
            fHGPeerRunnables = new Vector<HGPeerRunnable>(1000);
            fHGPeerRemoveRunnables = new Hashtable<HGPeerQueueUser, Integer>(397);

            // Create the coalescing table
            if (fCoalescingTable == null) {
                fCoalescingTable = new Hashtable<Object, Integer>(997);
            } else {
                fCoalescingTable.clear();
            }

            fModalPeer = false;
        }
    }

    /**
     * flush the coalescing table and run all of these commands.
     */
    void flush(boolean waitForCompletion) {

        // create a new peer table to hold the queue
        // after this point a new queue is allocated
        HGPeerRunnablesRunner runnable = null;
        // Only the swap happens under the lock. The batch runs outside it, so add can continue on
        // the new queue while the runner executes. An empty queue makes flush do nothing and
        // leaves the echo flag unchanged.
        synchronized (fPeerQueueLock) {
            if (!fHGPeerRunnables.isEmpty()) {
                // pass the old vector and the table to the runnable
                runnable = new HGPeerRunnablesRunner(fHGPeerRunnables, fHGPeerRemoveRunnables);
                // create a new queue for this reference
                allocateQueue();
            }
        }
        if (runnable != null) {
            // run the queue on the event dispatch thread
            fNeedEcho = true; // Indicate that there were updates sent to MATLAB.
            // With waitForCompletion the caller blocks until the batch has run. A failure of the
            // wait is printed, not rethrown.
            if (waitForCompletion) {
                try {
                    AWTUtilities.invokeAndWait(runnable);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else {
                EventQueue.invokeLater(runnable);
            }
        }
    }

    /**
     * Add the object to the queue, coalescing it with an earlier entry for the same key.
     */
    void add(HGPeerRunnable preRun) {
        synchronized (fPeerQueueLock) {
            // Record whether the queue was empty before adding
            int thisID = fHGPeerRunnables.size(); // Index of to be added.
            // The native pending flag is raised only when this add takes the batch from empty to
            // non-empty. Later adds to the same batch do not call native code again.
            boolean addRootUpdatesFlag = fHGPeerRunnables.size() == 0;
            if (preRun.isCoalescable()) {
                HGPeerReplaceRunnable replaceRunnable = null;

                if (preRun.getMethodType() == HGPeerRunnable.PEER_REPLACECHILD && (preRun instanceof HGPeerReplaceRunnable)) {
                    replaceRunnable = (HGPeerReplaceRunnable) preRun;
                }
                // A second coalescable runnable with the same key reuses the earlier slot, so only
                // the last one runs. For example, two property updates for the same peer and
                // method leave one entry.
                if (fCoalescingTable.containsKey(preRun.getKey())) {
                    // replace the object in the queue
                    int indexToReplace = fCoalescingTable.get(preRun.getKey());
                    // Show and hide entries are not overwritten in place. Without a modal show in
                    // the batch, the old slot is nulled and the new entry appended, so the last
                    // visibility change runs after the other updates. With a modal show queued,
                    // both entries are kept.
                    thisID = indexToReplace;

                    // Assumes the entry in that slot is also an HGPeerReplaceRunnable, or the cast
                    // fails. The target key is mapped to the same slot so later runnables keyed on
                    // the target coalesce into it.
                    if (null != replaceRunnable) {
                        // carry over the source peer of the earlier replacement
                        replaceRunnable.setSourcePeer(
                                ((HGPeerReplaceRunnable) fHGPeerRunnables.elementAt(indexToReplace)).getSourcePeer());
                        // it must be updated with the new key
                        fCoalescingTable.put(replaceRunnable.getTargetKey(), indexToReplace);
                    }
                      // Properties that show or hide figures
                    if (((preRun.getMethodType() == HGPeerRunnable.PEER_FIGURE_SHOW) ||
                            (preRun.getMethodType() == HGPeerRunnable.PEER_FIGURE_SHOW_MODAL) ||
                            (preRun.getMethodType() == HGPeerRunnable.PEER_FIGURE_HIDE))) {
                        // unless a modal runnable has been seen, drop the earlier entry
                        if (!fModalPeer) {
                            // null the earlier entry
                            fHGPeerRunnables.setElementAt(null, indexToReplace);
                            // point to the end of the queue
                            fCoalescingTable.put(preRun.getKey(), fHGPeerRunnables.size());
                        }
                        // add the runnable to the end of the queue so that the figure is shown last
                        fHGPeerRunnables.addElement(preRun);
                    } else {
                        // All other types overwrite in place and keep the earlier position in the
                        // queue.
                        fHGPeerRunnables.setElementAt(preRun, indexToReplace);
                    }
                } else {
                    // add to the queue
                    fHGPeerRunnables.addElement(preRun);
                    // A replacement is indexed by its target key rather than by its own key.
                    if (null != replaceRunnable) {
                        // point this to the current index
                        fCoalescingTable.put(replaceRunnable.getTargetKey(), fHGPeerRunnables.size() - 1);
                    } else {
                        // index to the next element in the queue
                        fCoalescingTable.put(preRun.getKey(), fHGPeerRunnables.size() - 1);
                    }
                }
            } else {
                // Simply append to list of events to process
                fHGPeerRunnables.addElement(preRun);
            }
            if (preRun.getMethodType() == HGPeerRunnable.PEER_REMOVE || preRun.getMethodType() == HGPeerRunnable.PEER_REPLACECHILD) {
                // Map the hg peer to its index in the queue
                fHGPeerRemoveRunnables.put(preRun.getHGPeer(), thisID);
            }
            // Stays set until the next batch and affects every later show or hide coalescing in
            // this batch.
            if (preRun.getMethodType() == HGPeerRunnable.PEER_FIGURE_SHOW_MODAL) {
                fModalPeer = true;
            }
            if (addRootUpdatesFlag && !fHGPeerRunnables.isEmpty()) {
                setRootUpdatesPendingFlag();
            }
        }
    }

    /**
     * Returns the queue bound to the current MCR context, creating it if needed.
     */
    static HGPeerQueue getInstance() {
        // Get current mcr context
        final long mcrID = getMCRID();
        // place this in the table
        if (sInstanceTable.get(mcrID) == null) {
            // Created lazily, one queue per MCR ID.
            sInstanceTable.put(mcrID, new HGPeerQueue());
        }
        return sInstanceTable.get(mcrID);
    }

    /**
     * Returns whether updates were flushed since the echo flag was last cleared.
     */
    public boolean isEchoNeeded() {
        // Set by every non-empty flush and cleared only by clearEchoNeeded.
        return fNeedEcho;
    }

    public void clearEchoNeeded() {
        fNeedEcho = false;
    }

    public static void setRootUpdatesPendingFlag(){
        SetRootUpdatesPendingFlag();
    }

}
