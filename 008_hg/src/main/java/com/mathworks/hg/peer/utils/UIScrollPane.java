/*
 * A scroll pane whose two scroll bars never take keyboard focus, print as an image through
 * PrintUtilities when the Graphics' string form contains "MWPSGraphics2D", and follow the pane's
 * enabled state and listeners. The enabled and mouse overrides act on the pane first and then pass
 * the same call to both current bars, so one listener hears events on the pane and on either bar.
 * Adjustment listeners go only to the bars.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollBar;

public class UIScrollPane extends MJScrollPane {

  public UIScrollPane() {
    super();
  }

  public UIScrollPane(Component view) {
    super(view);
  }

  public UIScrollPane(int vsbPolicy, int hsbPolicy) {
    super(vsbPolicy, hsbPolicy);
  }

  public UIScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
  }

  /**
   * Returns an anonymous ScrollBar subclass whose isFocusable is always false, so focus traversal
   * skips the bar while mouse scrolling still works.
   */
  @Override
  public JScrollBar createVerticalScrollBar() {
      // Make scrollbar immune to keyboard focus
      return new ScrollBar(Adjustable.VERTICAL) {
          @Override
          public boolean isFocusable() {
              return false;
          }
          @Override
          public void print(Graphics g) {
            // Special case for MWPSGraphics2D: draw as an image
            if (g.toString().contains("MWPSGraphics2D")) {
              PrintUtilities.drawComponentAsImageToGraphics(this, g);
            } else 
              super.print(g);
          }
      };
  }

  @Override
  public JScrollBar createHorizontalScrollBar() {
      // Make scrollbar immune to keyboard focus
      return new ScrollBar(Adjustable.HORIZONTAL) {
          @Override
          public boolean isFocusable() {
              return false;
          }
          @Override
          public void print(Graphics g) {
            if (g.toString().contains("MWPSGraphics2D")) {
              PrintUtilities.drawComponentAsImageToGraphics(this, g);
            } else 
              super.print(g);
          }
      };
  }

  /**
   * Each bar is set explicitly so that a disabled pane also shows and behaves as disabled on its
   * bars.
   */
  @Override 
    public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    getHorizontalScrollBar().setEnabled(enabled);
    getVerticalScrollBar().setEnabled(enabled);
  }

  @Override
    public void addMouseListener(MouseListener ml) {
    super.addMouseListener(ml);
    getHorizontalScrollBar().addMouseListener(ml);
    getVerticalScrollBar().addMouseListener(ml);
  }
    
  /**
   * Removal must go through this override too, or the listener stays attached to the bars.
   */
  @Override
    public void removeMouseListener(MouseListener ml) {
    super.removeMouseListener(ml);
    getHorizontalScrollBar().removeMouseListener(ml);
    getVerticalScrollBar().removeMouseListener(ml);
  }

  @Override
    public void addMouseMotionListener(MouseMotionListener mml) {
    super.addMouseMotionListener(mml);
    getHorizontalScrollBar().addMouseMotionListener(mml);
    getVerticalScrollBar().addMouseMotionListener(mml);
  }
    
  @Override
    public void removeMouseMotionListener(MouseMotionListener mml) {
    super.removeMouseMotionListener(mml);
    getHorizontalScrollBar().removeMouseMotionListener(mml);
    getVerticalScrollBar().removeMouseMotionListener(mml);
  }

  /**
   * One listener hears both directions; the AdjustmentEvent's getAdjustable tells which bar moved.
   */
  public void addAdjustmentListener(AdjustmentListener al) {
    getHorizontalScrollBar().addAdjustmentListener(al);
    getVerticalScrollBar().addAdjustmentListener(al);
  }

  public void removeAdjustmentListener(AdjustmentListener al) {
    getHorizontalScrollBar().removeAdjustmentListener(al);
    getVerticalScrollBar().removeAdjustmentListener(al);
  }
  
}
