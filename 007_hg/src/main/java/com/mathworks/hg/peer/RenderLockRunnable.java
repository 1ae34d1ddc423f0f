/*
 * Holds the AWT event dispatch thread inside the component tree lock for as long as another thread
 * asks. blockAWT sets the request flag and wakes the run loop, which posts a task through
 * invokeAndWait. That task takes the tree lock, marks isAWTBlocked and waits on this object until
 * unBlockAWT notifies or 60 seconds pass. With no request, the loop waits on this object.
 */
package com.mathworks.hg.peer;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class RenderLockRunnable implements Runnable {
	private Object fTreeLock;
	
	public RenderLockRunnable(Object treeLock) { 
		fTreeLock = treeLock;
	}

	private boolean fIsAWTBlocked = false;
	
	public boolean isAWTBlocked() {
		return fIsAWTBlocked;
	}
	
	private int fTimeout = 60000;
	
	private synchronized void waituntiltimeout() {
        try {
            wait(fTimeout);
        } catch (InterruptedException e) {}
	}
	
	private synchronized void waitforever() {
        try {
            if (!fBlockAWT) {
                wait();
            }
        } catch (InterruptedException e) {}
	}
	
	private boolean fBlockAWT = false;
	
	public synchronized void blockAWT() {
		fBlockAWT = true;
		notifyAll();
	}
	
	public synchronized void unBlockAWT() {
		fBlockAWT = false;
		notifyAll();
	}
	
	public void run() {
		Thread.currentThread().setName("FigureTreeLockThread");
		while (true) {
			if (fBlockAWT) {
				Runnable blockTask = new Runnable() {
					public void run() {
						if (fBlockAWT) {
							synchronized(fTreeLock) {
								fIsAWTBlocked = true;
								waituntiltimeout();
								// If the wait ended while a request was still set, as after the
								// 60-second timeout, the request is cleared so the loop does not
								// post another blocking task.
								if (fBlockAWT) {
									fBlockAWT = false;
								}
							}
						}
						fIsAWTBlocked = false;
					}
				};
				try {
					SwingUtilities.invokeAndWait(blockTask);
				} catch (InterruptedException ex) {
					
				} catch (InvocationTargetException ex) {

				} finally {
					fIsAWTBlocked = false;
				}
			} else {
				waitforever();
			}
		}
	}
}
