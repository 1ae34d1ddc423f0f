/*
 * Combo box UI that lays out the arrow button as a fixed 15-pixel strip on the trailing edge. It
 * also enlarges the area where the selected value is painted, applying antialiasing hints when
 * they are available.
 */
package com.mathworks.hg.peer.types;

import com.mathworks.mwswing.GraphicsUtils;
import com.mathworks.mwswing.plaf.MWindowsComboBoxUI;
import com.mathworks.util.PlatformInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class HGWindowsComboBoxUI extends MWindowsComboBoxUI {


	protected LayoutManager createLayoutManager() {
		return new BasicComboBoxUI.ComboBoxLayoutManager() {			
			public void layoutContainer(Container parent) {
				super.layoutContainer(parent);					
				if (HGWindowsComboBoxUI.this.arrowButton != null) {
					Dimension cSize = parent.getSize();
					Insets insets = HGWindowsComboBoxUI.this.getInsets();
					int buttonWidth = 15;
					int buttonHeight = cSize.height - insets.top - insets.bottom;
					int buttonX;
					if (parent.getComponentOrientation().isLeftToRight()) {
						// Left-to-right places the button against the right inset, also shifted
						// left by the top inset; e.g. width 100 with all insets 2 gives 100 - 2 -
						// 15 - 2 = 81.
						buttonX = cSize.width - insets.right - buttonWidth - insets.top;
					} else {
						buttonX = insets.left;
					}
					HGWindowsComboBoxUI.this.arrowButton.setBounds(buttonX, insets.top, buttonWidth, buttonHeight);
				}

			}
		};
	}

	// Widens the value area so the text does not bump into the edges
	public void paintCurrentValue(Graphics g,Rectangle bounds,boolean hasFocus){		
		Graphics2D g2 = (Graphics2D) g.create();
		RenderingHints hints = GraphicsUtils.getAntialiasingRenderingHints();
		if (hints != null) {
			g2.addRenderingHints(hints);
		}
		if (PlatformInfo.useWindowsXPAppearance()) {
			// These changes modify the caller's Rectangle in place; the XP appearance grows the
			// area more (3 wider, 4 taller) than the other branch (2 each way).
			bounds.x -= 2;
			bounds.y -= 2;
			bounds.width += 3;
			bounds.height += 4;
		} else {
			bounds.x--;
			bounds.y--;
			bounds.width += 2;
			bounds.height += 2;
		}
		super.paintCurrentValue(g2,bounds,hasFocus);
		g2.dispose();
	}
}
