/*
 * Windows combo box UI that narrows the arrow button and enlarges the area painted for the current
 * value. The custom layout manager runs the standard combo box layout first and then overrides
 * only the arrow button's bounds. paintCurrentValue grows the passed rectangle before delegating,
 * by an amount that depends on whether the Windows XP appearance is in use.
 */
package com.mathworks.hg.peer.types;

import com.mathworks.mwswing.plaf.MWindowsComboBoxUI;
import com.mathworks.util.PlatformInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class HGWindowsComboBoxUI extends MWindowsComboBoxUI {

    @Override
    protected LayoutManager createLayoutManager()
    {
        return new BasicComboBoxUI.ComboBoxLayoutManager() {
            @Override
            public void layoutContainer(Container parent)
            {
                super.layoutContainer(parent);

                if (HGWindowsComboBoxUI.this.arrowButton != null) {
                    Dimension size = parent.getSize();
                    Insets insets = HGWindowsComboBoxUI.this.getInsets();
                    int newButtonWidth = 15;
                    // The top inset doubles as an extra right margin, so in left-to-right layouts
                    // the button sits left of the right inset; with width 100, right inset 2 and
                    // top inset 2, x = 100 - 2 - 15 - 2 = 81.
                    int newButtonThickness = insets.top;

                    HGWindowsComboBoxUI.this.arrowButton.setBounds(
                        parent.getComponentOrientation().isLeftToRight()
                        ? size.width - insets.right - newButtonWidth - newButtonThickness
                        : insets.left,
                        insets.top,
                        newButtonWidth,
                        size.height - insets.top - insets.bottom
                    );
                }
            }
        };
    }

    /**
     * Subclasses can override this method to customize rendering for the the
     * editable or non-editable text field portion of the combo box.
     */
    @Override
    public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus ) {
        if (PlatformInfo.useWindowsXPAppearance()) {
            // The caller's rectangle is changed in place: with XP appearance, bounds (10,10,50,20)
            // become (8,8,53,24) before the superclass paints.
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
    }
}
