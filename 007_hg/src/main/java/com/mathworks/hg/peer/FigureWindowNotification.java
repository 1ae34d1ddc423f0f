/*
 * Holds a figure window notification type, keeping codes 1 and 2 and replacing any other code,
 * such as 3 or -1, with WINDOW_NOOP.
 */
package com.mathworks.hg.peer;

/**
 * Window events for the HG Figure Window
 */
public class FigureWindowNotification extends FigureNotification {

  public static final int WINDOW_NOOP = 0;
  public static final int WINDOW_ACTIVE = 1;
  public static final int WINDOW_EXPOSEPENDING = 2;

  private static final int WINDOW_NTYPES = 3;

  public FigureWindowNotification(int type) {
    fType = WINDOW_NOOP;
    if (type > 0 && type < WINDOW_NTYPES) {
      fType = type;
    }
  }
}
