/*
 * Provides a uicontrol peer whose component is a non-focusable panel with a line border that
 * follows the foreground color. Event handling depends on the enable state.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJPanel;

import java.awt.AWTEvent;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public class FramePeer extends AbstractUicontrolPeer {

  MJPanel fFrame;

  public FramePeer() {
    fType = 6;
  }

  protected void createComponent() {
    assert (SwingUtilities.isEventDispatchThread());

    fComponent = fFrame = new MJPanel() {
      public void processEvent(AWTEvent e) {
        // Only an enable value of exactly 1 gets normal Swing processing, and every other value is
        // routed to doProcessEvent.
        if (fEnable == 1) {
          // Enabled frames use the default event processing
          super.processEvent(e);
        } else {
          // Create events for disabled frames
          doProcessEvent(e);
        }
      }

      public boolean isFocusable() {
        return false; // frames can't gain focus
      }
    };
    fFrame.setBorder(BorderFactory.createLineBorder(Color.BLACK));
  }

  /**
   * Replaces the whole border, so the frame outline takes the new color.
   */
  protected void doSetForegroundColor(Color c) {
    fFrame.setBorder(BorderFactory.createLineBorder(c));
  }

  protected void addUicontrolActionListeners() {
    // not used
  }

  protected void removeUicontrolActionListeners() {
    // not used
  }
}
