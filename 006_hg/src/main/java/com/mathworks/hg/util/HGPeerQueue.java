/*
 * Batches peer operations into a queue, merges coalescable ones that share a key, and hands each
 * batch to the AWT event thread when flushed. add records each runnable under fPeerQueueLock and
 * keeps a key-to-slot table so a later runnable can replace or supersede an earlier one. flush
 * swaps in fresh containers and gives copies to a runner. The runner runs the batch in fixed
 * phases by method type, validates each figure it touched, then runs the deferred types.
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
  
  static {
    NativeHG.init();
  }

  /**
   * Pending runnables in submission order; a null slot marks an entry that was coalesced away or
   * has already run.
   */
  private Vector<HGPeerRunnable> fHGPeerRunnables;
  /**
   * Maps the peer of each type 1 or type 6 runnable to its slot, so the runner can skip other work
   * queued for that peer.
   */
  private Hashtable<HGPeerQueueUser, Integer> fHGPeerRemoveRunnables;

  /**
   * Maps a coalescing key, or a replace runnable's target key, to the slot holding its runnable;
   * slots are only valid for the current vector.
   */
  private Map<Object, Integer> fCoalescingTable = null;
  private boolean fNeedEcho = false;
  /**
   * Slot of the latest type 12 runnable, or -1 when the current batch has none.
   */
  private int fModalPeerIndex = -1;
  
  private static Hashtable<Long, HGPeerQueue> sInstanceTable = new Hashtable<Long, HGPeerQueue>();
  /**
   * Guards the queue containers and fModalPeerIndex, because add and flush can be called from
   * different threads.
   */
  private final Object fPeerQueueLock = new Object();
  
  private HGPeerQueue()
  {
    fNeedEcho = false;
    fModalPeerIndex = -1;
    allocateQueue();
  }
  
  private static Method sGetMCRIDMethod = null;
  
  /**
   * Looks up retrieveMCRID on NativeMatlab by reflection, caches the method in sGetMCRIDMethod and
   * invokes it statically with no arguments; it returns -1 if the class is missing or the call
   * fails.
   */
  private static long getMCRID_NEW() {
    @SuppressWarnings({ "rawtypes" })
    Class sNativeMatlabClass; 
    
    long hgValue = -1;
    
    if (sGetMCRIDMethod == null) {
    
      try {
        sNativeMatlabClass = Class.forName("com.mathworks.jmi.NativeMatlab"); 
      } catch (ClassNotFoundException e1) {
        e1.printStackTrace();
        return hgValue;
      }
      
      for (Method method : sNativeMatlabClass.getDeclaredMethods()) {
        if (method.getName().equals("retrieveMCRID")) {
          sGetMCRIDMethod = method;
          method.setAccessible(true);
        }
      }
    }
    
    if (sGetMCRIDMethod != null) {
      try {
        hgValue = (Long)sGetMCRIDMethod.invoke(null);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
        return hgValue;
      } catch (InvocationTargetException e) {
        e.printStackTrace();
        return hgValue;
      }
    }
    
    return hgValue;
  }  
  
  private static long getMCRID() {
    return -1;
  }
  
  private void allocateQueue()
  {
    synchronized (fPeerQueueLock){
      fHGPeerRunnables = new Vector<HGPeerRunnable>(1000);
      fHGPeerRemoveRunnables =  new Hashtable<HGPeerQueueUser, Integer>(397);
      // The coalescing table is reused but must be cleared, since its slot numbers point into the
      // vector just replaced.
      if (fCoalescingTable == null) {
        fCoalescingTable = new Hashtable<Object, Integer>(997);
      } else
        fCoalescingTable.clear();
      fModalPeerIndex = -1;
    }
  }
  
  /**
   * Hands the batch off under the lock, then runs it outside the lock, so add can keep filling the
   * new queue while the event thread works; with pbSynchronized the caller blocks until the batch
   * has run.
   */
  void flush(boolean pbSynchronized) {
     HGPeerRunnablesRunner runner = null;
     synchronized (fPeerQueueLock){
       if (!fHGPeerRunnables.isEmpty()) {
         runner  = new HGPeerRunnablesRunner(fHGPeerRunnables, fHGPeerRemoveRunnables);
         allocateQueue();
       }  
     }
     
     if (runner != null) {
       fNeedEcho = true;
       if (pbSynchronized)
         try {
           AWTUtilities.invokeAndWait(runner);
         }catch (Throwable e) {
           e.printStackTrace();
         }
       else
         EventQueue.invokeLater(runner);
     }
  }
  
  /**
   * A non-coalescable runnable is always appended; a coalescable one either overwrites the slot
   * its key already maps to or, for types 9, 10 and 12, is appended as a new entry.
   */
  void add(HGPeerRunnable hgPeerRunnable){
    synchronized (fPeerQueueLock){
      // Defaults to the append position, which is also the slot recorded for a new key.
      int lnIndexToReplace = fHGPeerRunnables.size();
      if (hgPeerRunnable.isCoalescable()){
        HGPeerReplaceRunnable repheralRunnable = null;

        if (hgPeerRunnable.getMethodType() == 6 
            && hgPeerRunnable instanceof HGPeerReplaceRunnable)
          repheralRunnable = (HGPeerReplaceRunnable) hgPeerRunnable;

        if (fCoalescingTable.containsKey(hgPeerRunnable.getKey())){
           lnIndexToReplace = ((Integer) fCoalescingTable.get(hgPeerRunnable.getKey())).intValue();

           if (null != repheralRunnable){
             // A replace runnable inherits the source peer of the entry it supersedes, and its
             // target key is mapped to that same slot.
             repheralRunnable.setSourcePeer(((HGPeerReplaceRunnable)fHGPeerRunnables.elementAt(lnIndexToReplace)).getSourcePeer());
             fCoalescingTable.put(repheralRunnable.getTargetKey(), lnIndexToReplace);
           }

           if ((hgPeerRunnable.getMethodType() == 9) || (hgPeerRunnable.getMethodType() == 12)
               || hgPeerRunnable.getMethodType() == 10) {
              // Example: with modal index 2 and key K at slot 3 in a five-entry queue, a type 9
              // runnable nulls slot 3, maps K to 5 and is appended. If K were at slot 1, slot 1 is
              // kept, K still maps to 1, and the new runnable is appended at 5 as well.
              if ((lnIndexToReplace > fModalPeerIndex) || (hgPeerRunnable.getMethodType() == 10)) {
                fHGPeerRunnables.setElementAt(null, lnIndexToReplace);
                fCoalescingTable.put(hgPeerRunnable.getKey(), fHGPeerRunnables.size());
              }
              fHGPeerRunnables.addElement(hgPeerRunnable);
            } else
              fHGPeerRunnables.setElementAt(hgPeerRunnable, lnIndexToReplace);

        } else
        {
           fHGPeerRunnables.addElement(hgPeerRunnable);
           
           if (null != repheralRunnable)
             fCoalescingTable.put(repheralRunnable.getTargetKey(), lnIndexToReplace);
           else
             fCoalescingTable.put(hgPeerRunnable.getKey(), lnIndexToReplace);
       }
    
      } else
        fHGPeerRunnables.addElement(hgPeerRunnable);

      // For types 9, 10 and 12 that hit an existing key, this records the old slot rather than the
      // appended one.
      if (hgPeerRunnable.getMethodType() == 1 ||
          hgPeerRunnable.getMethodType() == 6)
        fHGPeerRemoveRunnables.put(hgPeerRunnable.getHGPeer(), lnIndexToReplace); // Try to save some time in flushing.

      // Reads the slot the coalescing table holds for this key, which is then the boundary used by
      // later type 9 and 12 runnables.
      if (hgPeerRunnable.getMethodType() == 12) {
        fModalPeerIndex = ((Integer) fCoalescingTable.get(hgPeerRunnable.getKey())).intValue();
      }
    }
  }
  
  static HGPeerQueue getInstance()
  {
    // getMCRID returns -1, so every caller gets the same queue.
    long mcrID = getMCRID();
    
    if (sInstanceTable.get(mcrID) == null)
    {
      sInstanceTable.put(mcrID, new HGPeerQueue());
    }
    
    return (HGPeerQueue)sInstanceTable.get(mcrID);
  }
  
  public boolean isEchoNeeded(){
    return fNeedEcho;
  }
  
  public void clearEchoNeeded(){
    fNeedEcho = false;
  }
  
  private static class HGPeerRunnablesRunner implements Runnable
  {
    private Vector<HGPeerRunnable> fHGPeerRunnables = null;
    private Map<HGPeerQueueUser, Integer> fHGPeerRemoveRunnables = null;
    private Hashtable<FigureValidator, FigureValidator> fFiguresInFlushing;

    public HGPeerRunnablesRunner(Vector<HGPeerRunnable> pHGPShortPeerRunnables, Map<HGPeerQueueUser, Integer> pHGPeerRemoveRunnables)
    {
      super();
      // Works on its own copies, so the queue's new containers are independent of this batch.
      fHGPeerRunnables = new Vector<HGPeerRunnable>(pHGPShortPeerRunnables);
      fHGPeerRemoveRunnables = new Hashtable<HGPeerQueueUser, Integer>(pHGPeerRemoveRunnables);
      // Used as a set, so each figure is validated once per batch however many of its runnables
      // ran.
      fFiguresInFlushing = new Hashtable<FigureValidator, FigureValidator>(57);
    }
    
    private Vector<Exception> exceptions = null;
    
    /*
     * Runs the queued runnables whose method types are (or, if pbYesTypes is false,
     * are not) in the given set.
     */
    private void runit(boolean pbYesTypes, int[] panMethodTypes)
    {
      Collection<Integer> lAllowedTypes = new Vector<Integer>(panMethodTypes.length);
      for (int lnMethod : panMethodTypes)
        lAllowedTypes.add(lnMethod);
     
      FigureValidator figureValidator = null;
      
      for (int i = 0; i < fHGPeerRunnables.size(); i++)
      {
        HGPeerRunnable hgPeerRunnable = (HGPeerRunnable) fHGPeerRunnables.elementAt(i);
        if (hgPeerRunnable == null) continue;          
          
        boolean lbInserted = lAllowedTypes.contains(hgPeerRunnable.getMethodType());
        // Within the selected types, runnables for a peer with a pending removal or replacement
        // are skipped; only the type 1 or type 6 runnable for that peer runs.
        if ((pbYesTypes ?  lbInserted :  !lbInserted)){ // Are we in the right set?
          // if so, what about peer deletion?
          if (!fHGPeerRemoveRunnables.containsKey(hgPeerRunnable.getHGPeer()) ||
              hgPeerRunnable.getMethodType() == 6 ||
              hgPeerRunnable.getMethodType() == 1) {
            try {
              if (hgPeerRunnable.getMethodType() == 1) // Make sure we get these before executing the hgPeerRunnable.run().
                figureValidator = hgPeerRunnable.getHGPeer().getParentFigureValidator();
              
              hgPeerRunnable.run();
              
              if (hgPeerRunnable.getMethodType() != 1) {
                HGPeerQueueUser hgPeer = null;
                if (hgPeerRunnable.getMethodType() == 6) 
                  hgPeer = ((HGPeerReplaceRunnable) hgPeerRunnable).getTargetPeer();
                else
                  hgPeer = hgPeerRunnable.getHGPeer();

                figureValidator = hgPeer.getParentFigureValidator();
              }
              // A runnable that throws keeps its slot, so a later pass whose type set also covers
              // it will run it again.
              fHGPeerRunnables.setElementAt(null, i); // Once we've been run, we don't want to run again.
            } catch (Exception e) {
              if (exceptions == null)
                exceptions = new Vector<Exception>(10);
              exceptions.add(e);
            }
            if (figureValidator != null)
              fFiguresInFlushing.put(figureValidator, figureValidator);
          }  
        }
      }
    }
  
    private void runThese(int[] panMethodTypes){
      runit(true, panMethodTypes);
    }
      
    private void runNotThese(int[] panMethodTypes){
      runit(false, panMethodTypes);
    }
    
    public void run() 
    {
      // Phase order: type 10, then removals (1), then type 2, then every type except 9, 11 and 12.
      // Figures are validated next, then 9 and 12 run, and 11 runs last.
      runThese(new int[] {10});
      runThese(new int[] {1});
      runThese(new int[] {2});
      runNotThese(new int[] {9, 12, 11});
      
      Enumeration<FigureValidator> keyEnumer = fFiguresInFlushing.keys();
      while (keyEnumer.hasMoreElements()) {
        FigureValidator figureValidator = (FigureValidator) keyEnumer.nextElement();
        try {
          figureValidator.validateFigure();
        } catch (Exception e) {
          if (exceptions == null)
            exceptions = new Vector<Exception>(10);
          exceptions.add(e);
        }
      }
      runThese(new int[] {9, 12});
      runThese(new int[] {11});
    
      // Errors are only printed after all phases have run, so one failure does not stop the rest
      // of the batch.
      if (exceptions != null)
        for (int i = 0; i < exceptions.size(); i++) {
          Exception e = (Exception) exceptions.elementAt(i);
          if (e != null)
            e.printStackTrace();
        }
    }
  }
}
