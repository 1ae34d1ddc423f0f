package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.jmi.Matlab;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class HGPeerQueue {

    /* fHGPeerRunnables - the Queue
     */
    private static HGPeerQueue sHGPeerQueue;
    private Vector fHGPeerRunnables;
    private Hashtable fHGPeerRemoveRunnables;
    private Hashtable fCoalescingTable;

    // Set when a flush has posted queued work to the event thread
    private boolean fNeedEcho = false;

    private HGPeerQueue() {
        allocateQueue();
    }

    /**
     * The queue and remove table are always new objects because the old ones now belong to a
     * runner; the coalescing table is only cleared because nothing else holds it.
     */
    private void allocateQueue() {
        // Indexes stored in the coalescing and remove tables are positions in this vector, so they
        // stay valid only until the next allocateQueue.
        fHGPeerRunnables = new Vector(1000);
        // start with a reasonable size
        fHGPeerRemoveRunnables = new Hashtable(397); // prime number

        if (fCoalescingTable == null) {
            fCoalescingTable = new Hashtable(997); // prime number
        } else {
            fCoalescingTable.clear();
        }

    }

    //*********************************************************************
    // flush()
    // step one in obtaining a new Queue, while we run an old one
    //*********************************************************************
    void flush() {
        HGPeerRunnablesRunner runner = null;
        // Locks on the singleton itself, so a flush is only correct after getInstance has run; add
        // uses the same lock, so no runnable lands in a vector already handed to a runner.
        synchronized(sHGPeerQueue) {

            if (fHGPeerRunnables.size() > 0) {
                // The runner takes the live vector and remove table by reference; allocateQueue
                // must then build new ones or later adds would change the batch being run.
                runner =
                        new HGPeerRunnablesRunner(fHGPeerRunnables, fHGPeerRemoveRunnables);

                // hand the current queue to the runner and start a fresh one
                allocateQueue();
            }

        }

        if (runner != null) {
            SwingUtilities.invokeLater(runner);
            // Set only when work was actually posted, so an empty flush never asks for an echo.
            fNeedEcho = true;
        }

    }

    //*********************************************************************
    // add()
    // queues a runnable, replacing a queued one with the same key
    // when it is coalescable
    //*********************************************************************
    void add(HGPeerRunnable addThis) {
        synchronized(sHGPeerQueue) {

            // Stays null for a non-coalescable runnable that is appended; the type 1/6 branch
            // below then falls back to initialsize, the slot it was appended to.
            Integer insertionIndex = null;
            int initialsize = fHGPeerRunnables.size();

            if (addThis.isCoalescable()) {

                HGPeerReplaceRunnable addThisCast = null;
                // Only a type 6 runnable that is an HGPeerReplaceRunnable is handled as a
                // replacement; a type 6 of any other class coalesces like an ordinary runnable.
                if ((addThis.getMethodType() == 6) &&
                        (addThis instanceof HGPeerReplaceRunnable)) {
                    addThisCast = (HGPeerReplaceRunnable)addThis;
                }

                if (fCoalescingTable.containsKey(addThis.getKey())) {

                    // A coalesced runnable takes the old one's slot, keeping its place in run
                    // order; the queue does not grow.
                    insertionIndex = (Integer)fCoalescingTable.get(addThis.getKey());
                    if (null != addThisCast) {
                        // The cast assumes the runnable already in that slot is also an
                        // HGPeerReplaceRunnable; the new replacement keeps the first source peer,
                        // so a chain A to B to C collapses to A to C.
                        addThisCast.setSourcePeer(((HGPeerReplaceRunnable)fHGPeerRunnables.elementAt(insertionIndex.intValue())).getSourcePeer());
                        // Indexes the slot under the target key too, so a later runnable for the
                        // target coalesces into the same slot; the old source key entry is left in
                        // place.
                        fCoalescingTable.put(((HGPeerReplaceRunnable)addThisCast).getTargetKey(), insertionIndex);
                    }
                    fHGPeerRunnables.setElementAt(addThis, insertionIndex.intValue());

                } else {
                    fHGPeerRunnables.addElement(addThis);
                    // Appending put the runnable at the old size; with 3 items queued it sits at
                    // index 3.
                    insertionIndex = new Integer(initialsize);
                    if (null != addThisCast) {
                        fCoalescingTable.put(addThisCast.getTargetKey(), insertionIndex);
                    } else {
                        fCoalescingTable.put(addThis.getKey(), insertionIndex);
                    }
                }
            } else {
                fHGPeerRunnables.addElement(addThis);
            }

            // Remembers which peers have a type 1 or type 6 runnable queued; the runner then skips
            // their other runnables in this batch.
            if ((addThis.getMethodType() == 1) ||
                    (addThis.getMethodType() == 6)) {
                // remember the peer and where its runnable sits in the queue
                if (null == insertionIndex) {
                    insertionIndex = new Integer(initialsize);
                }
                fHGPeerRemoveRunnables.put(addThis.getHGPeer(), insertionIndex);

            }
            // The pending flag is raised only on the first add after a fresh queue, not on every
            // add.
            if (((initialsize == 0)) && (fHGPeerRunnables.size() > 0)) {
                setRootUpdatesPendingFlag();
            }


        }
    }

    //*********************************************************************
    // getInstance()
    // this is our singleton. Creates us if we need to exist
    //*********************************************************************
    static HGPeerQueue getInstance() {


        // Not synchronized: two threads calling here at once could each create an instance.
        // HGUtils calls it from its static initializer.
        if (sHGPeerQueue == null) {
            sHGPeerQueue = new HGPeerQueue();
        }

        return sHGPeerQueue;
    }

    /**
     * @return true if a flush has posted queued work since the last time
     *         clearEchoNeeded was called.
     */

    public boolean isEchoNeeded() {
        return fNeedEcho;
    }

    public void clearEchoNeeded() {
        fNeedEcho = false;
    }


    private static native void SetRootUpdatesPendingFlag();

    public static void setRootUpdatesPendingFlag() {
        if (Matlab.isMatlabAvailable()) {
            // Loaded on every call; the library must be loaded before the native method is first
            // called, and this happens only when MATLAB is available.
            System.loadLibrary("nativehg");  // (needed for SetRootUpdatesPendingFlag)
            SetRootUpdatesPendingFlag();
        }
    }

    /**
     * Static, but set through an instance method; dumpStackTrace passes it to native code, with 0
     * until it is set.
     */
    private static int sMatlabThreadID = 0;
    public void setMatlabThreadID(int threadID) {
        sMatlabThreadID = threadID;
    }

    private static native void NdumpStackTrace(int threadID);

    public static void dumpStackTrace() {
        NdumpStackTrace(sMatlabThreadID);
    }



    //=======================================================================
    //=======================================================================
    //=======================================================================
    /* Inner Class: Runnable object pushed to the event queue to execute the
     * commands within a Queue object
     */

    class HGPeerRunnablesRunner implements Runnable, HGUtils.WaitStatusProvider {
        private Vector fHGPeerRunnables;
        private Hashtable fHGPeerRemoveRunnables;
        private boolean fIsFlushingInProgress;
        private Hashtable fFiguresInFlushing;


        public HGPeerRunnablesRunner(Vector runitems, Hashtable removecheckhash) {
            fHGPeerRunnables = runitems;
            fHGPeerRemoveRunnables = removecheckhash;
            fFiguresInFlushing = new Hashtable(57);
            fIsFlushingInProgress = true;
        }

        public boolean keepWaiting() {
            return fIsFlushingInProgress;
        }

        /**
         * Exceptions are collected across all passes and printed at the end, so one failing
         * runnable does not stop the rest of the batch.
         */
        Vector exceptions = null;

        /**
         * Runs the runnables whose method type is in methodTypes, or whose type is not in it when
         * methodTypeIsElement is false. Finished ones are set to null so later passes skip them.
         */
        private void runit(boolean methodTypeIsElement, int[] methodTypes) {

            FigurePeer parentFigure = null;

            Vector elementList = new Vector(methodTypes.length);
            for (int i=0; i < methodTypes.length; i++) {
                elementList.add(new Integer(methodTypes[i]));
            }



            for (int i = 0; i < fHGPeerRunnables.size(); i++) {
                HGPeerRunnable currentRunnable = (HGPeerRunnable) fHGPeerRunnables.elementAt(i);


                if (currentRunnable != null) {

                    // Boxing the type lets Vector.contains compare by value through
                    // Integer.equals.
                    boolean foundInList = elementList.contains((new Integer(currentRunnable.getMethodType())));
                    if (methodTypeIsElement ? foundInList : !foundInList) {


                        // skip runnables of peers recorded in the remove table,
                        // except the type 1 and type 6 runnables themselves
                        if (! (fHGPeerRemoveRunnables.containsKey(currentRunnable.getHGPeer()) &&
                                (currentRunnable.getMethodType() != 1) &&
                                (currentRunnable.getMethodType() != 6)) ) {
                            try {
                                // get the figurePeer before running the runnable
                                if (currentRunnable.getMethodType() == 1) {
                                    // For type 1 the parent figure is read before run, since
                                    // afterwards the peer may no longer report one.
                                    parentFigure = currentRunnable.getHGPeer().getUserParentFigure();
                                    currentRunnable.run();
                                } else {
                                    currentRunnable.run();
                                    HGPeerQueueUser targetPeer;
                                    if (currentRunnable.getMethodType() == 6) {
                                        targetPeer = ((HGPeerReplaceRunnable) currentRunnable).getTargetPeer();
                                    } else {
                                        targetPeer = currentRunnable.getHGPeer();
                                    }
                                    parentFigure = targetPeer.getUserParentFigure();

                                }

                                //remove the element from the queue.
                                fHGPeerRunnables.setElementAt(null, i);

                            } catch (Exception e) {

                                if (exceptions == null) {
                                    exceptions = new Vector(10);
                                }
                                exceptions.add(e);  // record the problem, add to a list of problems
                            }

                            // parentFigure is not reset for each runnable, so after an exception,
                            // or a peer with no figure, the figure from an earlier runnable is
                            // recorded again.
                            if (parentFigure != null)
                            {
                                fFiguresInFlushing.put(parentFigure, parentFigure);
                            }

                        }

                    }//method match

                }

            } // looping over runnables


        }


        private void runThese(int jobtype) {

            runit(true, new int[] {jobtype});
        }

        private void runNotThese(int[] jobtypes) {

            runit(false, jobtypes);
        }


        //=======================================================================
        // run() executes the queued runnables grouped by method type,
        // validates the touched figures and reports any exceptions
        //=======================================================================

        public void run() {

            // Order matters: types 10, 1 and 2 first, then every type except 9 and 11, then figure
            // validation, and only then 9 and 11, so those run against validated figures.
            runThese(10);

            runThese(1);

            runThese(2);

            // Covers 10, 1 and 2 too, but those slots are already null unless their runnable
            // threw.
            runNotThese(new int[] {9, 11});

            // validate every figure touched so far
            Enumeration figuresToValidate = fFiguresInFlushing.keys();
            while(figuresToValidate.hasMoreElements()) {
                FigurePeer aFigure = (FigurePeer) figuresToValidate.nextElement();
                try {
                    aFigure.validateFigure();
                } catch (Exception e) {
                    if (exceptions == null) {
                        exceptions = new Vector(10);
                    }
                    exceptions.add(e);  // record the problem, add to a list of problems
                }

            }


            runThese(9);

            runThese(11);


            // report the exceptions
            if (exceptions != null) {
                for (int i = 0; i < exceptions.size(); i++) {
                    ((Exception)exceptions.elementAt(i)).printStackTrace();

                }

            }



            // Set last, even when exceptions were collected, so anyone waiting keeps waiting until
            // every pass and the validation are done.
            fIsFlushingInProgress = false;

        }// run


    } // inner class

}
