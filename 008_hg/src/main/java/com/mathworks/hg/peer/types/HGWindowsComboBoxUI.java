/*
 * Swing UI for a Windows combo box that changes two things the base UI computes. After the
 * standard layout it resizes the arrow button to a fixed, resolution-scaled width. It also
 * enlarges the area in which the selected value is painted, with antialiasing hints when the
 * platform supplies them.
 */
package com.mathworks.hg.peer.types;

import com.mathworks.mwswing.GraphicsUtils;
import com.mathworks.mwswing.plaf.MWindowsComboBoxUI;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.ResolutionUtils;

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
	
	@Override
    protected LayoutManager createLayoutManager() {
        // The standard layout runs first, and then only the arrow button's bounds are overridden.
        return new BasicComboBoxUI.ComboBoxLayoutManager() {
            @Override
            public void layoutContainer(Container parent) {
            	super.layoutContainer(parent);
                if (arrowButton != null) {
                    Dimension bounds = parent.getSize();
                    Insets insets = getInsets();
                    int buttonSize = ResolutionUtils.scaleSize(15);
                    int ins = insets.top;
                    // In left-to-right orientation the button is also kept a top-inset's distance
                    // from the right edge. For example, if scaleSize gives 15 and every inset is
                    // 2, a 100 by 24 combo gets the button at x=100-2-15-2=81, y=2, size 15 by 20.
                    // Right-to-left puts it at the left inset.
                    arrowButton.setBounds(
                        parent.getComponentOrientation().isLeftToRight()
                            ? bounds.width - insets.right - buttonSize - ins
                            : insets.left,
                        insets.top,
                        buttonSize,
                        bounds.height - insets.top - insets.bottom);
                }
            }
        };
    }
	
	@Override
	public void paintCurrentValue(Graphics gOriginal, Rectangle bounds, boolean hasFocus) {	
		// A copy is drawn on so the added rendering hints stay off the caller's Graphics, and it
		// is disposed after painting.
		Graphics2D g = (Graphics2D) gOriginal.create();
		RenderingHints renderingHints = GraphicsUtils.getAntialiasingRenderingHints();
		if(renderingHints != null) g.addRenderingHints(renderingHints);
		// This grows the caller's Rectangle in place, by 2 left and up with 3 and 4 more size
		// under XP appearance, or by 1 on every side otherwise.
		if(PlatformInfo.useWindowsXPAppearance()) {
			bounds.x -= 2;
			bounds.y -= 2;
			bounds.width += 3;
			bounds.height += 4;
		}
		else {
			bounds.x -= 1;
			bounds.y -= 1;
			bounds.width += 2;
			bounds.height += 2;
		}
		super.paintCurrentValue(g, bounds, hasFocus);
		g.dispose();
	}
}
