package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.NativeHG;

import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public class Echo {

    /* *
     * Set Echo state to use low priority queue or to use regular drawnow queue.
     */
    public native static boolean setUseLowPriorityQueueForDrawnow(boolean state);

    //Current state of drawnow queue switch
    public native static boolean isUseLowPriorityQueueForDrawnow();
    
    /**
     * Call native method to update LatestId
     */
    private native static void updateLatestID(int id,long mcrID);

    private static boolean sDisableEcho = false;

    /** 
     * Turns off firing of echoes; while disabled, fireEcho returns 0.
     * Returns the previous setting.
    **/
    public static boolean setDisableEcho(boolean echo){
        // Returning the old value lets a caller restore it afterwards.
        boolean ret = sDisableEcho;
        sDisableEcho = echo;
        return ret;
    }
    /**
     * Class which calls native method
     */
    private static class FireRunnable implements Runnable {

        private final int fID;
        /**
         * Kept as int and widened to long when passed to updateLatestID.
         */
        private final int fMCRID;
        
        public FireRunnable(int id, int mcrID){
            fID = id;  
            fMCRID = mcrID;
        }
        
        public void run() {
            updateLatestID(fID,fMCRID);    
        }
    }
    
    private Echo(){}

    /**
     * Fire echo, but only when it is needed or forced.
     *
     * @param  id  id of figure/axes/line to check if it is still valid
     * @param  mcrId MCR instance id of the engine on which the user code is running on
     * @param  force  True to force echo to fire.
     * @return id of the figure/axes/line if echo has been fired, 0 otherwise
     */
    public static int fireEcho(int id, int mcrId, boolean force) {
    	
    	// Skip while figure rendering is blocked
    	if(FigureRenderLocker.isBlocked()){
            return 0;
        }
    	
        if (sDisableEcho) {
            return 0;
        }
        
        // Runs before the native queue-mode query below.
        NativeHG.init();
        // force fires even when no echo is flagged as needed.
        if (force || HGUtils.isEchoNeeded()) {
            // Send the echo across to the dispatch thread.
            if (Echo.isUseLowPriorityQueueForDrawnow(   )) {
                /* 
                 * Low priority drawnow queue.
                 */
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new LowPriorityInvocationEvent(new FireRunnable(id, mcrId)));   
            } else {
                /* 
                 * Regular event queue.
                 */
                EventQueue.invokeLater(new FireRunnable(id, mcrId));   
            }
            
            // Clearing the flag means later unforced calls return 0 until an echo is flagged as
            // needed again. The echo itself is only posted, so it runs after this method returns.
            HGUtils.clearEchoNeeded();
            return id;
        }
        return 0;
    }
}
