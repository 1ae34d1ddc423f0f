package com.mathworks.hg.peer.types;

import com.mathworks.hg.peer.utils.MatlabIconFactory;
import com.sun.java.swing.plaf.motif.MotifMenuUI;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;

public class HGMotifCheckMenuUI extends MotifMenuUI{
	
	private static Icon sMatlabCheckIcon =
      MatlabIconFactory.getCheckBoxMenuItemIcon();
	
	public static ComponentUI createUI(JComponent b) {
		return new HGMotifCheckMenuUI();
	}
	
	/**
	 * Overrides super in javax.swing.plaf.basic.BasicMenuItemUI,
	 * uses the standard GraphicsUtils painting utility, but picks
	 * the MATLAB check icon unless the menu sits in a menu bar.
	 */
	public void paint( Graphics g, JComponent c )
	{
	    // Menus placed directly in a menu bar keep the look and feel's check icon.
	    Icon checkIcon = this.checkIcon;
	    // Only submenus, whose parent is not a JMenuBar, get the MATLAB check icon.
	    if (!(c.getParent() instanceof JMenuBar)) {
	        checkIcon = sMatlabCheckIcon;
	    }
		// Same Motif painting path as HGMotifCheckMenuItemUI, with the icon chosen above.
		paintMenuItem(g, c, checkIcon, arrowIcon, selectionBackground, selectionForeground, defaultTextIconGap);
	}

}
