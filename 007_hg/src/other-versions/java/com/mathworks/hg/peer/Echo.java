/*
 * Delivers echo events to registered EchoListener objects on the Swing event dispatch thread.
 * Listeners are kept in a Vector guarded by synchronizing on it. fireEchoEvent queues a
 * FireRunnable only when the caller forces it or HGUtils reports an echo is needed, then clears
 * that flag and returns src, or 0 when nothing is queued. The runnable later calls
 * doFireEchoEvent, which notifies each non-null listener.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

  /**
   * Fires echo events to the registered listeners on the event dispatch thread.
   */
  public class Echo {
    /**
     * Holds one event so that its delivery can run later through invokeLater.
     */
    private class FireRunnable implements Runnable
    {
      EchoEvent fEvent;
        
      public FireRunnable(EchoEvent e)
      {
        fEvent = e;
      }
       
      public void run()
      {
        doFireEchoEvent(fEvent);
      }
    }
        
    private transient Vector fEchoListeners = new Vector();
            
    public void addEchoListener(EchoListener e)
    {
      synchronized(fEchoListeners) {
        fEchoListeners.addElement(e);
      }
    }

    public void removeEchoListener(EchoListener e)
    {
      synchronized(fEchoListeners) {
        fEchoListeners.removeElement(e);
      }
    }

    public int fireEchoEvent(int src, boolean triggerInCold)
    {
      if((triggerInCold) || (HGUtils.isEchoNeeded())) {
        FireRunnable fr = new FireRunnable(new EchoEvent(src));
      
        SwingUtilities.invokeLater(fr);
        // The flag is cleared once the event is queued, before any listener has run.
        HGUtils.clearEchoNeeded();
        return(src);
      }
      return(0);
    }       
           
    private void doFireEchoEvent(EchoEvent event)
    {
      Vector targets = null;
      if (fEchoListeners == null) {
        return;
      }
                
      synchronized(fEchoListeners) {
        // Copying under the lock lets listeners add or remove listeners during delivery without
        // changing the list being walked.
        targets = (Vector) fEchoListeners.clone();
      }
                
      if (targets == null) {
        return;
      }
                
      Enumeration e = targets.elements();
      while (e.hasMoreElements()) {
        EchoListener tgt = (EchoListener) e.nextElement();
        if (tgt != null) {
          tgt.echoEvent(event);
        }
      }
    }
  } // Echo
