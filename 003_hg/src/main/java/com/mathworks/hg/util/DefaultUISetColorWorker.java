package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabWorker;

/**
 * DefaultUISetColorWorker is a class used to run the default uisetcolor popup
 * on the MATLAB thread.
 */
public class DefaultUISetColorWorker extends MatlabWorker<double[]> {

  private boolean iOpeningColorChooser = false;
  private Object iInitialColor = null;

  /**
   * Returns the colour chosen in uisetcolor, or null when MATLAB is not available.
   */
  public double[] runOnMatlabThread() throws Exception {
    if (Matlab.isMatlabAvailable()) {
      return (double[]) Matlab.mtFeval("uisetcolor", new Object[]{iInitialColor}, 1);
    }
    else {
      return null;
    }
  }
  
  /**
   * Runs after the chooser closes, which allows the next open call to start a new one.
   */
  public void runOnAWTEventDispatchThread(double[] x) {
    iOpeningColorChooser = false;
  }

  /**
   * The initial colour is stored even when a chooser is already opening, so the next run uses the
   * latest value.
   */
  public void open(Object iInitialColor) {

    this.iInitialColor = iInitialColor;

    // Prevent two colour choosers from opening.
    if (!iOpeningColorChooser) {
      iOpeningColorChooser = true;

      // Without MATLAB nothing starts and the flag stays set, so later calls do nothing.
      if (Matlab.isMatlabAvailable()) {
        super.start();
      }
    }
  }
}
