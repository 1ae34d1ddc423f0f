package com.mathworks.hg.peer;

import java.awt.Component;
import java.util.Vector;

/**
 * Tracks whether a figure window is open and active, and fires the matching window events to
 * listeners only once the window is both open and active.
 */
public class FigureWindowActiveState {

  /**
   * Current active state, updated by figureActivated, figureDeactivated and figureClosed.
   */
  private boolean fIsActive;

  /**
   * True between figureOpened and figureClosed; activation is not reported while this is false.
   */
  private boolean fWindowOpened;


  /**
   * Set/get flag to record when the figure window is made active.
   * Set true by fireActivate() when the activate event is fired.
   */
  private boolean fIsWindowActiveSinceLastShow;

  /**
   * Set/get whether an activated event has been received for this window.
   */
  private boolean fIsWindowActive;

  /**
   * transient state - clients can listen to figure events.
   */
  private transient Vector figurePeerWindowListeners;

  public boolean isWindowActive() {
    return fIsActive;
  }


  public void setWindowActive(boolean active) {
    fIsActive = active;
  }


  /* ***********************************************************************
   * PUBLIC
   * ***********************************************************************
   */

  // Set to true when the activate event is fired
  public boolean isWindowActiveSinceLastShow() {
    return fIsWindowActiveSinceLastShow;
  }

  // Set to true when the activate event is fired
  public void setWindowActiveSinceLastShow(boolean isWindowActiveSinceLastShow) {
    fIsWindowActiveSinceLastShow = isWindowActiveSinceLastShow;
  }

  public boolean isWindowOpened() {
    return fWindowOpened;
  }

  public void setWindowOpened(boolean windowOpened) {
    this.fWindowOpened = windowOpened;
  }

  public boolean isActivatedEventReceived() {
    return fIsWindowActive;
  }

  public void setActivatedEventReceived(boolean activatedEventReceived) {
    fIsWindowActive = activatedEventReceived;
  }


  /**
   * Replaces the list with a modified copy instead of editing it in place, so a fire already
   * iterating the old list is unaffected.
   */
  public synchronized void removeFigurePeerWindowListener(FigurePeerWindowListener listener) {
    DebugUtilities.logMessage(288, "FigurePeer.removeFigurePeerWindowListener", this);
    if (figurePeerWindowListeners != null && figurePeerWindowListeners.contains(listener)) {
      Vector v = (Vector) figurePeerWindowListeners.clone();
      v.removeElement(listener);
      figurePeerWindowListeners = v;
    }
  }


  /**
   * Copy-on-write like removal; a listener already registered is not added twice, and the list is
   * replaced only when it changes.
   */
  public synchronized void addFigurePeerWindowListener(FigurePeerWindowListener listener) {
    DebugUtilities.logMessage(288, "FigureWindowActiveState.addFigurePeerWindowListener", this);
    Vector v = figurePeerWindowListeners == null ? new Vector(2) : (Vector) figurePeerWindowListeners.clone();
    if (!v.contains(listener)) {
      v.addElement(listener);
      figurePeerWindowListeners = v;
    }
  }


  /**
   * Broadcast figure event to FigurePeerWindowListeners
   *
   * @param figureEvent the event to broadcast
   */
  public void fireFigurePeerWindowEvent(FigurePeerWindowEvent figureEvent) {
    // Runs unsynchronized on whatever list is current; because add and remove never mutate a
    // published list, the snapshot is stable for the loop.
    DebugUtilities.logMessage(544, "FigureWindowActiveState.fireFigurePeerWindowEvent", this);
    if (figurePeerWindowListeners != null) {
      Vector targets = figurePeerWindowListeners;
      // Size is read once from the snapshot, so listeners added during dispatch wait until the
      // next event.
      int cnt = targets.size();
      for (int i = 0; i < cnt; i++) {
        ((FigurePeerWindowListener)targets.elementAt(i)).figurePeerWindowEvent(figureEvent);
      }
    }
  }


  /**
   * callback in response to the frame getting its opened notification.
   *
   * @param e notification from the peer
   */
  public void figureOpened(FigurePeerWindowEvent e) {
    // An activation that arrived before the open could not be fired then, because fireActivate
    // requires the window to be open.
    DebugUtilities.logMessage(16928, "FigureWindowActiveState.figureOpened", this);
    boolean wasActive = isWindowActive();
    // The open event reaches listeners before the window is marked open, so any deferred activate
    // follows it.
    fireFigurePeerWindowEvent(e);    // user callback
    setWindowOpened(true);
    // Replays the activate that was held back, so listeners see open then activate.
    if (wasActive) {
      fireActivate(e.getComponent());
    }
  }


  /**
   * Notification that the window was activated
   *
   * @param e notification from the peer
   */
  public void figureActivated(FigurePeerWindowEvent e) {
    // Repeated activate notifications fire only on the transition from inactive to active.
    boolean wasActive = isWindowActive();
    setWindowActive(true);
    DebugUtilities.logMessage(16384, "FigureWindowActiveState.figureActivated", this);
    if (!wasActive) {
      fireActivate(e.getComponent());
    }
  }


  /**
   * Fires nothing unless both flags are set; figureOpened retries an activation suppressed here.
   */
  private void fireActivate(Component source) {
    if (isWindowActive() && isWindowOpened()) {
      setWindowActiveSinceLastShow(true);
      DebugUtilities.logMessage(16384, "FigureWindowActiveState.fireActivated + FIRE", this);
      // 205 is the window-activated event id
      FigurePeerWindowEvent e = new FigurePeerWindowEvent(source, 205);
      fireFigurePeerWindowEvent(e);// user callback
    }
  }


  /**
   * Notification that the window was deactivated
   *
   * @param e notification from the peer
   */
  public void figureDeactivated(FigurePeerWindowEvent e) {
    // Deactivate reaches listeners only if the window was active, so an activate is always
    // followed by at most one deactivate.
    boolean wasActive = isWindowActive();
    setWindowActive(false);
    DebugUtilities.logMessage(16384, "FigureWindowActiveState.figureDeactivated", this);
    if (wasActive) {
      DebugUtilities.logMessage(16384, "FigureWindowActiveState.figureDeactivated + FIRE", this);
      fireFigurePeerWindowEvent(e);// user callback
    }
  }


  /**
   * Callback in response to the frame getting its closing notification.
   *
   * @param e notification from the peer
   */
  public void figureClosing(FigurePeerWindowEvent e) {
    DebugUtilities.logMessage(16928, "FigureWindowActiveState.windowClosing", this);
    fireFigurePeerWindowEvent(e);
  }


  /**
   * callback in response to the frame getting its closed notification.
   *
   * @param e notification from the peer.
   */
  public void figureClosed(FigurePeerWindowEvent e) {
    DebugUtilities.logMessage(16928, "FigureWindowActiveState.windowClosed", this);
    // Clears both flags before notifying, so listeners and later activations see a closed window.
    setWindowActive(false);
    setWindowOpened(false);
    fireFigurePeerWindowEvent(e);
  }
}
