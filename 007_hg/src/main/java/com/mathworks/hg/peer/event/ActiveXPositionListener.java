package com.mathworks.hg.peer.event;

import java.util.EventListener;

/** The event listener that listens to events of repositioning the ActiveX controls. */
public interface ActiveXPositionListener extends EventListener{
  /**
   * Called once for each repositioning of an ActiveX control, with the new HG-style position.
   */
  public void PositionChanged(ActiveXPositionEvent event);
}
