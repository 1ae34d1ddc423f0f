/*
 * Windows menu-item UI delegate that paints every item with the shared check icon from
 * MatlabIconFactory instead of the look-and-feel's own check icon. Swing obtains instances through
 * the static createUI factory.
 */
package com.mathworks.hg.peer.types;

import com.mathworks.hg.peer.utils.MatlabIconFactory;
import com.sun.java.swing.plaf.windows.WindowsMenuItemUI;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class HGWindowsCheckMenuItemUI extends WindowsMenuItemUI {

	/**
	 * Fetched once at class load and shared by every instance of this delegate.
	 */
	private static Icon sMatlabCheckIcon =
			MatlabIconFactory.getCheckBoxMenuItemIcon();

	public static ComponentUI createUI(JComponent b) {
		return new HGWindowsCheckMenuItemUI();
	}

	/**
	 * Overrides super in javax.swing.plaf.basic.BasicMenuItemUI,
	 * uses the standard painting utility, but picks
	 * the MATLAB check icon.
	 */
	public void paint( Graphics g, JComponent c )
	{
		paintMenuItem(g, c, sMatlabCheckIcon, arrowIcon, selectionBackground, selectionForeground, defaultTextIconGap);
	}

}
