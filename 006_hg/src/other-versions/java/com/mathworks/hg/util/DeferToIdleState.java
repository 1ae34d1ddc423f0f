package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mvm.MvmFactory;
import com.mathworks.mvm.exec.DequeueMode;
import com.mathworks.mvm.exec.MatlabRunnableRequest;
import com.mathworks.util.Log;

/**
 * DeferToIdleState allows clients to execute MATLAB code at an idle state for all JGO objects.
 */
public class DeferToIdleState {

    /**
     * Can't construct one of these - supported as a static method.
     */
    private DeferToIdleState() {
        // Defeat instantiation.       
    }

    /**
     * Defers execution of MATLAB code at Idle state for a given UDDObject.
     * 
     * @param fcn MATLAB function to feval
     * @param javaGraphicsObject First argument to the function (assumed to be a JGO UDDObject)
     */
    public static void execute(final String fcn, final UDDObject javaGraphicsObject) {
        if (!Matlab.isMatlabAvailable()) {
            return; // Nothing to do because MATLAB isn't available.
        }
        // The reference is taken before submitting so the object stays alive until the deferred
        // task runs; the task always releases it, even when the feval throws.
        javaGraphicsObject.acquireReference();
        Runnable task = new Runnable() {
            public void run() {
                try {
                    // The object may have been invalidated or started deletion while the task
                    // waited for idle, so the feval is skipped in those cases.
                    if (javaGraphicsObject.isValid() && !((Boolean) javaGraphicsObject.getPropertyValue("BeingDeleted")).booleanValue()) {
                        Matlab.mtFeval(fcn, new Object[] { javaGraphicsObject }, 0);
                    }
                } catch (Exception e) {
                    Log.log(e.toString());
                }
                // release the object
                javaGraphicsObject.releaseReference();
            }
        };

        // DequeueMode.IDLE holds the task until MATLAB reaches an idle state.
        MvmFactory.getCurrentMVM().getExecutor().submit(new MatlabRunnableRequest(task), DequeueMode.IDLE);
    }

}
