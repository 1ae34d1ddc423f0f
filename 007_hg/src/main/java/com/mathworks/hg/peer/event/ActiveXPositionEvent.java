package com.mathworks.hg.peer.event;

import java.util.EventObject;

public class ActiveXPositionEvent extends EventObject{
  private double[] fHGPosition;
  
  public ActiveXPositionEvent(Object source, double[] HGPosition){
    super(source);
    fHGPosition = HGPosition;
  }
  
  // Return HG-style position: [left,bottom,width,height], same as the Position property
  public double[] getCurrentPosition()
  {
    // The stored array is returned as is, so a caller that writes into it changes what later
    // listeners see.
    return fHGPosition;
  }
}
