package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mvm.MvmFactory;
import com.mathworks.mvm.exec.DequeueMode;
import com.mathworks.mvm.exec.FutureRunnableResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabRunnableRequest;
import com.mathworks.util.Log;

/**
 * This API allows to defer Java tasks that require a call from the back end
 * until execution context has returned to the MVM Idle state.  
 */
public class DeferToIdleState {

  private static long sQueuedRequestCount = 0L; 

  public static long getQueuedRequestCount() {
    return sQueuedRequestCount;
  }
  /**
   * The execute API provides a way to schedule Java tasks that require a call
   * back into the MATLAB interpreter. The function name and Java object
   * parameter are placed on the MATLAB Idle queue and executed at the next Idle
   * opportunity.
   * 
   * @param fcn String that specifies the name of the MATLAB code to be
   *        executed.
   * @param javaGraphicsObject Java proxy of the Java Graphics Object. This
   *        object is passed as an object handle argument to the MATLAB code
   *        set-up above.
   */
  public static void execute(String fcn, UDDObject javaGraphicsObject) {
    if (!Matlab.isMatlabAvailable()) {
      return;
    }

    // Holds the object alive until the request runs or the object is destroyed; both paths release
    // this reference.
    javaGraphicsObject.acquireReference();
    
    MatlabExecutor ex = MvmFactory.getCurrentMVM().getExecutor();
    final CancelableMatlabRunnable cr = new CancelableMatlabRunnable(javaGraphicsObject, fcn);
    MatlabRunnableRequest r = new MatlabRunnableRequest(cr);
    // Raised once here and lowered either by the request running or by its cancellation.
    sQueuedRequestCount++;
    final FutureRunnableResult result = ex.submit(r, DequeueMode.IDLE);
    
    // If the object is destroyed before the Idle queue reaches the request, the request is
    // cancelled so the MATLAB function never sees a deleted object.
    cr.addObjectBeingDestroyedListener(new Runnable() {
      public void run() {
        // Nothing to cancel once the Idle request has completed.
        if(result.isDone()) {
          return;
        }
        // Cancel the pending Idle request.
        result.cancel(false);
        sQueuedRequestCount--;
      }
    });
  }

  private DeferToIdleState() {}

  /**
   * Runs the MATLAB function on the object at Idle time, skipping objects that are invalid or
   * being deleted.
   */
  private static class CancelableMatlabRunnable implements Runnable {

    private UDDListener iListener = null;
    private UDDObject iJavaGraphicsObject = null;

    private String iFcn;

    private CancelableMatlabRunnable(UDDObject javaGraphicsObject, String fcn) {
      iJavaGraphicsObject = javaGraphicsObject;
      iFcn = fcn;
    }

    public void run() {

      try {

        // The request has run, so the destroy listener must not cancel or release again.
        if (iListener != null) {
          iListener.dispose();
          iListener = null;
        }
        if (iJavaGraphicsObject.isValid()) {
          if (!((Boolean) iJavaGraphicsObject.getPropertyValue("BeingDeleted")).booleanValue()) {
            Matlab.mtFeval(iFcn, new Object[] { iJavaGraphicsObject }, 0);
          }
        }
      }
      catch (Exception e) {
        Log.log(e.toString());
      }
      // Runs even after an exception, so the reference taken in execute is always released on this
      // path.
      iJavaGraphicsObject.releaseReference();
      sQueuedRequestCount--;
    }

    private void addObjectBeingDestroyedListener(final Runnable callback) {
      // Listener is disposed on its first event, so the callback and release happen at most once.
      iListener = new UDDListener(iJavaGraphicsObject, iJavaGraphicsObject, "ObjectBeingDestroyed", true) {
        public void execute(UDDObject eventData, UDDObject source) {
          if (iListener != null) {
            iListener.dispose();
            iListener = null;
          }
          callback.run();
          iJavaGraphicsObject.releaseReference();
        }
      };
    }

  }
}
