package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.sun.java.swing.plaf.motif.MotifRadioButtonUI;

import java.awt.AWTEvent;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * <P>The Heavyweight Graphics Peer for radiobutton uicontrol objects.
 * 
 */
public class RadioButtonPeer extends ToggleButtonPeer {
  
  /**
   * Constructor.
   * Sets the figure uicontrol object type.
   */
  public RadioButtonPeer() { 
    super();
    fType = 2;
  }
  
  /**
   * Create the HW UI Component.
   */
  @Override
  protected void createComponent() {
    assert SwingUtilities.isEventDispatchThread();
    fComponent = fAbstractButton = new MJRadioButton() {
      public Insets getInsets() {
        Insets i = super.getInsets();
        // Bit 4 of the R13 compatibility mode sets the right inset to -1 instead of 1. For
        // example, mode 5 gives -1 and mode 3 gives 1.
        if ((getR13CompatMode() & 4) == 4) { 
          return new Insets(i.top, 1, i.bottom, -1);
        }
        return new Insets(i.top, 1, i.bottom, 1);
      }

      /**
       * Fine tune the HW UI.  This is done on UI creation since the UI could
       *  change on a look n' feel switch.
       */
      public void updateUI() {
        // Use the Motif UI under the Plastic look and feel.
        if (PlafUtils.isPlasticLookAndFeel()) {
          // Paired with setIcon below, so both the UI and the default icon are Motif under
          // Plastic.
          setUI(new MotifRadioButtonUI());
        } else {
          super.updateUI();
        }
      }
      
      /** 
       * Set the icon.  When no icon is given under the Plastic look and feel,
       *  use the Motif radio button icon.
       */
      public void setIcon(Icon icon) {
        if (icon == null && PlafUtils.isPlasticLookAndFeel()) {
          super.setIcon(MotifIconFactory.getRadioButtonIcon());
        } else {
          super.setIcon(icon);
        }
      }
      
      @Override
      public void processEvent(AWTEvent e) {
        if (fEnable == 1) {
          super.processEvent(e);
        } else {
          doProcessEvent(e);
        }
      }
    };
    // Focusable is forced on, whatever the look and feel's default is.
    fAbstractButton.setFocusable(true);
    
    ((MJRadioButton)fAbstractButton).setAutoMnemonicEnabled(false);
  }
  
}
