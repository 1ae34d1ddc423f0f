/*
 * Builds the Swing button behind a pushbutton uicontrol and adapts its drawing to the current look
 * and feel. createComponent creates an MJButton subclass that narrows the side insets, sends
 * events to doProcessEvent while fEnable is not 1, and picks a UI in updateUI. Under the Windows
 * or Aqua look and feel, its setBackground swaps border and fill depending on whether the color is
 * the factory color. The nested UI classes skip pressed or focus painting, or paint under a
 * different look and feel. doGetValue reports the fixed value 1.
 */
package com.mathworks.hg.peer;

import com.jgoodies.looks.plastic.PlasticButtonUI;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;
import com.sun.java.swing.plaf.motif.MotifButtonUI;
import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * <P>The Heavyweight Graphics Peer for pushbutton uicontrol objects.
 * 
 */
public class PushButtonPeer extends AbstractButtonPeer {
  
  /**
   * This field is static, so one border is shared by every pushbutton. It is captured on the first
   * setBackground call under Windows or Aqua, and restored whenever the color goes back to the
   * factory color.
   */
  private static Border sFactoryBorder = null;
  
  /**
   * Constructor.
   * Sets the figure uicontrol object type.
   */
  public PushButtonPeer() {
    super();
    fType = 0;
  }
  
  /**
   * Create the HW UI Component.
   */
  @Override
  public void createComponent() {
    // The caller must be on the event dispatch thread. This is checked only when assertions are
    // enabled.
    assert SwingUtilities.isEventDispatchThread();
    fComponent = fAbstractButton = new MJButton() {
      public Insets getInsets() {
        Insets i = super.getInsets();
        // Keeps the look and feel's top and bottom insets but sets left and right to 1. For
        // example, insets (5,14,5,14) become (5,1,5,1).
        return new Insets(i.top, 1, i.bottom, 1);
      }

      @Override
      public void processEvent(AWTEvent e) {
        // Normal Swing handling runs only when fEnable is exactly 1. Any other value routes the
        // event to doProcessEvent.
        if (fEnable == 1) {
          super.processEvent(e);
        } else {
          doProcessEvent(e);
        }
      }
      
      @Override
      public void updateUI() {
        String currentLookAndFeel = 
          javax.swing.UIManager.getLookAndFeel().getClass().getName();
        
        // Motif and Plastic are checked first and apply regardless of compatibility mode. Windows
        // and Aqua get substitute UIs only when a parent figure exists and its background
        // compatibility mode is 1, and Aqua then uses the Motif UI.
        if (PlafUtils.isMotifLookAndFeel()) {
          setUI(new HGMotifButtonUI());
        } else if (PlafUtils.isPlasticLookAndFeel()) {
          setUI(new HGPlasticButtonUI());
        } else if (currentLookAndFeel.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")
            && (fParentFigure != null)
            && (fParentFigure.getUIControlBackgroundCompatibilityMode() == 1)) {
          setUI(new HGWindowsButtonUI());
        } else if (currentLookAndFeel.equals("apple.laf.AquaLookAndFeel")
             && (fParentFigure != null)
             && (fParentFigure.getUIControlBackgroundCompatibilityMode() == 1)) {
          setUI(new HGMotifButtonUI());
        } else {
          super.updateUI();
        }
      }

      @Override
      public void setBackground(final Color color) {
        String currentLookAndFeel = 

          javax.swing.UIManager.getLookAndFeel().getClass().getName();
        
        if (currentLookAndFeel.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")
            || currentLookAndFeel.equals("apple.laf.AquaLookAndFeel")) {
          // The border in place at the first call is the one kept. Later calls never overwrite it.
          if ((sFactoryBorder == null)) {
            sFactoryBorder = getBorder();
          }
          // Matching the factory color restores the captured border and the filled content area.
          // Any other color installs the basic button border with an opaque, unfilled area so the
          // background color shows.
          if (color.equals(getFactoryColor())) {
            // The border and fill changes run on a later dispatch-thread turn, so they take effect
            // after super.setBackground below has already stored the color.
            SwingUtilities.invokeLater(
                new Runnable() {
                  public void run() {
                    setBorder(sFactoryBorder);
                    setContentAreaFilled(true);
                    if (PlatformInfo.isMacintosh()) {
                        setOpaque(false);
                    }
                  }
                }
            );
          } else {
            SwingUtilities.invokeLater(
                new Runnable() {
                  public void run() {
                    Border oBorder = BasicBorders.getButtonBorder();
                    setContentAreaFilled(false);
                    setOpaque(true);
                    setBorder(oBorder);
                  }
                }
            );
          }
        }
          
        // Reached for every look and feel, whichever branch ran above.
        super.setBackground(color);
      }
    };
    
    fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
    fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
    fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);
   
    ((MJButton)fAbstractButton).setDefaultCapable(false);
    ((MJButton)fAbstractButton).setAutoMnemonicEnabled(false);

    if (PlatformInfo.isMacintosh()) {
        fAbstractButton.setOpaque(false);
    }
    
    if (PlafUtils.isPlasticLookAndFeel()) {
      // The Motif bevelled border takes its colors from the MotifIconFactory defaults. It is
      // wrapped around a margin border so the button margin still pads the content.
      fAbstractButton.setBorder(new CompoundBorder(
          new MotifBorders.ButtonBorder(
            MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.shadow"),
            MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.highlight"),
            MotifIconFactory.MOTIF_DEFAULTS.getColor("Button.darkShadow"),
            MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
          new BasicBorders.MarginBorder()));
      
    }
  }
  
  /**
   * Get the value of the uicontrol.  Cannot be set.
   *
   * @return always return 1 since this is a pushbutton
   */
  protected double[] doGetValue() {
    // A new array is returned on each call, so callers may modify it.
    return new double[] {1};
  }
  
  public class HGMotifButtonUI extends MotifButtonUI {
    /**
     * An empty override, so no pressed-state shading is drawn.
     */
    protected void paintButtonPressed(Graphics g, AbstractButton b) {}
  }

  public class HGWindowsButtonUI extends WindowsButtonUI {

    public void paint(Graphics g, JComponent c) {
      try {
        LookAndFeel l = UIManager.getLookAndFeel();
        // The global look and feel is switched to Windows Classic only while super.paint runs,
        // then restored. An exception from any of these calls is printed and skips the remaining
        // steps.
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
        super.paint(g, c);
        UIManager.setLookAndFeel(l);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  public class HGPlasticButtonUI extends PlasticButtonUI {

    protected void paintButtonPressed(Graphics g, AbstractButton b) {}
    
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect,
        Rectangle textRect, Rectangle iconRect) {}
    
    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
      // Disabled text is drawn with colors derived from the button background.
      AbstractButton button = (AbstractButton)c;
      ButtonModel model = button.getModel();
      FontMetrics fm = g.getFontMetrics();
      int mnemonicIndex = button.getDisplayedMnemonicIndex();

      if(model.isEnabled()) {  
          g.setColor(button.getForeground());
          BasicGraphicsUtils.drawStringUnderlineCharAt(g,text, 
            mnemonicIndex,
            textRect.x + getTextShiftOffset(),
            textRect.y + fm.getAscent() + getTextShiftOffset());
      } else { 
          // Disabled text is drawn twice to look embossed. A brighter copy goes at the text
          // position and a darker copy one pixel up and left. Neither copy uses the press shift
          // offset that enabled text uses.
          g.setColor(button.getBackground().brighter());
          BasicGraphicsUtils.drawStringUnderlineCharAt(g,text, mnemonicIndex,
            textRect.x,
            textRect.y + fm.getAscent());
          g.setColor(button.getBackground().darker());
          BasicGraphicsUtils.drawStringUnderlineCharAt(g,text, mnemonicIndex,
            textRect.x - 1,
            textRect.y + fm.getAscent() -1);
      }
    }
  }
  
}
