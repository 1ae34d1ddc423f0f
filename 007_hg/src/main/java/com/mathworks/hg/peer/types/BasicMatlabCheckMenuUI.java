/*
 * Check-box menu item UI delegate that always paints with the basic look-and-feel check-box menu
 * icon.
 */
package com.mathworks.hg.peer.types;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;
import javax.swing.plaf.basic.BasicIconFactory;

public class BasicMatlabCheckMenuUI extends BasicCheckBoxMenuItemUI {

	protected void paintMenuItem(
			Graphics g,
			JComponent c,
			Icon checkIcon,
			Icon arrowIcon,
			Color background,
			Color foreground,
			int defaultTextIconGap)
	{
		// Overwriting the argument discards whatever check icon the caller passed; the arrow icon,
		// colors and gap go through unchanged.
		checkIcon = BasicIconFactory.getCheckBoxMenuItemIcon();
		super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
	}

}
