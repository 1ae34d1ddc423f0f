package com.mathworks.hg.peer.types;

import com.mathworks.hg.peer.utils.MatlabIconFactory;
import com.sun.java.swing.plaf.motif.MotifMenuItemUI;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

public class HGMotifCheckMenuItemUI extends MotifMenuItemUI{
  
  /**
   * One icon is shared by every instance of this UI.
   */
  private static Icon sMatlabCheckIcon =
      MatlabIconFactory.getCheckBoxMenuItemIcon();
  
  /**
   * Swing's UIManager calls this to create the UI; a new instance is returned each time, so no
   * state is shared apart from the static icon.
   */
  public static ComponentUI createUI(JComponent b) {
    return new HGMotifCheckMenuItemUI();
  }
  
  /**
   * Overrides super in javax.swing.plaf.basic.BasicMenuItemUI
   * to always return null.
   */ 
  protected ChangeListener createChangeListener(JComponent c){
    // Returning null means this UI adds no change listener to the menu item.
    return null;
  }
  
  /**
   * Overrides super in javax.swing.plaf.basic.BasicMenuItemUI,
   * uses the standard GraphicsUtils painting utility, but picks
   * the MATLAB check icon.
   */
  public void paint( Graphics g, JComponent c )
  {
    // The Motif paint routine is used with the custom check icon in place of the look and feel's
    // own icon.
    paintMenuItem(g, c, sMatlabCheckIcon, arrowIcon, selectionBackground, selectionForeground, defaultTextIconGap);
  }
  
}
